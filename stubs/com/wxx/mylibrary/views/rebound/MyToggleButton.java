/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves: an on/off switch.
 */
package com.wxx.mylibrary.views.rebound;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class MyToggleButton extends Switch {

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleOn() {
        setChecked(true);
    }

    public void setToggleOff() {
        setChecked(false);
    }
}
