/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: a popup view shown in a dialog
 * window, and the confirm popup built on it.
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
