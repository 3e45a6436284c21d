/*
 * List adapter for course entries: each row shows a title, a creation date string and an icon
 * loaded by URL through Universal Image Loader's shared instance. A row is inflated once and then
 * reused. Its views are cached in a holder kept as the row's tag.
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
import cn.ralvotro.shikao.bean.CourseInfoBean;
import cn.ralvotro.shikao.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseInfoAdapter extends BaseAdapter{

    private List<CourseInfoBean> datas;
    private Context mContext;

    public CourseInfoAdapter(List<CourseInfoBean> datas,Context mContext){
        this.datas = datas;
        this.mContext = mContext;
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
        // Ids equal positions; no ids come from the beans.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_player2,null);
            holder.id_player_time = (TextView) convertView.findViewById(R.id.id_player_time);
            holder.id_img = (ImageView) convertView.findViewById(R.id.id_img);
            holder.id_player_descrbe = (TextView) convertView.findViewById(R.id.id_player_descrbe);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        CourseInfoBean infoBean = datas.get(position);
        // Each of the three fields is written only when its string is non-empty, and a null entry
        // skips all of them.
        if (infoBean != null){
            String createDate = infoBean.getCreateDate();
            String title = infoBean.getTitle();
            String icon = infoBean.getIcon();
            if (!StringUtils.isEmpty(title)){
                holder.id_player_descrbe.setText(title);
            }
            if (!StringUtils.isEmpty(createDate)){
                // The date string is shown as given, with no parsing or formatting.
                holder.id_player_time.setText(createDate);
            }
            if (!StringUtils.isEmpty(icon)){
                // Loading goes through the library's singleton, which must be initialized before
                // any row binds.
                ImageLoader.getInstance().displayImage(icon, holder.id_img);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's time, image and title views, found once at inflation.
     */
    private class ViewHolder{
        TextView id_player_time;
        ImageView id_img;
        TextView id_player_descrbe;
    }
}
