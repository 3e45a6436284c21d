/*
 * Centered popup, built on CenterPopupView, that shows the privacy-policy prompt and reports the
 * user's choice. The accept and decline buttons call the matching OnClickListener method and then
 * close the popup. The two link texts open the privacy-policy and user-agreement screens while the
 * popup stays open.
 */
package cn.ralvotro.shikao.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.activity.PrivacyPoilcyActivity;
import cn.ralvotro.shikao.activity.UserAgreementActivity;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 隐私政策对话框
 *
 */

public class YinSiDialog extends CenterPopupView {
    private TextView tvYinsi;
    private TextView tvXieyi;
    private TextView tvOk;
    private TextView tvCancel;

    public interface OnClickListener {
        void onClick();//同意 确定

        void onDenyClick();//拒绝 取消
    }

    /**
     * Must be non-null, because both buttons call it without a check.
     */
    OnClickListener listener;

    public YinSiDialog(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The layout from getImplLayoutId is already in place here, so these ids must exist in it
        // or the listener setup below fails.
        tvYinsi = findViewById(R.id.tv_yinsi);
        tvXieyi = findViewById(R.id.tv_xieyi);
        tvOk = findViewById(R.id.tv_ok);
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDenyClick();
                dismiss();
            }
        });
        tvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is not dismissed here, so the prompt is still shown when the user
                // comes back.
                getContext().startActivity(new Intent(getContext(), PrivacyPoilcyActivity.class));
            }
        });
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user agreement opens the same way as the privacy policy and also leaves the
                // popup open.
                getContext().startActivity(new Intent(getContext(), UserAgreementActivity.class));
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_privacy_hint;
    }

}
