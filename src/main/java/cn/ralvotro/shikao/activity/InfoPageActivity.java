/*
 * Gives the simple text screens one layout, with a back image, a title and a body. Each subclass
 * passes its fixed strings to the constructor, and onCreate shows them.
 */
package cn.ralvotro.shikao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvotro.shikao.R;

import com.wxx.mylibrary.activity.ClickBaseActivity;

/**
 * A page of one title and one text, with a back button: the base of the plain information screens.
 */
abstract class InfoPageActivity extends ClickBaseActivity {

    private final String title;
    private final String content;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass
     * supplies its fixed title and text from one.
     */
    InfoPageActivity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_layout);
        // The activity is the click listener, and onClick below only acts on this back image.
        findViewById(R.id.img_info_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_infoTitle)).setText(title);
        ((TextView) findViewById(R.id.tv_infoContent)).setText(content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_info_back) {
            finish();
        }
    }

    /**
     * The empty body means nothing the base class might do to the status bar is done for these
     * pages.
     */
    @Override
    protected void setStatusBar() {
    }
}
