/*
 * Collects a phone number and password, checks them locally and posts them to the login endpoint.
 * On success it stores the returned user id, phone and icon in VipUserCache and closes. onClick
 * handles every view registered in initView, and only the login button reaches the network,
 * through loginData. The submit button is disabled while a request is in flight and re-enabled on
 * either outcome.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.umeng.analytics.MobclickAgent;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ClickBaseActivity{

    private EditText etLoginPhone;
    private EditText etLoginPw;
    private Context mContext;

    private TextView tvLoginPost;
    private CheckBox checkBox;
    private TextView tvXieyi;
    private TextView tvYinsi;

    @Override
    protected void setStatusBar() {

    }

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;
        initView();
    }

    private void initView() {
        findViewById(R.id.img_loginBack).setOnClickListener(this);
        etLoginPhone = findViewById(R.id.et_loginPhone);
        checkBox = findViewById(R.id.checkBox_agree);
        tvXieyi = findViewById(R.id.textView_userAgreement);
        tvYinsi = findViewById(R.id.textView_privacy_policy);
        tvXieyi.setOnClickListener(this);
        tvYinsi.setOnClickListener(this);
        etLoginPw = findViewById(R.id.et_loginPw);
        tvLoginPost = findViewById(R.id.tv_loginPost);
        findViewById(R.id.tv_login_forgetPw).setOnClickListener(this);
        findViewById(R.id.regist_tv).setOnClickListener(this);
        tvLoginPost.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs before the switch, so the keyboard is closed whichever view was tapped.
        AppUtils.closeSoftKeyboard(mContext,etLoginPhone);   //关闭软键盘
        switch (id){
            case R.id.img_loginBack:
                finish();
                break;
            case R.id.tv_login_forgetPw:
                Intent intent = new Intent(mContext, ResetPWActivity.class);
                intent.putExtra("forget","forget");
                startActivity(intent);
                break;
            case R.id.regist_tv:
                RegisterActivity.start(mContext);
                break;
            case R.id.tv_loginPost:
                loginData();
                break;
            case R.id.textView_userAgreement:
                Intent intent1 = new Intent(this, UserAgreementActivity.class);
                startActivity(intent1);
                break;
            case R.id.textView_privacy_policy:
                Intent intent2 = new Intent(this,PrivacyPoilcyActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. The phone must pass
     * AppUtils.isPhone, the trimmed password must be non-empty (so spaces alone count as empty),
     * and the agreement box must be ticked. Only then is the request sent.
     */
    private void loginData() {
        String pw = etLoginPw.getText().toString().trim();
        String phone = etLoginPhone.getText().toString().trim();
        if (!AppUtils.isPhone(mContext,phone))return;   //判断手机号是否有误
        if (TextUtils.isEmpty(pw)){
            AppUtils.showToast(mContext,"请输入密码");
            return;
        }
        if (!checkBox.isChecked()){
            Toast.makeText(this,"请仔细阅读《用户协议》和《隐私政策》后勾选同意",Toast.LENGTH_LONG).show();
            return;
        }
        OkHttpUtils.post().url(Constants.LOGIN).addParams("phone",phone).addParams("password",pw).build().execute(new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Disabling the button blocks repeated taps from sending duplicate logins until
                // onError or onResponse makes it clickable again.
                tvLoginPost.setClickable(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                tvLoginPost.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                tvLoginPost.setClickable(true);
                if(!StringUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // This endpoint answers with a top-level status, data and message, not the
                        // mtstatus/json envelope that the live list requests read.
                        boolean statu = jsonObject.optBoolean("status");
                        if (statu) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String userId = data.optString("id");
                            String phone = data.optString("phone");
                            String icon = data.optString("icon");
                            // The analytics sign-in uses the server's user id. The cached id is
                            // what LiveListActivity reads for its requests, and finish runs only
                            // after all three cache writes.
                            MobclickAgent.onProfileSignIn(userId);
                            VipUserCache.setUserId(mContext,userId);
                            VipUserCache.setPhone(mContext,phone);
                            VipUserCache.setUserIcon(mContext,icon);
                            finish();
                        }else {
                            // The server's message text is shown unchanged, and the screen stays
                            // open for another attempt.
                            String message = jsonObject.optString("message");
                            AppUtils.showToast(mContext,message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
