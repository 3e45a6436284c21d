/*
 * Settings screen that shows and clears the external cache, opens the password change screen, and
 * logs out. onResume measures the cache directory recursively with getFolderSize and shows the
 * formatted size. Clearing deletes the folder and shows a deleting dialog; a background thread
 * then posts message 0 to mHandler after 1.5 s, which closes the dialog and shows "0KB". Logout
 * first queries Get_HasPW_URL for the user. A true status clears the cached login at once, while a
 * false status shows a confirmation dialog before clearing.
 */
package cn.ralvotro.shikao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.DeletingDialog;
import cn.ralvotro.shikao.utils.FileUtils;
import cn.ralvotro.shikao.utils.PreferencesUtil;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.views.rebound.MyToggleButton;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class SettingActivity extends ClickBaseActivity{
    /**
     * Created lazily on the first showSetPW call and reused afterwards.
     */
    private Dialog dialog;
    private Context mContext;
    private TextView tvCacheNum;
    private String userId;

    /**
     * Sums file lengths in bytes, recursing into subdirectories; for example, a folder with a
     * 1000-byte file and a subfolder holding a 24-byte file returns 1024. If `file` is null or
     * listFiles returns null, the NullPointerException is caught and the total summed so far is
     * returned, which is 0 at that level.
     */
    public static long getFolderSize(File file)throws Exception
    {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory())
                {
                    size = size + getFolderSize(fileList[i]);
                }
                else
                {
                    size = size + fileList[i].length();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }
    /**
     * Created on the main thread, so handleMessage runs on the UI thread and can update views on
     * behalf of the worker thread in deleteCache.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                // 0 is the only message sent, and deleteCache's thread sends it.
                case 0:
                    DeletingDialog.finishLoading();
                    tvCacheNum.setText("0KB");
                    break;
            }
        }
    };
    @Override
    protected void setStatusBar() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        mContext = this;
        userId = VipUserCache.getUserId(this);
        initView();
    }
    private void initView() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_setting_back);
        imgBack.setOnClickListener(this);
        RelativeLayout rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        rlClear.setOnClickListener(this);
        tvCacheNum = (TextView) findViewById(R.id.tv_cacheNum);
        RelativeLayout rlChangePW = (RelativeLayout) findViewById(R.id.rl_changePW);
        rlChangePW.setOnClickListener(this);
        ImageView imgLogout = (ImageView) findViewById(R.id.img_st_logout);
        imgLogout.setOnClickListener(this);

        // The logout button is shown only when a user id is cached.
        if (StringUtils.isEmpty(userId)){
            imgLogout.setVisibility(View.GONE);
        }else {
            imgLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Measured in onResume, so the size refreshes each time the screen comes back.
            // getExternalCacheDir can return null, and getFolderSize then yields 0.
            long size = getFolderSize(getApplicationContext().getExternalCacheDir());
            // A size of zero leaves the label's existing text in place.
            if (size > 0){
                String cateNum = FileUtils.getFormatSize(size);
                if (!StringUtils.isEmpty(cateNum)){
                    tvCacheNum.setText(cateNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A key that was never saved reads as true, so a toggle counts as on until it is first saved
     * off.
     */
    private boolean getToggleButton(String key) {
        return PreferencesUtil.getPrefBoolean(mContext, key, true);
    }

    /**
     * Stores the value first and then updates the button, so the preference and the display agree.
     */
    private void saveToggleButton(MyToggleButton toggleButton, String key,
                                  boolean b) {
        PreferencesUtil.setPrefBoolean(mContext, key, b);
        setToggleButton(toggleButton, b);
    }

    private void setToggleButton(MyToggleButton toggleButton, boolean b) {
        if (b) {
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting_back:
                finish();
                break;
            case R.id.rl_clear:
                deleteCache();
                break;
            case R.id.rl_changePW:
                // No "forget" extra is passed, so ResetPWActivity opens in reset mode.
                startActivity(new Intent(mContext,ResetPWActivity.class));
                break;
            case R.id.img_st_logout:
                checkIsSetPW();
                break;
        }
    }

    private void checkIsSetPW() {
        String url = String.format(Constants.Get_HasPW_URL, userId);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "Get_HasPW_URL==" + response);
                if (!StringUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean status = object.getBoolean("status");
                        // The menu position is reset to 0 whenever a status is parsed, before
                        // either branch runs.
                        PreferencesUtil.setMenuPosition(mContext,"menuPosition",0);
                        if (status){
                            VipUserCache.clearPreference(mContext);
                            finish();
                        }else {
                            showSetPW();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showSetPW() {
        // Built only once; the listeners refer to the `dialog` field, so they act on this same
        // instance on every later show.
        if (dialog == null){
            dialog = new Dialog(mContext, R.style.Translucent_Dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_quit_layout, null);
            dialog.setContentView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_quit_title);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_quit_cancel);
            TextView tvSure = (TextView) view.findViewById(R.id.tv_quit_sure);

            tvTitle.setText("确认退出登录？");

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipUserCache.clearPreference(mContext);
                    dialog.dismiss();
                    finish();
                }
            });
        }
        // Prevents calling show again on a dialog that is already on screen.
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    private void deleteCache() {
        // Null when external storage is unavailable; deletion is then skipped, but the dialog
        // still runs.
        File file = getExternalCacheDir();
        if (file != null) {
            String filePath = file.getAbsolutePath();
            FileUtils.delFolder(filePath);
        }
        // Deletion has already finished synchronously above; the 1500 ms wait only keeps the
        // dialog visible before message 0 resets the label.
        DeletingDialog.isLoading(this);
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(1500);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
