/*
 * Shows the question-bank screen: one tab per course menu fetched from the server, four shortcut
 * tiles, an answer summary and an expandable list of knowledge points with their sub-points.
 * onCreateView binds views in initView and starts getMenuList. Once menus arrive, the saved or
 * jumped-to tab is chosen and loadTestData fills testData with that menu's statistics and
 * knowledge tree for the adapter. The menuPosition/mMenuId pair, set on tab selection, drives
 * every later reload and question launch. First use also shows a three-step guide and a storage
 * permission prompt, and a visibility tracker reports page start and end to analytics.
 */
package cn.ralvotro.shikao.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.activity.ChoiceQuestionActivity;
import cn.ralvotro.shikao.activity.EveryDayOneQActivity;
import cn.ralvotro.shikao.activity.LoginActivity;
import cn.ralvotro.shikao.activity.MainActivity;
import cn.ralvotro.shikao.activity.MyCollectionActivity;
import cn.ralvotro.shikao.activity.OldExamListActivity;
import cn.ralvotro.shikao.activity.WrongQuestionActivity;
import cn.ralvotro.shikao.adapter.GridKCFilterAdapter;
import cn.ralvotro.shikao.adapter.MyExpandableListViewAdapter;
import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.bean.TestMenuBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.PreferencesUtil;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;
import cn.ralvotro.shikao.view.CustomExpandableListView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.wxx.mylibrary.fragment.BaseFragment;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.views.MyLoadingDialog;
import com.wxx.mylibrary.views.recycler.MyAdapter;
import com.wxx.mylibrary.views.recycler.MyRecyclerView;
import com.wxx.mylibrary.views.recycler.MyViewHolder;
import com.zj.lib.noviceguide.NoviceGuide;
import com.zj.lib.noviceguide.NoviceGuideSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every question launch needs a non-empty userId; when it is empty, LoginActivity is
 * started instead.
 */
public class TikuFragment extends BaseFragment implements View.OnClickListener {

    private int menuPosition = 0; // 课程的当前位置

    private RelativeLayout actionBar;
    private TextView t_title;
    private TabLayout tabs;
    private FrameLayout fCeshiImg;

    private Context mContext;
    private PopupWindow popupWindow;
    private MyLoadingDialog loadingDialog;

    private MyExpandableListViewAdapter expandableListViewAdapter;
    private GridKCFilterAdapter kcFilterAdapter;

    /**
     * Course menus from the server, minus the first entry titled 历年真题. Indexes match tab
     * positions, so menuPosition indexes both the tabs and this list.
     */
    private List<TestMenuBean> menuList = new ArrayList<>();
    /**
     * Tile labels for the four-column grid. convert() looks up each label's icon in classifyMap
     * and unboxes it, so every label added here needs a map entry.
     */
    private List<String> classifyList = new ArrayList<>();
    private HashMap<String, Integer> classifyMap = new HashMap<>();

    /**
     * Knowledge tree of the current menu. It is refilled in place (clear then addAll) and then the
     * adapter is notified.
     */
    private List<TestDataBean> testData = new ArrayList<>();
    /**
     * Index of the group expanded by the last group tap, or -1 when none. A second tap on the same
     * group collapses it.
     */
    private int isOpenPosition = -1;

    /**
     * When non-empty, getMenuList selects the menu with this id instead of the saved position.
     */
    private String jumpMenuId;
    private String userId;
    private SharedPreferences pref;

    /**
     * Id of the selected menu. It is set on tab selection and after the initial load, and sent as
     * menuId when a knowledge point is opened.
     */
    private String mMenuId;

    private RelativeLayout rlParentZQL; // 整个正确率的布局
    private TextView tvZql, tvCorrectNum, tvWrongNum, tvTotalSubjectNum;

    /**
     * Resets the visibility flags so that a new instance starts as not yet shown and its first
     * onFragmentResume gets firstResume true.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLastVisible = false;
        hidden = false;
        isFirst = true;
        isViewDestroyed = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_tiku, null);
        loadingDialog = new MyLoadingDialog(mContext);

        // userId is read before initView so that the click handlers see it. An empty id means
        // logged out, and onResume reads it again after a login elsewhere.
        userId = VipUserCache.getUserId(mContext);
        initView(view);

        // Statistics and the knowledge list load only after this fetch yields at least one menu.
        getMenuList();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both one-time checks use the private "boot" preferences. guide marks the overlay as
        // shown, permission marks storage access as granted, and refusetime holds when the user
        // last declined.
        pref = getContext().getSharedPreferences("boot", Context.MODE_PRIVATE);
        if (!pref.getBoolean("guide", false)) {
            // Three steps focus, in turn, the action bar, the shortcut grid and the host's bottom
            // navigation. Each step advances through the R.id.next view in its layout, and the
            // third step requires the host activity to be MainActivity.
            NoviceGuide whatsNew = new NoviceGuide.Builder(getActivity())
                    .focusView(view.findViewById(R.id.actionBar))
                    .setRadius(5)
                    .setRelyActivity(getActivity())
                    .setPassId(R.id.next)
                    .setLayout(R.layout.layout_btn_guide, null)
                    .build();
            NoviceGuide action = new NoviceGuide.Builder(getActivity())
                    .focusView(view.findViewById(R.id.f_ceshi_classify_recycler))
                    .setRadius(5)
                    .setRelyActivity(getActivity())
                    .setLayout(R.layout.layout_btn_guide2, null)
                    .setPassId(R.id.next)
                    .build();
            NoviceGuide next = new NoviceGuide.Builder(getActivity())
                    .focusView(((MainActivity) getActivity()).findViewById(R.id.bottom_navigation))
                    .setRadius(5)
                    .setRelyActivity(getActivity())
                    .setPassId(R.id.next)
                    .setLayout(R.layout.layout_btn_guide3, null)
                    .build();
            NoviceGuideSet set = new NoviceGuideSet();
            set.addGuide(whatsNew);
            set.addGuide(action);
            set.addGuide(next);
            set.show();
            // The flag is written right after show(), so the guide appears at most once even if
            // the user leaves partway through.
            pref.edit().putBoolean("guide", true).commit();
        }
        if (!pref.getBoolean("permission", false)) {
            // Runtime permission checks exist from API 23; on older versions the dialog is never
            // shown.
            if (Build.VERSION.SDK_INT >= 23) {
                int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    long refuesetime = pref.getLong("refusetime", -1);
                    // Asks only if the user never declined, or last declined more than
                    // 2*24*60*60*1000 = 172,800,000 ms (two days) ago.
                    if (refuesetime == -1 || System.currentTimeMillis() - refuesetime > 2 * 24 * 60 * 60 * 1000L) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("我们需要申请文件读写权限用于缓存部分内容和上传头像。\n如果您拒绝授权，可能会导致部分功能出现异常。\n如果您拒绝授权，您仍可以在设置中手动打开。")
                                .setTitle("需要申请权限")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Request code 1 must match the case in
                                        // onRequestPermissionsResult. The request goes through the
                                        // fragment, so the activity hands the result back to it.
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Storing the decline time starts the two-day quiet period
                                        // checked above.
                                        pref.edit().putLong("refusetime", System.currentTimeMillis()).commit();
                                        Toast.makeText(getContext(), "您已拒绝授权，可以在设置中手动打开", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a login made in another screen while this fragment was paused.
        if (TextUtils.isEmpty(userId)) {
            userId = VipUserCache.getUserId(mContext);
        }
        // Reloads statistics each time the screen returns, so answers given in a question screen
        // show up. It is skipped until the menus have loaded.
        if (menuList.size() != 0 && menuPosition >= 0) {
            loadTestData(menuList.get(menuPosition).getId());
        }
        // isResuming must be true before tryToChangeVisibility, because isFragmentVisible reads
        // it.
        isResuming = true;
        tryToChangeVisibility(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only request code 1 is issued by this fragment. An empty result array, as when
                // the request is interrupted, counts as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once this flag is set, the permission dialog is never offered again.
                    pref.edit().putBoolean("permission", true).commit();
                } else {
                    // A refusal in the system prompt is recorded the same way as tapping 取消 in the
                    // app's dialog, so the two-day wait applies to both.
                    SharedPreferences pref = getContext().getSharedPreferences("boot", Context.MODE_PRIVATE);
                    pref.edit().putLong("refusetime", System.currentTimeMillis()).commit();
                    Toast.makeText(getContext(), "您已拒绝授权，可以在设置中手动打开", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * Runs on every onCreateView. The list fields outlive a destroyed view, so they are cleared
     * before the tiles are added; otherwise the tiles would repeat.
     */
    private void initView(View view) {
        t_title = view.findViewById(R.id.textView_title);
        actionBar = view.findViewById(R.id.actionBar);
        tabs = view.findViewById(R.id.titleTab);
        actionBar.setOnClickListener(this);
        fCeshiImg = view.findViewById(R.id.fl_start_test);

        rlParentZQL = view.findViewById(R.id.rl_parentZQL);
        tvZql = view.findViewById(R.id.tv_zql);
        tvCorrectNum = view.findViewById(R.id.tv_correctNum);
        tvWrongNum = view.findViewById(R.id.tv_wrongNum);
        tvTotalSubjectNum = view.findViewById(R.id.tv_totalSubjectNum);

        Button btn = view.findViewById(R.id.f_ceshi_img);
        btn.setOnClickListener(this);

        if (classifyList.size() > 0) {
            classifyList.clear();
        }
        if (classifyMap.size() > 0) {
            classifyMap.clear();
        }

        classifyList.add("智能练习");
        classifyMap.put("智能练习", R.drawable.ic_znlx);
        classifyList.add("错题集");
        classifyMap.put("错题集", R.drawable.ic_ctj);
        classifyList.add("我的收藏");
        classifyMap.put("我的收藏", R.drawable.ic_wdshc);
        classifyList.add("每日一题");
        classifyMap.put("每日一题", R.drawable.ic_mryt);

        MyRecyclerView recyclerView = view.findViewById(R.id.f_ceshi_classify_recycler);
        // Four columns, so the four tiles fill a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(new MyAdapter<String>(mContext, R.layout.item_f_cs_classify, classifyList) {
            @Override
            public void convert(MyViewHolder holder, final String classifyName) {
                holder.setText(R.id.item_f_cs_classify_tv, classifyName);
                ImageView iv = (ImageView) holder.getView(R.id.item_f_cs_classify_img);
                iv.setImageResource(classifyMap.get(classifyName));

                ((LinearLayout) holder.getView(R.id.ll_f_cs)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Every tile needs a logged-in user; with an empty userId the tap
                            // opens login instead.
                            if (!StringUtils.isEmpty(userId)) {
                                if ("省直真题".equals(classifyName)) {
                                    Intent intent = new Intent(getActivity(), OldExamListActivity.class);
                                    startActivity(intent);
                                } else if ("智能练习".equals(classifyName)) {
                                    // Only this branch checks that menus have loaded. The other
                                    // branches call menuList.get(menuPosition) directly, and any
                                    // exception there is caught and printed below, so the tap then
                                    // does nothing.
                                    if (menuList != null && menuList.size() > 0) {
                                        Intent intent = new Intent(getActivity(), ChoiceQuestionActivity.class);
                                        intent.putExtra("csType", classifyName);
                                        // csType carries the tile label, which tells the question
                                        // screen the mode to run; csMenuId is the current menu.
                                        intent.putExtra("csMenuId", menuList.get(menuPosition).getId());
                                        startActivity(intent);
                                    }
                                } else if ("错题集".equals(classifyName)) {
                                    Intent intent = new Intent(getActivity(), WrongQuestionActivity.class);
                                    intent.putExtra("csMenuId", menuList.get(menuPosition).getId());
                                    startActivity(intent);

                                } else if ("我的收藏".equals(classifyName)) {
                                    Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                                    intent.putExtra("csMenuId", menuList.get(menuPosition).getId());
                                    intent.putExtra("csType", classifyName);
                                    startActivity(intent);
                                } else if ("每日一题".equals(classifyName)) {
                                    Intent intent = new Intent(getActivity(), EveryDayOneQActivity.class);
                                    // The daily-question screen also gets the menu title, for
                                    // display alongside the id.
                                    intent.putExtra("csTitle", menuList.get(menuPosition).getTitle());
                                    intent.putExtra("csMenuId", menuList.get(menuPosition).getId());
                                    startActivity(intent);
                                }
                            } else {
                                LoginActivity.start(mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        CustomExpandableListView expandableListView = view.findViewById(R.id.f_ceshi_expandable_lv);
        expandableListView.setGroupIndicator(null);
        // The handler is handed to the adapter. A message with what 110 on it closes the loading
        // dialog, which the success path of loadTestData does not close itself.
        expandableListViewAdapter = new MyExpandableListViewAdapter(mContext, testData, handler);
        expandableListView.setAdapter(expandableListViewAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long
                    l) {
                // Opens practice for one sub-point only when its totalQuestion parses to more than
                // zero; an empty or zero count does nothing. Returning true marks the click as
                // handled.
                if (!StringUtils.isEmpty(userId)) {
                    TestDataBean parentData = testData.get(i);
                    TestDataBean.ChildTestData data = parentData.getSonKnowledges().get(i1);
                    if (!StringUtils.isEmpty(data.getTotalQuestion()) && Integer.parseInt(data.getTotalQuestion()) > 0) {
                        Intent intent = new Intent(mContext, ChoiceQuestionActivity.class);
                        // knowId is the parent point and questionId the sub-point, so the question
                        // screen gets both levels.
                        intent.putExtra("menuId", mMenuId);
                        intent.putExtra("knowId", parentData.getId());
                        intent.putExtra("questionId", data.getId());
                        intent.putExtra("questionTitle", data.getTitle());
                        intent.putExtra("questionNum", data.getTotalQuestion());
                        mContext.startActivity(intent);
                    }
                } else {
                    LoginActivity.start(mContext);
                }
                return true;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView group, View groupView,
                                        int groupPosition, long id) {

                TestDataBean testDataBean = testData.get(groupPosition);
                List<TestDataBean.ChildTestData> childTestData = testDataBean.getSonKnowledges();

                String totalQuestion = testDataBean.getTotalQuestion();
                // An empty count ignores the tap and 0 shows a toast. A positive count with no
                // sub-points, or a null sub-point list whatever the count, opens practice on the
                // group itself. Otherwise the group toggles. Example: "12" with an empty
                // sonKnowledges starts ChoiceQuestionActivity with knowId and questionId both set
                // to the group id.
                if (!StringUtils.isEmpty(totalQuestion)) {
                    int totalQuestionNum = Integer.parseInt(totalQuestion);
                    if (totalQuestionNum == 0) {
                        AppUtils.showToast(mContext, "暂无题目");
                    } else if ((totalQuestionNum > 0 && childTestData != null && childTestData.size() <= 0)
                            || childTestData == null) {
                        if (!StringUtils.isEmpty(userId)) {
                            Intent intent = new Intent(mContext, ChoiceQuestionActivity.class);
                            intent.putExtra("menuId", mMenuId);
                            intent.putExtra("knowId", testDataBean.getId());
                            // A group without sub-points stands in for its own sub-point, so its
                            // id fills both keys.
                            intent.putExtra("questionId", testDataBean.getId());
                            intent.putExtra("questionTitle", testDataBean.getTitle());
                            intent.putExtra("questionNum", testDataBean.getTotalQuestion());
                            mContext.startActivity(intent);
                        } else {
                            LoginActivity.start(mContext);
                        }
                    } else {
                        // Tapping the open group again collapses it and resets isOpenPosition,
                        // leaving no group marked open.
                        if (isOpenPosition == groupPosition) {
                            isOpenPosition = -1;
                            group.collapseGroup(groupPosition);
                            testData.get(groupPosition).setSelected(false);
                        } else {
                            // Accordion behaviour: every other group is collapsed and only the
                            // tapped one keeps selected true, so at most one group is open.
                            // Example: with groups 0 to 3 and group 1 open, tapping 3 collapses 0,
                            // 1 and 2, marks 3 and scrolls to it.
                            isOpenPosition = groupPosition;
                            int groups = group.getExpandableListAdapter().getGroupCount();
                            for (int i = 0; i < groups; i++) {
                                if (groupPosition != i) {//将其他的group折叠
                                    group.collapseGroup(i);
                                }
                                testData.get(i).setSelected(groupPosition == i);
                            }
                            group.expandGroup(groupPosition, true);
                            group.smoothScrollToPosition(groupPosition);
                        }
                        // Redraws the rows after the selected flags change.
                        expandableListViewAdapter.notifyDataSetChanged();
                    }
                }
                // Returning true stops the list's own expand handling, so only the code above
                // decides what expands.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same launch as the 智能练习 tile: smart practice for the current menu, for a logged-in
            // user once menus have loaded.
            case R.id.f_ceshi_img: //开始做题
                if (!StringUtils.isEmpty(userId)) {
                    if (menuList != null && menuList.size() > 0) {
                        Intent intent = new Intent(getActivity(), ChoiceQuestionActivity.class);
                        intent.putExtra("csType", "智能练习");
                        intent.putExtra("csMenuId", menuList.get(menuPosition).getId());
                        startActivity(intent);
                    }
                } else {
                    LoginActivity.start(mContext);
                }
                break;

        }
    }

    /**
     * Fetches every course menu and builds a tab for each one. On success it picks the tab, sets
     * the header, and passes the menu id to loadTestData, which re-shows the loading dialog for
     * its own request. The dialog is closed here only on a network error, an empty menu list or a
     * JSONException.
     */
    private void getMenuList() {
        OkHttpUtils.get().url(Constants.Course_All_URL)
                .build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                loadingDialog.isLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "eee=" + e.toString());
                loadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "UpDate  response" + response);

                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        Log.i("info-bqmz001", "onResponse: " + object.getString("status"));
                        // Only data is used; status is logged but not checked. A missing data or
                        // status key throws JSONException, which is handled below.
                        final String responseData = object.getJSONArray("data").toString();

                        final List<TestMenuBean> list = JSON.parseArray(responseData, TestMenuBean.class);
                        menuList.clear();
                        if (list != null && list.size() > 0) {
                            menuList.addAll(list);
                            for (TestMenuBean bean : menuList) {
                                // Drops the first menu titled 历年真题 before tabs are built. The loop
                                // breaks right after remove, so it never steps through the changed
                                // list.
                                if (bean.getTitle().equals("历年真题")) {
                                    menuList.remove(bean);
                                    break;
                                }
                            }
                            for (TestMenuBean bean : menuList) {
                                tabs.addTab(tabs.newTab().setText(bean.getTitle()));
                            }
                            // Restores the position last saved by onTabSelected, defaulting to 0.
                            menuPosition = PreferencesUtil.getMenuPosition(mContext, "menuPosition", 0);
                            if (menuPosition >= menuList.size()) {
                                menuPosition = 0; // a saved tab that the menus no longer have
                            }
                            // A jump id, when set, overrides the saved position; if no menu
                            // matches, the saved position stays.
                            if (!StringUtils.isEmpty(jumpMenuId)) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (jumpMenuId.equals(menuList.get(i).getId())) {
                                        menuPosition = i;
                                    }
                                }
                            }
                            // Each tab gets the custom tabs layout so that its text size can
                            // change on selection. The custom view replaces the default label, so
                            // the tab text is copied into it.
                            for (int i = 0; i < tabs.getTabCount(); i++) {
                                TabLayout.Tab tab = tabs.getTabAt(i);
                                tab.setCustomView(R.layout.tabs);
                                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                                tabText.setText(tab.getText());
                            }
                            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(final TabLayout.Tab tab) {
                                    TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                                    tabText.setTextSize(18);
                                    int position = tab.getPosition();
                                    loadTestData(menuList.get(position).getId());
                                    menuPosition = position;
                                    mMenuId = menuList.get(menuPosition).getId();
                                    PreferencesUtil.setMenuPosition(mContext, "menuPosition", menuPosition);
                                    String s = menuList.get(menuPosition).getTitle();
                                    // Known menu titles map to a longer heading, and any other
                                    // title gets a general motto. The same chain is repeated for
                                    // the initial tab below, so the two must change together.
                                    if (s.equals("省直历年真题")) {
                                        t_title.setText("山西省省直事业单位考试历年真题");
                                    } else if (s.equals("三支一扶真题")) {
                                        t_title.setText("山西省三支一扶招录考试历年真题");
                                    } else if (s.equals("太原市直招聘")) {
                                        t_title.setText("太原市市直单位招录考试历年真题");
                                    } else if (s.equals("太原区直招聘")) {
                                        t_title.setText("太原行政区直属单位考试历年真题");
                                    } else if (s.equals("地级市市直")) {
                                        t_title.setText("山西省各地级市市直考试历年真题");
                                    } else if (s.equals("地级市县直")) {
                                        t_title.setText("山西省各地级市县直考试历年真题");
                                    } else if (s.equals("教师招聘")) {
                                        t_title.setText("山西省教师招聘考试历年真题");
                                    } else if (s.equals("公基专项训练")) {
                                        t_title.setText("公共基础知识模块训练");
                                    } else if (s.equals("法律专项训练")) {
                                        t_title.setText("法律法规知识模块训练");
                                    } else {
                                        t_title.setText("千里之行，始于足下");
                                    }
                                }

                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {
                                    TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                                    tabText.setTextSize(14);
                                }

                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {

                                }
                            });
                            // The first tab added is selected by TabLayout on its own. For
                            // position 0, select() therefore reaches only onTabReselected, which
                            // does nothing, so the size, header, load and mMenuId for the initial
                            // tab are applied here directly.
                            TabLayout.Tab tab = tabs.getTabAt(menuPosition);
                            TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                            tabText.setTextSize(18);
                            String s = menuList.get(menuPosition).getTitle();
                            if (s.equals("省直历年真题")) {
                                t_title.setText("山西省省直事业单位考试历年真题");
                            } else if (s.equals("三支一扶真题")) {
                                t_title.setText("山西省三支一扶招录考试历年真题");
                            } else if (s.equals("太原市直招聘")) {
                                t_title.setText("太原市市直单位招录考试历年真题");
                            } else if (s.equals("太原区直招聘")) {
                                t_title.setText("太原行政区直属单位考试历年真题");
                            } else if (s.equals("地级市市直")) {
                                t_title.setText("山西省各地级市市直考试历年真题");
                            } else if (s.equals("地级市县直")) {
                                t_title.setText("山西省各地级市县直考试历年真题");
                            } else if (s.equals("教师招聘")) {
                                t_title.setText("山西省教师招聘考试历年真题");
                            } else if (s.equals("公基专项训练")) {
                                t_title.setText("公共基础知识模块训练");
                            } else if (s.equals("法律专项训练")) {
                                t_title.setText("法律法规知识模块训练");
                            } else {
                                t_title.setText("千里之行，始于足下");
                            }
                            tab.select();
                            loadTestData(menuList.get(menuPosition).getId());
                            mMenuId = menuList.get(menuPosition).getId();
                        } else {
                            loadingDialog.finishLoading();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.finishLoading();
                    }
                }
            }
        });
    }

    /**
     * Fetches the user's statistics and knowledge tree for one menu. The URL template takes the
     * menu id, then userId. Read and connect timeouts are each 20 * 1000 = 20,000 ms.
     */
    private void loadTestData(String menuId) {
        String courseURL = String.format(Constants.Course_List, menuId, userId);
        Log.i("info", "Course_List=" + courseURL);
        OkHttpUtils.get().url(courseURL)
                .build()
                .readTimeOut(20 * 1000L)
                .connTimeOut(20 * 1000L)
                .execute(new StringCallback() {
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
                        Log.i("info", "Course_List=" + response);

                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                // A false or missing status closes the dialog and leaves the
                                // previous summary and list on screen.
                                if (!responseObj.optBoolean("status")) {
                                    loadingDialog.finishLoading();
                                    return;
                                }
                                // optJSONObject returns null when data is absent or not an object;
                                // the reads below rely on it being present.
                                JSONObject data = responseObj.optJSONObject("data");

                                // optString gives an empty string for missing keys, so accuracy
                                // then stays at 0 below.
                                final String totalQuestion = data.optString("totalQuestion");
                                final String rightQuestion = data.optString("rightQuestion");
                                final String wrongQuestion = data.optString("wrongQuestion");
                                final String accuracy = data.optString("accuracy");

                                float accuracy2 = 0;
                                if (!StringUtils.isEmpty(accuracy)) {
                                    accuracy2 = Float.parseFloat(accuracy);
                                }

                                String correctTemp = rightQuestion;
                                String wrongdTemp = wrongQuestion;
                                // With no answers yet (both counts exactly "0"), the start image
                                // shows instead of the summary. Any other pair, including empty
                                // strings, shows the summary.
                                if ("0".equals(correctTemp) && "0".equals(wrongdTemp)) {
                                    fCeshiImg.setVisibility(View.VISIBLE);
                                    rlParentZQL.setVisibility(View.GONE);
                                } else {
                                    fCeshiImg.setVisibility(View.GONE);
                                    rlParentZQL.setVisibility(View.VISIBLE);
                                    tvCorrectNum.setText(rightQuestion + " /道");
                                    tvWrongNum.setText(wrongQuestion + " /道");
                                    tvTotalSubjectNum.setText(totalQuestion + " /道");
                                    // accuracy is a fraction: "0.756" gives 75.6, and the int cast
                                    // truncates that to 75%.
                                    tvZql.setText(((int) (accuracy2 * 100)) + "%");
                                }

                                // getJSONArray throws if knowledges is missing; the catch then
                                // closes the dialog and leaves testData unchanged.
                                final JSONArray knowledges = data.getJSONArray("knowledges");
                                List<TestDataBean> list = JSON.parseArray(knowledges.toString(), TestDataBean.class);
                                testData.clear();
                                testData.addAll(list);
                                // The dialog is not closed on this path; closing it is left to
                                // message 110 on the handler.
                                expandableListViewAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.finishLoading();
                            }
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // isResuming is cleared before the check, so isFragmentVisible turns false and the page
        // end is reported.
        isResuming = false;
        tryToChangeVisibility(false);
    }

    /**
     * Given to the list adapter. A message with what 110 closes the loading dialog, and other
     * messages are ignored. Returning false lets the Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 110: //隐藏加载动画
                    loadingDialog.finishLoading();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Tracker state: isLastVisible is the last state reported, hidden mirrors onHiddenChanged,
     * isFirst stays true until the first resume report, and isResuming mirrors onResume and
     * onPause.
     */
    private boolean isLastVisible;
    private boolean hidden;
    private boolean isFirst = true;
    private boolean isResuming;
    /**
     * Set when the view is torn down and passed to onFragmentResume; it is reset only in onCreate.
     */
    private boolean isViewDestroyed = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Changes to the user-visible hint feed the same tracker as hidden changes and lifecycle
        // calls.
        super.setUserVisibleHint(isVisibleToUser);
        setUserVisibleHintClient(isVisibleToUser);
    }

    /**
     * Also forwards the hint to child fragments of this same class, so that nested instances
     * follow the parent's visibility.
     */
    private void setUserVisibleHintClient(boolean isVisibleToUser) {
        tryToChangeVisibility(isVisibleToUser);
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof TikuFragment) {
                        ((TikuFragment) fragment).setUserVisibleHintClient(isVisibleToUser);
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
        // hidden must be stored before tryToChangeVisibility, because isFragmentVisible reads it.
        this.hidden = hidden;
        tryToChangeVisibility(!hidden);
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof TikuFragment) {
                        ((TikuFragment) fragment).onHiddenChangedClient(hidden);
                    }
                }
            }
        }
    }

    /**
     * Reports only transitions. When last reported visible, only a hide that fails the full check
     * calls onFragmentPause. When last reported not visible, only a show that passes the full
     * check calls onFragmentResume. Example: a second onResume while already visible returns at
     * once, so the page start is not reported twice.
     */
    private void tryToChangeVisibility(boolean visible) {
        if (isLastVisible) {
            if (visible) return;
            if (!isFragmentVisible()) {
                onFragmentPause();
                isLastVisible = false;
            }
        } else {
            if (!visible) return;
            if (isFragmentVisible()) {
                onFragmentResume(isFirst, isViewDestroyed);
                isLastVisible = true;
                isFirst = false;
            }
        }
    }

    /**
     * True only when resumed, marked visible to the user and not hidden; all three must hold.
     */
    public boolean isFragmentVisible() {
        return isResuming() && getUserVisibleHint() && !hidden;
    }

    private boolean isResuming() {
        return isResuming;
    }

    /**
     * Starts the 试题 analytics page; onFragmentPause ends it with the same name, so the two calls
     * stay paired through the tracker.
     */
    protected void onFragmentResume(boolean firstResume, boolean viewDestroyed) {
        MobclickAgent.onPageStart("试题");
    }

    protected void onFragmentPause() {
        MobclickAgent.onPageEnd("试题");
    }
}
