/*
 * Registers a new account with a phone number, an SMS code and a password entered twice. Tapping
 * the code link checks the phone, asks the server to send a code, and keeps the returned code and
 * phone in strCode and codePhone while a 60-second TimeCount locks the link. Tapping submit first
 * asks the server whether the phone already has an account, and only continues to registerData
 * when it does not. registerData compares the entered code and phone with the stored pair and then
 * posts phone and password. The timer is cancelled in onDestroy.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.utils.LoadingDialog;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ClickBaseActivity {


    private EditText phoneEt,codeEt,etRegisterPw,etRegisterPw2;
    private TextView tvRegisterGetMsgCode;
    private TextView tvRegisterPost2;
    /**
     * Both are null until a send succeeds, and code.equals(null) is false, so registerData rejects
     * every attempt made before a code was sent.
     */
    private String strCode, codePhone;
    private Context mContext;
    private TimeCount time;

    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        // 60000 ms in total with a tick every 1000 ms, so the link counts down for about a minute
        // before it can be tapped again.
        time = new TimeCount(60000,1000);
        initView();
    }

    private void initView() {
        ((ImageView) findViewById(R.id.img_regist_back)).setOnClickListener(this);
        tvRegisterGetMsgCode = (TextView) findViewById(R.id.tv_register_getMsgCode);
        tvRegisterGetMsgCode.setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.et_register_phone);
        codeEt = (EditText) findViewById(R.id.et_register_code);

        etRegisterPw = (EditText) findViewById(R.id.et_register_pw);
        etRegisterPw2 = (EditText) findViewById(R.id.et_register_pw_a);
        tvRegisterPost2 = (TextView) findViewById(R.id.tv_registerPost2);
        tvRegisterPost2.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_regist_back:
                finish();
                break;
            case R.id.tv_registerPost2:
                getVerifyPhone();
                break;

            case R.id.tv_register_getMsgCode:
                // An empty phone field is ignored silently; other bad numbers are rejected by
                // AppUtils.isPhone inside getCode.
                if (!TextUtils.isEmpty(phoneEt.getText().toString().trim())){
                    getCode();
                }
                break;
        }
    }

    /**
     * The existence check runs first and registerData runs only from its response. A status of
     * true means the phone is already registered, and false continues to registration. No loading
     * dialog covers this request.
     */
    private void getVerifyPhone(){
        String phone = phoneEt.getText().toString();
        if (!AppUtils.isPhone(mContext,phone)){
            return;
        }
        OkHttpUtils.get()
                .url(String.format(Constants.HasUser_URL,phone))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info","eee="+e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // getBoolean throws when "status" is missing, and the catch
                                // swallows it, so a body without a status neither registers nor
                                // shows a message.
                                boolean status = object.getBoolean("status");
                                if (status) {
                                    AppUtils.showToast(mContext, "用户已存在，请直接登录或找回密码");
                                }else {
                                    registerData();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //注册接口
    private void registerData(){
        String phone = phoneEt.getText().toString().trim();
        String pw = etRegisterPw.getText().toString().trim();
        String pwa = etRegisterPw2.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        if (!AppUtils.isPhone(mContext,phone)){
            return;
        }
        // Both the code and the phone must match the pair saved by the last successful send, so
        // changing the phone number after receiving a code fails here.
        if (!code.equals(strCode) || !phone.equals(codePhone)){
            AppUtils.showToast(mContext,"验证码错误，请重新填写");
            return;
        }
        // Both passwords must be at least 6 characters after trimming and equal: "abc123" twice
        // passes, while "abc12" or a mismatch shows the password toast.
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pwa) || pw.length() < 6 || pwa.length() < 6 ||!pwa.equals(pw)){
            AppUtils.showToast(mContext,"请填写正确的密码");
            return;
        }
        OkHttpUtils.post()
                .url(Constants.REGIST)
                .addParams("phone",phone)
                .addParams("password",pw)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The dialog is opened in onBefore so it covers only the network call;
                        // onError and onResponse each close it.
                        LoadingDialog.isLoading(mContext);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info","eee="+e.toString());
                        LoadingDialog.finishLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info","REGIST=="+response);
                        LoadingDialog.finishLoading();
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                boolean status = object.getBoolean("status");
                                if (status){
                                    AppUtils.showToast(mContext,"注册成功");
                                    // On success the screen closes and returns to the activity
                                    // that started it.
                                    finish();
                                }else {
                                    AppUtils.showToast(mContext,"注册失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //用户获取验证码
    private void getCode(){
        String phone = phoneEt.getText().toString().trim();
        if (!AppUtils.isPhone(mContext,phone)){
            return;
        }
        String url = String.format(Constants.GET_CODE,phone);
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The link is disabled before the request so it cannot be sent twice. It
                        // is re-enabled on error or when status is false; after a success it stays
                        // disabled until TimeCount.onFinish.
                        tvRegisterGetMsgCode.setClickable(false);
                        LoadingDialog.isLoading(mContext);
                    }

                    @Override
                    public void onAfter(int id) {
                        // onAfter also closes the dialog, so it is closed on every path through
                        // this request.
                        super.onAfter(id);
                        LoadingDialog.finishLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tvRegisterGetMsgCode.setClickable(true);
                        LoadingDialog.finishLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only null is checked here. A body that is not JSON throws inside the try
                        // and is caught by the broad Exception handler, which leaves the link
                        // disabled.
                        if (response != null){
                            try {
                                JSONObject object = new JSONObject(response);
                                boolean status = object.optBoolean("status");
                                if (status){
                                    time.start();
                                    // The code comes from the "data" field. It is saved with the
                                    // trimmed phone captured when this send began, not with
                                    // whatever the field holds later.
                                    strCode = object.optString("data");
                                    codePhone = phone;
                                    AppUtils.showToast(mContext,"发送成功");
                                }else {
                                    tvRegisterGetMsgCode.setClickable(true);
                                    AppUtils.showToast(mContext,"发送失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Inner, non-static class so its callbacks can reach the code link and mContext of this
     * activity.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            tvRegisterGetMsgCode.setText("获取验证码");
            tvRegisterGetMsgCode.setClickable(true);
            // Restores the link text, click state and white text colour once the countdown ends.
            tvRegisterGetMsgCode.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction: 59400 ms remaining shows as "重新发送59s".
            tvRegisterGetMsgCode.setText("重新发送" + millisUntilFinished /1000 +"s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating views of an activity that has been destroyed.
        if (time != null){
            time.cancel();
        }
    }
}
