/*
 * Builds a 7-column grid of the current month's days, then fetches the days this user has signed
 * and marks them. The same request also enables or disables the sign button. Signing today sends a
 * second request, and on success it repeats the month load, so the marks and the button come from
 * the server's reply again. Both requests use the user id read from VipUserCache in onCreate.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.SignedListAdapter;
import cn.ralvotro.shikao.bean.SignedBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.TimeUtil;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.utils.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 签到: this month's days, the signed ones marked; 签到 signs today.
 */
public class SignedActivity extends ClickBaseActivity {

    /**
     * One bean per day of the month, in order. The adapter holds this same list, so updating the
     * beans and calling notifyDataSetChanged is enough to redraw the grid.
     */
    private final List<SignedBean> signedList = new ArrayList<>();
    private SignedListAdapter adapter;
    private TextView tvSignToday;
    private String userId;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signed_layout);
        mContext = this;
        userId = VipUserCache.getUserId(mContext);
        findViewById(R.id.img_signed_back).setOnClickListener(this);
        tvSignToday = findViewById(R.id.tv_signToday);
        tvSignToday.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the length of the current month, from 28 to 31. A 30-day month
        // yields 30 beans.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Only the day changes, so each bean's date is today's month with day 1, 2 and so on.
            // disDate turns it into the MM-dd text that the server's days are matched against.
            calendar.set(Calendar.DAY_OF_MONTH, day);
            SignedBean bean = new SignedBean();
            bean.setDate(TimeUtil.disDate(calendar.getTimeInMillis()));
            signedList.add(bean);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_signed);
        // Seven columns put seven days on each row, and the cells run in list order.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 7));
        adapter = new SignedListAdapter(mContext, signedList);
        recyclerView.setAdapter(adapter);
        // Loading runs after the list and adapter exist, because the callback changes both.
        loadSigned();
    }

    /**
     * 获取用户当月签到表: data holds the signed days as yyyy-MM-dd.
     */
    private void loadSigned() {
        LoadingDialog.isLoading(mContext);
        OkHttpUtils.get().url(String.format(Constants.Get_User_Sign, userId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.finishLoading();
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                try {
                    // A missing "data" array leaves signedDays empty, so every day ends up
                    // unmarked and the button shows 签到.
                    JSONArray days = new JSONObject(response).optJSONArray("data");
                    List<String> signedDays = new ArrayList<>();
                    for (int i = 0; days != null && i < days.length(); i++) {
                        // substring(5) drops the "yyyy-" prefix of a yyyy-MM-dd entry, leaving the
                        // five MM-dd characters that the beans hold.
                        signedDays.add(days.getString(i).substring(5));
                    }
                    for (SignedBean bean : signedList) {
                        // Every bean is set, not only the matches, so a day that is no longer in
                        // the reply loses its mark.
                        bean.setSigned(signedDays.contains(bean.getDate()));
                    }
                    boolean signedToday = signedDays.contains(TimeUtil.disDate(System.currentTimeMillis()));
                    tvSignToday.setText(signedToday ? "今日已签到" : "签到");
                    // Disabling the button after today is signed blocks a second sign-in. A failed
                    // load never reaches this line and leaves the button as it was.
                    tvSignToday.setEnabled(!signedToday);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On a parse failure the grid and the button keep their previous state.
                    e.printStackTrace();
                }
            }
        });
    }

    private void signToday() {
        // The date is formatted by getDateToString, not disDate; it is the value sent with the
        // sign request.
        String today = TimeUtil.getDateToString(System.currentTimeMillis());
        OkHttpUtils.get().url(String.format(Constants.SignToday_URL, userId, today)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.showToast(mContext, "签到失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optBoolean gives false when "status" is missing, so a reply without it
                    // counts as a failure.
                    if (object.optBoolean("status")) {
                        AppUtils.showToast(mContext, "签到成功");
                        // The reload picks up today's mark and disables the button.
                        loadSigned();
                    } else {
                        // The server's message is shown if there is one; otherwise the fixed
                        // failure text is.
                        AppUtils.showToast(mContext, object.optString("message", "签到失败"));
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed as a JSON object, an empty one included, is
                    // reported as a failed sign-in.
                    AppUtils.showToast(mContext, "签到失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_signed_back:
                finish();
                break;
            case R.id.tv_signToday:
                signToday();
                break;
        }
    }

    @Override
    protected void setStatusBar() {
    }
}
