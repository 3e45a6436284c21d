/*
 * Shows the user's collected questions or wrong-question set as an expandable list of group rows
 * with child rows, fetched from the server for the menu id passed in the launching intent.
 * onCreate reads the user id and type, builds the list and its adapter in initView, then
 * loadCollectionData refills testData, refreshes the adapter and toggles the empty view. A group
 * tap either opens ChoiceQuestionActivity for that group or expands it so that only one group is
 * open; a child tap opens the question page for that child. The loading dialog is shared: the
 * request's onBefore shows it, and the response handlers or a message with what 110 sent by the
 * adapter through handler close it.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.GridCSTypeAdapter;
import cn.ralvotro.shikao.adapter.MyExpandableListViewAdapter;
import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.bean.TestMenuBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;
import cn.ralvotro.shikao.view.CustomExpandableListView;

import com.alibaba.fastjson.JSON;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.views.MyLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends ClickBaseActivity {

    private ImageView imgCwType;
    private TextView tvCwType;
    private PopupWindow popupWindow;
    private MyExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Backing list for the expandable list: loadCollectionData replaces its contents, and the
     * click listeners index into it by group and child position, so it must match what the adapter
     * is showing.
     */
    private List<TestDataBean> testData = new ArrayList<>();
    private View emptyView;
    /**
     * initView checks for two values, "我的收藏" and "错题集", to choose the title; the same value is
     * also handed to the adapter.
     */
    private String csType;//收藏类型
    private String userId;
    /**
     * Index of the one group expanded by onGroupClick, or -1 when none is open.
     */
    private int isOpenPosition = -1;
    private GridCSTypeAdapter csTypeAdapter;
    private List<TestMenuBean> menuBeanList = new ArrayList<>();
    private int oldPosition = 0;
    private Context mContext;
    private MyLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection_layout);
        mContext = this;
        // Read before any request, because the collection URL is formatted with this id.
        userId = VipUserCache.getUserId(this);
        // Must be set before initView, which chooses the title from it and passes it to the
        // adapter.
        csType = getIntent().getStringExtra("csType");
        // Created before the load starts, since the request's onBefore and every response path use
        // this dialog.
        loadingDialog = new MyLoadingDialog(mContext);
        // initView has to run before the load, because the response handler calls
        // expandableListViewAdapter and emptyView, which initView assigns.
        initView();
        // The menu id comes from the launching intent and is sent to the server as the second URL
        // argument.
        loadCollectionData(getIntent().getStringExtra("csMenuId"));
    }

    /**
     * 获取二级菜单
     */
    private void initMenu() {
        menuBeanList.clear();
        OkHttpUtils.get().url(Constants.Course_All_URL).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                loadingDialog.isLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                AppUtils.showToast(mContext, "网络异常");
                loadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("data");
                        List<TestMenuBean> menuBeans = JSON.parseArray(array.toString(), TestMenuBean.class);
                        if (menuBeans != null && menuBeans.size() > 0) {
                            menuBeanList.addAll(menuBeans);
                            tvCwType.setText(menuBeanList.get(0).getTitle());
                            loadCollectionData(menuBeanList.get(0).getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showToast(mContext, "数据错误");
                        loadingDialog.finishLoading();
                    }
                }
            }
        });
    }


    /**
     * 加载收藏或错题集
     */
    private void loadCollectionData(String csmId) {
        // The URL template gets userId first and the menu id second.
        OkHttpUtils.get().url(String.format(Constants.GetCollection_URL, userId, csmId)).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Guards against showing the dialog a second time if it is already on screen.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.isLoading();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                loadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optJSONArray returns null when "data" is missing or not an array, so a
                        // response without it empties the list instead of throwing.
                        JSONArray array = object.optJSONArray("data");
                        // Cleared before the null check, so a response with no data array still
                        // leaves an empty list and makes the empty view visible.
                        testData.clear();
                        if (array != null) {
                            List<TestDataBean> resultBeanList = JSON.parseArray(array.toString(), TestDataBean.class);
                            testData.clear();
                            testData.addAll(resultBeanList);
                        }
                        // Refresh runs before the empty check, so the list and the empty view are
                        // updated together from the same contents.
                        expandableListViewAdapter.notifyDataSetChanged();
                        if (testData.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        loadingDialog.finishLoading();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.finishLoading();
                    }
                } else {
                    // An empty response body also closes the dialog, so it never stays on screen
                    // after the request returns.
                    loadingDialog.finishLoading();
                }
            }
        });
    }

    private void initView() {
        findViewById(R.id.img_cw_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_CWTitle);
        // Any other csType value leaves the title from the layout unchanged.
        if ("我的收藏".equals(csType)) {
            tvTitle.setText("试题收藏");
        } else if ("错题集".equals(csType)) {
            tvTitle.setText(csType);
        }

        CustomExpandableListView expandableListView = findViewById(R.id.expandable_lv_CW);
        // Passing null removes the default expand/collapse arrow from group rows.
        expandableListView.setGroupIndicator(null);
        // The adapter receives testData and handler, and through handler it can close the loading
        // dialog by sending a message with what 110.
        expandableListViewAdapter = new MyExpandableListViewAdapter(mContext, testData, csType, handler);
        expandableListView.setAdapter(expandableListViewAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group position and i1 the child position within that group's child
                // list.
                TestDataBean.ChildTestData childTestData = testData.get(i).getSonKnowledges().get(i1);
                Intent questionIntent = new Intent(mContext, ChoiceQuestionActivity.class);
                questionIntent.putExtra("questionId", childTestData.getId());
                questionIntent.putExtra("questionTitle", childTestData.getTitle());
                questionIntent.putExtra("questionNum", childTestData.getTotalQuestion());
                // The same "collection" extra is sent for group taps too.
                questionIntent.putExtra("collection", "collection");
                mContext.startActivity(questionIntent);
                // Returning true marks the child click as handled.
                return true;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // final keeps the bean usable the same way as the other locals; it is read only
                // inside this call.
                final TestDataBean currentBean = testData.get(i);
                List<TestDataBean.ChildTestData> childTestDataList = currentBean.getSonKnowledges();
                String totalQuestionNum = currentBean.getTotalQuestion();
                // A group with an empty total count does nothing except consume the click.
                if (!StringUtils.isEmpty(totalQuestionNum)) {
                    // With Java precedence this reads as (count > 0 and child list empty) or child
                    // list null; for example a total of "5" with no children opens the question
                    // page, while a total of "5" with two children expands the group instead.
                    if (Integer.parseInt(totalQuestionNum) > 0 && childTestDataList != null && childTestDataList.size() <= 0
                            || childTestDataList == null) {

                        // Only a logged-in user, shown by a non-empty userId, reaches the question
                        // page; anyone else is sent to LoginActivity.
                        if (!StringUtils.isEmpty(userId)) {
                            //跳转到答题页面
                            Intent questionIntent = new Intent(mContext, ChoiceQuestionActivity.class);
                            questionIntent.putExtra("questionId", currentBean.getId());
                            questionIntent.putExtra("questionTitle", currentBean.getTitle());
                            questionIntent.putExtra("questionNum", currentBean.getTotalQuestion());
                            questionIntent.putExtra("collection", "collection");
                            mContext.startActivity(questionIntent);
                        } else {
                            LoginActivity.start(mContext);
                        }

                    } else {
                        // Tapping the open group again collapses it and clears its selected flag.
                        if (isOpenPosition == i) {
                            isOpenPosition = -1;
                            expandableListView.collapseGroup(i);
                            testData.get(i).setSelected(false);
                        } else {
                            // Opening a new group collapses every other group and marks only this
                            // one selected; for example with groups 0 to 3 and a tap on group 2,
                            // groups 0, 1 and 3 are collapsed and only group 2 has selected set to
                            // true.
                            isOpenPosition = i;
                            int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
                            for (int j = 0; j < groupCount; j++) {
                                if (i != j) {
                                    expandableListView.collapseGroup(j);
                                }
                                testData.get(j).setSelected(i == j);
                            }
                            // The second argument animates the expansion, and the scroll brings
                            // the tapped group into view.
                            expandableListView.expandGroup(i, true);
                            expandableListView.smoothScrollToPosition(i);
                        }
                        // Refreshes rows so that their drawing follows the changed selected flags.
                        expandableListViewAdapter.notifyDataSetChanged();
                    }
                }

                // Returning true stops the list's own expand/collapse toggle, so the only expand
                // and collapse calls are the ones in this listener.
                return true;
            }
        });

        emptyView = findViewById(R.id.tvEmptyText);
        // Hidden until the first load decides whether there is anything to show.
        emptyView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_cw_back:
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

    /**
     * Runs on the thread that creates the activity, so the dialog is closed on that thread even
     * when the adapter posts the message.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 110 is the only message code acted on; any other code is ignored.
            if (msg.what == 110) {
                loadingDialog.finishLoading();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
