/*
 * Relays each broadcast it receives to one replaceable callback without reading the intent; the
 * callback can be given at construction or later, and while none is set broadcasts are ignored.
 */
package com.zalrerex.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态监控
 */
public class NetStateReceiver extends BroadcastReceiver {
    private OnNetStateChange onNetStateChange;
    public NetStateReceiver(){
        this(null);
    }

    public NetStateReceiver(OnNetStateChange onNetStateChange) {
        setOnNetStateChange(onNetStateChange);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading the field once keeps a concurrent call that clears the callback from slipping in
        // between the null check and the call.
        OnNetStateChange listener = this.onNetStateChange;
        if (listener != null)
            listener.onChange();
    }

    public void setOnNetStateChange(OnNetStateChange onNetStateChange) {
        this.onNetStateChange = onNetStateChange;
    }

    public interface OnNetStateChange{
        void onChange();
    }
}
