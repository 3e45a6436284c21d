/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves:
 * a RecyclerView with a vertical list by default, an optional empty view shown while the data is empty,
 * and a mode that leaves scrolling to the page around it.
 */
package com.wxx.mylibrary.views.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyRecyclerView extends RecyclerView {

    private View emptyView;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setEmptyView(int layoutResId) {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            emptyView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            parent.addView(emptyView, parent.indexOfChild(this) + 1);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setNotScroll() {
        setNestedScrollingEnabled(false);
        setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    public void notifyDataSetChanged(List<?> data) {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        boolean empty = data == null || data.isEmpty();
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        setVisibility(empty && emptyView != null ? View.GONE : View.VISIBLE);
    }
}
