/*
 * Grid adapter for past exams: each cell shows a year cut from the exam's knowledge code, the
 * exam's title and its total question count. A cell is inflated once and then reused. Its views
 * are cached in a holder kept as the cell's tag.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.ExamBean;
import cn.ralvotro.shikao.utils.StringUtils;

import java.util.List;

public class GridOldExamAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExamBean> datas;
    public GridOldExamAdapter(Context context, List<ExamBean> datas){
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
        // Ids are positions, so they do not follow an exam if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_old_exam_layout, null);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            holder.tv_oldExamYear = (TextView) convertView.findViewById(R.id.tv_oldExamYear);
            holder.tv_examNum = (TextView) convertView.findViewById(R.id.tv_examNum);
            holder.tv_examTotalNum = (TextView) convertView.findViewById(R.id.tv_examTotalNum);
            holder.tv_examZQL = (TextView) convertView.findViewById(R.id.tv_examZQL);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ExamBean data = datas.get(position);
        if (data != null){
            String knowledgeCode = data.getKnowledgeCode();
            String title = data.getTitle();
            int totalQuestion = data.getTotalQuestion();
            // The length check guarantees four characters for substring(0,4). Knowledge code
            // "2016ABC" shows "2016年", while a code of three or fewer characters leaves the year
            // untouched.
            if (!StringUtils.isEmpty(knowledgeCode) && knowledgeCode.length()>3){
                holder.tv_oldExamYear.setText(knowledgeCode.substring(0,4)+"年");
            }
            if (!StringUtils.isEmpty(title)){
                holder.tv_examNum.setText(title);
            }
            // The count is written for every non-null bean: 25 shows "共25道题".
            holder.tv_examTotalNum.setText("共"+totalQuestion+"道题");
        }

        return convertView;
    }

    /**
     * Holds the five views found when a cell is inflated.
     */
    private class ViewHolder{
        LinearLayout rootLayout;
        TextView tv_oldExamYear;
        TextView tv_examNum;
        TextView tv_examZQL;
        TextView tv_examTotalNum;
    }
}
