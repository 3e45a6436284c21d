/*
 * Loads the user's wrong questions for the course given by the "csMenuId" extra into an expandable
 * list of knowledge points. Tapping a son point, or a group that has no sons, opens
 * ChoiceQuestionActivity for that point in wrong-question mode. The list, the adapter and the
 * Handler are shared: the adapter receives the Handler, and the Handler can close the loading
 * dialog. Each load replaces the list contents and shows the empty text when nothing came back.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.MyExpandableListViewAdapter;
import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;
import cn.ralvotro.shikao.view.CustomExpandableListView;

import com.alibaba.fastjson.JSON;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.views.MyLoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 错题集: the user's wrong questions of one course by knowledge point; a point opens them in
 * ChoiceQuestionActivity.
 */
public class WrongQuestionActivity extends ClickBaseActivity {

    /**
     * This is the same list the adapter was given, so clearing and refilling it followed by
     * notifyDataSetChanged updates the view.
     */
    private final List<TestDataBean> testData = new ArrayList<>();
    private MyExpandableListViewAdapter adapter;
    private MyLoadingDialog loadingDialog;
    private View emptyView;
    private Context mContext;

    /**
     * A message whose what is 110 closes the loading dialog, and others are ignored. Returning
     * false lets the Handler's own handleMessage run after this callback.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 110) {
                loadingDialog.finishLoading();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection_layout);
        mContext = this;
        loadingDialog = new MyLoadingDialog(mContext);
        findViewById(R.id.img_cw_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_CWTitle)).setText("错题集");
        emptyView = findViewById(R.id.tvEmptyText);
        CustomExpandableListView listView = findViewById(R.id.expandable_lv_CW);
        // Passing null removes the default expand arrow from the groups.
        listView.setGroupIndicator(null);
        adapter = new MyExpandableListViewAdapter(mContext, testData, "错题集", handler);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TestDataBean.ChildTestData child = testData.get(groupPosition).getSonKnowledges().get(childPosition);
                practise(child.getId(), child.getTitle(), child.getTotalQuestion());
                // Returning true consumes the tap, so the list does no default handling.
                return true;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                TestDataBean group = testData.get(groupPosition);
                // A group with a null or empty son list is treated as a point of its own: it opens
                // directly, and returning true keeps it from trying to expand. Otherwise false
                // lets the list expand it.
                if (group.getSonKnowledges() == null || group.getSonKnowledges().isEmpty()) {
                    practise(group.getId(), group.getTitle(), group.getTotalQuestion());
                    return true;
                }
                return false;
            }
        });
        loadWrongData(VipUserCache.getUserId(mContext), getIntent().getStringExtra("csMenuId"));
    }

    /**
     * The count is passed as the text the server sent, without parsing. The fixed "wrongQuestion"
     * extra marks this launch as coming from the wrong-question list.
     */
    private void practise(String knowledgeId, String title, String num) {
        Intent intent = new Intent(mContext, ChoiceQuestionActivity.class);
        intent.putExtra("questionId", knowledgeId);
        intent.putExtra("questionTitle", title);
        intent.putExtra("questionNum", num);
        intent.putExtra("wrongQuestion", "wrongQuestion");
        startActivity(intent);
    }

    private void loadWrongData(String userId, String csMenuId) {
        loadingDialog.isLoading();
        // The user id and csMenuId are filled into the URL template in that order.
        OkHttpUtils.get().url(String.format(Constants.WrongQuestionsList_URL, userId, csMenuId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the list and the empty view keep their previous state.
                loadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.finishLoading();
                // Clearing before parsing means a reply with no "data" array, or one that fails to
                // parse, leaves the list empty.
                testData.clear();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONArray array = new JSONObject(response).optJSONArray("data");
                        if (array != null) {
                            // fastjson maps each element to a TestDataBean, including its nested
                            // son list.
                            testData.addAll(JSON.parseArray(array.toString(), TestDataBean.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                // This runs on every response, so the empty text also appears when parsing failed.
                emptyView.setVisibility(testData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_cw_back) {
            finish();
        }
    }

    @Override
    protected void setStatusBar() {
    }
}
