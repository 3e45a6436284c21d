/*
 * List adapter for free courses: each row shows a cover image, a name, a description, a lesson
 * count and a learner count taken from a CourseBean. Image paths from the bean are joined onto
 * Constants.BASE_RES_URL before loading. A row is inflated once and then reused. Its views are
 * cached in a holder stored as the row's tag.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.CourseBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;

import com.wxx.mylibrary.http.utils.ImageUtils;

import java.util.List;

public class FreeCourseAdapter extends BaseAdapter {

    private Context mContext;
    private List<CourseBean> datas;

    public FreeCourseAdapter(Context mContext,List<CourseBean> datas){
        this.mContext = mContext;
        this.datas = datas;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not course ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_free_course_layout, null);
            holder.img_itemCourseIcon = (ImageView) convertView.findViewById(R.id.img_itemCourseIcon);
            holder.tv_itemCourseName = (TextView) convertView.findViewById(R.id.tv_itemCourseName);
            holder.tv_itemCourseDes = (TextView) convertView.findViewById(R.id.tv_itemCourseDes);
            holder.tv_itemCourseNum = (TextView) convertView.findViewById(R.id.tv_itemCourseNum);
            holder.tv_itemStudentNum = (TextView) convertView.findViewById(R.id.tv_itemStudentNum);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        CourseBean courseBean = datas.get(position);
        // Each field is set only when its string is non-empty; a null bean skips binding entirely.
        if (courseBean != null){
            String name = courseBean.getName();
            String description = courseBean.getDescription();
            String courseStudyNum = courseBean.getCourseStudyNum();
            String image = courseBean.getImage();
            String resCount = courseBean.getResCount();
            if (!StringUtils.isEmpty(image)){
                // A path such as "img/1.png" is loaded from Constants.BASE_RES_URL followed by
                // "img/1.png". The default course drawable is passed as the third argument.
                ImageUtils.displayImage(Constants.BASE_RES_URL+image,holder.img_itemCourseIcon,R.drawable.default_item_free_course);
            }
            if (!StringUtils.isEmpty(name)){
                holder.tv_itemCourseName.setText(name);
            }
            if (!StringUtils.isEmpty(description)){
                holder.tv_itemCourseDes.setText(description);
            }
            if (!StringUtils.isEmpty(resCount)){
                // Counts arrive as strings and get a unit suffix: resCount "12" shows "12节课".
                holder.tv_itemCourseNum.setText(resCount+"节课");
            }
            if (!StringUtils.isEmpty(courseStudyNum)){
                // Likewise, courseStudyNum "300" shows "300人学习".
                holder.tv_itemStudentNum.setText(courseStudyNum+"人学习");
            }
        }
        return convertView;
    }

    /**
     * Caches the five row views found at inflation so a reused row skips findViewById.
     */
    private class ViewHolder{
        ImageView img_itemCourseIcon;
        TextView tv_itemCourseName;
        TextView tv_itemCourseDes;
        TextView tv_itemCourseNum;
        TextView tv_itemStudentNum;
    }
}
