/*
 * Stand-in for the Umeng SDK (analytics and share), which no registry here serves: a plain stand-in.
 * Analytics calls do nothing; the share board lists the platforms given to setDisplayList and reports the
 * pick to the UMShareListener (onStart, then onResult), or onCancel when it is closed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * The media is dropped here; the real action attaches it as the content to share.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].toString();
        }
        final boolean[] picked = {false};
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = true;
                        if (listener != null) {
                            listener.onStart(platforms[which]);
                            // Success is reported at once and nothing is shared, unlike the real
                            // SDK.
                            listener.onResult(platforms[which]);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!picked[0] && listener != null) {
                            listener.onCancel(null);
                        }
                    }
                })
                .show();
    }
}
