/*
 * Robolectric tests for collecting questions, the daily question, my collection, the
 * wrong-question book and past papers, all run against the local BackendServer. Each test
 * registers a fresh user through Backend.login and opens the main screen; its tiles, tapped
 * through tapTile, give the intents for the list screens. Server state is checked directly with
 * Backend.get, and every step that depends on a network reply waits with Backend.until.
 */
package cn.ralvotro.shikao;

import static cn.ralvotro.shikao.QuestionBankTest.bean;
import static cn.ralvotro.shikao.QuestionBankTest.knowledgePoint;
import static cn.ralvotro.shikao.QuestionBankTest.page;
import static cn.ralvotro.shikao.QuestionBankTest.pick;
import static cn.ralvotro.shikao.QuestionBankTest.practice;
import static cn.ralvotro.shikao.QuestionBankTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.ralvotro.shikao.activity.ChoiceQuestionActivity;
import cn.ralvotro.shikao.activity.EveryDayOneQActivity;
import cn.ralvotro.shikao.activity.MainActivity;
import cn.ralvotro.shikao.activity.MyCollectionActivity;
import cn.ralvotro.shikao.activity.OldExamListActivity;
import cn.ralvotro.shikao.activity.WrongQuestionActivity;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.VipUserCache;

/** Collecting, the daily question, my collection, the wrong-question book and past papers. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsAndPapersTest {

    private String userId;
    private MainActivity main;

    @Before
    public void logInAndStart() {
        userId = Backend.login(RuntimeEnvironment.getApplication());
        main = QuestionBankTest.main();
    }

    /**
     * Asks the server whether this user has collected the question and reads the boolean status
     * field.
     */
    private boolean collected(String questionId) {
        return Backend.get(String.format(Constants.HasCollection_URL, userId, questionId)).getBooleanValue("status");
    }

    @Test
    public void aQuestionIsCollectedThenUncollectedAndThenShownInMyCollection() {
        // Tile 2 opens my collection; before anything is collected, the empty text appears once
        // the list reply arrives.
        MyCollectionActivity empty = Robolectric.buildActivity(MyCollectionActivity.class, tapTile(main, 2)).setup().get();
        TextView emptyText = empty.findViewById(R.id.tvEmptyText);
        Backend.until(emptyText::isShown);
        assertEquals("暂无数据", emptyText.getText().toString());

        ChoiceQuestionActivity practice = practice(knowledgePoint("k111", "宪法与政治制度"), 4);
        String questionId = bean(practice, 0).getId();
        // Three taps toggle the question to collected, uncollected, then collected again; each
        // reply is awaited before the next tap so the requests don't overlap.
        practice.findViewById(R.id.img_questionCollect).performClick();
        Backend.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collected(questionId));
        practice.findViewById(R.id.img_questionCollect).performClick();
        Backend.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        practice.findViewById(R.id.img_questionCollect).performClick();
        Backend.until(() -> collected(questionId));

        Intent toCollection = tapTile(main, 2);
        // A fresh tile intent is used so the list is fetched after the collection.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, toCollection).setup().get();
        ExpandableListView tree = collection.findViewById(R.id.expandable_lv_CW);
        Backend.until(() -> tree.getExpandableListAdapter().getGroupCount() == 1);
        tree.expandGroup(0);
        // With group 0 expanded, flat position 1 is its first child; clicking it starts the
        // question screen with the collection extra set.
        tree.performItemClick(null, 1, 1);
        Intent toQuestions = Shadows.shadowOf(collection).getNextStartedActivity();
        assertEquals("collection", toQuestions.getStringExtra("collection"));
        practice(toQuestions, 1);
    }

    @Test
    public void loggedOutCollectingAsksForLogin() {
        ChoiceQuestionActivity practice = practice(knowledgePoint("k111", "宪法与政治制度"), 4);
        // Clearing the cache logs the user out; the practice is reopened so the new activity sees
        // no user.
        VipUserCache.clearPreference(practice);
        practice = practice(knowledgePoint("k111", "宪法与政治制度"), 4);
        practice.findViewById(R.id.img_questionCollect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDailyQuestionIsShownAndCanBeCollected() {
        // Tile 3 opens the daily question.
        EveryDayOneQActivity daily = Robolectric.buildActivity(EveryDayOneQActivity.class, tapTile(main, 3)).setup().get();
        ViewPager pager = daily.findViewById(R.id.vp_eo_question);
        // Waits until the adapter is set and holds the single daily question.
        Backend.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals("每日一练 • 公基专项训练", ((TextView) daily.findViewById(R.id.tv_everyOneType)).getText().toString());
        daily.findViewById(R.id.img_everyOneCollect).performClick();
        Backend.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongAnswersGatherInTheWrongQuestionBookAndArePractisedAgain() {
        ChoiceQuestionActivity practice = practice(knowledgePoint("k111", "宪法与政治制度"), 4);
        pick(page(practice, 1), R.id.listView_answer, 0); // wrong: the answer is B
        // Opening the sheet sends the wrong answer to the server, which puts the question in the
        // wrong book.
        practice.findViewById(R.id.img_questionSheet).performClick();

        Intent toBook = tapTile(main, 1);
        // The book is rebuilt on each outer pass because the answer may not have reached the
        // server when it first loads. The inner wait ends on either the empty text or at least one
        // group, and an empty book returns false to try again.
        Backend.until(() -> {
            WrongQuestionActivity book = Robolectric.buildActivity(WrongQuestionActivity.class, toBook).setup().get();
            ExpandableListView tree = book.findViewById(R.id.expandable_lv_CW);
            Backend.until(() -> book.findViewById(R.id.tvEmptyText).getVisibility() == View.VISIBLE
                    || tree.getExpandableListAdapter().getGroupCount() > 0);
            if (tree.getExpandableListAdapter().getGroupCount() == 0) return false;
            tree.expandGroup(0);
            tree.performItemClick(null, 1, 1);
            Intent toQuestions = Shadows.shadowOf(book).getNextStartedActivity();
            // The child passes the knowledge point id k111 under the questionId extra.
            assertEquals("k111", toQuestions.getStringExtra("questionId"));
            practice(toQuestions, 1);
            return true;
        });
    }

    @Test
    public void aPastPaperOpensInItsOwnMode() {
        OldExamListActivity papers = Robolectric.buildActivity(OldExamListActivity.class).setup().get();
        GridView grid = papers.findViewById(R.id.gridView_oldExam);
        // The server lists two past papers.
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent toPaper = Shadows.shadowOf(papers).getNextStartedActivity();
        // The first cell is paper p2018.
        assertEquals("p2018", toPaper.getStringExtra("yearExamId"));

        ChoiceQuestionActivity practice = practice(toPaper, 2);
        // The paper id reaches each question fragment through its arguments.
        Fragment first = ((android.support.v4.app.FragmentStatePagerAdapter)
                ((ViewPager) practice.findViewById(R.id.vp_choice_question)).getAdapter()).getItem(0);
        assertEquals("p2018", first.getArguments().getString("yearExamId"));
        // Option 3 (D) is picked on the first question.
        pick(page(practice, 0), R.id.listView_answer, 3);
        practice.findViewById(R.id.img_questionSheet).performClick();
        // Opening the sheet sends the answer; the wait ends when the course list formatted with
        // "3" reports hasDoneQuestion "1" for this user.
        Backend.until(() -> "1".equals(Backend.get(String.format(Constants.Course_List, "3", userId))
                .getJSONObject("data").getString("hasDoneQuestion")));
    }
}
