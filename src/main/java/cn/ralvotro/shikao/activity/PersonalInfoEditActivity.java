/*
 * Lets the signed-in user edit a profile (nickname, sex, exam region and avatar) and shows the
 * account phone and the shipping address. onCreate reads the user id and phone from VipUserCache,
 * binds the views and fetches the profile once. onResume redraws the cached avatar and fetches the
 * shipping address again each time the screen comes back, so a change made in
 * ShippingAddressActivity shows up. Save checks the fields and sends them in a GET request,
 * closing the screen on success. A picked or captured photo is shown at once and uploaded as
 * multipart form data, and the returned avatar URL is written back to VipUserCache.
 */
package cn.ralvotro.shikao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.DeliveryBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.FileUtils;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;
import cn.ralvotro.shikao.view.RoundImageView;

import com.alibaba.fastjson.JSON;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.http.utils.ImageUtils;
import com.wxx.mylibrary.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoEditActivity extends ClickBaseActivity{
    /**
     * Request codes passed to startActivityForResult by the portrait dialog and matched in
     * onActivityResult; they must stay distinct from each other and from the other code handled
     * there.
     */
    private final int REQUEST_GALLERY = 100;
    private final int REQUEST_CAMERA = 101;
    /**
     * Integer divisor for each side of a camera photo before it is displayed: a 4000x3000 capture
     * is drawn at 800x600, and 4001 wide would also give 800.
     */
    private static final int SCALE = 5;//照片缩小比例

    private EditText etNickName;
    private CheckBox cbMan,cbWoman;
    private TextView tvLocalExam,tvShippingAddress;
    private String userId, phone;
    private DeliveryBean deliveryBean;
    private Context mContext;
    /**
     * Sex value sent on save; null until the profile returns a non-empty sex or a checkbox is
     * tapped, and save stops with a toast while it is empty.
     */
    private String userGernder;

    /**
     * Path the camera is told to write to and the one onActivityResult reads back;
     * showSelectPortrait builds the same path on its own, so the two must change together.
     */
    private String phonePath = Environment.getExternalStorageDirectory() + "/slznCamera.jpg";

    private RoundImageView roundImgEditIcon;

    /**
     * Separate OkHttp client used only for the avatar upload; every other request goes through
     * OkHttpUtils.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Left empty, so whatever ClickBaseActivity does in setStatusBar does not run for this screen.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo_edit_layout);
        mContext = PersonalInfoEditActivity.this;

        // userId goes into every request URL and the upload form; when it is empty, save returns
        // without a message.
        userId = VipUserCache.getUserId(PersonalInfoEditActivity.this);
        phone = VipUserCache.getPhone(mContext);

        // initView must come first because the profile callback writes into the fields it assigns.
        initView();
        initUserInfo();
    }
    /**
     * Looks up the views and routes clicks on the back button, save, avatar, region row, shipping
     * row and both checkboxes to onClick; the account text is set only when a phone is cached.
     */
    private void initView() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_infoEdit_back);
        imgBack.setOnClickListener(this);

        TextView tvInfoEditSave = (TextView) findViewById(R.id.tv_infoEditSave);
        tvInfoEditSave.setOnClickListener(this);

        roundImgEditIcon = (RoundImageView)findViewById(R.id.roundImg_editIcon);
        roundImgEditIcon.setOnClickListener(this);

        etNickName = (EditText)findViewById(R.id.et_nickName);
        cbMan = (CheckBox)findViewById(R.id.cb_man);
        cbWoman = (CheckBox)findViewById(R.id.cb_woman);
        RelativeLayout rlLocalExam = (RelativeLayout)findViewById(R.id.rl_local_exam);
        rlLocalExam.setOnClickListener(this);
        tvLocalExam = (TextView)findViewById(R.id.tv_localExam);


        TextView tvAccount = (TextView)findViewById(R.id.tv_account);
        RelativeLayout rlShippingAddress = (RelativeLayout)findViewById(R.id.rl_shippingAddress);
        rlShippingAddress.setOnClickListener(this);
        tvShippingAddress = (TextView)findViewById(R.id.tv_shippingAddress);

        if(!StringUtils.isEmpty(phone)){
            tvAccount.setText(phone);
        }

        // Both checkboxes go through onClick so they act as a pair: tapping one checks it,
        // unchecks the other and sets userGernder.
        cbMan.setOnClickListener(this);
        cbWoman.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back from the shipping address
        // screen reloads the address and redraws the avatar.
        initShippingData();
    }

    private void initUserInfo(){
        // The Get_UserInfo format string takes the user id as its only argument.
        String url = String.format(Constants.Get_UserInfo,userId);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "eee=" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optBoolean gives false when status is missing or not a boolean,
                                // so such a response leaves the form untouched; network errors and
                                // bad JSON are only logged.
                                boolean status = jsonObject.optBoolean("status");
                                if (status) {
                                    JSONObject data= jsonObject.optJSONObject("data");
                                    String name = data.optString("name");
                                    String sex = data.optString("sex");
                                    String region = data.optString("region");

                                    // Each of name, sex and region is applied only when non-empty,
                                    // so a blank server value keeps whatever the view already
                                    // shows.
                                    if(!StringUtils.isEmpty(name)){
                                        etNickName.setText(name);
                                    }

                                    if(!StringUtils.isEmpty(sex)){
                                        // Any non-empty sex other than the man literal checks the
                                        // woman box, and the raw value is kept in userGernder, so
                                        // saving without touching the boxes sends it back
                                        // unchanged.
                                        if("男".equals(sex)){
                                            cbMan.setChecked(true);
                                            cbWoman.setChecked(false);
                                        }else{
                                            cbMan.setChecked(false);
                                            cbWoman.setChecked(true);
                                        }
                                        userGernder = sex;
                                    }
                                    if(!StringUtils.isEmpty(region)){
                                        tvLocalExam.setText(region);
                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Draws the avatar from the URL cached in VipUserCache, passing the default icon drawable to
     * ImageUtils, then requests the shipping address and keeps it in deliveryBean for the shipping
     * row.
     */
    private void initShippingData(){
        //显示头像
        String oldImgUrl = VipUserCache.getUserIcon(mContext);
        if (oldImgUrl != null){
            ImageUtils.displayImage(oldImgUrl, roundImgEditIcon, R.drawable.default_user_icon);
        }

        String url = String.format(Constants.Get_ShippingAdd_URL, userId);
        OkHttpUtils
                .get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "eee=" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "Get_ShippingAdd_URL==" + response);

                        if(!StringUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getBoolean and getJSONObject throw JSONException when their key
                                // is missing; the catch only prints the trace, and deliveryBean
                                // and the view stay as they were.
                                boolean status = jsonObject.getBoolean("status");
                                if(status){
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    // The org.json object is turned back into text so fastjson can
                                    // map it onto DeliveryBean.
                                    deliveryBean = JSON.parseObject(jsonData.toString(), DeliveryBean.class);
                                    if (deliveryBean !=null){
                                        tvShippingAddress.setText(deliveryBean.getDeliveryAddress());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Runs before every case, so the keyboard is closed before any dialog, picker or
        // navigation.
        AppUtils.closeSoftKeyboard(mContext,etNickName);
        switch (v.getId()){
            case R.id.img_infoEdit_back:
                finish();
                break;
            case R.id.roundImg_editIcon: //替换头像
                showSelectPortrait();
                break;
            case R.id.cb_man:
                cbMan.setChecked(true);
                cbWoman.setChecked(false);
                userGernder = "男";
                break;
            case R.id.cb_woman:
                cbWoman.setChecked(true);
                cbMan.setChecked(false);
                userGernder = "女";
                break;
            case R.id.rl_local_exam:
                showLocalAddress();
                break;
            case R.id.tv_infoEditSave: //保存
                //先保存信息
                uploadUserInfo();
                break;
            case R.id.rl_shippingAddress:
                Intent intent = new Intent(mContext, ShippingAddressActivity.class);
                // Passes the last loaded address, which is still null if the fetch has not
                // returned or has failed.
                intent.putExtra("deliveryBean",deliveryBean);
                startActivity(intent);
                break;

        }
    }

    //确认保存信息
    private void uploadUserInfo(){
        // Checks run in the order nickname, sex, region; the first empty one shows its toast and
        // stops, and the region text is whatever the picker or the profile last wrote.
        final String nickName = etNickName.getText().toString();
        final String localExam = tvLocalExam.getText().toString();
        if(StringUtils.isEmpty(nickName)){
            AppUtils.showToast(mContext,"昵称不能为空");
            return;
        }
        if(StringUtils.isEmpty(userGernder)){
            AppUtils.showToast(mContext,"性别不能为空");
            return;
        }
        if(StringUtils.isEmpty(localExam)){
            AppUtils.showToast(mContext,"报考地不能为空");
            return;
        }

        if(StringUtils.isEmpty(userId)){
            return;
        }

        // The argument order must match the placeholders in Constants.UpdateUserInfo_URL. The
        // typed values are encoded.
        String url = String.format(Constants.UpdateUserInfo_URL,Uri.encode(nickName),userGernder,Uri.encode(localExam),userId);

        // On status true the nickname is cached and the screen closes; on false a failure toast
        // keeps it open. The avatar is not part of this request, because it is uploaded as soon as
        // it is chosen.
        OkHttpUtils
                .get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "eee=" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!StringUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean status = jsonObject.optBoolean("status");
                                if(status){
                                    VipUserCache.setNickName(mContext, nickName);
                                    AppUtils.showToast(mContext,"设置成功");
                                    finish();
                                }else{
                                    AppUtils.showToast(mContext,"设置失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result from either the camera or the gallery shows a toast and returns
        // before the request code is looked at.
        if(resultCode==RESULT_CANCELED){
            AppUtils.showToast(mContext,"取消操作");
            return;
        }

        switch (requestCode) {
            case 122:
                String temNickName = VipUserCache.getNickName(mContext);
                StringUtils.isEmpty(temNickName);
                break;
            case REQUEST_GALLERY: //相册回调
                // The gallery path is resolved in up to three ways: a file scheme gives the path
                // directly, a content scheme is queried for the DATA column, and if that yields
                // nothing the content is copied into a cache file.
                if (data != null) {
                    // Stays empty when the scheme is neither file nor content.
                    String filePath = "";
                    String scheme = data.getScheme();
                    if ("file".equals(scheme)) {
                        filePath = data.getData().getPath();
                    } else if ("content".equals(scheme)) {
                        String file[] = {MediaStore.Images.Media.DATA};
                        Uri uri = data.getData();
                        CursorLoader cursorLoader = new CursorLoader(mContext, uri, file, null, null, null);
                        // loadInBackground runs the query synchronously on this thread; a null
                        // cursor, a missing column or an empty result leaves filePath empty and
                        // sends the code to the stream copy below.
                        Cursor cursor = cursorLoader.loadInBackground();
                        int column = cursor == null ? -1 : cursor.getColumnIndex(file[0]);
                        if (column >= 0 && cursor.moveToFirst()) {
                            filePath = cursor.getString(column);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // A provider without a file path is read as a stream into a file.
                        if (StringUtils.isEmpty(filePath)) {
                            // Every such pick overwrites the same cache file, so at most one
                            // copied gallery image is kept.
                            filePath = new File(getCacheDir(), "gallery.jpg").getPath();
                            try (InputStream in = getContentResolver().openInputStream(uri);
                                 FileOutputStream out = new FileOutputStream(filePath)) {
                                byte[] buffer = new byte[8192];
                                // Copies in 8 KB chunks and stops when read returns -1 at end of
                                // stream, or 0.
                                for (int n; (n = in.read(buffer)) > 0; ) {
                                    out.write(buffer, 0, n);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The gallery image is decoded at full size for display, while uploadIcon
                    // takes the path and compresses on its own.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    roundImgEditIcon.setImageBitmap(bitmap);
                    uploadIcon(filePath);
                }
                break;
            case REQUEST_CAMERA://照相回调
                // The camera writes to phonePath, so the existence of that file is the only sign
                // the code uses that a photo is there.
                File file = new File(phonePath);
                if (file.exists()) {
                    Bitmap bitmap1 = BitmapFactory.decodeFile(phonePath);
                    int width = bitmap1.getWidth();
                    int height = bitmap1.getHeight();

                    // Only the displayed copy is shrunk by SCALE; uploadIcon still receives the
                    // full-size file at phonePath.
                    Bitmap bitmap = ImageUtils.zoomBitmap(bitmap1, width / SCALE, height / SCALE);

                    // The full-size decode is recycled right after scaling to free its pixel
                    // memory; the view only gets the result of zoomBitmap.
                    bitmap1.recycle();

                    roundImgEditIcon.setImageBitmap(bitmap);
                    uploadIcon(phonePath);
                }
                break;
        }
    }

    /**
     * Opens a two-level province and city wheel that starts at a preset province and district. A
     * selection replaces the region text, and cancelling shows a toast and keeps the old value.
     */
    private void showLocalAddress(){
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(16)
                .titleTextColor("#333333")
                .backgroundPop(0xa0000000)
                .province("北京市")
                .city("昌平区")
                .textColor(Color.parseColor("#333333"))
                .provinceCyclic(false)
                .onlyShowProvinceAndCity(true)
                .cityCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        cityPicker.show();

        //返回结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // With only province and city shown, indexes 0 and 1 are the two parts; a province
                // A and a city B become "A  B", joined by two spaces.
                tvLocalExam.setText(citySelected[0]+"  "+citySelected[1]);
            }

            @Override
            public void onCancel() {
                Toast.makeText(PersonalInfoEditActivity.this, "已取消", Toast.LENGTH_LONG).show();
            }
        });
    }
    //选择头像
    private void showSelectPortrait(){
        // Bottom dialog stretched to full width and sized to its content; a tap outside dismisses
        // it.
        final Dialog commentDialog = new Dialog(this,R.style.Translucent_Dialog);
        View commentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_portrait_layout, null);
        commentDialog.setContentView(commentView);
        commentDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = commentDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        commentDialog.show();

        TextView tvCancle = (TextView)commentView.findViewById(R.id.tv_dialog_selectPortait_cancle);
        TextView tvAlbum = (TextView)commentView.findViewById(R.id.tv_dialog_selectPortait_album);
        TextView tvTakePhoto = (TextView)commentView.findViewById(R.id.tv_dialog_selectPortait_takePhoto);

        //取消
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();
            }
        });
        //拍照
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The camera choice first asks for confirmation. The sheet is dismissed at once
                 // while the confirm popup stays, and the camera starts only from onConfirm.
                 new XPopup.Builder(PersonalInfoEditActivity.this).asConfirm("提示", "我们需要调用您的系统相机，用于拍照并更换头像。\n" +
                                "点击确定即代表您同意我们调取系统相机拍照，点击取消我们将不会有任何操作。",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Build.VERSION.SDK_INT>=24) {
                                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                            FileProvider.getUriForFile(PersonalInfoEditActivity.this
                                                    .getApplicationContext(), "cn.ralvotro.shikao.fileprovider",
                                                    new File(Environment.getExternalStorageDirectory() + "/slznCamera.jpg")));
                                } else {
                                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/slznCamera.jpg")));
                                }
                                startActivityForResult(intentCamera, REQUEST_CAMERA);
                            }
                        }).show();
                commentDialog.dismiss();
            }
        });
        //相册
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks from external image media; return-data false asks for a URI instead of an
                // inline bitmap, and onActivityResult turns that URI into a file path.
                Intent intentAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentAlbum.setType("image/*");
                intentAlbum.putExtra("return-data", false);
                startActivityForResult(intentAlbum, REQUEST_GALLERY);
                commentDialog.dismiss();
            }
        });

    }

    /**
     * Compresses the image into Constants.picture_temp, passing 30 to FileUtils, and uploads the
     * compressed file if it exists; otherwise it uploads the original file.
     */
    private void uploadIcon(String imgPath){
        File file = new File(imgPath);

        String returnPath = FileUtils.compressImage(imgPath,Constants.picture_temp,30);
        File tempFile = new File(returnPath);
        if(tempFile.exists()){
            tempFile = new File(returnPath);
            uploadUserIcon(tempFile);
        }else{
            uploadUserIcon(file);
        }
    }

    /**
     * Posts the file as part uploadFile, plus a userId field, as multipart form data. The
     * callbacks run on OkHttp's background thread, and a failed call is only logged.
     */
    private void uploadUserIcon(File file){
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
         mbody.addFormDataPart("uploadFile",file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));

        mbody.addFormDataPart("userId",userId);
        MultipartBody requestBody = mbody.build();
        //构建请求
        final Request request = new Request.Builder()
                .url(Constants.UPLoadUserIcon_URL)//地址
                .post(requestBody)//添加请求体
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "ioEx====" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once and closes it, so the body cannot be read a
                // second time.
                String tempResult = response.body().string();
                Log.i("info", "tempResult====" + tempResult);

                try {
                    JSONObject jsonObject = new JSONObject(tempResult);
                    // getBoolean and getString throw when their key is missing, so the avatar URL
                    // is cached only when status is true and data is present and non-empty; the
                    // next onResume then displays it.
                    boolean flag = jsonObject.getBoolean("status");
                    String data = jsonObject.getString("data");
                    if(flag){
                        if(!StringUtils.isEmpty(data)){
                            VipUserCache.setUserIcon(mContext,data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
