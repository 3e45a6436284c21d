/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves: a modal loading spinner.
 */
package com.wxx.mylibrary.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class MyLoadingDialog extends Dialog {

    public final Context owner;

    public MyLoadingDialog(Context context) {
        super(context);
        owner = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }

    public void isLoading() {
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    public void finishLoading() {
        if (!isShowing()) {
            return;
        }
        if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
            return;
        }
        dismiss();
    }
}
