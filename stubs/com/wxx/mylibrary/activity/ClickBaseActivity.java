/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves:
 * the base activity. Subclasses handle clicks; setStatusBar() colours the status bar after setContentView,
 * unless a subclass overrides it.
 */
package com.wxx.mylibrary.activity;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class ClickBaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(0xFF1E88E5);
        }
    }
}
