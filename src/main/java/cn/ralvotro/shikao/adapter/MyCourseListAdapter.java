/*
 * Fills a list of course rows from FirstLiveBean items, each row showing the course category
 * title, the course name, and the teacher's avatar and nickname. getView inflates the row layout
 * only when no recycled view is passed in, and caches the child views in a ViewHolder stored as
 * the view's tag. On every call it rebinds those views from the item at the requested position.
 * The list is held by reference, so changes to it appear once the owning list view redraws.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.FirstLiveBean;
import cn.ralvotro.shikao.bean.LiveBean;
import cn.ralvotro.shikao.bean.LiveCourseCateBean;
import cn.ralvotro.shikao.bean.LiveCourseZB;
import cn.ralvotro.shikao.utils.ImageLoaderUtil;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.view.RoundImageView;

import java.util.List;

public class MyCourseListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied. getCount and getItem read it directly, so it must not be
     * null.
     */
    private List<FirstLiveBean> datas;

    public MyCourseListAdapter(Context mContext, List<FirstLiveBean> datas) {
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
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        // A null convertView means no recycled row is available. The layout is inflated and its
        // views are looked up once, then kept in the tag so that later reuse skips findViewById.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_course_layout, null);

            vh.rl_myCourse = (RelativeLayout) convertView.findViewById(R.id.rl_myCourse);
            vh.tv_myCourse_cate = (TextView) convertView.findViewById(R.id.tv_myCourse_cate);
            vh.tv_myCourse_title = (TextView) convertView.findViewById(R.id.tv_myCourse_title);
            vh.tv_myCourse_time = (TextView) convertView.findViewById(R.id.tv_myCourse_time);
            vh.roundImg_myTeacherIcon = (RoundImageView) convertView.findViewById(R.id.roundImg_myTeacherIcon);
            vh.tv_myTeacherName = (TextView) convertView.findViewById(R.id.tv_myTeacherName);

            convertView.setTag(vh);

        } else {
            // For a reused row, the holder saved by setTag returns the same child views without
            // another lookup.
            vh = (ViewHolder) convertView.getTag();
        }

        FirstLiveBean firstLive = datas.get(position);
        if (null != firstLive) {

            LiveBean data = firstLive.getData();

            if (null != data) {
                LiveCourseCateBean lvCourse = data.getLvCourse();

                String course_name = data.getCourse_name();

                LiveCourseZB zhubo = data.getZhubo();
                // Values from the item previously bound to this row are wiped, and the avatar
                // falls back to the default drawable, before this item's fields are applied.
                vh.tv_myCourse_cate.setText("");
                vh.tv_myCourse_title.setText("");
                vh.tv_myTeacherName.setText("");
                vh.roundImg_myTeacherIcon.setImageResource(R.drawable.default_user_icon);

                if (null != lvCourse) {

                    String courseTitle = lvCourse.getCourseTitle();

                    // Each text or image is set only when its value is non-empty. The row was
                    // cleared above, so an empty value shows empty.
                    if (!StringUtils.isEmpty(courseTitle)) {
                        vh.tv_myCourse_cate.setText(courseTitle);
                    }
                }

                if (!StringUtils.isEmpty(course_name)) {
                    vh.tv_myCourse_title.setText(course_name);
                }


                if (null != zhubo) {

                    String p_150 = zhubo.getP_150();

                    String nickname = zhubo.getNickname();

                    if (!StringUtils.isEmpty(p_150)) {
                        // The default icon set above stays in place until the loader replaces it
                        // with the image at this URL.
                        ImageLoaderUtil.displayImageWithUrl(p_150, vh.roundImg_myTeacherIcon);
                    }

                    if (!StringUtils.isEmpty(nickname)) {
                        vh.tv_myTeacherName.setText(nickname);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Caches one row's child views. getView writes only the category, title, avatar and name
     * views.
     */
    private class ViewHolder {
        RelativeLayout rl_myCourse;

        TextView tv_myCourse_cate;
        TextView tv_myCourse_title;
        TextView tv_myCourse_time;

        RoundImageView roundImg_myTeacherIcon;
        TextView tv_myTeacherName;
    }
}
