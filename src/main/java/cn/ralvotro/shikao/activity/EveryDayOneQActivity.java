/*
 * Shows one daily practice question for a course menu and lets the user toggle whether it is saved
 * to their collection. onCreate reads the menu id and title from the launching intent.
 * loadEveryDayTestData then fetches the question and wraps it in a single QuestionDetailFragment
 * inside the ViewPager. setSelected then calls initCollection to ask the server whether that
 * question is already collected. The questionBean and nowCollection fields connect these
 * asynchronous callbacks to onClick, which only acts once a question has loaded and chooses
 * addCollection or delCollection from the last state the server reported. Every request goes
 * through OkHttpUtils with a StringCallback, and replies are parsed with org.json and fastjson.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.GridCSTypeAdapter;
import cn.ralvotro.shikao.adapter.KCChildViewPagerAdapter;
import cn.ralvotro.shikao.bean.TestMenuBean;
import cn.ralvotro.shikao.bean.TestQuestionBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.fragment.QuestionDetailFragment;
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

import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayOneQActivity extends ClickBaseActivity implements QuestionDetailFragment.OnChangeData {
    private Context mContext;
    private String userId;
    private ViewPager vpEoQuestion;
    private ImageView imgEveryOneCollect;
    private TextView tvEveryOneType;
    private KCChildViewPagerAdapter kcChildViewPagerAdapter;
    /**
     * Pages backing the pager adapter; each load clears it before adding, so it holds at most one
     * fragment.
     */
    private List<Fragment> vpData = new ArrayList<>();
    /**
     * Last collected state reported by the server, set by initCollection and by successful add or
     * delete replies; onClick uses it to pick the request to send.
     */
    private boolean nowCollection = false;
    private PopupWindow popupWindow;
    private GridCSTypeAdapter csTypeAdapter;
    /**
     * Question currently shown, replaced by each successful parse; onClick, setSelected and the
     * collect requests read its id.
     */
    private TestQuestionBean questionBean;
    /**
     * Filled only by initMenu, which clears it before adding the fetched entries.
     */
    private List<TestMenuBean> menuBeanList = new ArrayList<>();
    private int oldPosition = 0;

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everydayone_layout);
        mContext = this;
        // Read once here and formatted into every collection URL together with the question id.
        userId = VipUserCache.getUserId(this);
        initView();
        // The dialog opened here is closed by loadEveryDayTestData's callbacks, on both success
        // and failure.
        LoadingDialog.isLoading(mContext);
        // The header text joins a fixed label with the "csTitle" extra from the launching intent.
        tvEveryOneType.setText("每日一练 • " + getIntent().getStringExtra("csTitle"));
        // The "csMenuId" extra is passed unchanged into the question URL template.
        loadEveryDayTestData(getIntent().getStringExtra("csMenuId"));
    }

    /**
     * Fetches the course list, keeps it in menuBeanList, and loads the daily question for the
     * first entry, putting that entry's title in the header.
     */
    private void initMenu() {
        menuBeanList.clear();
        OkHttpUtils.get().url(Constants.Course_All_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("info", "eee=" + e.toString());
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String s, int i) {
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getJSONArray throws JSONException when "data" is missing or is not an
                        // array; the catch below handles it and the list stays empty.
                        List<TestMenuBean> menuBeans = JSON.parseArray(jsonObject.getJSONArray("data").toString(), TestMenuBean.class);
                        // For a null or empty list nothing is loaded and the header keeps its
                        // previous text.
                        if (menuBeans != null && menuBeans.size() > 0) {
                            menuBeanList.addAll(menuBeans);
                            tvEveryOneType.setText(menuBeanList.get(0).getTitle());
                            loadEveryDayTestData(menuBeanList.get(0).getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取当前菜单id下的每日一练
     */
    private void loadEveryDayTestData(String csMenuId) {
        // csMenuId is substituted into the URL format template; the same callback pattern is used
        // for every request in this class.
        OkHttpUtils.get().url(String.format(Constants.Day_OneQuestion_URL, csMenuId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("info", "eee=" + e.toString());
                // On failure, any previously built fragment is removed from the backing list.
                vpData.clear();
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.i("info", "Day_OneQuestion_URL  response" + s);
                // The dialog is closed before parsing, so it disappears even when the reply is
                // empty or malformed.
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optJSONObject returns null when "data" is absent or is not an object,
                        // and that case takes the branch that hides the pager.
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            questionBean = JSON.parseObject(jsonData.toString(), TestQuestionBean.class);
                            vpData.clear();
                            if (questionBean != null) {
                                vpEoQuestion.setVisibility(View.VISIBLE);
                                vpData.clear();

                                // The fragment is told it is question 1 at position 1 of a
                                // one-page set, with an empty section id and a fixed title.
                                QuestionDetailFragment questionDaFragment = new QuestionDetailFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("questionBean", questionBean);
                                bundle.putString("sectionId", "");
                                bundle.putString("questionNum", "1");
                                bundle.putString("questionTitle", "每日一题");
                                bundle.putString("nowPosition", "1");
                                questionDaFragment.setArguments(bundle);
                                vpData.add(questionDaFragment);

                                // A fresh adapter is built on every load instead of notifying the
                                // old one, so the pager gets the new one-fragment list.
                                kcChildViewPagerAdapter = new KCChildViewPagerAdapter(getSupportFragmentManager(), vpData);
                                vpEoQuestion.setAdapter(kcChildViewPagerAdapter);
                                // Moving to page 0 also starts the collected-state query for the
                                // question that was just loaded.
                                setSelected(0, questionBean);
                            } else {
                                // When the parsed bean is null, an existing adapter is told to
                                // refresh and the pager is hidden.
                                if (kcChildViewPagerAdapter != null) {
                                    kcChildViewPagerAdapter.notifyDataSetChanged();
                                }
                                vpEoQuestion.setVisibility(View.GONE);
                            }
                        } else {
                            // The same hide path runs when the reply has no usable "data" object.
                            if (kcChildViewPagerAdapter != null) {
                                kcChildViewPagerAdapter.notifyDataSetChanged();
                            }
                            vpEoQuestion.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, and the pager keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Binds the header views and registers this activity as the click listener for the back and
     * collect buttons.
     */
    private void initView() {
        findViewById(R.id.img_everyOne_back).setOnClickListener(this);
        imgEveryOneCollect = (ImageView) findViewById(R.id.img_everyOneCollect);
        imgEveryOneCollect.setOnClickListener(this);
        tvEveryOneType = (TextView) findViewById(R.id.tv_everyOneType);
        vpEoQuestion = (ViewPager) findViewById(R.id.vp_eo_question);
        // Each page selection re-queries the collected state; every page uses the same
        // questionBean, because only one question is ever shown.
        vpEoQuestion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                setSelected(position, questionBean);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sets the pager's current page, then refreshes the collect icon from the server; a null bean
     * skips the query.
     */
    private void setSelected(int position, TestQuestionBean bean) {
        vpEoQuestion.setCurrentItem(position);
        if (bean != null) {
            initCollection(bean.getId());
        }
    }

    /**
     * 查询是否已经被收藏
     */
    private void initCollection(String questionId) {
        // The URL template receives userId first and questionId second.
        OkHttpUtils.get().url(String.format(Constants.HasCollection_URL, userId, questionId)).build().execute(new StringCallback() {
            // On failure, the icon and nowCollection keep their previous values.
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonResult = new JSONObject(s);
                        // optBoolean returns false when "status" is missing or not a boolean, so
                        // such replies show the not-collected icon.
                        boolean isCollection = jsonResult.optBoolean("status");
                        nowCollection = isCollection;
                        if (isCollection) {
                            imgEveryOneCollect.setImageResource(R.drawable.icon_rb_filled_b);
                        } else {
                            imgEveryOneCollect.setImageResource(R.drawable.icon_question_collect);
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
        // The back button closes the screen; the collect button toggles the saved state.
        switch (v.getId()) {
            case R.id.img_everyOne_back:
                finish();
                break;
            case R.id.img_everyOneCollect:
                // Taps on the collect button are ignored until a question has loaded.
                if (questionBean != null) {
                    if (nowCollection) {
                        delCollection();
                    } else {
                        addCollection();
                    }
                }
                break;
        }
    }

    /**
     * Asks the server to remove the current question from the user's collection. Only a true
     * "status" clears nowCollection and restores the outline icon; a false status shows a failure
     * toast and changes nothing.
     */
    private void delCollection() {
        String questionId = questionBean.getId();
        OkHttpUtils.get().url(String.format(Constants.DelCollection_URL, userId, questionId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("info", "eee=" + e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getBoolean throws JSONException when "status" is missing or not a
                        // boolean; the catch below handles it, so neither toast appears.
                        if (jsonObject.getBoolean("status")) {
                            nowCollection = false;
                            AppUtils.showToast(mContext, "取消成功");
                            imgEveryOneCollect.setImageResource(R.drawable.icon_question_collect);
                        } else {
                            AppUtils.showToast(mContext, "取消失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Mirror of delCollection: a true "status" sets nowCollection and shows the filled icon; a
     * false status only shows a failure toast.
     */
    private void addCollection() {
        String questionId = questionBean.getId();
        OkHttpUtils.get().url(String.format(Constants.AddCollection_URL, userId, questionId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("info", "eee=" + e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A missing or non-boolean "status" throws here and ends in the catch
                        // below, with no toast and no state change.
                        if (jsonObject.getBoolean("status")) {
                            nowCollection = true;
                            AppUtils.showToast(mContext, "收藏成功");
                            imgEveryOneCollect.setImageResource(R.drawable.icon_rb_filled_b);
                        } else {
                            AppUtils.showToast(mContext, "收藏失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Required by QuestionDetailFragment.OnChangeData; the body is empty, so changes reported by
     * the fragment have no effect on this screen.
     */
    @Override
    public void ChangeData(TestQuestionBean bean) {

    }
}
