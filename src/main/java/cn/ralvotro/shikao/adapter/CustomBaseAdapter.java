/*
 * Holds a reference to the caller's list and answers count, item and id from it. Subclasses
 * implement getView and use the inflater made from the constructor's context.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list given with setDatas; getView of a subclass reads its row with
 * data = getData(position).
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * A scratch field for subclasses, holding the current row's item; nothing here sets it.
     */
    protected T data;
    private List<T> datas;

    public CustomBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<T> datas) {
        // The list is held by reference, so a later change by the caller shows only after another
        // notifyDataSetChanged.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        // Before setDatas the count is 0, so the list view never calls getData while datas is
        // still null.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not stable when rows move.
        return position;
    }
}
