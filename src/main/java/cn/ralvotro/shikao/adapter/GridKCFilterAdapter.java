/*
 * Draws each syllabus as a centered TextView built in code. The look follows the bean's selected
 * flag, so a caller toggles the flag and calls notifyDataSetChanged to redraw.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.TestMenuBean;

import java.util.List;

/**
 * 课程筛选: one chip per syllabus, marked while it is selected.
 */
public class GridKCFilterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is held by reference, and a null list would fail in getCount.
     */
    private List<TestMenuBean> datas;

    public GridKCFilterAdapter(Context context, List<TestMenuBean> datas) {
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
        TextView textView = (TextView) convertView;
        // Gravity and padding are set only when a view is created. A recycled view already has
        // them.
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // This turns 8dp into pixels and truncates: density 2.0 gives 16 px, density 1.5 gives
            // 12 px.
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        TestMenuBean bean = datas.get(position);
        textView.setText(bean.getTitle());
        // Text, selection, background and text colour are set on every call, so a recycled view
        // never keeps another row's state.
        textView.setSelected(bean.isSelected());
        textView.setBackgroundResource(bean.isSelected() ? R.color.colorPrimary : R.color.white_f2);
        textView.setTextColor(mContext.getResources().getColor(bean.isSelected() ? R.color.white : R.color.black_33));
        return textView;
    }
}
