/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves:
 * a layout around one list. Mode 1 lets a pull down at the top refresh, mode 2 a pull up at the end
 * load more, mode 3 both. onRefreshComplete() ends either; it may be called when nothing runs.
 */
package com.wxx.mylibrary.ptrlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    private int mode = 1;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getY() - downY;
            View target = target();
            boolean atTop = target == null || !target.canScrollVertically(-1);
            boolean atEnd = target == null || !target.canScrollVertically(1);
            if (dy > touchSlop() && atTop && (mode & 1) != 0) return true;
            if (-dy > touchSlop() && atEnd && (mode & 2) != 0) return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            float dy = event.getY() - downY;
            if (dy > touchSlop() && (mode & 1) != 0) {
                refreshing = true;
                listener.onPullDownRefresh();
            } else if (-dy > touchSlop() && (mode & 2) != 0) {
                refreshing = true;
                listener.onPullUpRefresh();
            }
        }
        return true;
    }

    private float touchSlop() {
        return 48 * getResources().getDisplayMetrics().density;
    }
}
