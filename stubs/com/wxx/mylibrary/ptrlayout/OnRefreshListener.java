/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves: PullRefreshLayout's listener.
 */
package com.wxx.mylibrary.ptrlayout;

public interface OnRefreshListener {

    void onPullDownRefresh();

    void onPullUpRefresh();
}
