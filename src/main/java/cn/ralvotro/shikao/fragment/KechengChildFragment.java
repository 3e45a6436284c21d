/*
 * Builds a course tab screen from three server lists: an auto-rotating banner of ads, a grid of
 * course categories shown in a filter popup, and a list of recommended videos. Creating the view
 * first fetches the category list and then the recommended videos, and fetches the banner ads
 * separately. Selected category ids are kept in a shared buffer that feeds every later
 * recommended-video request. Opening a video needs a logged-in user and a one-time share per
 * video, which is recorded in SharedPreferences. Lifecycle, user-visible-hint and hidden changes
 * are merged into one visibility state, which pairs analytics page start and end events and is
 * passed on to nested instances of the same class.
 */
package cn.ralvotro.shikao.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.activity.FreeCourseActivity;
import cn.ralvotro.shikao.activity.LiveListActivity;
import cn.ralvotro.shikao.activity.LoginActivity;
import cn.ralvotro.shikao.activity.PlayCourseActivity;
import cn.ralvotro.shikao.adapter.BannerPagerAdapter;
import cn.ralvotro.shikao.adapter.GridKCFilterAdapter;
import cn.ralvotro.shikao.bean.BannerBean;
import cn.ralvotro.shikao.bean.TestMenuBean;
import cn.ralvotro.shikao.bean.VideoBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.ImageLoaderUtil;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.alibaba.fastjson.JSON;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.http.utils.ImageUtils;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.views.MyLoadingDialog;
import com.wxx.mylibrary.views.recycler.MyAdapter;
import com.wxx.mylibrary.views.recycler.MyItemDecoration;
import com.wxx.mylibrary.views.recycler.MyRecyclerView;
import com.wxx.mylibrary.views.recycler.MyViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "课程"板块里的一个Fragment
 */

public class KechengChildFragment extends Fragment {
    private Context mContext;
    /**
     * Created at most once, when the first non-empty banner list arrives. It posts a ViewPagerTask
     * every two seconds.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the next banner page for auto-rotation. Both the handler and onPageSelected write
     * it, so a manual swipe changes where the automatic rotation continues.
     */
    private int currentItem = 0;
    private ViewPager viewPager;
    private List<BannerBean> bannerList = new ArrayList<>();
    private List<View> bannerViewList = new ArrayList<>();
    private List<ImageView> indicatorViewList = new ArrayList<>();
    private LinearLayout indicatorLayout;
    private BannerPagerAdapter bannerPagerAdapter;
    private MyRecyclerView videoRecycler;
    private List<VideoBean> videoList = new ArrayList<>();
    /**
     * Flattened tableRes entries of every video in videoList. Rebuilt on each recommended-video
     * response and used as the emptiness check before a video is opened.
     */
    private List<VideoBean.TableResBean> videoSubList = new ArrayList<>();
    /**
     * Comma-terminated list of selected category ids, for example "3,7,". Only the filter popup
     * rebuilds it, and getRecommendVideoData reads it.
     */
    private StringBuffer sbFilter = new StringBuffer();
    private MyLoadingDialog loadingDialog;
    private GridKCFilterAdapter filterAdapter;
    /**
     * File "share" holds one boolean per video id, set to true once that video has been shared
     * successfully.
     */
    private SharedPreferences preferences;
    /**
     * Read from VipUserCache in onResume. An empty userId means no one is logged in.
     */
    private String userId, nickName, phoneNum;

    // what == 110 关闭加载框，其余消息切换轮播图
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages from ViewPagerTask leave what at its default of 0, so they always fall
            // through to the banner branch.
            if (msg.what == 110) {
                loadingDialog.finishLoading();
                return true;
            }
            // With no banners there is nothing to rotate. After a page is shown, currentItem holds
            // the next index, and it wraps to 0 once it equals the list size. With 3 banners the
            // sequence is 0, 1, 2, 0.
            if (bannerList.size() > 0) {
                if (currentItem == bannerList.size()) {
                    currentItem = 0;
                }
                // The value passed is currentItem before the increment.
                viewPager.setCurrentItem(currentItem++);
            }
            return true;
        }
    });
    /**
     * Category entries from the server. Each entry's selected flag holds the filter state, so
     * selections survive between popup openings.
     */
    private List<TestMenuBean> filterList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the visibility tracking each time the fragment is created, so the first visible
        // transition reports isFirst as true.
        isLastVisible = false;
        hidden = false;
        isFirst = true;
        isViewDestroyed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from XML are not applied
        // against a container.
        View view = inflater.inflate(R.layout.f_kecheng_child_layout, null);
        initView(view);
        // The dialog must exist before the two requests below start, because their onBefore
        // callbacks call loadingDialog.isLoading().
        loadingDialog = new MyLoadingDialog(mContext);
        // getMenuList chains into getRecommendVideoData on success. getAdData runs on its own, so
        // the two responses can arrive in either order.
        getMenuList();
        getAdData();
        return view;
    }

    private void initView(View view) {
        indicatorLayout = (LinearLayout) view.findViewById(R.id.f_ck_indicator_layout);
        //轮播图
        viewPager = (ViewPager) view.findViewById(R.id.f_kc_banner_vp);
        // The adapter wraps bannerViewList itself, so getAdData fills that list and then calls
        // notifyDataSetChanged instead of creating a new adapter.
        bannerPagerAdapter = new BannerPagerAdapter(bannerViewList);
        viewPager.setAdapter(bannerPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the indicator at the selected position. This relies on
                // indicatorViewList and the banner pages having the same order and size, which
                // getAdData guarantees by adding one of each per banner.
                currentItem = position;
                for (int i = 0, size = indicatorViewList.size(); i < size; i++) {
                    indicatorViewList.get(i).setSelected(i == currentItem);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        RelativeLayout mfcourseRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_mf_course);
        RelativeLayout zbcourseRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_zb_course);
        RelativeLayout filterRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);
        mfcourseRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FreeCourseActivity.class));
            }
        });
        zbcourseRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, LiveListActivity.class));
            }
        });
        filterRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPop(view);
            }
        });
        // Needs an attached context. It runs during onCreateView, after onAttach.
        preferences = getContext().getSharedPreferences("share", Context.MODE_PRIVATE);

        //精品推荐
        videoRecycler = (MyRecyclerView) view.findViewById(R.id.f_recommend_video_recycler);
        videoRecycler.setEmptyView(R.layout.layout_empty);
        // Video items are bound through an anonymous MyAdapter over videoList, so refreshing
        // videoList and notifying the recycler is enough to redraw the items.
        videoRecycler.setNotScroll();
        // Adds a 2-unit divider between items.
        MyItemDecoration itemDecoration = new MyItemDecoration(2, getResources().getColor(R.color.white_f2));
        videoRecycler.addItemDecoration(itemDecoration);
        MyAdapter<VideoBean> adapter = new MyAdapter<VideoBean>(mContext, R.layout.item_kecheng_videorecommend_layout, videoList) {
            @Override
            public void convert(MyViewHolder holder, VideoBean videoBean) {
                ImageView videoCoverImageView = (ImageView) holder.getView(R.id.img_item_kc_videoCover);
                TextView videoNameTextView = (TextView) holder.getView(R.id.tv_kc_videoName);
                TextView videoDesTextView = (TextView) holder.getView(R.id.tv_kc_videoDes);
                TextView videoAuthorTextView = (TextView) holder.getView(R.id.tv_kc_videoAuthor);
                TextView videoPlayNumTextView = (TextView) holder.getView(R.id.tv_kc_videoPlayNum);
                String videoName = videoBean.getName();
                String videoDes = videoBean.getDescription();
                String videoAuthor = videoBean.getPersenter();
                String imagePath = videoBean.getImage();
                int videoPlayNum = videoBean.getPlayNum();
                // Each field is set only when present. Because holders are recycled, a missing
                // field keeps whatever text or image that view last showed.
                if (!StringUtils.isEmpty(imagePath)) {
                    ImageUtils.displayImage(Constants.BASE_RES_URL + imagePath, videoCoverImageView, R.drawable.default_1);
                }
                if (!StringUtils.isEmpty(videoName)) {
                    videoNameTextView.setText(videoName);
                }
                if (!StringUtils.isEmpty(videoDes)) {
                    videoDesTextView.setText(videoDes);
                }
                if (!StringUtils.isEmpty(videoAuthor)) {
                    videoAuthorTextView.setText("主讲人：" + videoAuthor);
                }
                // A play count of 0 is still shown. Only negative values are skipped.
                if (videoPlayNum >= 0) {
                    videoPlayNumTextView.setText("播放量：" + videoPlayNum);
                }
            }
        };
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clicks are refused until a user id has been loaded. The user is sent to login
                // instead, and the click is dropped.
                if (StringUtils.isEmpty(userId)) {
                    ToastUtils.showLongToast(mContext, "登录后即可观看视频");
                    LoginActivity.start(mContext);
                    return;
                }
                if (target != null){
                    target=null;
                }
                // Stored in a field instead of a local variable, because the share callback's
                // onResult runs after this click handler has returned and still needs the clicked
                // video.
                target = videoList.get(position);
                // This checks the combined resource list of all recommended videos, not only the
                // clicked one.
                if (videoSubList == null || videoSubList.size() == 0) {
                    ToastUtils.showLongToast(mContext, "暂无视频资源");
                    return;
                }
                // A video id already marked true plays immediately. Otherwise the user must share
                // first, and only a successful share result marks it and starts playback.
                boolean hasShare = preferences.getBoolean(target.getId(), false);
                if (!hasShare) {
                    new AlertDialog.Builder(getContext()).setMessage("将本课程分享到公考群/朋友圈/微信群/QQ群/微博后自动解锁\n\n本课程适用于公务员、选调生、事业但为、三支一扶、遴选、军队文职、军转干等公职类")
                            .setTitle("需要分享")
                            .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UMWeb web = new UMWeb("https://www.app-site.example");
                                    web.setTitle("山西事考App");//标题
                                    //缩略图
                                    web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher));
                                    web.setDescription("山西事考App，山西本土最完善的事业单位考试题库，省直市直历年真题、公基法律专项题库。更有各种事考视频课程免费奉送!\\n点击下载山西事考，做实战真题，享精品视频！");//描述
                                    // The share sheet offers WeChat, WeChat Moments, QQ, QZone and
                                    // Weibo. The result arrives through the listener below.
                                    new ShareAction(getActivity())
                                            .withMedia(web)
                                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                            .setCallback(new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA share_media) {
                                                    AppUtils.showToast(mContext, "正在准备内容...");
                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    // commit() writes synchronously, so the unlock is
                                                    // stored before playback starts.
                                                    preferences.edit().putBoolean(target.getId(), true).commit();
                                                    AppUtils.showToast(mContext, "分享成功！");
                                                    // Playback is started only from onResult. Cancelling
                                                    // the share or a share error leaves the video
                                                    // locked.
                                                    startVideo(target);
                                                    //成功之后统计
                                                    Map<String, Object> shareMap = new HashMap<>();
                                                    // The analytics event records the video id under the
                                                    // "user" key and a success count of 1.
                                                    shareMap.put("user", target.getId());
                                                    shareMap.put("sharesuccess", 1);
                                                    MobclickAgent.onEventObject(getContext(), "share", shareMap);
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                    AppUtils.showToast(mContext, "分享错误");
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA share_media) {
                                                    AppUtils.showToast(mContext, "取消分享");
                                                }
                                            }).open();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else {
                    // The video was unlocked by an earlier successful share.
                    startVideo(target);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        videoRecycler.setAdapter(adapter);
    }

    /**
     * 暂存点击后要解析的视频数据
     */
    VideoBean target;

    private void startVideo(VideoBean videoBean) {
        // The intent carries the parent id, name and cover image, plus the tableRes list as a
        // Serializable extra for PlayCourseActivity.
        Intent intent = new Intent(getActivity(), PlayCourseActivity.class);
        intent.putExtra("parentId", videoBean.getId());
        intent.putExtra("videoName", videoBean.getName());
        intent.putExtra("image", videoBean.getImage());
        // Repeats the emptiness check, because this method is also reached from the share
        // callback.
        if (videoSubList == null || videoSubList.size() == 0) {
            ToastUtils.showLongToast(mContext, "暂无视频资源");
            return;
        }
        intent.putExtra("tableRes", (Serializable) videoBean.getTableRes());
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 展开筛选条件
     *
     * @param view
     */

    private void showFilterPop(View view) {
        View filtersView = LayoutInflater.from(mContext).inflate(R.layout.popup_kc_filter_layout, null);
        // The popup is focusable and full-screen over a translucent background, so a touch outside
        // it or the back key can dismiss it. A new popup and adapter are built each time it opens.
        final PopupWindow popupWindow = new PopupWindow(filtersView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.translucent_black_bg));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        GridView gridView = (GridView) filtersView.findViewById(R.id.gridView_kcFilter);
        // The adapter shares filterList, so toggling an item's selected flag and notifying the
        // adapter is enough to redraw it.
        filterAdapter = new GridKCFilterAdapter(mContext, filterList);
        gridView.setAdapter(filterAdapter);
        TextView clearView = (TextView) filtersView.findViewById(R.id.tv_filter_reset);
        TextView sureView = (TextView) filtersView.findViewById(R.id.tv_filter_sure);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a category only flips its flag. The filter buffer is not touched until
                // the confirm button is pressed.
                TestMenuBean menuBean = filterList.get(position);
                boolean isSelect = menuBean.isSelected();
                menuBean.setSelected(!isSelect);
                filterAdapter.notifyDataSetChanged();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears every flag and the buffer but does not fetch again. The video list
                // keeps its current filter until confirm is pressed.
                for (int i = 0, size = filterList.size(); i < size; i++) {
                    filterList.get(i).setSelected(false);
                }
                sbFilter.setLength(0);
                filterAdapter.notifyDataSetChanged();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so the ids come only from the current selection. With items 3 and
                // 7 selected, in list order, the buffer becomes "3,7,".
                sbFilter.setLength(0);
                for (int i = 0, size = filterList.size(); i < size; i++) {
                    TestMenuBean tempMenu = filterList.get(i);
                    if (tempMenu.isSelected()) {
                        sbFilter.append(tempMenu.getId()).append(",");
                    }
                }
                // Fetches with the new filter and then closes the popup. An empty selection sends
                // an empty filter string.
                getRecommendVideoData();
                popupWindow.dismiss();
            }
        });
    }


    private void getMenuList() {
        // Loads the category list. Only a non-empty list triggers the first recommended-video
        // fetch, with the filter still empty. An empty list just closes the loading dialog.
        OkHttpUtils.get().url(Constants.Course_All_URL).build().execute(new StringCallback() {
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
                Log.i("info", "Course_All_URL=" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The "data" array is re-serialised and parsed by fastjson into beans. A
                        // missing "data" key throws JSONException, which the catch handles by
                        // closing the loading dialog.
                        List<TestMenuBean> tempList = JSON.parseArray(jsonArray.toString(), TestMenuBean.class);
                        filterList.clear();
                        // filterList is cleared before the check, so an empty response leaves no
                        // categories.
                        if (tempList != null && tempList.size() > 0) {
                            filterList.addAll(tempList);
                            getRecommendVideoData();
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

    private void getRecommendVideoData() {
        String filters = sbFilter.toString();
        // The comma-separated ids are formatted into the recommended list URL template. An empty
        // filter inserts an empty string.
        OkHttpUtils.get().url(String.format(Constants.CourseRecommend_List_URL, filters)).build().execute(new StringCallback() {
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
                Log.i("info", "CourseRecommend_List_URL==" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Parsed from the same "data" array layout as the category list.
                        List<VideoBean> tempList = JSON.parseArray(jsonArray.toString(), VideoBean.class);
                        videoList.clear();
                        // Both lists are cleared before refilling, so videoSubList always matches
                        // the current videoList.
                        videoSubList.clear();
                        if (tempList != null) {
                            videoList.addAll(tempList);
                            if (videoList != null && videoList.size() > 0) {
                                // Collects every video's tableRes into videoSubList and skips
                                // videos whose tableRes is null.
                                for (int i = 0; i < videoList.size(); i++) {
                                    List<VideoBean.TableResBean> tableBeen = videoList.get(i).getTableRes();
                                    if (tableBeen != null) {
                                        videoSubList.addAll(tableBeen);
                                    }
                                }
                            }
                        }
                        // Clears and refills videoList in place, then tells the recycler, whose
                        // adapter reads the same list.
                        videoRecycler.notifyDataSetChanged(videoList);
                        loadingDialog.finishLoading();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.finishLoading();
                    }
                }
            }
        });
    }

    private void getAdData() {
        // Loads the banner ads. Each ad gets one full-size page image and one indicator dot, then
        // the rotation timer is started.
        OkHttpUtils.get().url(Constants.RecommendAd_List_URL).build().execute(new StringCallback() {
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
                AppUtils.log(response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<BannerBean> tempList = JSON.parseArray(jsonArray.toString(), BannerBean.class);
                        // All three lists are cleared together, so page, indicator and bean
                        // positions stay aligned by index.
                        bannerList.clear();
                        bannerViewList.clear();
                        indicatorViewList.clear();
                        if (tempList != null && tempList.size() > 0) {
                            bannerList.addAll(tempList);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // The dot is 19 by 8 with 5 on each side. LinearLayout.LayoutParams
                            // takes these as pixels.
                            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(19, 8);
                            indicatorParams.leftMargin = 5;
                            indicatorParams.rightMargin = 5;
                            // The bean is final so each click listener keeps its own ad.
                            for (final BannerBean bean : bannerList) {
                                ImageView imageView = new ImageView(mContext);
                                //点击点击轮播图之后跳转
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // adType "1" opens the ad's target with ACTION_VIEW as a
                                        // URI. adType "3" passes the target to loadToken.
                                        String adType = bean.getAdType();
                                        if ("1".equals(adType)) {
                                            Uri uri = Uri.parse(bean.getTarget());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        } else if ("2".equals(adType)) {

                                        } else if ("3".equals(adType)) {
                                            //取得url，获取token
                                            loadToken(bean.getTarget());
                                        } else if ("4".equals(adType)) {

                                        }
                                    }
                                });
                                imageView.setLayoutParams(layoutParams);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // The image path from the server is relative and is prefixed with
                                // the resource base URL.
                                ImageLoaderUtil.displayImageWithUrl(Constants.BASE_RES_URL + bean.getImageUrl(), imageView);
                                ImageView indicatorView = new ImageView(mContext);
                                indicatorView.setLayoutParams(indicatorParams);
                                indicatorView.setImageResource(R.drawable.indicatot_selector);

                                bannerViewList.add(imageView);
                                indicatorViewList.add(indicatorView);
                                indicatorLayout.addView(indicatorView);
                            }
                            //设置第一个Indicator的状态
                            if (indicatorViewList.size() > 0) {
                                // Matches the ViewPager's starting page 0, since onPageSelected is
                                // not fired for the initial page.
                                indicatorViewList.get(0).setSelected(true);
                            }
                            bannerPagerAdapter.notifyDataSetChanged();
                            loadingDialog.finishLoading();
                            // The null check prevents a second executor, so a later successful
                            // reload reuses the existing timer.
                            if (scheduledExecutorService == null) {
                                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                                //每两秒钟切换一张图片
                                scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 2, TimeUnit.SECONDS);
                            }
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
     * Builds a display name, preferring the nickname. When there is no nickname, a phone number
     * longer than 7 characters is masked.
     */
    private void loadToken(String targetUrl) {
        String realName = null;
        if (!StringUtils.isEmpty(nickName)){
            realName = nickName;
        }else if (!StringUtils.isEmpty(phoneNum) && phoneNum.length() > 7){
            // Keeps the first 3 characters and everything from index 7 on. For example
            // "13800001111" becomes "138****1111". Shorter numbers leave realName null.
            realName = phoneNum.substring(0,3) +"****"+phoneNum.substring(7,phoneNum.length());
        }
        // The target URL, user id and display name are formatted into the token URL template in
        // that order.
        OkHttpUtils.get().url(String.format(Constants.Get_Access_Token, targetUrl, userId, realName))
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
                // The dialog is closed before parsing, so every response path, including an empty
                // or malformed body, dismisses it.
                loadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject mTsJson = new JSONObject(response);
                        // The token is nested as mtstatus true, then json.code 0, then
                        // json.data.access_token. An empty token at the last level shows the
                        // failure toast.
                        boolean mTsStatus = mTsJson.optBoolean("mtstatus");
                        if (mTsStatus) {
                            JSONObject json = mTsJson.optJSONObject("json");
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject data = json.optJSONObject("data");
                                String access_token = data.optString("access_token");
                                if (!StringUtils.isEmpty(access_token)) {
                                } else {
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
     * Runs on the executor's thread and only posts a message. The handler, bound to the Looper of
     * the thread that created the fragment, performs the page change there.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // A new Message leaves what at 0, which selects the banner branch in the handler.
            Message msg = new Message();
            msg.arg1 = currentItem;
            handler.sendMessage(msg);
        }
    }

    /**
     * Fragment切换的时候需要在这里重新开启轮播
     */
    @Override
    public void onResume() {
        super.onResume();
        // The timer is only rescheduled when an executor exists and reports shutdown.
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 2, TimeUnit.SECONDS);
        }

        // User details are read only while userId is empty, so after a login is picked up they are
        // not re-read on later resumes.
        if (TextUtils.isEmpty(userId)) {
            userId = VipUserCache.getUserId(mContext);
            nickName=VipUserCache.getNickName(mContext);
            phoneNum=VipUserCache.getPhone(mContext);
        }
        // Must be set before tryToChangeVisibility, because isFragmentVisible reads it.
        isResuming = true;
        tryToChangeVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first, so isFragmentVisible returns false and a pending page-start gets its
        // matching page-end.
        isResuming = false;
        tryToChangeVisibility(false);
    }

    /**
     * 避免缓存的嵌套Fragment的切换不执行生命周期
     */

    // 是否处于onResume之后、onPause之前
    private boolean isResuming;
    // 视图是否已销毁
    private boolean isViewDestroyed;
    /**
     * Whether onFragmentResume was the last visibility event reported. It keeps the resume and
     * pause callbacks strictly alternating.
     */
    private boolean isLastVisible;
    /**
     * Passed to onFragmentResume and cleared after the first resume is reported.
     */
    private boolean isFirst = true; // 是否第一次
    /**
     * Last value from onHiddenChangedClient. True blocks visibility even while the fragment is
     * resumed and hinted visible.
     */
    private boolean hidden;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reported to the next onFragmentResume, so a resume after the view is rebuilt can be told
        // apart from one where the view was kept.
        isViewDestroyed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Also forwards the hint to nested instances, which would otherwise not see their parent's
        // hint change.
        setUserVisibleHintClient(isVisibleToUser);
    }

    private void setUserVisibleHintClient(boolean isVisibleToUser) {
        tryToChangeVisibility(isVisibleToUser);
        // Only an added fragment's child fragment manager is consulted, but the visibility check
        // above runs either way.
        if (!isAdded()) {
            return;
        }
        // Only children of this same class receive the hint. Other fragment types are skipped.
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if ((child instanceof KechengChildFragment)) {
                    ((KechengChildFragment) child).setUserVisibleHintClient(isVisibleToUser);
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        onHiddenChangedClient(isHidden);
    }

    public void onHiddenChangedClient(boolean hidden) {
        // Stored before the visibility check, because isFragmentVisible reads this field.
        this.hidden = hidden;
        // A hidden fragment is treated as an invisible signal, and shown as a visible one.
        tryToChangeVisibility(!hidden);
        if (!isAdded()) {
            return;
        }
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if (child instanceof KechengChildFragment) {
                    ((KechengChildFragment) child).onHiddenChangedClient(hidden);
                }
            }
        }
    }

    /**
     * Edge-triggered: a signal that matches the last reported state is ignored, and a change is
     * reported only if isFragmentVisible agrees. For example, a ViewPager hint of true before
     * onResume does nothing because isResuming is false. The later onResume call then reports the
     * resume.
     */
    private void tryToChangeVisibility(boolean isVisible) {
        // Once visible, only an invisible signal can change the state, and only if
        // isFragmentVisible confirms it.
        if (isLastVisible) {// 上一次可见
            if (isVisible) {
                return;
            }

            // A pause is reported only when the combined state is also invisible, so a single
            // stale false signal does not end the page.
            if (!isFragmentVisible()) {// 上次可见，这次不可见
                onFragmentPause();
                isLastVisible = false;
            }
            return;
        }

        // While not yet visible, an invisible signal changes nothing.
        if (!isVisible) {
            return;
        }

        // A visible signal becomes a resume only when being resumed, the user-visible hint and not
        // hidden all hold.
        if (isFragmentVisible()) {// 上次不可见，这次可见
            onFragmentResume(isFirst, isViewDestroyed);
            isLastVisible = true;
            isFirst = false;
            return;
        }
    }

    public boolean isFragmentVisible() {
        // All three conditions must hold: between onResume and onPause, the user-visible hint is
        // true, and the fragment is not hidden.
        return isResuming() && getUserVisibleHint() && !hidden;
    }

    private boolean isResuming() {
        return isResuming;
    }

    protected void onFragmentResume(boolean isFirst, boolean appUtilsUnload) {
        // Starts the analytics page timer for the course page. tryToChangeVisibility pairs it with
        // onFragmentPause.
        MobclickAgent.onPageStart("课程");
    }

    protected void onFragmentPause() {
        // Ends the analytics page started in onFragmentResume, under the same page name.
        MobclickAgent.onPageEnd("课程");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share API instance obtained for this activity once the fragment is
        // destroyed.
        UMShareAPI.get(getActivity()).release();
    }

    /**
     * A callback with a single method that receives a menu id as a string.
     */
    public interface OnSelectMenu {
        void selectMenu(String menuId);
    }
}
