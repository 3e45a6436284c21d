/*
 * Shows the about screen: it fills the version label and routes taps either to closing the screen
 * or to opening the user-agreement and privacy-policy screens. onCreate sets the layout before
 * initView looks up its views, and the activity itself is the click listener for all three views,
 * with onClick choosing the action by view id.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.utils.StringUtils;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.utils.AppUtils;

/**
 * Description：关于我们
 */
public class AboutUsActivity  extends ClickBaseActivity{
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus_layout);
        mContext=this;
        initView();
    }
    private void initView() {
        ((ImageView)findViewById(R.id.img_about_back)).setOnClickListener(this);

        //版本号
        TextView tvVersion=(TextView)findViewById(R.id.tv_appVersionNum);
        //用户协议
        ((TextView)findViewById(R.id.tv_yhxy)).setOnClickListener(this);
        //隐私政策
        ((TextView)findViewById(R.id.tv_yszc)).setOnClickListener(this);


       // When AppUtils returns an empty version, the label keeps the text it has in the layout.
       String version= AppUtils.getVersion(mContext);
        if(!StringUtils.isEmpty(version)){
            tvVersion.setText(version);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_about_back:
                finish();
                break;
            case R.id.tv_yhxy:
                //用户协议
                Intent userAgreeIntent=new Intent(mContext, UserAgreementActivity.class);
                startActivity(userAgreeIntent);
                break;
            case R.id.tv_yszc:
                //隐私政策
                Intent privacyIntent=new Intent(mContext,PrivacyPoilcyActivity.class);
                startActivity(privacyIntent);
                break;

        }
    }

    /**
     * Overridden with an empty body, so nothing from the base implementation of setStatusBar runs
     * for this screen.
     */
    @Override
    protected void setStatusBar() {
    }
}
