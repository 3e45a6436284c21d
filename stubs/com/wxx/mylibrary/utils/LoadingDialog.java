/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves:
 * one global loading spinner: showing it again for the same screen reuses it, another screen gets
 * its own; closing it is always safe.
 */
package com.wxx.mylibrary.utils;

import android.app.Activity;
import android.content.Context;

import com.wxx.mylibrary.views.MyLoadingDialog;

public class LoadingDialog {

    private static MyLoadingDialog dialog;

    public static void isLoading(Context context) {
        if (dialog != null && dialog.owner == context && dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new MyLoadingDialog(context);
        dialog.isLoading();
    }

    public static void finishLoading() {
        if (dialog != null) {
            dialog.finishLoading();
            dialog = null;
        }
    }
}
