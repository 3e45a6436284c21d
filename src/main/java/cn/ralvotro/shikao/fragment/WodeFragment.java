/*
 * Builds the personal-center screen. It inflates the layout, wires its rows to this fragment as
 * click listener, and switches between a logged-in panel and a login prompt based on the user id
 * held in VipUserCache. When a user id is present, initUserInfo sends a GET request with that id
 * and the current time. It fills the study-time, live-count, accuracy, video-time, pumpkin and
 * countdown views from the JSON reply, and writes the name and phone back into the cache. onResume
 * rereads the cache on each return and uses isLoaded to decide whether to fetch again, while
 * onClick routes each row to its screen or opens the share panel.
 */
package cn.ralvotro.shikao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.activity.AboutUsActivity;
import cn.ralvotro.shikao.activity.CourseInfoListActivity;
import cn.ralvotro.shikao.activity.DownFileListActivity;
import cn.ralvotro.shikao.activity.LoginActivity;
import cn.ralvotro.shikao.activity.MyCourseActivity;
import cn.ralvotro.shikao.activity.PersonalInfoEditActivity;
import cn.ralvotro.shikao.activity.PlayDownLoadActivity;
import cn.ralvotro.shikao.activity.PumpkinCountActivity;
import cn.ralvotro.shikao.activity.QQGroupActivity;
import cn.ralvotro.shikao.activity.SettingActivity;
import cn.ralvotro.shikao.activity.SignedActivity;
import cn.ralvotro.shikao.activity.WeiXinKeFuActivity;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.TimeUtil;
import cn.ralvotro.shikao.utils.VipUserCache;
import cn.ralvotro.shikao.view.RoundImageView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wxx.mylibrary.fragment.BaseFragment;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.http.utils.ImageUtils;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.utils.LoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Mine" tab. It shows either the logged-in panel with study stats or the logged-out prompt.
 * Stats are fetched once per login: isLoaded is cleared when the tab finds no user.
 */
public class WodeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The prompt text and its panel are shown only while no user id is cached, and are hidden
     * together with the logged-in panel shown.
     */
    private TextView tvNoLogin;
    private RelativeLayout rlNoLogin;
    protected boolean isCreated = false;

    /**
     * Set in onAttach and used for inflation, cache reads, the loading dialog and toasts, so all
     * of these depend on the fragment having been attached first.
     */
    private Context mContext;
    private RelativeLayout rlHasLogin, rlShare;

    private TextView tvGkzbNum;//观看直播
    private TextView tvWcdNum;//正确率
    private TextView tvGkspNum;//观看视频
    private TextView tvXxscNum;//学习时长

    /**
     * Refreshed from VipUserCache in onCreateView and onResume; onClick and initUserInfo read this
     * copy, so a login made elsewhere is seen here only after the next resume.
     */
    private String userId;
    private TextView tvUserPhone;
    private RoundImageView roundImgUserIcon;

    private TextView tvNanguaNum;//南瓜数量
    private TextView tvCountDownTime;//考试倒计时 时间

    /**
     * Set only after a reply body parses without an exception, so a network error, an empty body
     * or a bad number leaves it false and the next onResume retries.
     */
    private boolean isLoaded = false;//是否加载过个人信息

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so container adds no layout params; initView must run before
        // initUserInfo because the response callback writes into the views that initView looks up.
        View view = LayoutInflater.from(mContext).inflate(R.layout.f_wode_layout, null);
        userId = VipUserCache.getUserId(mContext);
        initView(view);
        if (!StringUtils.isEmpty(userId)) {//如果用户已经登录 那么请求网络
            initUserInfo();
        }
        // Runs whether or not a request was started; the request's own callbacks show the dialog
        // in onBefore and dismiss it on reply or error.
        LoadingDialog.finishLoading();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("devuser01", "onResume: !");
        // All four values are reread on each resume, so a login, a logout or a profile edit made
        // in another screen appears without rebuilding the view.
        String userIcon = VipUserCache.getUserIcon(mContext);// 头像
        userId = VipUserCache.getUserId(mContext);// 用户的Id
        String phone = VipUserCache.getPhone(mContext);//用户的手机号
        String nickName = VipUserCache.getNickName(mContext);//用户的昵称

        //加载头像
        if (userIcon != null) {
            // A null icon keeps whatever image the view already has; otherwise the stored icon is
            // loaded with default_user_icon passed as the default image.
            ImageUtils.displayImage(userIcon, roundImgUserIcon, R.drawable.default_user_icon);
        }
        // isLoaded keeps returning to this tab from refetching. It is reset on logout, so a
        // different user logging in later on the same instance triggers a fetch here.
        if (!StringUtils.isEmpty(userId)&&!isLoaded) {
            initUserInfo();
        }

        // Repeats the branch from initView because the login state can change while this fragment
        // instance stays alive.
        if (!StringUtils.isEmpty(userId)) {
            rlHasLogin.setVisibility(View.VISIBLE);
            rlNoLogin.setVisibility(View.GONE);
            tvNoLogin.setVisibility(View.GONE);
        } else {
            rlHasLogin.setVisibility(View.GONE);
            rlNoLogin.setVisibility(View.VISIBLE);
            tvNoLogin.setVisibility(View.VISIBLE);
            // The logged-out state resets only the pumpkin count and the countdown to 0; the four
            // stat views keep their text.
            tvNanguaNum.setText("0");
            tvCountDownTime.setText("0");
            isLoaded = false;
        }

        if (!StringUtils.isEmpty(phone)) {
            tvUserPhone.setText(phone);
        }

        // Runs after the phone line, so a nickname, when set, replaces the phone in the same view;
        // a nickname stored as a pair of double-quote characters counts as empty.
        if (!StringUtils.isEmpty(nickName)&&!nickName.equals("\"\"")) {
            tvUserPhone.setText(nickName);
        }
    }


    /**
     * 初始化控件
     *
     * @param view 布局View
     */
    private void initView(View view) {
        //登陆和未登录
        rlNoLogin = (RelativeLayout) view.findViewById(R.id.rl_noLogin);

        //未登录的标题
        tvNoLogin = (TextView) view.findViewById(R.id.tv_noLogin);
        // Clicking the prompt text opens the login screen through onClick.
        tvNoLogin.setOnClickListener(this);

        rlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
        rlHasLogin = (RelativeLayout) view.findViewById(R.id.rl_hasLogin);

        //签到
        TextView tvSigned = (TextView) view.findViewById(R.id.tv_signed);
        tvSigned.setOnClickListener(this);

        // Sets the first visible panel from the userId read in onCreateView; onResume applies the
        // same choice again on each return.
        if (!StringUtils.isEmpty(userId)) {
            rlHasLogin.setVisibility(View.VISIBLE);
            rlNoLogin.setVisibility(View.GONE);
            tvNoLogin.setVisibility(View.GONE);
        } else {
            rlHasLogin.setVisibility(View.GONE);
            rlNoLogin.setVisibility(View.VISIBLE);
            tvNoLogin.setVisibility(View.VISIBLE);
        }

        //考试倒计时
        tvCountDownTime = (TextView) view.findViewById(R.id.tv_countDownTime);

        //个人信息
        RelativeLayout rlPersonalInfo = (RelativeLayout) view.findViewById(R.id.rl_personalInfo);
        rlPersonalInfo.setOnClickListener(this);

        //用户头像
        roundImgUserIcon = (RoundImageView) view.findViewById(R.id.roundImg_userIcon);
        //手机号
        tvUserPhone = (TextView) view.findViewById(R.id.tv_userPhone);

        //观看直播 正确率 观看视频 学习时长
        tvGkzbNum = (TextView) view.findViewById(R.id.tv_gkzb_num);
        tvWcdNum = (TextView) view.findViewById(R.id.tv_wcd_num);
        tvGkspNum = (TextView) view.findViewById(R.id.tv_gksp_num);
        tvXxscNum = (TextView) view.findViewById(R.id.tv_xxsc_num);

        //我的课程
        RelativeLayout rlWdkc = (RelativeLayout) view.findViewById(R.id.rl_wdkc);

        //视频缓存
        RelativeLayout rlSphc = (RelativeLayout) view.findViewById(R.id.rl_sphc);

        //直播缓存
        RelativeLayout rlZbhc = (RelativeLayout) view.findViewById(R.id.rl_zbhc);

        //关于
        RelativeLayout rlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);

        //南瓜
        RelativeLayout rlNangua = (RelativeLayout) view.findViewById(R.id.rl_nangua);
        tvNanguaNum = (TextView) view.findViewById(R.id.tv_nangua_num);

        //课程中心
        RelativeLayout rlKczx = (RelativeLayout) view.findViewById(R.id.rl_kczx);

        //设置
        RelativeLayout rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);

        //QQ群
        RelativeLayout rlQq = (RelativeLayout) view.findViewById(R.id.rl_qq);

        //微信公众号
        RelativeLayout rlWx = (RelativeLayout) view.findViewById(R.id.rl_wx);

        //客服
        ImageView imgKefu = (ImageView) view.findViewById(R.id.img_kefu);
        // The customer-service icon is hidden, and onClick has no case for its id, so its listener
        // does nothing.
        imgKefu.setVisibility(View.GONE);

        //设置点击监听
        rlWdkc.setOnClickListener(this);
        rlSphc.setOnClickListener(this);
        rlZbhc.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlNangua.setOnClickListener(this);
        rlKczx.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlQq.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        imgKefu.setOnClickListener(this);
    }

    /**
     * 请求网络 给学习中心赋值
     */
    private void initUserInfo() {
        //请求网络
        String currentTime = TimeUtil.getDateToString(System.currentTimeMillis());//获取时间
        Log.i("info", "Get_User_Info_URL==" + String.format(Constants.Get_User_Info_URL, userId, currentTime));
        // The URL template takes the user id and then the formatted current time, in that order;
        // the log line above builds the same string.
        OkHttpUtils.get().url(String.format(Constants.Get_User_Info_URL, userId, currentTime))
                .build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Shows the loading dialog before sending; onError and onResponse both dismiss it.
                LoadingDialog.isLoading(mContext);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The error is only logged and no view changes; isLoaded stays false, so the next
                // onResume sends the request again.
                Log.i("info", "eee=" + e.toString());
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.finishLoading();
                // An empty body changes nothing and leaves isLoaded false.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optBoolean yields false when status is missing or not a boolean, which
                        // skips every view update below.
                        boolean status = jsonObject.optBoolean("status");
                        if (status) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");

                            //名字
                            String name = dataObject.optString("name");
                            //手机号
                            String phone = dataObject.optString("phone");
                            // 学习时长
                            String studyTime = dataObject.optString("studyTime");
                            // 直播个数
                            String liveCount = dataObject.optString("liveCount");
                            // 正确率
                            String queNum = dataObject.optString("queNum");
                            // 播放时长
                            String videoTime = dataObject.optString("videoTime");

                            // 南瓜数量
                            String pumpkinCount = dataObject.optString("pumpkinCount");

                            // 倒计时天数
                            int longDay = dataObject.optInt("longDay");

                            // The server's name and phone overwrite the cached values, which
                            // onResume then shows; optString turns a missing key into an empty
                            // string, and an empty string skips each update guarded below.
                            VipUserCache.setNickName(mContext, name);
                            VipUserCache.setPhone(mContext, phone);
                            if (!StringUtils.isEmpty(studyTime)) {
                                // Both studyTime and videoTime must be whole-number strings. The
                                // catch below also handles a NumberFormatException.
                                long studyTimeLong = Long.parseLong(studyTime);
                                tvXxscNum.setText(TimeUtil.displayHHMM(studyTimeLong));
                            }
                            if (!StringUtils.isEmpty(liveCount)) {
                                // Example: a liveCount of "12" shows as 12/场.
                                tvGkzbNum.setText(liveCount + "/场");
                            }
                            if (!StringUtils.isEmpty(queNum)) {
                                // queNum is read as a ratio and shown as a percentage. For
                                // "0.8567", the float is rounded half-up to four places (0.8567),
                                // then multiplied by 100 to give 85.67, shown as 85.67%.
                                float queNumFloat = Float.parseFloat(queNum);
                                BigDecimal b = new BigDecimal(queNumFloat);
                                double queNumDouble = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();

                                //保留两位小数
                                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                                double queNumDouble2 = (queNumDouble * 100);
                                // The pattern #.00 prints no digit before the point for values
                                // under 1, so a leading 0 is added. For example, "0.005" becomes
                                // 0.5, is formatted as .50 and shown as 0.50%, and "0" shows as
                                // 0.00%.
                                if (queNumDouble2 < 1)
                                    tvWcdNum.setText("0" + decimalFormat.format(queNumDouble * 100) + "%");
                                else
                                    tvWcdNum.setText(decimalFormat.format(queNumDouble * 100) + "%");
                            }
                            if (!StringUtils.isEmpty(videoTime)) {
                                tvGkspNum.setText(TimeUtil.displayMM(Long.parseLong(videoTime)));
                            }
                            // pumpkinCount is already a string, so String.valueOf leaves it
                            // unchanged.
                            if (!StringUtils.isEmpty(pumpkinCount))
                                tvNanguaNum.setText(String.valueOf(pumpkinCount));
                            // optInt gives 0 when longDay is missing or not numeric, so the
                            // countdown then shows 0.
                            tvCountDownTime.setText(String.valueOf(longDay));
                        }

                        // Reached whenever the body parses, even when status is false. An
                        // exception in an earlier parse skips this line, leaving the views filled
                        // up to the failing field and isLoaded false.
                        isLoaded = true;
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 设置点击监听事件
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        // Personal info, my courses and pumpkins check userId and show a login toast when it is
        // empty. Sign-in, both caches, about, course center, settings, QQ group, WeChat and share
        // open without a login check.
        switch (v.getId()) {
            //登录
            case R.id.tv_noLogin: {
                // The login screen is opened through LoginActivity.start rather than an Intent
                // built here.
                LoginActivity.start(mContext);
                break;
            }
            //签到
            case R.id.tv_signed: {
                Intent intent = new Intent(getActivity(), SignedActivity.class);
                startActivity(intent);
                break;
            }
            //个人信息
            case R.id.rl_personalInfo: {
                // Uses the userId copy from the last onCreateView or onResume, not a fresh cache
                // read.
                if (!StringUtils.isEmpty(userId)) {
                    Intent intent1 = new Intent(getActivity(), PersonalInfoEditActivity.class);
                    startActivity(intent1);
                } else {
                    AppUtils.showToast(mContext, "请先登录");
                }
                break;
            }
            //我的课程
            case R.id.rl_wdkc: {
                if (!StringUtils.isEmpty(userId)) {
                    Intent intent1 = new Intent(getActivity(), MyCourseActivity.class);
                    startActivity(intent1);
                } else {
                    AppUtils.showToast(mContext, "请先登录");
                }
                break;
            }
            //视频缓存 直播缓存 关于
            case R.id.rl_sphc: {
                Intent intent2 = new Intent(getActivity(), DownFileListActivity.class);
                startActivity(intent2);
                break;
            }
            case R.id.rl_zbhc: {
                Intent intent2 = new Intent(getActivity(), PlayDownLoadActivity.class);
                startActivity(intent2);
                break;
            }
            case R.id.rl_about: {
                Intent intent2 = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent2);
                break;
            }
            //南瓜
            case R.id.rl_nangua: {
                // Same login gate as the rows above, using TextUtils.isEmpty on the same userId
                // copy.
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), PumpkinCountActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(mContext, "请先登录");
                }
                break;
            }
            //课程中心
            case R.id.rl_kczx: {
                Intent intent2 = new Intent(getActivity(), CourseInfoListActivity.class);
                startActivity(intent2);
                break;
            }
            //设置
            case R.id.rl_setting: {
                Intent intent2 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent2);
                break;
            }
            //加入QQ群
            case R.id.rl_qq: {
                Intent intent2 = new Intent(getActivity(), QQGroupActivity.class);
                startActivity(intent2);
                break;
            }
            //关注微信公众号
            case R.id.rl_wx: {
                Intent intent2 = new Intent(getActivity(), WeiXinKeFuActivity.class);
                startActivity(intent2);
                break;
            }
            case R.id.rl_share:
                // 分享的标题 内容 图片 URL
                String shareTitle = "山西事考App";
                String shareContent = "山西事考App，山西本土最完善的事业单位考试题库，省直市直历年真题、公基法律专项题库。更有各种事考视频课程免费奉送!\n点击下载山西事考，做实战真题，享精品视频！";

                //分享网页
                UMWeb umWeb = new UMWeb("https://www.exam-app.example");
                umWeb.setTitle(shareTitle);//标题
                umWeb.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher));  //缩略图
                umWeb.setDescription(shareContent);//描述


                // open shows a panel limited to these five platforms; each listener callback only
                // reports its stage with a toast.
                new ShareAction(getActivity())
                        .withMedia(umWeb)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setCallback(new UMShareListener() {
                            /**
                             * @descrption 分享开始的回调
                             * @param share_media 平台类型
                             */
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                AppUtils.showToast(mContext, "正在准备内容...");
                            }

                            /**
                             * @descrption 分享成功的回调
                             * @param share_media 平台类型
                             */
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                AppUtils.showToast(mContext, "分享成功！");
                            }

                            /**
                             * @descrption 分享失败的回调
                             * @param share_media 平台类型
                             */
                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                AppUtils.showToast(mContext, "抱歉，分享错误了");
                            }

                            /**
                             * @descrption 分享取消的回调
                             * @param share_media 平台类型
                             */
                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                AppUtils.showToast(mContext, "取消分享");
                            }
                        }).open();

                //统计分享次数
                Map<String, Object> shareStatisticsMap = new HashMap<>();
                // The event is recorded as soon as the panel is opened, once per tap, whether the
                // user then shares, cancels or fails.
                shareStatisticsMap.put("share", 1);//统计值自定义
                MobclickAgent.onEventObject(getContext(), "share_app", shareStatisticsMap);//自定义事件名
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Adds nothing to the superclass behaviour; loading is driven by onCreateView and onResume
        // instead.
        super.setUserVisibleHint(isVisibleToUser);
    }


}
