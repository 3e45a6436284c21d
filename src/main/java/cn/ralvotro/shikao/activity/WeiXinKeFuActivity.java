package cn.ralvotro.shikao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvotro.shikao.R;

import com.wxx.mylibrary.activity.ClickBaseActivity;

/**
 * 关注微信公众号: how to find the WeChat official account.
 */
public class WeiXinKeFuActivity extends ClickBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_layout);
        findViewById(R.id.img_info_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_infoTitle)).setText("关注微信公众号");
        ((TextView) findViewById(R.id.tv_infoContent)).setText("打开微信，在“公众号”中搜索本应用的名称并关注，即可获取考试资讯和客服帮助。");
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
