/*
 * Lets the user reach the study groups. The group numbers shown in the labels can be copied to the
 * clipboard or shared as invitation text through the system share sheet. Other buttons launch the
 * QQ or WeChat app, or open a QQ join-group request by key. Every view routes through the single
 * onClick switch, and the clipboard service fetched once in onCreate is reused by clipText.
 */
package cn.ralvotro.shikao.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvotro.shikao.R;

import com.lljjcoder.citylist.Toast.ToastUtils;

//加微信群&qq群
public class QQGroupActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_GroupBack;

    Button wxadd;
    Button sharewx;
    Button openwx;
    Button qqadd;
    Button shareqq;
    Button openqq;
    TextView qqgroupnum;
    TextView wxgroupnum;
    ClipboardManager clipboardManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqgroup_layout);
        wxadd = (Button) findViewById(R.id.button_wxadd);
        sharewx = (Button) findViewById(R.id.button_sharewx);
        openwx = (Button) findViewById(R.id.button_openwx);
        qqadd = (Button) findViewById(R.id.button_qqadd);
        shareqq = (Button) findViewById(R.id.button_shareqq);
        openqq = (Button) findViewById(R.id.button_openqq);
        qqgroupnum = (TextView) findViewById(R.id.qqgroup_num);
        wxgroupnum = (TextView) findViewById(R.id.wxgroup_num);
        img_GroupBack = (ImageView)findViewById(R.id.img_group_back);
        img_GroupBack.setOnClickListener(this);
        // Fetched here because clipText relies on it; this must stay before any click can arrive.
        clipboardManager = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
        wxadd.setOnClickListener(this);
        sharewx.setOnClickListener(this);
        openwx.setOnClickListener(this);
        qqadd.setOnClickListener(this);
        shareqq.setOnClickListener(this);
        openqq.setOnClickListener(this);

        wxgroupnum.setOnClickListener(this);
        qqgroupnum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_group_back:
                finish();
                break;
            case R.id.button_wxadd:

                break;
            case R.id.button_sharewx:
                // The text is built from the label's current content, so the shared and copied
                // numbers always match what is displayed.
                shareText("山西事考微信群：" + wxgroupnum.getText().toString()+",来不及了，快上车！");
                break;
            case R.id.button_openwx:
                jumpToWeChat();
                break;
            case R.id.button_qqadd:
                // The key is passed to joinQQGroup, which appends it to the join URI.
                String qqKey="YOUR_QQ_GROUP_KEY";//加群用的QQ群key
                joinQQGroup(qqKey);
                break;
            case R.id.button_shareqq:
                shareText("山西事考QQ群：" + qqgroupnum.getText().toString()+",来不及了，快上车！");
                break;
            case R.id.button_openqq:
                jumpToQQ();

                break;
            case R.id.wxgroup_num:
                clipText(wxgroupnum.getText().toString(),1);
                break;
            case R.id.qqgroup_num:
                clipText(qqgroupnum.getText().toString(),0);
                break;
        }
    }

    private void jumpToQQ() {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed. Any
            // exception from the launch, including one caused by that null intent, lands in the
            // catch, which shows the install hint.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(QQGroupActivity.this, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    private void jumpToWeChat() {
        try {
            // Same pattern as jumpToQQ, but for the WeChat package and with its own hint.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(QQGroupActivity.this, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends content as plain text through ACTION_SEND wrapped in a chooser titled "分享到", so the
     * user picks the target app each time instead of a saved default.
     */
    public void shareText(String content){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }
    /**
     * The text is copied whatever flag is; the flag only picks the toast: 0 for the QQ number, 1
     * for WeChat, and any other value copies silently.
     */
    public void clipText(String text,int flag){
        ClipData clipData = ClipData.newPlainText("text",text);
        clipboardManager.setPrimaryClip(clipData);
        if (flag == 0){
            ToastUtils.showShortToast(this,"QQ群号已复制到剪贴板");
        }else if (flag ==1){
            ToastUtils.showShortToast(this,"微信群已复制到剪贴板");
        }

    }

    /****************
     *
     * 发起添加群流程，调用后即可发起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回fals表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // The key is appended to the end of a fixed URI. If no installed app handles that URI,
        // startActivity throws and the method returns false without telling the user.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
