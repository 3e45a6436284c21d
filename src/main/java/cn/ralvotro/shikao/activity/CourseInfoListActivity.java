/*
 * Lists exam news page by page. initInfoList fetches the page numbered currentPage from
 * Constants.Get_CourseInfo_URL and merges the parsed items into infoList, which backs the ListView
 * adapter. Pull-down goes back to page 1, pull-up moves forward one page, and tapping an item
 * opens CourseInfoDetailActivity with that item's title and url. Both network callbacks end the
 * refresh animation and close the loading dialog first shown in onCreate.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.CourseInfoAdapter;
import cn.ralvotro.shikao.bean.CourseInfoBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：考试资讯 列表
 */
public class CourseInfoListActivity extends ClickBaseActivity {
    private Context mContext;
    private PullRefreshLayout ptrLayout;

    private CourseInfoAdapter infoAdapter;
    /**
     * Owned here and read by the adapter; onResponse changes it and then calls
     * notifyDataSetChanged.
     */
    private List<CourseInfoBean> infoList=new ArrayList<>();
    /**
     * 1-based page number placed into the URL format; pull-down resets it to 1, pull-up raises it
     * by one and onError lowers it by one.
     */
    private int currentPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_infolist_layout);
        mContext=this;
        initView();
        // The dialog stays up until either callback of the first request calls finishLoading.
        LoadingDialog.isLoading(mContext);
        initInfoList();
    }

    private void initView() {
        //返回
        ((ImageView)findViewById(R.id.img_cInfo_back)).setOnClickListener(this);

        ListView infoLv=(ListView)findViewById(R.id.lvInfoList);
        infoAdapter = new CourseInfoAdapter(infoList, mContext);
        infoLv.setAdapter(infoAdapter);
        infoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes infoList directly, because infoList is the adapter's data list.
                CourseInfoBean courseInfoBean = infoList.get(position);
                if (courseInfoBean!=null){
                    String url = courseInfoBean.getUrl();
                    Intent intent=new Intent(mContext,CourseInfoDetailActivity.class);
                    intent.putExtra("title",courseInfoBean.getTitle());
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }
        });
        //无数据时替换的view
        infoLv.setEmptyView(findViewById(R.id.root_empty_layout));

        /*************************************下拉刷新布局****************************************/
        ptrLayout = (PullRefreshLayout)findViewById(R.id.infoListPullLayout);
        ptrLayout.setMode(3);
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // Resetting the page makes the reloaded first page replace the list, cleared when
                // that page arrives, instead of extending it.
                currentPage=1;
                initInfoList();

            }

            @Override
            public void onPullUpRefresh() {
                // The page is advanced before the request is sent, so a failed load has to undo
                // the step, which onError does.
                currentPage++;
                initInfoList();
            }
        });
        /***************************************************************************************/
    }

    private void initInfoList() {
        String url=String.format(Constants.Get_CourseInfo_URL,currentPage);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ptrLayout.onRefreshComplete();
                        LoadingDialog.finishLoading();
                        // Rolls the page back after a failed pull-up, so the next pull-up asks for
                        // the same page again; e.g. a failed request for page 3 leaves currentPage
                        // at 2. Page 1 is never decremented.
                        if (currentPage > 1) currentPage--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ptrLayout.onRefreshComplete();
                        LoadingDialog.finishLoading();

                        if(!StringUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                boolean status = jsonObject.optBoolean("status");
                                // Items are read only when status is true and data holds a content
                                // array; otherwise the list stays as it was.
                                if(status){
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    JSONArray content = data.optJSONArray("content");
                                    if (content!=null){
                                        //解析数据集合
                                        List<CourseInfoBean> tempList = JSON.parseArray(content.toString(),CourseInfoBean.class);
                                        // Only a first-page response clears the list, so pull-down
                                        // replaces the items while later pages append; an empty
                                        // page 1 leaves an empty list, and the empty view shows.
                                        if (currentPage == 1) infoList.clear();
                                        if (tempList!=null&&tempList.size()>0){
                                            infoList.addAll(tempList);
                                        }
                                        infoAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged, and the list and page number
                                // stay unchanged.
                                e.printStackTrace();
                            }
                        }


                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_cInfo_back:
                finish();
                break;

        }
    }

    /**
     * Empty override, so nothing from the base implementation of setStatusBar runs here.
     */
    @Override
    protected void setStatusBar() {


    }
}
