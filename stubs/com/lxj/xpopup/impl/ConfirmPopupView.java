/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: a popup view shown in a dialog
 * window, and the confirm popup built on it.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener listener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        // The view tree is built in code with pixel padding, whereas the real confirm popup
        // inflates its layout resource from getImplLayoutId.
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(40, 40, 40, 40);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        TextView contentView = new TextView(getContext());
        contentView.setText(content);
        contentView.setTextColor(Color.DKGRAY);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(titleView);
        box.addView(contentView);
        box.addView(buttons);
        addView(box);
    }
}
