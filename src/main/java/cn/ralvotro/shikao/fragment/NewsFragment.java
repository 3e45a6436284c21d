/*
 * Shows a paged news list fetched from Get_CourseInfo_URL. Pull-down reloads page 1 and pull-up
 * loads the next page; a tapped item opens CourseInfoDetailActivity with its title and url. The
 * fragment tracks whether it is really on screen by combining three things: the resumed flag, the
 * user-visible hint and the hidden flag. tryToChangeVisibility reports only the transitions, as
 * MobclickAgent page start and end under "新闻". Hint and hidden changes are also forwarded to child
 * fragments that are NewsFragment, so nested instances track the same state.
 */
package cn.ralvotro.shikao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.activity.CourseInfoDetailActivity;
import cn.ralvotro.shikao.adapter.CourseInfoAdapter;
import cn.ralvotro.shikao.bean.CourseInfoBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.ptrlayout.OnRefreshListener;
import com.wxx.mylibrary.ptrlayout.PullRefreshLayout;
import com.wxx.mylibrary.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe：培训资讯
 */
public class NewsFragment extends Fragment {
    private Context mContext;
    private PullRefreshLayout ptrLayout;
    private CourseInfoAdapter infoAdapter;
    private List<CourseInfoBean> infoList = new ArrayList<>();
    /**
     * Page number, counted from 1. It is reset by pull-down, raised by pull-up, and lowered again
     * when a request fails.
     */
    private int currentPage = 1;
    /**
     * The last state reported to analytics, so each onPageStart is matched by exactly one
     * onPageEnd.
     */
    private boolean isLastVisible = false;
    private boolean hidden = false;
    /**
     * True until the first visible report; passed to onFragmentResume, then cleared.
     */
    private boolean isFirst = true;
    private boolean isResuming = false;
    /**
     * Set in onDestroyView and reset only in onCreate, so it stays true after the view is rebuilt
     * on the same instance.
     */
    private boolean isViewDestroyed = false;

    public NewsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting here makes a newly created instance start as never shown.
        isLastVisible = false;
        hidden = false;
        isFirst = true;
        isViewDestroyed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the check because isFragmentVisible reads it; the other order would miss the
        // report on resume.
        isResuming = true;
        tryToChangeVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so isFragmentVisible turns false and the pause is reported.
        isResuming = false;
        tryToChangeVisibility(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setUserVisibleHintClient(isVisibleToUser);
    }

    private void setUserVisibleHintClient(boolean isVisibleToUser) {
        tryToChangeVisibility(isVisibleToUser);
        // The hint can arrive before the fragment is attached, when getChildFragmentManager must
        // not be used.
        if (isAdded()) {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (childFragments != null) {
                for (Fragment child : childFragments) {
                    if (child instanceof NewsFragment) {
                        ((NewsFragment) child).setUserVisibleHintClient(isVisibleToUser);
                    }
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onHiddenChangedClient(hidden);
    }


    public void onHiddenChangedClient(boolean hidden) {
        // Stored before the check because isFragmentVisible reads it.
        this.hidden = hidden;
        tryToChangeVisibility(!hidden);
        if (isAdded()) {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (childFragments != null) {
                for (Fragment child : childFragments) {
                    if (child instanceof NewsFragment) {
                        ((NewsFragment) child).onHiddenChangedClient(hidden);
                    }
                }
            }
        }
    }

    /**
     * Trace: when visible, onPause sends false and isFragmentVisible is false, so the pause is
     * reported and the flag cleared. A later onResume with the hint true and not hidden sends
     * true, so the resume is reported with first=false. A request that matches the current state
     * is ignored.
     */
    private void tryToChangeVisibility(boolean toVisible) {
        if (isLastVisible) {
            if (toVisible) return;
            if (!isFragmentVisible()) {
                onFragmentPause();
                isLastVisible = false;
            }
        } else {
            if (!toVisible) return;
            if (isFragmentVisible()) {
                onFragmentResume(isFirst, isViewDestroyed);
                isLastVisible = true;
                isFirst = false;
            }
        }
    }


    public boolean isFragmentVisible() {
        // All three conditions must hold; any one of them alone hides the page.
        return isResuming() && getUserVisibleHint() && !hidden;
    }

    private boolean isResuming() {
        return isResuming;
    }


    protected void onFragmentResume(boolean first, boolean isViewDestroyed) {
        MobclickAgent.onPageStart("新闻");
    }


    protected void onFragmentPause() {
        MobclickAgent.onPageEnd("新闻");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_news, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is taken here rather than in onAttach; every later use of mContext comes
        // after this point.
        mContext = getContext();
        initView(view);
        // The dialog is closed in both fetch callbacks.
        LoadingDialog.isLoading(mContext);
        initInfoList();
    }

    private void initView(View view) {
        // The list field outlives the view, so a rebuilt view starts empty instead of showing old
        // items.
        infoList.clear();
        ListView listView = view.findViewById(R.id.lvInfoList);
        infoAdapter = new CourseInfoAdapter(infoList, mContext);
        listView.setAdapter(infoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseInfoBean infoBean = infoList.get(position);
                if (infoBean != null) {
                    String infoUrl = infoBean.getUrl();
                    Intent intent = new Intent(mContext, CourseInfoDetailActivity.class);
                    intent.putExtra("title", infoBean.getTitle());
                    intent.putExtra("url", infoUrl);
                    startActivity(intent);
                }
            }
        });
        infoAdapter.notifyDataSetChanged();
        // The empty layout shows whenever the adapter has no items, including before the first
        // page arrives.
        listView.setEmptyView(view.findViewById(R.id.root_empty_layout));

        ptrLayout = view.findViewById(R.id.infoListPullLayout);
        ptrLayout.setMode(3);
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // A pull-down restarts at page 1, and the list is cleared when that page arrives,
                // so the fetched page replaces the list.
                currentPage = 1;
                initInfoList();
            }

            @Override
            public void onPullUpRefresh() {
                // The page is advanced before the request. onError moves it back.
                currentPage++;
                initInfoList();
            }
        });
    }

    /*
    获取资讯列表
     */
    private void initInfoList() {
        String path = String.format(Constants.Get_CourseInfo_URL, currentPage);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ptrLayout.onRefreshComplete();
                LoadingDialog.finishLoading();
                // A failed page above 1 is stepped back so the next pull-up asks for it again. For
                // example, a pull-up from 2 to 3 that fails returns to 2. Page 1 never drops below
                // 1.
                if (currentPage > 1) currentPage--;
            }

            @Override
            public void onResponse(String response, int id) {
                // The spinner and the dialog are stopped first, whatever the body holds.
                ptrLayout.onRefreshComplete();
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // This endpoint uses "status", and a "data" object with a "content" array.
                        boolean success = jsonObject.optBoolean("status");
                        if (success) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONArray jsonArray = data.optJSONArray("content");
                            if (jsonArray != null) {
                                List<CourseInfoBean> infoList1 = JSON.parseArray(jsonArray.toString(), CourseInfoBean.class);
                                // Each page is reversed before it is added. A page arriving as
                                // a,b,c shows as c,b,a, while later pages still go below earlier
                                // ones.
                                Collections.reverse(infoList1);
                                // Pages after 1 are appended to what is already shown.
                                if (currentPage == 1) infoList.clear();
                                if (infoList1 != null && infoList1.size() > 0) {
                                    infoList.addAll(infoList1);
                                }
                                infoAdapter.notifyDataSetChanged();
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
