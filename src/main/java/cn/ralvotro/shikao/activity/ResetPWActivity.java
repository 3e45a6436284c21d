/*
 * Drives two password flows on one screen: changing the password of a logged-in user, and a
 * "forget" flow opened with the intent extra "forget". getCode asks the server to send an SMS code
 * to the typed number. The reply carries the code, which is kept in `code`, and the number it was
 * sent to is kept in `codePhone`; the reply also starts a 60-second countdown that locks the send
 * button. On submit, onClick routes to postForgetPW or postResetPW. Both compare the typed code
 * with the stored one and require two matching passwords of at least six characters before
 * posting. A successful getCode must therefore come before either submit can pass validation.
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
import cn.ralvotro.shikao.utils.VipUserCache;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.utils.LoadingDialog;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码（包含：忘记密码）
 */

public class ResetPWActivity extends ClickBaseActivity{
    /**
     * `code` and `phone` start as empty strings, so the isEmpty checks work before any code has
     * been fetched. `forget` is the intent extra, `userId` is the cached login id, and `codePhone`
     * is the number the current code was sent to.
     */
    private String code = "",phone = "",forget,userId,codePhone;
    private Context mContext;
    private EditText etResetPhone,etResetCode,etResetPw1,etResetPw2;
    /**
     * A single timer is reused for every send and is cancelled in onDestroy.
     */
    private TimeCount time;
    private TextView tvGetMsgCode;

    @Override
    protected void setStatusBar() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw_layout);
        mContext = this;
        // The extra is null when the screen is opened from settings, so the "forget".equals checks
        // below choose reset mode.
        forget = getIntent().getStringExtra("forget");
        userId = VipUserCache.getUserId(mContext);
        // With neither a forget request nor a logged-in user there is no account to act on, so the
        // screen closes; the return keeps initView from running on a finishing activity.
        if (TextUtils.isEmpty(forget) && TextUtils.isEmpty(userId)){
            AppUtils.showToast(mContext,"请先登录");
            finish();
            return;
        }
        // May be empty in forget mode, and then the phone field stays editable.
        phone = VipUserCache.getPhone(mContext);
        // 60000 ms in 1000 ms ticks gives a one-minute resend lock, with the label counting down
        // once per second.
        time=new TimeCount(60000, 1000);//构造CountDownTimer对象
        initView();
    }
    private void initView() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_reset_back);
        imgBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_resetTitle);
        if ("forget".equals(forget)){
            tvTitle.setText("忘记密码");
        }else {
            tvTitle.setText("重置密码");
        }
        ImageView imgClear = (ImageView) findViewById(R.id.img_reset_clear);
        imgClear.setOnClickListener(this);
        etResetPhone = (EditText) findViewById(R.id.et_reset_phone);
        tvGetMsgCode = (TextView) findViewById(R.id.tv_getMsgCode);
        tvGetMsgCode.setOnClickListener(this);
        etResetCode = (EditText) findViewById(R.id.et_reset_code);
        etResetPw1 = (EditText) findViewById(R.id.et_reset_pw1);
        etResetPw2 = (EditText) findViewById(R.id.et_reset_pw2);
        TextView tvPost = (TextView) findViewById(R.id.tv_resetPost);
        tvPost.setOnClickListener(this);

        // A cached phone fills and locks the field and hides the clear button, so the code can
        // only go to the account's own number.
        if (!TextUtils.isEmpty(phone)){
            imgClear.setVisibility(View.GONE);
            etResetPhone.setText(phone);
            etResetPhone.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_reset_back:
                finish();
                break;
            case R.id.img_reset_clear:
                etResetPhone.setText("");
                break;
            case R.id.tv_getMsgCode:
                getCode();
                break;
            case R.id.tv_resetPost:
                if ("forget".equals(forget)){
                    postForgetPW();
                }else {
                    // In reset mode the user id is the `id` parameter of the request, so it must
                    // be present.
                    if (!StringUtils.isEmpty(userId)){
                        postResetPW();
                    }else {
                        AppUtils.showToast(mContext,"请先登录");
                    }
                }
                break;
        }
    }

    private void postResetPW() {
        String pw1 = etResetPw1.getText().toString();
        String pw2 = etResetPw2.getText().toString();
        String codeNum = etResetCode.getText().toString().trim();
        // The code must have been fetched, and the trimmed input must equal it exactly; for
        // example, a stored "123456" and a typed " 123456 " pass after trimming.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(codeNum) || !codeNum.equals(code)){
            AppUtils.showToast(mContext,"请填写正确的验证码");
            return;
        }
        // The passwords are not trimmed, so spaces count toward the six-character minimum.
        if (TextUtils.isEmpty(pw1) || pw1.length() < 6){
            AppUtils.showToast(mContext,"请填写正确的密码");
            return;
        }
        if (TextUtils.isEmpty(pw2) || pw2.length() < 6){
            AppUtils.showToast(mContext,"请填写正确的密码");
            return;
        }
        if (!pw1.equals(pw2)){
            AppUtils.showToast(mContext,"两次密码不一致");
            return;
        }
        if (!StringUtils.isEmpty(pw1) && pw1.equals(pw2)){
            // Sends the new password with the user id. The loading dialog opens in onBefore and
            // closes in both onError and onResponse.
            OkHttpUtils.post().url(Constants.Set_PW_URL).addParams("password",pw1).addParams("id",userId).build().execute(new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    LoadingDialog.isLoading(mContext);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.i("info", "eee=" + e.toString());
                    LoadingDialog.finishLoading();
                }

                @Override
                public void onResponse(String response, int id) {
                    LoadingDialog.finishLoading();
                    // The reply is expected to be JSON with a boolean "status". If the key is
                    // missing, a JSONException is thrown and only printed, so the user sees no
                    // toast.
                    if (!StringUtils.isEmpty(response)){
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean status = object.getBoolean("status");
                            if (status){
                                AppUtils.showToast(mContext,"重置成功");
                                // On success the cached login is cleared and MainActivity is
                                // opened, so the user must sign in again with the new password.
                                VipUserCache.clearPreference(mContext);
                                Intent intent = new Intent(mContext,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                AppUtils.showToast(mContext,"重置失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    private void postForgetPW() {
        String phone = etResetPhone.getText().toString();
        String pw1 = etResetPw1.getText().toString();
        String pw2 = etResetPw2.getText().toString();
        String codeNum = etResetCode.getText().toString().trim();
        if (!AppUtils.isPhone(mContext,phone)){
            return;
        }
        // Besides matching the code, the phone must be the same number the code was sent to;
        // editing the field after sending, for example from 13800000000 to 13800000001, fails this
        // check.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(codeNum) || !codeNum.equals(code) || !phone.equals(codePhone)){
            AppUtils.showToast(mContext,"请填写正确的验证码");
            return;
        }
        if (TextUtils.isEmpty(pw1) || pw1.length() < 6){
            AppUtils.showToast(mContext,"请填写正确的密码");
            return;
        }
        if (TextUtils.isEmpty(pw2) || pw2.length() < 6){
            AppUtils.showToast(mContext,"请填写正确的密码");
            return;
        }
        if (!pw1.equals(pw2)){
            AppUtils.showToast(mContext,"两次密码不一致");
            return;
        }
        // Forget mode identifies the account by phone number instead of user id.
        OkHttpUtils.post().url(Constants.Forget_PW_URL).addParams("phone",phone).addParams("password",pw1).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                LoadingDialog.isLoading(mContext);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean status = object.getBoolean("status");
                        if (status){
                            AppUtils.showToast(mContext,"重置成功");
                            // Unlike reset mode, the cached login is left untouched and the
                            // activity just closes.
                            finish();
                        }else {
                            AppUtils.showToast(mContext,"重置失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getCode() {
        String phoneNum = etResetPhone.getText().toString().trim();
        // Only the length is checked here, so any 11-character text passes this step.
        if (phoneNum.isEmpty() || phoneNum.length() != 11 ){
            AppUtils.showToast(mContext,"请填写正确手机号");
            return;
        }
        // The trimmed number is inserted into the URL template with String.format.
        String url = String.format(Constants.GET_CODE,phoneNum);
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                LoadingDialog.isLoading(mContext);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                LoadingDialog.finishLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // A null reply ends the callback without a toast, and the timer is not started.
                if (response == null) {
                    return;
                }
                try {
                    // The countdown starts before parsing, so any reply, including a failure
                    // reply, locks the button for 60 seconds.
                    time.start();
                    JSONObject object = new JSONObject(response);
                    if (object.optBoolean("status")) {
                        // The server's "data" field becomes the expected code. optString yields an
                        // empty string when the key is absent, and the submit checks then reject
                        // any input.
                        code = object.optString("data");
                        // Records the number this code belongs to, for the phone comparison in
                        // postForgetPW.
                        codePhone = phoneNum;
                        AppUtils.showToast(mContext,"发送成功");
                    } else {
                        AppUtils.showToast(mContext,"发送失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the views of a destroyed activity.
        if (time != null){
            time.cancel();
        }
    }
    
    /**
     * An inner class, so that it can reach tvGetMsgCode and mContext of the enclosing activity.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label, clickability and colour once the 60 seconds have
            // passed.
            tvGetMsgCode.setText("获取验证码");
            tvGetMsgCode.setClickable(true);
            tvGetMsgCode.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick disables clicks again. The integer division truncates, so 59400 ms
            // remaining shows "59s".
            tvGetMsgCode.setClickable(false);
            tvGetMsgCode.setText("重新发送" + millisUntilFinished / 1000 + "s");
        }
    }
}
