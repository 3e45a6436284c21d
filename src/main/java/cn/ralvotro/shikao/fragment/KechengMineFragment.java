/*
 * Lists the courses the logged-in user has bought and opens a token request when one is tapped.
 * onCreateView builds the list first, then reads user id, nickname and phone from VipUserCache,
 * then fetches. This order matters because the fetch callback touches tvNoCourse and the adapter.
 * The fetched JSON is parsed with fastjson into FirstLiveBean objects and put into myCourseList.
 * MyCourseListAdapter holds that same list, so it is changed in place and followed by
 * notifyDataSetChanged. Tapping a course whose live status is not 3 builds a display name and
 * requests an access token for that course.
 */
package cn.ralvotro.shikao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * describe：视教-我的课程
 */
public class KechengMineFragment extends Fragment {
    private Context mContext;
    private LinearLayout tvNoCourse;
    /**
     * Read once per view creation in onCreateView; later cache changes are not seen until the view
     * is rebuilt.
     */
    private String userId, nickName, phoneNum;
    /**
     * The same list instance is handed to the adapter, so it must only be mutated, never
     * reassigned.
     */
    private List<FirstLiveBean> myCourseList = new ArrayList<>();
    private MyCourseListAdapter courseListAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_kecheng_child_mine_layout, null);
        initView(view);
        userId = VipUserCache.getUserId(mContext);
        nickName = VipUserCache.getNickName(mContext);
        phoneNum = VipUserCache.getPhone(mContext);
        // Only null skips the fetch; an empty id is still formatted into the URL.
        if (userId != null) {
            getMyCourseData();
        }
        return view;
    }

    private void initView(View view) {
        tvNoCourse = view.findViewById(R.id.tv_noCourse);
        ListView listView = view.findViewById(R.id.lv_myCourseList);
        courseListAdapter = new MyCourseListAdapter(mContext, myCourseList);
        listView.setAdapter(courseListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes myCourseList directly, because the adapter shows that
                // list with nothing added around it.
                FirstLiveBean myCourseData = myCourseList.get(position);
                if (myCourseData != null) {
                    LiveBean videoCourseData = myCourseData.getData();
                    if (videoCourseData != null) {
                        if (videoCourseData.getLiveStatus() == 3) {
                            return;//网课过期
                        }
                        loadToken(videoCourseData);
                    }
                }
            }
        });
    }

    /**
     * 获取token
     */
    private void loadToken(LiveBean courseBean) {
        String liveId = courseBean.getCourse_id();
        // The loading dialog opened here is closed in both the error and the response callback.
        LoadingDialog.isLoading(mContext);
        String nick_name = null;
        // With no nickname, a phone longer than 7 characters is masked as its first 3 characters,
        // "****", then the characters from index 7. For example, 12345678901 gives 123****8901.
        // Otherwise nick_name stays null and is passed to String.format as it is.
        if (StringUtils.isEmpty(nickName)) {
            if (!StringUtils.isEmpty(phoneNum) && phoneNum.length() > 7) {
                String ph135 = phoneNum.substring(0, 3);
                String ph147 = phoneNum.substring(7, phoneNum.length());
                nick_name = ph135 + "****" + ph147;
            }
        } else {
            nick_name = nickName;
        }
        // Arguments fill the URL template in the order course id, user id, display name.
        String path = String.format(Constants.Get_Access_Token, liveId, userId, nick_name);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        // Expected shape: boolean "mtstatus", then an object "json" with "code" 0
                        // and "data" holding "access_token". Only an empty token gives the user
                        // feedback here.
                        boolean code = jsonObject1.optBoolean("mtstatus");
                        if (code) {
                            JSONObject json = jsonObject1.optJSONObject("json");
                            if (json.optInt("code") == 0) {
                                JSONObject data = json.optJSONObject("data");
                                String access_token = data.optString("access_token");
                                if (StringUtils.isEmpty(access_token)) {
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
     * 获取我的课程
     */
    private void getMyCourseData() {
        // On a failed request, onError does nothing, so the list and the empty view keep their
        // previous state.
        String path = String.format(Constants.HasBuy_Live_URL, userId);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.optBoolean("mtstatus");
                        if (success) {
                            // Here "json" is an array of course objects. This differs from the
                            // token reply, where it is an object.
                            JSONArray data = jsonObject.optJSONArray("json");
                            if (data != null) {
                                List<FirstLiveBean> myCourseData = JSON.parseArray(data.toString(), FirstLiveBean.class);
                                // A non-empty result replaces the list. An empty result empties it
                                // and shows the no-course view.
                                myCourseList.clear();
                                if (myCourseData != null && myCourseData.size() > 0) {
                                    myCourseList.addAll(myCourseData);
                                    tvNoCourse.setVisibility(View.GONE);
                                } else {
                                    tvNoCourse.setVisibility(View.VISIBLE);
                                }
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
}
