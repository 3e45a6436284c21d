/*
 * Drives the courses tab of MainActivity end to end under Robolectric: the filter popup, the
 * banners, video playback behind login and sharing, the free-course list, and the paged live list
 * with its token prompts and My Courses. coursesTab builds the activity, switches to tab 1 and
 * hands Backend.until the condition that three recommended videos are listed, so every test starts
 * from that state. row forces a measure and layout so RecyclerView children exist, pull feeds a
 * synthetic drag to the pull-to-refresh layouts, and showsText searches a view tree for a label.
 * The tests read the newest dialog or toast from Robolectric's shadows, so the order of clicks
 * matters.
 */
package cn.ralvotro.shikao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import cn.ralvotro.shikao.activity.FreeCourseActivity;
import cn.ralvotro.shikao.activity.LiveListActivity;
import cn.ralvotro.shikao.activity.LoginActivity;
import cn.ralvotro.shikao.activity.MainActivity;
import cn.ralvotro.shikao.activity.MyCourseActivity;
import cn.ralvotro.shikao.activity.PlayCourseActivity;
import cn.ralvotro.shikao.activity.PlayDownLoadActivity;
import cn.ralvotro.shikao.bean.LiveBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.VipUserCache;

/** What the courses tab does, from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * Each call builds a new MainActivity. The condition holds only once the adapter is set and
     * holds exactly three items, which is the unfiltered count the filter test returns to.
     */
    static MainActivity coursesTab() {
        MainActivity main = QuestionBankTest.main();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        RecyclerView videos = main.findViewById(R.id.f_recommend_video_recycler);
        Backend.until(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 3);
        return main;
    }

    /**
     * A RecyclerView creates no children until it is measured and laid out, so this forces one
     * pass at exactly 720 px wide and at most 2000 px tall. getChildAt indexes the attached
     * children, so a row past the laid-out height comes back null; the sign-in test relies on that
     * to wait until today's row exists.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    /** A finger drawn down (dy > 0) or up over a pull-to-refresh layout. */
    static void pull(ViewGroup layout, float dy) {
        // All four events share one down time, with event times 10 ms apart. The finger moves from
        // y = 500 to half of dy and then to the full dy, so pull(layout, 400) ends at y = 900 and
        // pull(layout, -400) ends at y = 100.
        long now = SystemClock.uptimeMillis();
        float y = 500;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    private static AlertDialog alert() {
        // Returns the newest dialog Robolectric recorded, cast to the support-library AlertDialog.
        // The caller must know that this type is the one on screen, because the share board shown
        // later is a framework AlertDialog instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (AlertDialog) dialog;
    }

    @Test
    public void theFilterPicksSyllabiAndResetClearsThem() {
        // Picking grid item 1 and confirming narrows the list to a single video, checked by its
        // name on the first laid-out row. Reset followed by confirm must bring back all three.
        MainActivity main = coursesTab();
        RecyclerView videos = main.findViewById(R.id.f_recommend_video_recycler);
        main.findViewById(R.id.rl_filter).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView syllabi = popup.getContentView().findViewById(R.id.gridView_kcFilter);
        syllabi.performItemClick(null, 1, 1);
        popup.getContentView().findViewById(R.id.tv_filter_sure).performClick();
        Backend.until(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("民法典入门", ((TextView) row(videos, 0).findViewById(R.id.tv_kc_videoName)).getText().toString());

        main.findViewById(R.id.rl_filter).performClick();
        // The popup is looked up again after the second click rather than reusing the one from the
        // first round.
        popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_filter_reset).performClick();
        popup.getContentView().findViewById(R.id.tv_filter_sure).performClick();
        Backend.until(() -> videos.getAdapter().getItemCount() == 3);
    }

    @Test
    public void bannersOpenTheirLinkOrAskForALiveToken() {
        // Logging in first lets the live-course banner get its token without a failure toast.
        Backend.login(RuntimeEnvironment.getApplication());
        MainActivity main = coursesTab();
        ViewPager banners = main.findViewById(R.id.f_kc_banner_vp);
        // The banner adapter fills in after a load, so the test waits for both pages before
        // asserting that the pager was laid out with a non-zero height.
        Backend.until(() -> banners.getAdapter().getCount() == 2);
        assertTrue("the banners have height", banners.isShown() && banners.getHeight() > 0);
        ((BannerAt) position -> banners.getAdapter().instantiateItem(banners, position)).view(0).performClick();
        // Banner 0 carries a link, so its click starts a VIEW intent. Banner 1 instead shows a
        // dialog, which the token request closes.
        Intent browser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        ((BannerAt) position -> banners.getAdapter().instantiateItem(banners, position)).view(1).performClick();
        Dialog tokenRequest = ShadowDialog.getLatestDialog();
        assertTrue(tokenRequest.isShowing());
        // Once the dialog has closed, a null latest toast means no error message was shown.
        Backend.until(() -> !tokenRequest.isShowing());
        assertNull("the free course's token is given", ShadowToast.getTextOfLatestToast());

        AHBottomNavigation navigation = main.findViewById(R.id.bottom_navigation);
        // Leaving for tab 3 and coming back must not add the banners or their dots again: both
        // stay at two, with one indicator per banner.
        navigation.setCurrentItem(3);
        navigation.setCurrentItem(1);
        ViewPager shown = main.findViewById(R.id.f_kc_banner_vp);
        ViewGroup indicators = main.findViewById(R.id.f_ck_indicator_layout);
        Backend.until(() -> indicators.getChildCount() > 0);
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals(2, indicators.getChildCount());
    }

    /**
     * Lets a lambda over instantiateItem serve as the banner lookup. view casts the page object
     * the PagerAdapter returns to the View that the test clicks.
     */
    interface BannerAt {
        Object at(int position);

        default View view(int position) {
            return (View) at(position);
        }
    }

    @Test
    public void aVideoNeedsALoginThenAShareAndThenPlays() {
        // While logged out, tapping the first video only shows the login toast and starts
        // LoginActivity.
        MainActivity main = coursesTab();
        RecyclerView videos = main.findViewById(R.id.f_recommend_video_recycler);
        row(videos, 0).performClick();
        assertEquals("登录后即可观看视频", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After Backend.login the tab is built again so that the new activity reads the logged-in
        // state. The first tap then shows a confirm dialog whose positive button opens a share
        // board.
        Backend.login(main);
        main = coursesTab();
        videos = main.findViewById(R.id.f_recommend_video_recycler);
        row(videos, 0).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The share board is a framework AlertDialog. Choosing its first entry and idling the main
        // looper delivers the share result, which records key v1 in the share preferences and
        // starts PlayCourseActivity.
        ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        board.performItemClick(board.getAdapter().getView(0, null, board), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSharedPreferences("share", 0).getBoolean("v1", false));
        Intent toPlayer = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlayCourseActivity.class.getName(), toPlayer.getComponent().getClassName());

        // Robolectric's ShadowMediaPlayer needs media info registered for each data source before
        // the player can prepare it. Both lesson files get a 60_000 ms duration and no preparation
        // delay.
        for (String video : new String[]{"video/v1-1.mp4", "video/v1-2.mp4"}) { // the device's media host
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.BASE_RES_URL + video),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        PlayCourseActivity player = Robolectric.buildActivity(PlayCourseActivity.class, toPlayer).setup().get();
        View playerView = player.findViewById(R.id.player_view);
        assertTrue(showsText(playerView, "第一讲 宪法概述"));
        // Clicking the second playlist row must switch the title shown in the player view.
        row(player.findViewById(R.id.recycler), 1).findViewById(R.id.ll_item).performClick();
        assertTrue(showsText(playerView, "第二讲 国家机构"));
    }

    /**
     * Depth-first search: returns true as soon as any TextView at or under view shows exactly
     * text, and false after the whole tree has been walked.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void freeCoursesAreListedAndPulledAgain() {
        MainActivity main = coursesTab();
        // The free-course entry starts FreeCourseActivity. The started intent is passed to the
        // built activity so that it sees the same extras.
        main.findViewById(R.id.rl_mf_course).performClick();
        FreeCourseActivity free = Robolectric.buildActivity(FreeCourseActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = free.findViewById(R.id.listViewCourse);
        Backend.until(() -> list.getAdapter().getCount() == 2);
        // Pulling down reloads the list, which must still hold two courses afterwards, not four.
        pull(free.findViewById(R.id.coursePullLayout), 400);
        Backend.until(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void liveCoursesPageByTenAndOnlyFreeOrBoughtOnesAskForATokenThenShowInMyCourses() {
        // The returned user id is used later to buy course L2 for this same user.
        String userId = Backend.login(RuntimeEnvironment.getApplication());
        MainActivity main = coursesTab();
        main.findViewById(R.id.rl_zb_course).performClick();
        ActivityController<LiveListActivity> livesController = Robolectric.buildActivity(LiveListActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        LiveListActivity lives = livesController.get();
        ListView list = lives.findViewById(R.id.listViewLive);
        // The first page holds ten live courses. Pulling up (dy -400) loads the next page,
        // bringing the total to 12.
        Backend.until(() -> list.getAdapter().getCount() == 10);
        assertTrue("the teacher is shown", showsText(list.getAdapter().getView(0, null, list), "王老师"));
        pull(lives.findViewById(R.id.livePullLayout), -400);
        Backend.until(() -> list.getAdapter().getCount() == 12);
        // Pausing and resuming reloads the list. The wait needs a dialog other than pageLoad to
        // appear and close, so it cannot pass on the dialog from the page load. Collecting course
        // ids in a set then shows that the reload listed no course twice.
        Dialog pageLoad = ShadowDialog.getLatestDialog();
        livesController.pause().resume();
        Backend.until(() -> ShadowDialog.getLatestDialog() != pageLoad && !ShadowDialog.getLatestDialog().isShowing());
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add(((LiveBean) list.getAdapter().getItem(i)).getCourse_id());
        }
        assertEquals("each course is listed once after a return", list.getAdapter().getCount(), listed.size());
        // Pulling down returns the list to the first ten.
        pull(lives.findViewById(R.id.livePullLayout), 400);
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter().getCount() == 10);

        // With nothing bought, MyCourseActivity shows its empty-list label.
        MyCourseActivity none = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        assertTrue("暂无课程", none.findViewById(R.id.tv_noCourse).isShown());

        // The newest dialog here comes from the activity just built. Once it closes, clicks on a
        // priced unbought course and on a replay must open nothing, so it stays the newest dialog.
        Dialog listLoad = ShadowDialog.getLatestDialog();
        Backend.until(() -> !listLoad.isShowing());
        list.performItemClick(null, 1, 1); // L2: priced, not bought
        list.performItemClick(null, 3, 3); // L4: a replay
        assertSame("no token is asked for", listLoad, ShadowDialog.getLatestDialog());
        // After the purchase is recorded, a resume reloads the list, and the same row now opens
        // the token dialog.
        Backend.start().buy(userId, "L2");
        livesController.pause().resume();
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter().getCount() == 10);
        list.performItemClick(null, 1, 1);
        assertTrue("the bought course asks for its token", ShadowDialog.getLatestDialog().isShowing());
        // The download entry on the live list starts PlayDownLoadActivity.
        lives.findViewById(R.id.tv_LiveListDown).performClick();
        assertEquals(PlayDownLoadActivity.class.getName(), Shadows.shadowOf(lives).getNextStartedActivity().getComponent().getClassName());

        ActivityController<MyCourseActivity> myCourses = Robolectric.buildActivity(MyCourseActivity.class).setup();
        MyCourseActivity mine = myCourses.get();
        ListView bought = mine.findViewById(R.id.lv_myCourseList);
        // The bought course is the single entry, and tapping it gives its token without a toast.
        Backend.until(() -> bought.getAdapter().getCount() == 1);
        assertFalse(mine.findViewById(R.id.tv_noCourse).isShown());
        bought.performItemClick(null, 0, 0);
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull("its token is given", ShadowToast.getTextOfLatestToast());
        // Replacing the cached user id and resuming makes the next tap fail, which the test
        // detects as the token-failure toast.
        VipUserCache.setUserId(mine, "no-such-user"); // an account the server refuses
        myCourses.pause().resume();
        bought.performItemClick(null, 0, 0);
        Backend.until(() -> "获取Token失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
