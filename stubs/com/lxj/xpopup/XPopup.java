/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: a popup view shown in a dialog
 * window, and the confirm popup built on it.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            return new ConfirmPopupView(context, title, content, listener);
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
