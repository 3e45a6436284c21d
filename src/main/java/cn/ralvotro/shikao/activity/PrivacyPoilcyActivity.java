/*
 * Shows the privacy policy by loading a bundled HTML asset into a WebView under a fixed title, and
 * closes when the back image is tapped. initView has to run after setContentView, because every
 * view it looks up belongs to activity_user_agreement_layout.
 */
package cn.ralvotro.shikao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;

import com.wxx.mylibrary.activity.ClickBaseActivity;

public class PrivacyPoilcyActivity extends ClickBaseActivity {
    /**
     * Left empty, so whatever the base class does in this hook does not run for this screen.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement_layout);
        initView();
    }

    private void initView() {
        ((ImageView) findViewById(R.id.img_agreement_back)).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_agreementTitle);
        tvTitle.setText("隐私政策");
        WebView wvAgreement = (WebView) findViewById(R.id.webView_agreement);
        // SINGLE_COLUMN fits the page content into one column as wide as the view.
        wvAgreement.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvAgreement.getSettings().setJavaScriptEnabled(true);
        wvAgreement.loadUrl("file:///android_asset/yszc.html");
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.img_agreement_back:
                finish();
                break;
        }
    }
}
