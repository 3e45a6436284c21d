/*
 * Drives the news and me tabs of MainActivity: paged news with an article view, the study-centre
 * figures, sharing, daily sign-in and the points calendar, the group screen, the information pages
 * and the video-cache list. tab builds a MainActivity, picks a bottom-navigation item and runs
 * queued main-thread work. open follows an entry's click to the started intent, checks its target
 * and builds that screen; open2 does the same without the check. Pull gestures and row layout come
 * from CoursesTest, and server data is set up through Backend calls before the screen that reads
 * it is built.
 */
package cn.ralvotro.shikao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import cn.ralvotro.shikao.activity.AboutUsActivity;
import cn.ralvotro.shikao.activity.CourseInfoDetailActivity;
import cn.ralvotro.shikao.activity.CourseInfoListActivity;
import cn.ralvotro.shikao.activity.DownFileListActivity;
import cn.ralvotro.shikao.activity.LoginActivity;
import cn.ralvotro.shikao.activity.MainActivity;
import cn.ralvotro.shikao.activity.PlayDownLoadActivity;
import cn.ralvotro.shikao.activity.PrivacyPoilcyActivity;
import cn.ralvotro.shikao.activity.PumpkinCountActivity;
import cn.ralvotro.shikao.activity.QQGroupActivity;
import cn.ralvotro.shikao.activity.SignedActivity;
import cn.ralvotro.shikao.activity.UserAgreementActivity;
import cn.ralvotro.shikao.activity.WeiXinKeFuActivity;
import cn.ralvotro.shikao.bean.CourseParentBean;
import cn.ralvotro.shikao.bean.SignedBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.data.CourseParentDownDataManager;
import cn.ralvotro.shikao.utils.TimeUtil;
import cn.ralvotro.shikao.utils.VipUserCache;
import cn.ralvotro.shikao.view.MonthDateView;

/** What the news and me tabs do, from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndMeTest {

    static MainActivity tab(int tab) {
        MainActivity main = QuestionBankTest.main();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(tab);
        // Idling the main looper runs work posted by the tab switch, so the chosen page is in
        // place before the caller looks up its views.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static <T extends android.app.Activity> T open(MainActivity main, int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The target screen is built from the same intent the click started, so it gets the extras
        // the entry put there.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String title(ListView list, int position) {
        // Inflates a new row through the adapter instead of reading the laid-out list, so any
        // position can be read without a layout pass.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.id_player_descrbe)).getText().toString();
    }

    @Test
    public void newsPagesByTenAndOpensAnArticle() {
        MainActivity main = tab(2);
        ListView news = main.findViewById(R.id.lvInfoList);
        // Each page arrives in reverse order, so the first row is item 10. Pulling up adds a
        // second page of three for a total of 13, and pulling down goes back to the first ten.
        Backend.until(() -> news.getAdapter() != null && news.getAdapter().getCount() == 10);
        assertEquals("each page reversed", "资讯10：体检与考察安排", title(news, 0));
        CoursesTest.pull(main.findViewById(R.id.infoListPullLayout), -400);
        Backend.until(() -> news.getAdapter().getCount() == 13);
        CoursesTest.pull(main.findViewById(R.id.infoListPullLayout), 400);
        layOut(news); // before the first page comes again
        Backend.until(() -> news.getAdapter().getCount() == 10);

        // Opening the first row carries its title into the article, which loads BASE_URL +
        // /news/10.html.
        news.performItemClick(null, 0, 0);
        CourseInfoDetailActivity article = Robolectric.buildActivity(CourseInfoDetailActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("资讯10：体检与考察安排", text(article, R.id.tv_agreementTitle));
        assertEquals(Constants.BASE_URL + "/news/10.html",
                Shadows.shadowOf((WebView) article.findViewById(R.id.webView_agreement)).getLastLoadedUrl());

        // The me tab's course-information list is not reversed: its first row is item 1.
        CourseInfoListActivity list = open(tab(3), R.id.rl_kczx, CourseInfoListActivity.class);
        ListView rows = list.findViewById(R.id.lvInfoList);
        Backend.until(() -> rows.getAdapter().getCount() == 10);
        assertEquals("资讯1：省直事业单位公开招聘公告发布", title(rows, 0));
        CoursesTest.pull(list.findViewById(R.id.infoListPullLayout), 400);
        layOut(rows); // before the first page comes again
        Backend.until(() -> rows.getAdapter().getCount() == 10);
    }

    @Test
    public void theStudyCentreShowsTheUsersFiguresOrTheLoginPrompt() {
        // While logged out, the study centre shows the login prompt, and its text starts
        // LoginActivity.
        MainActivity loggedOut = tab(3);
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.rl_noLogin).getVisibility());
        loggedOut.findViewById(R.id.tv_noLogin).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        String userId = Backend.login(RuntimeEnvironment.getApplication());
        // Records study time for the user before a new activity loads the figures. The value 3725
        // must appear as 01时02分, that is 3725 = 3600 + 120 + 5, with hours and minutes kept and
        // the 5 seconds dropped.
        Backend.get(String.format(Constants.UpDate_StudyTime_URL, userId, 3725));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        Backend.until(() -> "01时02分".equals(text(main, R.id.tv_xxsc_num)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_hasLogin).getVisibility());
        assertEquals("0/场", text(main, R.id.tv_gkzb_num));
        assertEquals("0.00%", text(main, R.id.tv_wcd_num));
        // The countdown is the number of whole days from today to the fixed date in the code, and
        // never goes below zero once that date has passed.
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse("2027-06-20"));
        assertEquals(String.valueOf(Math.max(0, days)), text(main, R.id.tv_countDownTime));

        // Clearing the cached user and resuming resets the countdown to 0. Logging in again and
        // resuming brings the day count back.
        VipUserCache.clearPreference(main);
        controller.pause().resume();
        assertEquals("0", text(main, R.id.tv_countDownTime));
        Backend.login(main);
        controller.pause().resume();
        Backend.until(() -> String.valueOf(Math.max(0, days)).equals(text(main, R.id.tv_countDownTime)));
    }

    @Test
    public void sharingTheAppReportsTheOutcome() {
        MainActivity main = tab(3);
        // Choosing entry 1 on the share board reports success. Dismissing the board the second
        // time reports a cancel instead.
        main.findViewById(R.id.rl_share).performClick();
        android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        board.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rl_share).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInMarksTodayAndThePointsCalendarShowsEachDay() {
        String userId = Backend.login(RuntimeEnvironment.getApplication());
        MainActivity main = tab(3);
        SignedActivity signed = open(main, R.id.tv_signed, SignedActivity.class);
        RecyclerView days = signed.findViewById(R.id.recycler_signed);
        // Day d of the month is the row at d - 1. The wait holds once that row has been laid out
        // within the 2000 px pass.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Backend.until(() -> CoursesTest.row(days, today - 1) != null); // today shown unsigned first
        // After signing, today's row shows today's date as TimeUtil.disDate formats it, and its
        // picture is selected.
        signed.findViewById(R.id.tv_signToday).performClick();
        Backend.until(() -> "今日已签到".equals(text(signed, R.id.tv_signToday)));
        assertEquals(TimeUtil.disDate(System.currentTimeMillis()),
                ((TextView) CoursesTest.row(days, today - 1).findViewById(R.id.tv_signedDate)).getText().toString());
        assertTrue(CoursesTest.row(days, today - 1).findViewById(R.id.img_signed).isSelected());
        assertTrue("the signed picture, not today's", ((android.widget.ImageView) CoursesTest.row(days, today - 1)
                .findViewById(R.id.img_signed)).getDrawable() instanceof android.graphics.drawable.StateListDrawable);
        // Another day's date text must have a state-dependent colour. Row 0 is used, or row 1 when
        // today is the 1st, so the row checked is never today.
        assertTrue("colour follows the signed state", ((TextView) CoursesTest.row(days, today == 1 ? 1 : 0)
                .findViewById(R.id.tv_signedDate)).getTextColors().isStateful());

        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Signs the 1st of the month through the backend before the points screen opens. That
        // screen's sign figure and total must then read +5 and 5.
        Backend.get(String.format(Constants.SignToday_URL, userId, TimeUtil.getDateToString(first.getTimeInMillis())));
        PumpkinCountActivity points = open(main, R.id.rl_nangua, PumpkinCountActivity.class);
        Backend.until(() -> "+5".equals(text(points, R.id.tv_signNum)) && "5".equals(text(points, R.id.tv_pumpkinNum)));

        MonthDateView calendar = points.findViewById(R.id.monthDateView);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 600);
        // The tap assumes seven 100-pixel columns across the 700-pixel width, with Sunday first.
        // DAY_OF_WEEK of the 1st minus one gives its column, and x is that column's centre; for
        // example, a Wednesday (4) gives column 3 and x = 350. y = 50 lies at the top of the grid.
        int column = first.get(Calendar.DAY_OF_WEEK) - 1;
        float x = (column + 0.5f) * 100;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 50, 0));
        // The tap selects day 1. When that day is not today, the figures for the 1st must still
        // read +5 and 5.
        assertEquals(1, calendar.getmSelDay());
        if (today != 1) {
            Backend.until(() -> "+5".equals(text(points, R.id.tv_signNum)) && "5".equals(text(points, R.id.tv_pumpkinNum)));
        }
        // Left then right must land on the starting month, and one more right must leave it.
        String month = text(points, R.id.tv_date_text);
        points.findViewById(R.id.iv_left).performClick();
        points.findViewById(R.id.iv_right).performClick();
        assertEquals(month, text(points, R.id.tv_date_text));
        points.findViewById(R.id.iv_right).performClick();
        assertTrue(!month.equals(text(points, R.id.tv_date_text)));
        // The rules dialog closes from its own button.
        points.findViewById(R.id.tv_pumpkinRole).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.id_know).performClick();
        assertTrue(!rules.isShowing());
    }

    @Test
    public void groupsAreCopiedSharedAndOpened() {
        QQGroupActivity groups = open(tab(3), R.id.rl_qq, QQGroupActivity.class);
        // Tapping the group number copies it to the clipboard with a toast. Sharing starts a
        // chooser, the open button shows a toast when its app cannot be found, and the add button
        // starts an intent whose data uses the mqqopensdkapi scheme.
        groups.findViewById(R.id.qqgroup_num).performClick();
        assertEquals("QQ群号已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) groups.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        groups.findViewById(R.id.button_shareqq).performClick();
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(groups).getNextStartedActivity().getAction());
        groups.findViewById(R.id.button_openwx).performClick();
        assertEquals("请检查是否安装微信", ShadowToast.getTextOfLatestToast());
        groups.findViewById(R.id.button_qqadd).performClick();
        assertTrue(Shadows.shadowOf(groups).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://"));
    }

    @Test
    public void theInformationScreensShowTheirPages() {
        MainActivity main = tab(3);
        // Each entry opens its screen, and the titles and the about version are read straight from
        // the built activities.
        assertEquals("关注微信公众号", text(open(main, R.id.rl_wx, WeiXinKeFuActivity.class), R.id.tv_infoTitle));
        assertEquals("直播缓存", text(open(main, R.id.rl_zbhc, PlayDownLoadActivity.class), R.id.tv_infoTitle));
        AboutUsActivity about = open(main, R.id.rl_about, AboutUsActivity.class);
        assertEquals("1.0", text(about, R.id.tv_appVersionNum));
        // open2 follows the click from the about screen without checking the target class. The
        // privacy and agreement pages load HTML from the app's assets.
        PrivacyPoilcyActivity privacy = open2(about, R.id.tv_yszc, PrivacyPoilcyActivity.class);
        assertEquals("file:///android_asset/yszc.html", Shadows.shadowOf((WebView) privacy.findViewById(R.id.webView_agreement)).getLastLoadedUrl());
        UserAgreementActivity agreement = open2(about, R.id.tv_yhxy, UserAgreementActivity.class);
        assertEquals("用户协议", text(agreement, R.id.tv_agreementTitle));
        assertEquals("file:///android_asset/yhxy.html", Shadows.shadowOf((WebView) agreement.findViewById(R.id.webView_agreement)).getLastLoadedUrl());
    }

    /** A layout pass that keeps the last measure, as when the pull layout moves its content back. */
    static void layOut(View view) {
        // Shrinking the bottom by one pixel gives the view new bounds, so layout runs again
        // without a new measure.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() - 1);
    }

    static <T extends android.app.Activity> T open2(android.app.Activity from, int entry, Class<T> screen) {
        from.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theVideoCacheListsCachedCoursesAndFollowsTheirProgress() {
        MainActivity main = tab(3);
        main.findViewById(R.id.rl_sphc).performClick();
        ActivityController<DownFileListActivity> screen = Robolectric.buildActivity(DownFileListActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        DownFileListActivity cache = screen.get();
        // An empty cache shows the placeholder. A course record created through
        // CourseParentDownDataManager appears after a pause and resume, along with the
        // remaining-space text.
        Backend.until(() -> cache.findViewById(R.id.id_none_linearlayout).getVisibility() == View.VISIBLE);

        CourseParentBean course = new CourseParentBean();
        course.setParentId("v1");
        course.setParentName("宪法精讲");
        CourseParentDownDataManager.createNewCourseParent(main, course);
        screen.pause().resume(); // back to the screen
        ListView rows = cache.findViewById(R.id.lvDownFile);
        Backend.until(() -> rows.getAdapter().getCount() == 1);
        assertEquals(View.GONE, cache.findViewById(R.id.id_none_linearlayout).getVisibility());
        assertTrue(text(cache, R.id.id_df_surplus).startsWith("剩余"));

        // Progress broadcasts carry the course's parentId. A rate of 0.456 is stored as 45, so
        // stored progress is the rate times 100 cut to a whole number; 0.5 sent with the pause
        // message gives 50.
        Intent progress = new Intent(Constants.ACTION_PROGRESS);
        progress.putExtra("parentId", "v1");
        progress.putExtra("type", Constants.MSG_PROGRESS);
        progress.putExtra("currentRate", 0.456);
        cache.sendBroadcast(progress);
        ShadowLooper.idleMainLooper();
        assertEquals(45, CourseParentDownDataManager.initParentList(cache).get(0).getParentProgress());
        progress.putExtra("type", Constants.MSG_BOOK_PAUSE);
        progress.putExtra("currentRate", 0.5);
        cache.sendBroadcast(progress);
        ShadowLooper.idleMainLooper();
        assertEquals(50, CourseParentDownDataManager.initParentList(cache).get(0).getParentProgress());
        // The download-over message marks the course as a success.
        progress.putExtra("type", Constants.MSG_DOWN_OVER);
        cache.sendBroadcast(progress);
        ShadowLooper.idleMainLooper();
        assertEquals(CourseParentBean.ParentDOWNLOAD_SUCCESS, CourseParentDownDataManager.initParentList(cache).get(0).getParentState());
    }
}
