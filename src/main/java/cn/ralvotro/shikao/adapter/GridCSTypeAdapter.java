package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvotro.shikao.bean.TestMenuBean;

import java.util.List;

/**
 * 科目类型 picker grid: one cell per syllabus title.
 */
public class GridCSTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<TestMenuBean> datas;

    public GridCSTypeAdapter(Context context, List<TestMenuBean> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
        textView.setText(datas.get(position).getTitle());
        return textView;
    }
}
