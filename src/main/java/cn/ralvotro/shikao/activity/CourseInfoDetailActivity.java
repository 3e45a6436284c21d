/*
 * Shows one exam article: the shared agreement page is reused, with its title view set to the
 * "title" extra and its web view loading the "url" extra.
 */
package cn.ralvotro.shikao.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;

/**
 * 考试资讯详情: the article at the "url" extra under its "title", on the privacy policy's page.
 */
public class CourseInfoDetailActivity extends PrivacyPoilcyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call must come first: this class sets no layout of its own, so the two views it
        // fills exist only once the parent has set its layout.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_agreementTitle)).setText(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.webView_agreement)).loadUrl(getIntent().getStringExtra("url"));
    }
}
