package cn.ralvotro.shikao.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;

/**
 * 用户协议: the privacy policy's page, with the agreement's title and asset.
 */
public class UserAgreementActivity extends PrivacyPoilcyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_agreementTitle)).setText("用户协议");
        ((WebView) findViewById(R.id.webView_agreement)).loadUrl("file:///android_asset/yhxy.html");
    }
}
