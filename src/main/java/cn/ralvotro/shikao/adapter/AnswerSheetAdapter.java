/*
 * Adapter for an answer-sheet grid: each cell shows a question number offset by a start position,
 * plus a background and text color chosen from the question's answer state. Cell size and the two
 * colors are read from resources once, in the constructor, and reused for every cell. ViewHolder
 * binds its views through BaseViewHolder. The holder is kept in the cell's tag, so a reused cell
 * skips inflation and binding.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.TestQuestionBean;

/**
 * 答题卡适配
 */
public class AnswerSheetAdapter extends CustomBaseAdapter<TestQuestionBean> {

    private final int d50;
    private final int d40;
    private final int colorWhite;
    private final int colorNormal;
    /**
     * Count of questions numbered before this adapter's first item; it is added to each position
     * when the cell is numbered.
     */
    private int startPositon;
    private boolean paper;
    private boolean report;


    public AnswerSheetAdapter(Context context, int startPositon) {
        super(context);
        this.d50 = context.getResources().getDimensionPixelSize(R.dimen.d_50);
        this.d40 = context.getResources().getDimensionPixelSize(R.dimen.d_40);
        this.colorNormal = context.getResources().getColor(R.color.color_6);
        this.colorWhite = context.getResources().getColor(R.color.white);
        this.startPositon = startPositon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_answer, null);
            // Only freshly inflated cells get the fixed d50 by d40 size; reused cells keep the
            // params set here.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(d50, d40);
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Writes the inherited data field, so after each call it holds the item that was bound
        // last.
        data = getData(position);
        // Cells are numbered from one: with startPositon 10, position 0 shows "11".
        holder.tvAnswerNum.setText(String.valueOf(startPositon + position + 1));
        // A null getIsAnswer gets the unchecked style, so a reused cell drops its former style.
        if (data.getIsAnswer() != null) {
            // Answer status "1" gets the right-answer background and "0" the error background,
            // both with white text; "notAnalysis" and any other value use the normal text color.
            if ("1".equals(data.getAnswerStatus())) {
                holder.ll_answer_root_box.setBackgroundResource(R.drawable.bg_answer_right);
                holder.tvAnswerNum.setTextColor(colorWhite);
            } else if ("0".equals(data.getAnswerStatus())) {
                holder.ll_answer_root_box.setBackgroundResource(R.drawable.bg_answer_error);
                holder.tvAnswerNum.setTextColor(colorWhite);
            } else if ("notAnalysis".equals(data.getAnswerStatus())) {
                holder.ll_answer_root_box.setBackgroundResource(R.drawable.bg_answer_notshowanalysis);
                holder.tvAnswerNum.setTextColor(colorNormal);
            } else {
                holder.ll_answer_root_box.setBackgroundResource(R.drawable.bg_answer_uncheck);
                holder.tvAnswerNum.setTextColor(colorNormal);
            }
        } else {
            holder.ll_answer_root_box.setBackgroundResource(R.drawable.bg_answer_uncheck);
            holder.tvAnswerNum.setTextColor(colorNormal);
        }
        return convertView;
    }

    public boolean isPaper() {
        return paper;
    }

    public void setPaper(boolean paper) {
        this.paper = paper;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    static class ViewHolder extends BaseViewHolder {

        @Bind(R.id.ll_answer_root_box)
        LinearLayout ll_answer_root_box;
        @Bind(R.id.tv_answer_num)
        TextView tvAnswerNum;

        public ViewHolder(View view) {
            super(view);
        }

    }
}
