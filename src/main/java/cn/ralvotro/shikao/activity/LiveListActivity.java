/*
 * Shows a paged list of live course sessions for the cached user, and requests an access token
 * when a session is tapped. onCreate reads the user id, phone and nickname from VipUserCache, then
 * initView wires up the list, its adapter and the pull-to-refresh layout. initLiveData fetches one
 * page of ten entries for currentPage. onResume and pull-down reset that page to 1, and pull-up
 * advances it. Page 1 replaces the contents of liveBeanList and later pages append to it, with the
 * adapter notified after each change.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.LiveCourseListAdapter;
import cn.ralvotro.shikao.bean.LiveBean;
import cn.ralvotro.shikao.bean.LiveCourseCateBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.alibaba.fastjson.JSON;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.ptrlayout.OnRefreshListener;
import com.wxx.mylibrary.ptrlayout.PullRefreshLayout;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.utils.LoadingDialog;
import com.wxx.mylibrary.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListActivity extends ClickBaseActivity {

    private Context mContext;
    private String userId;
    LinearLayout none_ll;
    private PullRefreshLayout ptrLayout;

    /**
     * Handed to liveCourseAdapter at construction and changed in place by initLiveData before
     * notifyDataSetChanged; the item click handler also indexes into it by list position.
     */
    private List<LiveBean> liveBeanList = new ArrayList<>();
    private LiveCourseListAdapter liveCourseAdapter;
    /**
     * One-based page number sent with each list request; a value of 1 makes the response replace
     * the list instead of extending it.
     */
    private int currentPage = 1;
    private String nickName;
    private String phoneNum;

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livelist_layout);
        mContext = LiveListActivity.this;
        // These cached values are read once, here, and reused by every later request from this
        // screen.
        userId = VipUserCache.getUserId(LiveListActivity.this);
        phoneNum = VipUserCache.getPhone(mContext);
        nickName = VipUserCache.getNickName(mContext);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume discards pages appended earlier, so the list
        // restarts at its first ten entries whenever the screen returns.
        currentPage = 1;
        initLiveData();
    }

    private void initView() {
        findViewById(R.id.img_liveList_back).setOnClickListener(this);
        findViewById(R.id.tv_LiveListDown).setOnClickListener(this);
        none_ll = findViewById(R.id.empty_layout);
        MyListView listViewLive = findViewById(R.id.listViewLive);
        liveCourseAdapter = new LiveCourseListAdapter(mContext, liveBeanList);
        listViewLive.setAdapter(liveCourseAdapter);
        listViewLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveBean liveBean = liveBeanList.get(position);
                if (null != liveBean){
                    LiveCourseCateBean lvCourse = liveBean.getLvCourse();
                    if (null != lvCourse){
                        String coursePrice = lvCourse.getCoursePrice();
                        int otherPay = lvCourse.getOtherPay();
                        int pumkinPay = lvCourse.getPumkinPay();
                        // A token is requested only when the course is free or otherPay or
                        // pumkinPay is positive, and the live status is not 3; other taps do
                        // nothing. Free means the price is empty or parses to 0. For example,
                        // price "0.00" gives payPrice 0 and passes, while "99" with both pay
                        // values 0 is ignored.
                        float payPrice =0;
                        if (!StringUtils.isEmpty(coursePrice)){
                            payPrice = Float.parseFloat(coursePrice);
                        }
                        if (payPrice == 0 || otherPay > 0 || pumkinPay > 0){
                            if (liveBean.getLiveStatus()!=3){
                                loadToken(liveBeanList.get(position),payPrice);
                            }
                        }
                    }else {
                        // Reached only when the entry has no lvCourse; a null entry is skipped
                        // without feedback.
                        AppUtils.showToast(mContext,"未加入课程");
                    }
                }
            }
        });
        ptrLayout = findViewById(R.id.livePullLayout);
        ptrLayout.setMode(3);
        // Pull-down restarts at page 1 and pull-up asks for the next page; both go through
        // initLiveData, whose callbacks call onRefreshComplete.
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                currentPage = 1;
                initLiveData();
            }

            @Override
            public void onPullUpRefresh() {
                currentPage = currentPage + 1;
                initLiveData();
            }
        });
    }

    private void loadToken(LiveBean liveBean, float payPrice) {
        String course_id = liveBean.getCourse_id();
        LoadingDialog.isLoading(mContext);
        // Prefers the nickname; otherwise a phone longer than seven characters is masked by
        // keeping its first three characters and everything from index 7, so 13812345678 becomes
        // 138****5678. If neither applies, user_name stays null.
        String user_name = null;
        if (!StringUtils.isEmpty(nickName)){
            user_name = nickName;
        }else if (!StringUtils.isEmpty(phoneNum)&&phoneNum.length()>7){
            user_name = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
        }
        // Arguments fill the template in order: course id, user id, then the URI-encoded display
        // name.
        OkHttpUtils.get().url(String.format(Constants.Get_Access_Token,course_id,userId,Uri.encode(user_name))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog opened at the start of loadToken is closed on both outcomes, before
                // any parsing.
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // data is read only when mtstatus is true and json.code is 0; any other
                        // response is ignored.
                        boolean mtstatus = jsonObject.optBoolean("mtstatus");
                        if (mtstatus) {
                            JSONObject objectJson = jsonObject.optJSONObject("json");
                            int code = objectJson.optInt("code");
                            if (code==0){
                                JSONObject data = objectJson.optJSONObject("data");
                                String access_key = data.optString("access_token");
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
     * 获取直播列表
     */
    private void initLiveData() {
        // Arguments are user id, current page and a page size of 10.
        OkHttpUtils.get().url(String.format(Constants.Get_Live_List_URL, userId, currentPage, 10)).build().execute(new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Shown per request and dismissed in both onError and onResponse, together with
                // onRefreshComplete.
                LoadingDialog.isLoading(mContext);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                ptrLayout.onRefreshComplete();
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                ptrLayout.onRefreshComplete();
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean mtstatus = jsonObject.optBoolean("mtstatus");
                        if (mtstatus) {
                            JSONObject objectJson = jsonObject.optJSONObject("json");
                            int code = objectJson.optInt("code");
                            if (code==0){
                                JSONArray data = objectJson.optJSONArray("data");
                                // A missing data array leaves the list, the adapter and the empty
                                // view untouched; an empty array still runs the page-1 clear.
                                if (null != data) {
                                    List<LiveBean> liveBeans = JSON.parseArray(data.toString(),LiveBean.class);
                                    // Clearing only on page 1 lets a refresh replace the rows
                                    // while pull-up appends; the clear waits until the new page
                                    // has been parsed.
                                    if (currentPage == 1) liveBeanList.clear();
                                    if (null != liveBeans && liveBeans.size() > 0) {
                                        liveBeanList.addAll(liveBeans);
                                    }
                                    liveCourseAdapter.notifyDataSetChanged();
                                    // Visibility depends on the accumulated list, not the page
                                    // just loaded, so an empty later page keeps existing rows
                                    // shown.
                                    if (liveBeanList.size() == 0){
                                        none_ll.setVisibility(View.VISIBLE);
                                    }else {
                                        none_ll.setVisibility(View.GONE);
                                    }
                                }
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
        switch (v.getId()) {
            case R.id.img_liveList_back:
                finish();
                break;
            case R.id.tv_LiveListDown:
                Intent intent = new Intent(this,PlayDownLoadActivity.class);
                startActivity(intent);
                break;
        }
    }

}
