/*
 * List adapter for live courses: each row shows the course name, a status icon, a subject label
 * with a matching icon, a price and the host's nickname. All of these come from a LiveBean and its
 * nested category and host beans. A missing category bean hides the price area and clears the
 * label, and a present one shows the price area again. A row is inflated once and then reused,
 * with its views cached in a holder stored as the row's tag.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.LiveBean;
import cn.ralvotro.shikao.bean.LiveCourseCateBean;
import cn.ralvotro.shikao.bean.LiveCourseZB;
import cn.ralvotro.shikao.utils.StringUtils;

import java.util.List;

public class LiveCourseListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LiveBean> datas;

    public LiveCourseListAdapter(Context context, List<LiveBean> datas) {
        this.mContext = context;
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
        // Ids are positions, not live course ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params on the XML root are not applied to
            // the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_list_layout, null);
            holder.img_itemLiveIcon = (ImageView) convertView.findViewById(R.id.img_itemLiveIcon);
            holder.tv_itemLiveCate = (TextView) convertView.findViewById(R.id.tv_itemLiveCate);
            holder.tv_livePumpkinNum = (TextView) convertView.findViewById(R.id.tv_livePumpkinNum);
            holder.tv_liveName = (TextView) convertView.findViewById(R.id.tv_liveName);
            holder.tv_liveDes = (TextView) convertView.findViewById(R.id.tv_liveDes);
            holder.tv_liveTeacher = (TextView) convertView.findViewById(R.id.tv_liveTeacher);
            holder.img_liveStatus = (ImageView) convertView.findViewById(R.id.img_liveStatus);
            holder.rl_livePumpkinNum = (RelativeLayout) convertView.findViewById(R.id.rl_livePumpkinNum);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveBean liveBean = datas.get(position);
        if (liveBean != null) {
            String course_name = liveBean.getCourse_name();
            int liveStatus = liveBean.getLiveStatus();
            if (!StringUtils.isEmpty(course_name)) {
                holder.tv_liveName.setText(course_name);
            }
            // Status 1 picks the not-started icon, 2 the in-progress icon and 3 the replay icon.
            if (liveStatus == 1) {
                holder.img_liveStatus.setImageResource(R.drawable.icon_live_unstart);
            } else if (liveStatus == 2) {
                holder.img_liveStatus.setImageResource(R.drawable.icon_live_ing);
            } else if (liveStatus == 3) {
                holder.img_liveStatus.setImageResource(R.drawable.icon_live_replay);
            }
            LiveCourseCateBean liveCourseCateBean = liveBean.getLvCourse();
            if (liveCourseCateBean != null) {
                // a recycled row may have hidden the price
                holder.rl_livePumpkinNum.setVisibility(View.VISIBLE);
                String courseTitle = liveCourseCateBean.getCourseTitle();
                String coursePrice = liveCourseCateBean.getCoursePrice();
                if (!StringUtils.isEmpty(courseTitle)) {
                    holder.tv_itemLiveCate.setText(courseTitle);
                    // Each listed subject name is tested in turn, and the first name that contains
                    // the title as a substring picks the icon. Title "刑法" gets icon_live_xf, and a
                    // title that matches none gets the same icon as 民法.
                    if ("民法".contains(courseTitle)) {
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_mf);
                    }else if ("刑法".contains(courseTitle)){
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_xf);
                    }else if ("民诉".contains(courseTitle)){
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_ms);
                    }else if ("刑诉".contains(courseTitle)){
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_xs);
                    }else if ("行政法".contains(courseTitle)){
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_xz);
                    }else if ("商经法".contains(courseTitle)){
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_js);
                    }else if ("理论学法".contains(courseTitle)){
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_llf);
                    } else {
                        holder.img_itemLiveIcon.setImageResource(R.drawable.icon_live_mf);
                    }
                }else{
                    holder.tv_itemLiveCate.setText("");
                }
                if (!StringUtils.isEmpty(coursePrice)){
                    // Price "99" shows "¥99元"; an empty price shows "¥ 0 元" with spaces.
                    holder.tv_livePumpkinNum.setText("¥" + coursePrice + "元");
                }else{
                    holder.tv_livePumpkinNum.setText("¥ 0 元");
                }
            }else{
                holder.tv_itemLiveCate.setText("");
                // Without a category bean the row has no label and no price area.
                holder.rl_livePumpkinNum.setVisibility(View.GONE);
            }
            LiveCourseZB nickName = liveBean.getMtZhubo();
            // The host nickname is read from the nested host bean and written only when that bean
            // exists and the name is non-empty.
            if (nickName != null) {
                String nickname = nickName.getNickname();
                if (!StringUtils.isEmpty(nickname)) {
                    holder.tv_liveTeacher.setText(nickname);
                }
            }
        }


        return convertView;
    }

    /**
     * Caches the eight row views found at inflation so a reused row skips findViewById.
     */
    private class ViewHolder {
        ImageView img_itemLiveIcon;
        TextView tv_itemLiveCate;
        TextView tv_livePumpkinNum;
        TextView tv_liveName;
        TextView tv_liveDes;
        TextView tv_liveTeacher;
        ImageView img_liveStatus;
        RelativeLayout rl_livePumpkinNum;
    }
}
