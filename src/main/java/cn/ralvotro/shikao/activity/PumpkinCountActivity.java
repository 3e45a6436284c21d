/*
 * Shows the points a user earned on one day, split into video lessons, homework, live lessons and
 * sign-in. On start it reads the user id, shows the loading dialog and requests today's record.
 * Picking a day in MonthDateView builds a yyyy-MM-dd string and requests that day through the same
 * loader. Each response either fills the breakdown views or resets them through clear(). The arrow
 * images page the calendar, and the rule label opens a dialog explaining how points are earned.
 */
package cn.ralvotro.shikao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.TimeUtil;
import cn.ralvotro.shikao.utils.VipUserCache;
import cn.ralvotro.shikao.view.MonthDateView;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.LoadingDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PumpkinCountActivity extends ClickBaseActivity {

    private Context mContext;
    private TextView tvPumpkinNum;//得到线瓜数
    private String userId;//用户id
    /**
     * Calendar view that supplies the selected year, month and day; the arrow clicks are forwarded
     * to it.
     */
    private MonthDateView monthDateView;
    //pk记录得到
    private TextView tvPkVideoTime;//学习视频课时间
    private TextView tvPkWorkNum;//课后作业完成道数
    private TextView tvPkLiveTime;//线上直播课时间
    private TextView tvVideoPKNum;//学习视频得到数
    private TextView tvWorkPKNum;//课后作业得到数
    private TextView tvLivePKNum;//线上直播课得到数
    private TextView tvSignNum;//签到得到数
    @Override
    protected void setStatusBar() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pumpkincount_layout);
        mContext = this;
        initView();
        // userId must be set before initPumpkinData formats it into the URL. The date listener
        // only fires on later taps, so it also sees the stored id.
        userId = VipUserCache.getUserId(mContext);
        // The loading dialog is shown only for this first request; date taps reload without it,
        // and both callbacks close it.
        LoadingDialog.isLoading(mContext);
        initPumpkinData(TimeUtil.getDateToString(System.currentTimeMillis()));
    }

    private void initView() {
        ((ImageView) findViewById(R.id.img_pumpkin_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_pumpkinRole)).setOnClickListener(this);
        tvPumpkinNum = (TextView)findViewById(R.id.tv_pumpkinNum);
        ((ImageView) findViewById(R.id.iv_right)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(this);
        final TextView tvShowDate = (TextView) findViewById(R.id.tv_date_text);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        monthDateView.setTextView(tvShowDate);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                // Builds the request date from the calendar's selection, so the loaded day always
                // matches the highlighted day.
                int mSelYear = monthDateView.getmSelYear();
                int mSelMonth = monthDateView.getmSelMonth();
                int mSelDay = monthDateView.getmSelDay();
                String mSelYearStr;
                String mSelMonthStr = mSelMonth + "";
                String mSelDayStr = mSelDay + "";
                mSelYearStr = mSelYear + "";
                // Months and days below 10 get a leading zero so both fields stay two digits:
                // month 3 and day 7 give a string ending in "-03-07".
                if (mSelMonth < 10){
                    mSelMonthStr = "0" + mSelMonth;
                }
                if (mSelDay < 10){
                    mSelDayStr = "0" + mSelDay;
                }
                String time = mSelYearStr + "-" + mSelMonthStr + "-" + mSelDayStr;
                initPumpkinData(time);
            }
        });

        //pk,记录得到
        tvPkVideoTime = (TextView)findViewById(R.id.tv_pk_videoTime);//学习视频课时间
        tvPkWorkNum = (TextView)findViewById(R.id.tv_pk_workNum);//课后作业完成道数
        tvPkLiveTime = (TextView)findViewById(R.id.tv_pk_liveTime);//线上直播课时间
        tvVideoPKNum = (TextView)findViewById(R.id.tv_videoPKNum);//学习视频得到数
        tvWorkPKNum = (TextView)findViewById(R.id.tv_workPKNum);//课后作业得到数
        tvLivePKNum = (TextView)findViewById(R.id.tv_livePKNum);//线上直播课得到数
        tvSignNum = (TextView)findViewById(R.id.tv_signNum);//签到得到数

    }

    /**
     * Substitutes userId and then the date into Constants.Get_UserIntegralByDay_URL, in that
     * order. Responses carry nothing that ties them to the date that was asked for, so when
     * requests overlap the views show whichever answer arrives last.
     */
    private void initPumpkinData(String time){
        String url = String.format(Constants.Get_UserIntegralByDay_URL,userId,time);
        Log.i("info","Get_UserIntegralByDay_URL="+url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info","eee="+e.toString());
                        // On a network failure the views keep the values from the previously
                        // loaded day.
                        LoadingDialog.finishLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is closed before any checks, so an empty or malformed body
                        // cannot leave it on screen.
                        LoadingDialog.finishLoading();
                        // An empty body changes nothing, so the previous day's values stay
                        // visible.
                        if (!StringUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                // optBoolean gives false when "status" is missing or not a
                                // boolean, which sends the response down the clear() path.
                                boolean status = object.optBoolean("status");
                                if (status){
                                    JSONObject data = object.optJSONObject("data");
                                    if (data != null){
                                        // Each field defaults to 0 when absent, so a partial data
                                        // object still fills every view.
                                        int videoTime = data.optInt("videoTime",0);//视频课程时间
                                        int questionNum = data.optInt("questionNum",0);//作业题数
                                        int liveTime = data.optInt("liveTime",0);//直播课时间
                                        int videoIntegral = data.optInt("videoIntegral",0);//视频课程线瓜数
                                        int questionIntegral = data.optInt("questionIntegral",0);//作业线瓜数
                                        int liveIntegral = data.optInt("liveIntegral",0);//直播课线瓜数
                                        int signIntegral = data.optInt("signIntegral",0);//签到线瓜数
                                        int total = data.optInt("total",0);//总线瓜数
                                        tvPumpkinNum.setText(String.valueOf(total));
                                        // Durations go through TimeUtil.displayHHMM, prefixed with
                                        // the lesson type.
                                        tvPkVideoTime.setText("视频课" + TimeUtil.displayHHMM(videoTime));
                                        tvPkWorkNum.setText(questionNum+"道");
                                        tvPkLiveTime.setText("直播课" + TimeUtil.displayHHMM(liveTime));
                                        tvVideoPKNum.setText("+" + videoIntegral);
                                        tvWorkPKNum.setText("+" + questionIntegral);
                                        tvLivePKNum.setText("+" + liveIntegral);
                                        tvSignNum.setText("+" + signIntegral);
                                    }else {
                                        clear();
                                    }
                                }else {
                                    clear();
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only printed; the views keep
                                // their old values.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Resets every breakdown view to zero. It is used when the server reports failure or sends no
     * data, so a day with no record does not keep showing the previously loaded day.
     */
    private void clear() {
        tvPumpkinNum.setText("0");
        tvPkVideoTime.setText("视频课" + TimeUtil.displayHHMM(0));
        tvPkWorkNum.setText(0+"道");
        tvPkLiveTime.setText("直播课" + TimeUtil.displayHHMM(0));
        tvVideoPKNum.setText("0");
        tvWorkPKNum.setText("0");
        tvLivePKNum.setText("0");
        tvSignNum.setText("0");
    }

    @Override
    public void onClick(View v) {
        // The back image, both arrows and the rule label all share this switch.
        switch (v.getId()){
            case R.id.img_pumpkin_back:
                finish();
                break;
            case R.id.iv_left:
                monthDateView.onLeftClick();
                break;
            case R.id.iv_right:
                monthDateView.onRightClick();
                break;
            case R.id.tv_pumpkinRole:
                showPumpRoleDialog();
                break;
        }
    }

    /**
     * 显示获得线瓜规则dialog
     */
    private void showPumpRoleDialog() {
        // A new dialog is built on every tap. The translucent style comes from the app resources,
        // and the dialog is final so the anonymous listeners can dismiss it.
        final Dialog dialog = new Dialog(mContext,R.style.Translucent_Dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pumpkin_rule,null);
        dialog.setContentView(view);
        dialog.show();
        // The buttons are looked up in the inflated view rather than in the dialog; both exist
        // once inflate has returned.
        TextView tv_pumpRule_know = (TextView) view.findViewById(R.id.id_know);
        ImageView iv_pum_cancle = (ImageView) view.findViewById(R.id.id_cancle);
        // Both the "know" label and the close image only dismiss the dialog.
        tv_pumpRule_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_pum_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
