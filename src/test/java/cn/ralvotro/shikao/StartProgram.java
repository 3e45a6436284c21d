/*
 * Walks the app's first run in one Robolectric test with native graphics, so that views really
 * draw. Each screen is saved through save, which writes a text outline from dump and then a PNG.
 * The order is strict: Backend first, then the consent dialog before the guide pager, then the
 * guide's ok button before MainActivity. MainActivity is built from the guide's started Intent and
 * then shown tab by tab.
 */
package cn.ralvotro.shikao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import cn.ralvotro.shikao.activity.GuideActivity;
import cn.ralvotro.shikao.activity.MainActivity;

/**
 * Starts the program under Robolectric as a user would: the launcher, consent, the guide pages,
 * ok, then each of MainActivity's tabs, against the backend stand-in. What each screen shows goes to target/start/: the text of
 * its view tree and a PNG. Run with the README's start command; it is no test of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /**
     * Relative to the working directory; start creates it before any file is written.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws IOException {
        out.mkdirs();
        Backend.start();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Lets the posted consent dialog appear before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        View consent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        save("1-consent", consent);
        consent.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v4.view.ViewPager pages = guide.findViewById(R.id.vp_guide);
        // Steps through the four guide pages one at a time, idling after each, so the last page's
        // ok button is laid out before the screenshot.
        for (int page = 0; page < 4; page++) {
            pages.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }
        save("2-guide-last-page", guide);
        guide.findViewById(R.id.ok_button).performClick();

        // Built from the guide's started Intent, so MainActivity gets whatever extras the guide
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(guide).getNextStartedActivity()).setup().get();
        AHBottomNavigation navigation = main.findViewById(R.id.bottom_navigation);
        String[] tabs = {"3-tiku", "4-kecheng", "5-news", "6-wode"};
        for (int tab = 0; tab < tabs.length; tab++) {
            navigation.setCurrentItem(tab);
            // Idles twice around a yield so that work queued after the first pass also runs before
            // the screen is saved.
            ShadowLooper.idleMainLooper();
            Thread.yield();
            ShadowLooper.idleMainLooper();
            // Only the question bank tab waits for loaded content. It saves a shot with the
            // overlay that holds R.id.next, then clicks next three times to step past that overlay
            // before the tab's own shot.
            if (tab == 0) {
                final android.support.design.widget.TabLayout syllabi = main.findViewById(R.id.titleTab);
                final android.widget.ExpandableListView tree = main.findViewById(R.id.f_ceshi_expandable_lv);
                Backend.until(() -> syllabi.getTabCount() > 0 && tree.getExpandableListAdapter() != null
                        && tree.getExpandableListAdapter().getGroupCount() > 0);
                save("3-tiku-guide", main);
                for (int step = 0; step < 3; step++) {
                    main.getWindow().getDecorView().findViewById(R.id.next).performClick();
                }
            }
            save(tabs[tab], main);
        }
        System.out.println("Screens written to " + out.getAbsolutePath());
    }

    private void save(String name, Activity activity) throws IOException {
        save(name, activity.getWindow().getDecorView());
    }

    /**
     * Writes the text first, then idles for the window's layout pass. A root still 0 wide is
     * measured at exactly 720 wide and at most 1280 high, and laid out by hand.
     */
    private void save(String name, View root) throws IOException {
        try (PrintWriter text = new PrintWriter(new File(out, name + ".txt"), StandardCharsets.UTF_8.name())) {
            dump(root, "", text);
        }
        ShadowLooper.idleMainLooper(); // the window's own layout pass
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // createBitmap rejects a zero size, so the height is held at least 1; the width is nonzero
        // once the branch above has run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * An invisible or gone view is skipped with its whole subtree, so the outline shows only what
     * is on screen. Each line gives the class, the id's resource name and any text, indented two
     * spaces per level.
     */
    private void dump(View view, String indent, PrintWriter text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String label = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                label += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            label += " \"" + ((TextView) view).getText() + "\"";
        }
        text.println(indent + label);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", text);
            }
        }
    }
}
