/*
 * Checks the launch flow. On first run GuideActivity shows a consent dialog. Accepting it stores
 * isFirst false in the boot preferences, initialises MyApplication and shows four guide pages, the
 * last of which starts MainActivity. Refusing finishes with the flag left alone, and a stored
 * false goes straight to MainActivity. Each test idles the main looper before reading dialogs or
 * Intents, so posted work has run. The last test checks that MainActivity's bottom navigation and
 * its ViewPager stay in step.
 */
package cn.ralvotro.shikao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvotro.shikao.activity.GuideActivity;
import cn.ralvotro.shikao.activity.MainActivity;
import cn.ralvotro.shikao.app.MyApplication;

/** The start: consent, guide pages and MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup runs create, start and resume; the extra idle lets anything posted during them, such
     * as the dialog or the redirect, run before the test looks.
     */
    private GuideActivity launch() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void firstLaunchGoesThroughConsentAndPagesToMainActivity() {
        GuideActivity guide = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertFalse(guide.isFinishing());
        consent.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();

        MyApplication application = (MyApplication) guide.getApplication();
        assertFalse(application.getSharedPreferences("boot", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        assertTrue(application.isUmengInit());
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        assertEquals(4, pages.getAdapter().getCount());
        // Jumping straight to page 3, the last of four, is enough for the ok button to show.
        pages.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        View ok = guide.findViewById(R.id.ok_button);
        assertTrue("立即体验 is shown", ok.isShown() && ok.getHeight() > 0);
        ok.performClick();

        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void denyingConsentClosesTheApp() {
        GuideActivity guide = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(guide.isFinishing());
        // isFirst still reads as the default true, because refusing stores nothing.
        assertTrue(guide.getSharedPreferences("boot", Context.MODE_PRIVATE).getBoolean("isFirst", true));
    }

    @Test
    public void laterLaunchGoesStraightToMainActivity() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes at once, so GuideActivity reads false as soon as it starts.
        app.getSharedPreferences("boot", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        GuideActivity guide = launch();
        assertTrue(guide.isFinishing());
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsFourTabsAndSwitchesBetweenThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AHBottomNavigation navigation = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.main_container);
        assertEquals(4, navigation.getItemsCount());
        assertEquals(4, pager.getAdapter().getCount());
        // Tab 0 comes last, so the loop also checks a switch back to it from another tab rather
        // than only the starting state.
        for (int tab : new int[]{1, 2, 3, 0}) {
            navigation.setCurrentItem(tab);
            ShadowLooper.idleMainLooper();
            assertEquals(tab, pager.getCurrentItem());
        }
    }
}
