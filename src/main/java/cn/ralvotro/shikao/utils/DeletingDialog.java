/*
 * Shows at most one static, non-cancelable spinner at a time; isLoading first dismisses any
 * earlier one.
 */
package cn.ralvotro.shikao.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 清除缓存时的等待框
 */
public class DeletingDialog {

    private static ProgressDialog dialog;

    public static void isLoading(Context context) {
        finishLoading();
        dialog = ProgressDialog.show(context, null, "正在清除...", true, false);
    }

    public static void finishLoading() {
        if (dialog != null) {
            // Dismiss only while still attached, so a gone activity's dialog doesn't throw; the
            // reference is cleared regardless.
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
