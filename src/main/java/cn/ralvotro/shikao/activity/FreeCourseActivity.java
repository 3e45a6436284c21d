/*
 * Lists free courses fetched from the server in a pull-to-refresh list. onCreate binds the
 * ListView to an adapter over courseBeanList, shows a loading dialog and starts the first fetch; a
 * pull-down runs the same fetch again. A reply whose "status" is true replaces the list contents
 * and notifies the adapter. Every reply or error ends the refresh animation and closes the dialog.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.FreeCourseAdapter;
import cn.ralvotro.shikao.bean.CourseBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.ptrlayout.OnRefreshListener;
import com.wxx.mylibrary.ptrlayout.PullRefreshLayout;
import com.wxx.mylibrary.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeCourseActivity extends ClickBaseActivity {
    private Context mContext;
    /**
     * Shared with FreeCourseAdapter and updated in place with clear and addAll, so the adapter
     * keeps seeing the same list object.
     */
    private List<CourseBean> courseBeanList = new ArrayList<>();
    private FreeCourseAdapter freeCourseAdapter;
    private PullRefreshLayout ptrLayout;

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_course_layout);
        mContext = this;
        initView();
        LoadingDialog.isLoading(mContext);
        initCourseData();
    }

    private void initView() {
        findViewById(R.id.img_freeCourse_back).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listViewCourse);
        // The adapter is created over the still-empty list and is filled later by initCourseData.
        freeCourseAdapter = new FreeCourseAdapter(mContext, courseBeanList);
        listView.setAdapter(freeCourseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // The empty layout is shown whenever the list has no rows, including before the first
        // reply arrives.
        listView.setEmptyView(findViewById(R.id.root_empty_layout));
        ptrLayout = (PullRefreshLayout) findViewById(R.id.coursePullLayout);
        ptrLayout.setMode(1);
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullUpRefresh() {

            }

            @Override
            public void onPullDownRefresh() {
                // A pull-down repeats the request without opening the loading dialog.
                initCourseData();
            }
        });
    }

    private void initCourseData() {
        OkHttpUtils.get().url(Constants.CourseFree_List_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("info", "eee=" + e.toString());
                // On failure the refresh indicator and the dialog are closed, and the list keeps
                // its current rows.
                ptrLayout.onRefreshComplete();
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String s, int i) {
                // Both indicators are closed before parsing, so they end even when the reply is
                // empty or cannot be parsed.
                ptrLayout.onRefreshComplete();
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optBoolean returns false when "status" is missing, and in that case the
                        // current rows stay.
                        if (jsonObject.optBoolean("status")) {
                            List<CourseBean> courseBeans = JSON.parseArray(jsonObject.optJSONArray("data").toString(), CourseBean.class);
                            // Clearing before adding makes a refresh replace the rows rather than
                            // append; an empty "data" array leaves the list empty, so the empty
                            // view appears.
                            courseBeanList.clear();
                            if (courseBeans != null && courseBeans.size() > 0) {
                                courseBeanList.addAll(courseBeans);
                            }
                            freeCourseAdapter.notifyDataSetChanged();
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
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_freeCourse_back:
                finish();
                break;
        }
    }
}
