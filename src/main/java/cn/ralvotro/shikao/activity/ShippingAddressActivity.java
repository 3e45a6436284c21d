/*
 * Edits the user's delivery address. An optional DeliveryBean passed as a serializable extra fills
 * the fields in advance, and the region is picked with a city picker that writes "province  city"
 * into tvSaSetLocal. Saving checks name, phone, region and address in that order and stops at the
 * first failure. It then sends the values URL-encoded in a GET built from Update_ShippingAdd_URL
 * with the user id, and closes the screen when the status is true.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.DeliveryBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址（设置）
 */

public class ShippingAddressActivity extends ClickBaseActivity{
    private Context mContext;
    /**
     * Null when the screen is opened without the extra, and the fields then start empty.
     */
    private DeliveryBean deliveryBean;
    private EditText etSaName,etSaPhone,etSaDeliveryAddress;
    private TextView tvSaSetLocal;
    private String userId;
    @Override
    protected void setStatusBar() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_add_layout);
        mContext = this;
        userId = VipUserCache.getUserId(this);
        deliveryBean = (DeliveryBean) getIntent().getSerializableExtra("deliveryBean");
        initView();
    }
    private void initView() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_shippingAdd_back);
        imgBack.setOnClickListener(this);
        etSaName = (EditText) findViewById(R.id.et_sa_name);
        etSaPhone = (EditText) findViewById(R.id.et_sa_phone);
        RelativeLayout rlLocal = (RelativeLayout) findViewById(R.id.rl_sa_local);
        rlLocal.setOnClickListener(this);
        tvSaSetLocal = (TextView) findViewById(R.id.tv_sa_setLocal);
        etSaDeliveryAddress = (EditText) findViewById(R.id.et_sa_deliveryAddress);
        TextView tvSave = (TextView) findViewById(R.id.img_sa_save);
        tvSave.setOnClickListener(this);
        // Fills every field from the bean, including the region label, so a save works without
        // opening the picker.
        if (deliveryBean != null){
            etSaName.setText(deliveryBean.getConsignee());
            etSaPhone.setText(deliveryBean.getPhone());
            tvSaSetLocal.setText(deliveryBean.getLocation());
            etSaDeliveryAddress.setText(deliveryBean.getDeliveryAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_shippingAdd_back:
                finish();
                break;
            case R.id.img_sa_save:
                AppUtils.closeSoftKeyboard(mContext,etSaName);
                upLoadDeliveryAddress();
                break;
            case R.id.rl_sa_local:
                AppUtils.closeSoftKeyboard(mContext,etSaName);
                showLocalAddress();
                break;
        }
    }

    /**
     * 弹出地址选择器
     */
    private void showLocalAddress() {
        // The picker starts on 北京市 / 昌平区 and shows only province and city. Its wheels do not wrap
        // around, and seven rows are visible.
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
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // With only province and city shown, two entries are used, joined by two spaces,
                // for example "北京市  昌平区"; this text is what gets uploaded as the region.
                tvSaSetLocal.setText(citySelected[0] + "  "+ citySelected[1]);
            }

            @Override
            public void onCancel() {
                Toast.makeText(ShippingAddressActivity.this, "已取消", Toast.LENGTH_LONG).show();
            }
        });
    }
    // 上传收货地址
    private void upLoadDeliveryAddress() {
        String name = etSaName.getText().toString();
        String phone = etSaPhone.getText().toString();
        String setLocal = tvSaSetLocal.getText().toString();
        String deliveryAdd = etSaDeliveryAddress.getText().toString();
        // The name is not trimmed, so text made only of spaces passes this check.
        if (TextUtils.isEmpty(name)){
            AppUtils.showToast(mContext,"请填写收货人");
            return;
        }
        // A failed phone check returns here without a toast of its own.
        if (!AppUtils.isPhone(mContext,phone)){
            return;
        }
        // The region stays empty until the picker is used or a bean fills it in.
        if (TextUtils.isEmpty(setLocal)){
            AppUtils.showToast(mContext,"请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(deliveryAdd)){
            AppUtils.showToast(mContext,"请填写收货地址");
            return;
        }
       // Each user-entered value goes through Uri.encode so that spaces, Chinese text and reserved
       // characters survive in the query; userId is inserted as it is.
       String url = String.format(Constants.Update_ShippingAdd_URL,userId,Uri.encode(name),Uri.encode(phone),Uri.encode(setLocal),Uri.encode(deliveryAdd)) ;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "Set_PW_URL==" + response);
                if (!StringUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        // getBoolean throws if "status" is missing; the exception is only printed,
                        // so the screen stays open with no toast.
                        boolean status = object.getBoolean("status");
                        if (status){
                            AppUtils.showToast(mContext,"修改成功");
                            finish();
                        }else {
                            AppUtils.showToast(mContext,"修改失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
