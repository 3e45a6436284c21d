/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves:
 * the callback of OkHttpUtils. onBefore runs on the calling thread before the request; onResponse or
 * onError, then onAfter, run on the main thread.
 */
package com.wxx.mylibrary.http.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
