/*
 * Drives MainActivity's question bank tab and ChoiceQuestionActivity through Robolectric and
 * checks what they show, store and send. Each test starts logged in, and main() brings Backend up
 * and waits until both the syllabus tabs and the knowledge tree have loaded. The helpers then tap
 * grid tiles, open a practice screen from the Intent a tap started, turn its ViewPager pages and
 * answer them by question type. Results are read back through views, QDataManager,
 * PreferencesUtil, started Intents, toasts and Backend.get requests. The helpers act on the
 * activity they are given, so main() must run before any tile or tree click.
 */
package cn.ralvotro.shikao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.ralvotro.shikao.activity.ChoiceQuestionActivity;
import cn.ralvotro.shikao.activity.LoginActivity;
import cn.ralvotro.shikao.activity.MainActivity;
import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.bean.TestQuestionBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.data.QDataManager;
import cn.ralvotro.shikao.utils.PreferencesUtil;

/** What the question bank tab does, from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    /**
     * Id of the user logged in before each test, used to build the Backend.get URLs that check the
     * recorded answers and points.
     */
    private String userId;

    /**
     * Runs before every test, so every test starts logged in; loggedOutTilesLeadToLogin undoes
     * this itself through VipUserCache.
     */
    @Before
    public void logIn() {
        userId = Backend.login(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Backend.start is called before the activity is built. The method returns only once there are
     * syllabus tabs and at least one group in the knowledge tree, which every caller reads
     * straight away.
     */
    static MainActivity main() {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.titleTab);
        ExpandableListView tree = main.findViewById(R.id.f_ceshi_expandable_lv);
        Backend.until(() -> tabs.getTabCount() > 0 && tree.getExpandableListAdapter().getGroupCount() > 0);
        return main;
    }

    /**
     * Reads a group's title from the tree's adapter rather than from a drawn row, so it works
     * whether or not the list has been laid out. The adapter's groups must be TestDataBean or the
     * cast throws.
     */
    static String group(Activity activity, int id, int position) {
        ExpandableListView tree = activity.findViewById(id);
        return ((TestDataBean) tree.getExpandableListAdapter().getGroup(position)).getTitle();
    }

    /** Taps the tile of the question bank's grid: 0 智能练习, 1 错题集, 2 我的收藏, 3 每日一题. */
    static Intent tapTile(MainActivity main, int tile) {
        RecyclerView grid = main.findViewById(R.id.f_ceshi_classify_recycler);
        // The grid is measured and laid out by hand at 720 by 400 so that its adapter's rows exist
        // as children; without a layout pass getChildAt(tile) has nothing to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 400);
        // The click goes to the row's R.id.ll_f_cs view, and the Intent it started (the practice
        // screen, or login when logged out) is what the method returns.
        grid.getChildAt(tile).findViewById(R.id.ll_f_cs).performClick();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Builds the practice screen from a tile's or tree's Intent and waits until the pager holds
     * exactly the expected number of pages, for example 15 for smart practice or 7 for point k12.
     */
    static ChoiceQuestionActivity practice(Intent intent, int pages) {
        ChoiceQuestionActivity activity = Robolectric.buildActivity(ChoiceQuestionActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_choice_question);
        Backend.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        return activity;
    }

    /**
     * Builds by hand the kind of Intent a tree point click starts: menuId 1, with the point's id
     * given both as knowId and as questionId.
     */
    static Intent knowledgePoint(String knowledgeId, String title) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChoiceQuestionActivity.class);
        intent.putExtra("menuId", "1");
        intent.putExtra("knowId", knowledgeId);
        intent.putExtra("questionId", knowledgeId);
        intent.putExtra("questionTitle", title);
        return intent;
    }

    /**
     * Moves the pager to the page without animation, then returns the view of the fragment the
     * adapter gives for that position.
     */
    static View page(ChoiceQuestionActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vp_choice_question);
        pager.setCurrentItem(position, false);
        Backend.until(() -> true);
        return ((Fragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position)).getView();
    }

    /**
     * performItemClick needs a row view, so the adapter builds one for the option; position and id
     * are both the option index.
     */
    static void pick(View page, int listId, int option) {
        ListView list = page.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
    }

    /**
     * Answers by quesType. Type 1 picks the first option of listView_answer. Types 2 and 3 pick
     * the first two options of lv_multipleAnswer and press tv_mCheckAnalysis. Types 4 and 5 type a
     * text answer and press tv_checkAnalysis. Any other type only presses tv_discussCheckAnalysis.
     * A quesType that is not a number throws NumberFormatException.
     */
    static void answer(View page, TestQuestionBean bean) {
        switch (Integer.parseInt(bean.getQuesType())) {
            case 1:
                pick(page, R.id.listView_answer, 0);
                break;
            case 2:
            case 3:
                pick(page, R.id.lv_multipleAnswer, 0);
                pick(page, R.id.lv_multipleAnswer, 1);
                page.findViewById(R.id.tv_mCheckAnalysis).performClick();
                break;
            case 4:
            case 5:
                ((EditText) page.findViewById(R.id.et_sAnswer)).setText("我的作答");
                page.findViewById(R.id.tv_checkAnalysis).performClick();
                break;
            default:
                page.findViewById(R.id.tv_discussCheckAnalysis).performClick();
        }
    }

    /**
     * Reads the question a page was built for from the fragment's questionBean argument, so the
     * page's view is not needed.
     */
    static TestQuestionBean bean(ChoiceQuestionActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vp_choice_question);
        Fragment fragment = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        return (TestQuestionBean) fragment.getArguments().getSerializable("questionBean");
    }

    @Test
    public void syllabusTabsKeepTheChoiceAndShowProgressAndTree() {
        MainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.titleTab);
        assertEquals("历年真题 is left out", 3, tabs.getTabCount());
        assertEquals("公共基础知识模块训练", ((TextView) main.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_start_test).getVisibility());
        assertEquals("政治与法律常识", group(main, R.id.f_ceshi_expandable_lv, 0));

        tabs.getTabAt(1).select();
        // Selecting tab 1 reloads the tree for that syllabus; the wait watches the first group's
        // title, and the saved menuPosition must follow the tab.
        Backend.until(() -> "民法与刑法".equals(group(main, R.id.f_ceshi_expandable_lv, 0)));
        assertEquals(1, PreferencesUtil.getMenuPosition(main, "menuPosition", 0));
        ((ExpandableListView) main.findViewById(R.id.f_ceshi_expandable_lv)).performItemClick(null, 1, 1);
        // Child 1 of the tree was clicked, and the started Intent must carry the id of tab 1's
        // syllabus, which is 2.
        assertEquals("the tab's syllabus", "2", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("menuId"));

        PreferencesUtil.setMenuPosition(main, "menuPosition", 5); // a tab of menus no longer served
        // A fresh MainActivity, built with a saved position beyond its three tabs, must fall back
        // to tab 0 rather than fail.
        assertEquals(0, ((TabLayout) main().findViewById(R.id.titleTab)).getSelectedTabPosition());
    }

    @Test
    public void smartPracticePagesFifteenQuestionsAndRecordsTheAnswer() {
        ChoiceQuestionActivity practice = practice(tapTile(main(), 0), 15);
        // The fifteen pages are also stored locally under the zhineng flag.
        assertEquals(15, QDataManager.getQuestionZNList(practice, "zhineng").size());
        TestQuestionBean first = bean(practice, 0);
        answer(page(practice, 0), first);
        // getQuestionByID gives null for a question not yet answered, so a non-null bean shows the
        // answer was recorded.
        assertNotNull("stored as answered", QDataManager.getQuestionByID(practice, first.getId()));

        // After the answer sheet opens, the test waits until course 1's stats for this user count
        // one question as done, and then until today's points record has questionNum 1.
        practice.findViewById(R.id.img_questionSheet).performClick();
        Backend.until(() -> "1".equals(Backend.get(String.format(Constants.Course_List, "1", userId))
                .getJSONObject("data").getString("hasDoneQuestion")));
        Backend.until(() -> Backend.get(String.format(Constants.Get_UserIntegralByDay_URL, userId,
                cn.ralvotro.shikao.utils.TimeUtil.getDateToString(System.currentTimeMillis()))).getJSONObject("data").getIntValue("questionNum") == 1);
    }

    @Test
    public void aPointOpensItsQuestionsAndAnEmptyOneSaysSo() {
        MainActivity main = main();
        ExpandableListView tree = main.findViewById(R.id.f_ceshi_expandable_lv);
        // Child 1 of the first syllabus is point k12, which opens with seven questions.
        tree.performItemClick(null, 1, 1);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("k12", intent.getStringExtra("questionId"));
        practice(intent, 7);

        ((TabLayout) main.findViewById(R.id.titleTab)).getTabAt(2).select();
        // Tab 2 loads a different syllabus; the child at the same place there has no questions, so
        // the click must toast instead.
        Backend.until(() -> "2018年省直真题".equals(group(main, R.id.f_ceshi_expandable_lv, 0)));
        tree.performItemClick(null, 1, 1);
        assertEquals("暂无题目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTilesLeadToLogin() {
        // Clearing VipUserCache removes the login made in logIn, so the tiles see no user.
        cn.ralvotro.shikao.utils.VipUserCache.clearPreference(org.robolectric.RuntimeEnvironment.getApplication());
        MainActivity main = main();
        assertEquals(LoginActivity.class.getName(), tapTile(main, 0).getComponent().getClassName());
        // Tile 3 goes to LoginActivity too, not just tile 0.
        assertEquals(LoginActivity.class.getName(), tapTile(main, 3).getComponent().getClassName());
    }
}
