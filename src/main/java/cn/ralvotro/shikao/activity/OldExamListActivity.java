/*
 * Shows past exam papers in a grid and opens ChoiceQuestionActivity for the tapped paper. initView
 * sets up the grid and its adapter over examBeanList, then initData fetches the paper list from
 * the past-year URL and fills that list when the response reports a true status. The static
 * LoadingDialog is shown in the request's onBefore and closed in both response paths.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.GridOldExamAdapter;
import cn.ralvotro.shikao.bean.ExamBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldExamListActivity extends ClickBaseActivity {

    private GridOldExamAdapter oldExamAdapter;
    /**
     * Backing list for the grid; the item click handler reads the tapped paper from it by
     * position.
     */
    private List<ExamBean> examBeanList = new ArrayList<>();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldexam_layout);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.img_oldExam_back).setOnClickListener(this);
        GridView gridView = findViewById(R.id.gridView_oldExam);
        oldExamAdapter = new GridOldExamAdapter(mContext, examBeanList);
        gridView.setAdapter(oldExamAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExamBean examBean = examBeanList.get(position);
                if (examBean != null) {
                    Intent intent = new Intent(mContext, ChoiceQuestionActivity.class);
                    // The total is sent as a String, so the question page receives "questionNum"
                    // as a string extra.
                    intent.putExtra("questionNum", String.valueOf(examBean.getTotalQuestion()));
                    // Uses the id of the paper's parent as the knowledge id, with the paper's own
                    // id sent as yearExamId.
                    intent.putExtra("knowId", examBean.getParent().getId());
                    intent.putExtra("yearExamId", examBean.getId());
                    // The title is the paper's knowledge code followed by the fixed suffix " 司法考试
                    // 真题".
                    intent.putExtra("yearExamTitle", examBean.getKnowledgeCode() + " 司法考试 真题");
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        OkHttpUtils.get().url(Constants.PastYearList_URL).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Shown before the request is sent; both onError and onResponse close it.
                LoadingDialog.isLoading(mContext);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // Closed before parsing, so an empty or bad body cannot leave the dialog showing.
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // getBoolean throws JSONException when "status" is missing, and the catch
                        // below handles that case.
                        boolean status = object.getBoolean("status");
                        if (status) {
                            JSONArray dataArray = object.getJSONArray("data");
                            List<ExamBean> examBeanResultList = JSON.parseArray(dataArray.toString(), ExamBean.class);
                            // The list is cleared for any true status, but the grid is notified
                            // only when at least one paper arrives.
                            examBeanList.clear();
                            if (examBeanResultList != null && examBeanResultList.size() > 0) {
                                examBeanList.addAll(examBeanResultList);
                                oldExamAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Refreshes the grid from the current contents of examBeanList at the point initData is
        // called.
        oldExamAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_oldExam_back:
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
