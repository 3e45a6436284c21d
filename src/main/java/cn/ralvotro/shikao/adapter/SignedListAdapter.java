/*
 * Shows one row per SignedBean with its date and a signed mark, and highlights today's entry. Each
 * holder is built with the click callback held at that moment. setSelected rewrites every item's
 * signed flag and redraws the whole list.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.SignedBean;
import cn.ralvotro.shikao.utils.TimeUtil;

import java.util.List;

public class SignedListAdapter extends RecyclerView.Adapter<SignedListViewHolder> {

    private List<SignedBean> data;
    private Context mContext;

    /**
     * Passed to each holder in onCreateViewHolder, so it must be set before rows are created.
     * Holders made earlier keep the value they were given.
     */
    private OnItemClick click;
    private LayoutInflater inflater;

    public SignedListAdapter(Context context, List<SignedBean> data) {
        this.data = data;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClick(OnItemClick click) {
        this.click = click;
    }

    /**
     * Marks exactly one item as signed. With index 2 over five items, only item 2 ends up true and
     * the rest false. A negative index leaves the flags unchanged but still redraws, and an index
     * at or past the size clears them all.
     */
    public void setSelected(int index) {
        if (index >= 0) {
            int length = data.size();
            for (int i = 0; i < length; i++) {
                data.get(i).setSigned(i == index);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public SignedListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_signed_layout, parent, false);
        SignedListViewHolder holder = new SignedListViewHolder(view, click);
        return holder;
    }

    @Override
    public void onBindViewHolder(SignedListViewHolder holder, int position) {
        SignedBean signedBean = data.get(position);
        holder.tv_signedDate.setText(signedBean.getDate());
        holder.tv_signedDate.setSelected(signedBean.isSigned());
        // Today's date is formatted by TimeUtil and matched to the bean's date by string equality,
        // so both must use the same format.
        String disDate = TimeUtil.disDate(System.currentTimeMillis());

        if (disDate.equals(signedBean.getDate())) {
            holder.tv_signedDate.setTextColor(mContext.getResources().getColor(R.color.color_7c));
            // Today's entry shows the today image while unsigned; once signed it uses the same
            // selector as other days.
            if (!signedBean.isSigned()) {
                holder.img_signed.setImageResource(R.drawable.today);
            } else {
                holder.img_signed.setImageResource(R.drawable.signed_selector);
            }
        } else {
            holder.tv_signedDate.setTextColor(mContext.getResources().getColorStateList(R.color.signed_text_selector));
            holder.img_signed.setImageResource(R.drawable.signed_selector);
        }

        // Set after the image so that the selector drawable shows the signed state.
        holder.img_signed.setSelected(signedBean.isSigned());
    }

    public interface OnItemClick {
        public void onClick(View view, int position);
    }

}
