package cn.ralvotro.shikao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvotro.shikao.R;

import com.wxx.mylibrary.activity.ClickBaseActivity;

/**
 * 直播缓存: the live courses kept for watching offline. Nothing downloads live courses, so the
 * list is empty.
 */
public class PlayDownLoadActivity extends ClickBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_layout);
        findViewById(R.id.img_info_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_infoTitle)).setText("直播缓存");
        ((TextView) findViewById(R.id.tv_infoContent)).setText("暂无缓存的直播课程");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_info_back) {
            finish();
        }
    }

    @Override
    protected void setStatusBar() {
    }
}
