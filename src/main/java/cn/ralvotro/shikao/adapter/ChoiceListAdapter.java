/*
 * List adapter for answer choices: each row shows a choice's text with HTML stripped and a
 * background picked by the choice's status code. A row is inflated once and then reused. Its views
 * are cached in a holder stored as the row's tag.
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
import cn.ralvotro.shikao.bean.ChoiceOptionBean;
import cn.ralvotro.shikao.utils.StringUtils;

import java.util.List;

public class ChoiceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChoiceOptionBean> datas;

    public ChoiceListAdapter(Context context,List<ChoiceOptionBean> datas){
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
        // Item ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params on the XML root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_choice_layout, null);
            holder.rl_itemChoice = (RelativeLayout) convertView.findViewById(R.id.rl_itemChoice);
            holder.tv_itemChoice = (TextView) convertView.findViewById(R.id.tv_itemChoice);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ChoiceOptionBean dataBean = datas.get(position);
        if (dataBean != null){
            String content = dataBean.getContent();
            // Empty content shows empty. Non-empty content has HTML removed before display.
            holder.tv_itemChoice.setText(StringUtils.isEmpty(content) ? "" : StringUtils.NoHTMLString(content));
            String status = dataBean.getStatus();
            // Status "0" gets the green outline, "1" the red outline and "4" a third drawable. Any
            // other value, null included, gets a plain white background, so a reused row bound to
            // a non-null entry drops its former status style.
            if ("0".equals(status)){
                holder.rl_itemChoice.setBackgroundResource(R.drawable.green_line_bg);
            }else if ("1".equals(status)){
                holder.rl_itemChoice.setBackgroundResource(R.drawable.red_line_bg);
            }else if ("4".equals(status)){
                holder.rl_itemChoice.setBackgroundResource(R.drawable.circular_left_ff8bg);
            }else{
                holder.rl_itemChoice.setBackgroundResource(R.color.white);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's container and text view so a reused row skips findViewById.
     */
    private class ViewHolder{
        RelativeLayout rl_itemChoice;
        TextView tv_itemChoice;
    }
}
