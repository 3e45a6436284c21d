/*
 * Lists the live courses the current user has bought, fetched in onCreate from the bought-courses
 * URL for the cached user id. The cached nickname and phone number build a display name that
 * loadToken sends with the course id and user id to request an access token when a course row is
 * tapped. Both requests share the static LoadingDialog, which each response handler closes before
 * it parses anything. The response sets mtstatus, and the code only reads the payload in its
 * "json" field when that flag is true.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.MyCourseListAdapter;
import cn.ralvotro.shikao.bean.FirstLiveBean;
import cn.ralvotro.shikao.bean.LiveBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.alibaba.fastjson.JSON;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseActivity extends ClickBaseActivity {
    /**
     * Layout shown when there are no courses; it is hidden once a non-empty course list arrives.
     */
    private LinearLayout tvNoCourse;
    private Context mContext;
    /**
     * Backing list for the course ListView; the item click handler reads the tapped row from it by
     * position.
     */
    private List<FirstLiveBean> myCourseList = new ArrayList<>();
    private MyCourseListAdapter courseListAdapter;
    private String userId;
    private String nickName;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse_layout);
        mContext = this;
        initView();
        // Shown before the fields are read and the request is sent; getMyCourseData closes it in
        // both onError and onResponse.
        LoadingDialog.isLoading(mContext);
        userId = VipUserCache.getUserId(mContext);
        nickName = VipUserCache.getNickName(mContext);
        phoneNum = VipUserCache.getPhone(mContext);
        getMyCourseData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user id is read again each time the screen resumes, so loadToken uses the current
        // cached id, but the course list is only fetched once in onCreate.
        userId = VipUserCache.getUserId(mContext);
    }

    private void initView() {
        findViewById(R.id.img_myCourse_back).setOnClickListener(this);
        tvNoCourse = findViewById(R.id.tv_noCourse);
        ListView lvMyCourse = findViewById(R.id.lv_myCourseList);
        courseListAdapter = new MyCourseListAdapter(mContext, myCourseList);
        lvMyCourse.setAdapter(courseListAdapter);
        lvMyCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FirstLiveBean firstLiveBean = myCourseList.get(position);
                if (firstLiveBean != null) {
                    LiveBean liveBean = firstLiveBean.getData();
                    // Rows without live data, and rows whose live status is 3, ignore the tap.
                    if (liveBean != null && liveBean.getLiveStatus() != 3) {
                        loadToken(liveBean);
                    }
                }
            }
        });
    }

    /**
     * 进入课程
     */
    private void loadToken(LiveBean liveBean) {
        String course_id = liveBean.getCourse_id();
        String thirdPartUserId = null;
        LoadingDialog.isLoading(mContext);
        // Name sent to the server: the nickname if there is one, otherwise the phone number with
        // digits 4 to 7 masked.
        if (!StringUtils.isEmpty(nickName)) {
            thirdPartUserId = nickName;
        } else if (!StringUtils.isEmpty(phoneNum) && phoneNum.length() > 7) {
            // Keeps the first three characters and everything from index 7, so "12345678901"
            // becomes "123****8901"; numbers of 7 characters or fewer are not used.
            thirdPartUserId = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
        }
        // The display name is URL-encoded because it may contain non-ASCII characters or the
        // masking asterisks.
        OkHttpUtils.get().url(String.format(Constants.Get_Access_Token, course_id, userId, Uri.encode(thirdPartUserId))).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is closed before parsing, so a parse failure cannot leave it showing.
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean mtStatus = object.optBoolean("mtstatus");
                        if (mtStatus) {
                            JSONObject jsonObject = object.optJSONObject("json");
                            // The token is read only when the nested "json" object has code 0.
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String accessToken = data.optString("access_token");
                                // The only visible result of this request is a toast when the
                                // token comes back empty.
                                if (StringUtils.isEmpty(accessToken)) {
                                    AppUtils.showToast(mContext, "获取Token失败");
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

    /**
     * 请求购买课程
     */
    private void getMyCourseData() {
        // Logs the exact URL requested for the bought-courses list.
        Log.i("info", "HasBuy_Live_URL" + String.format(Constants.HasBuy_Live_URL, userId));
        OkHttpUtils.get().url(String.format(Constants.HasBuy_Live_URL, userId)).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // Closed first, so every response, including an empty or unparseable one, closes
                // the dialog.
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean mtStatus = object.optBoolean("mtstatus");
                        if (mtStatus) {
                            JSONArray array = object.optJSONArray("json");
                            if (array != null) {
                                List<FirstLiveBean> liveBeanList = JSON.parseArray(array.toString(), FirstLiveBean.class);
                                // The list and the no-course view change only when at least one
                                // course came back; an empty result leaves the current list in
                                // place.
                                if (liveBeanList != null && liveBeanList.size() > 0) {
                                    myCourseList.clear();
                                    myCourseList.addAll(liveBeanList);
                                    tvNoCourse.setVisibility(View.GONE);
                                }
                                // Runs whenever the "json" array is present, even if it was empty.
                                courseListAdapter.notifyDataSetChanged();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_myCourse_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Overrides the base status bar hook with an empty body, so this screen does nothing there.
     */
    @Override
    protected void setStatusBar() {
    }
}
