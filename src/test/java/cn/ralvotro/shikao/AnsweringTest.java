/*
 * Robolectric tests that drive the practice screen, the answer sheet and the report against the
 * local BackendServer. They use helpers from QuestionBankTest to open a knowledge point, fetch a
 * page and pick options. Each test first registers a fresh user through Backend.login and opens
 * the main screen, so the server's credits start at zero for that user. Answers are checked three
 * ways: the question bean behind a page, the rows QDataManager keeps, and the server's per-day
 * credit count. Server replies land on the main looper, so every wait goes through Backend.until.
 */
package cn.ralvotro.shikao;

import static cn.ralvotro.shikao.QuestionBankTest.bean;
import static cn.ralvotro.shikao.QuestionBankTest.knowledgePoint;
import static cn.ralvotro.shikao.QuestionBankTest.page;
import static cn.ralvotro.shikao.QuestionBankTest.pick;
import static cn.ralvotro.shikao.QuestionBankTest.practice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralvotro.shikao.activity.AnswerSheetActivity;
import cn.ralvotro.shikao.activity.ChoiceQuestionActivity;
import cn.ralvotro.shikao.activity.ExamsHandResultActivity;
import cn.ralvotro.shikao.bean.TestQuestionBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.data.QDataManager;

/** Answering each question type, the answer sheet and the report. */
@RunWith(RobolectricTestRunner.class)
public class AnsweringTest {

    /**
     * Id of the user registered before each test, used to build the server URLs queried below.
     */
    private String userId;

    @Before
    public void logInAndStart() {
        userId = Backend.login(RuntimeEnvironment.getApplication());
        // Opens the main screen as the other test classes do; the returned activity isn't needed
        // here.
        QuestionBankTest.main();
    }

    /** The questions credited to the user today. */
    private int credited() {
        // Formats the per-day credit URL with the user id and today's date from TimeUtil, then
        // reads data.questionNum from the JSON reply.
        return Backend.get(String.format(Constants.Get_UserIntegralByDay_URL, userId,
                cn.ralvotro.shikao.utils.TimeUtil.getDateToString(System.currentTimeMillis()))).getJSONObject("data").getIntValue("questionNum");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesAreMarkedRightOrWrongAndComeBackReadOnlyAtTheLastPosition() {
        // k112: four single choices (A, D, B, A), then multiple choices (ABC, ABD, ABD)
        ChoiceQuestionActivity practice = practice(knowledgePoint("k112", "行政与公文"), 7);
        // Page 0's answer is A, so picking option 0 sets status "1", shows the pick and disables
        // the list so the choice can't be changed.
        View single = page(practice, 0);
        pick(single, R.id.listView_answer, 0);
        assertEquals("1", bean(practice, 0).getAnswerStatus());
        assertEquals("我的答案 A", text(single, R.id.tv_yourAnswer));
        assertFalse(single.findViewById(R.id.listView_answer).isEnabled());

        // Page 1's answer is D, so picking A sets status "0".
        pick(page(practice, 1), R.id.listView_answer, 0);
        assertEquals("0", bean(practice, 1).getAnswerStatus());

        View multiple = page(practice, 4);
        // A multiple choice keeps its check button hidden until something is picked.
        assertEquals(View.GONE, multiple.findViewById(R.id.tv_mCheckAnalysis).getVisibility());
        // Options are picked in the order C, A, B; the stored answer is sorted to ABC, which
        // matches the key.
        pick(multiple, R.id.lv_multipleAnswer, 2);
        pick(multiple, R.id.lv_multipleAnswer, 0);
        pick(multiple, R.id.lv_multipleAnswer, 1);
        multiple.findViewById(R.id.tv_mCheckAnalysis).performClick();
        assertEquals("letters in option order", "ABC", bean(practice, 4).getMyAnswer());
        assertEquals("1", bean(practice, 4).getAnswerStatus());

        // Page 6 (key ABD) gets A and C and is checked before page 5, so page 6 is the furthest
        // page reached while page 5 is the last one answered.
        View wrongPick = page(practice, 6);
        pick(wrongPick, R.id.lv_multipleAnswer, 0);
        pick(wrongPick, R.id.lv_multipleAnswer, 2);
        wrongPick.findViewById(R.id.tv_mCheckAnalysis).performClick();
        View wrongMultiple = page(practice, 5);
        // Page 5 (key ABD) gets only A and B, and a partial answer counts as wrong.
        pick(wrongMultiple, R.id.lv_multipleAnswer, 0);
        pick(wrongMultiple, R.id.lv_multipleAnswer, 1);
        wrongMultiple.findViewById(R.id.tv_mCheckAnalysis).performClick();
        assertEquals("0", bean(practice, 5).getAnswerStatus());

        // Opening the same point again reads the saved state back.
        ChoiceQuestionActivity again = practice(knowledgePoint("k112", "行政与公文"), 7);
        // The pager resumes at page 6, the furthest page answered, not at page 5, which was
        // answered last.
        assertEquals(6, ((ViewPager) again.findViewById(R.id.vp_choice_question)).getCurrentItem());
        View back = page(again, 0);
        assertFalse(back.findViewById(R.id.listView_answer).isEnabled());
        assertEquals("我的答案 A", text(back, R.id.tv_yourAnswer));
        // Page 0 has key A and A was picked: A is right and shows 0, and the other three show 2.
        assertEquals("right answer", "0222", marks(back, R.id.listView_answer));
        assertEquals("wrong answer A, right D", "1220", marks(page(again, 1), R.id.listView_answer));
        // Page 6 has key ABD with A and C picked: A, B and D are right and show 0 whether picked
        // or not, and only C shows 1.
        assertEquals("C picked wrongly", "0010", marks(page(again, 6), R.id.lv_multipleAnswer));
    }

    /** Each option's mark as it comes back: 0 right, 1 wrongly picked, 2 neither. */
    private static String marks(View page, int listId) {
        // Reads each ChoiceOptionBean's status from the list's adapter, so the marks come from the
        // data rather than from what is drawn.
        StringBuilder marks = new StringBuilder();
        android.widget.Adapter options = ((android.widget.ListView) page.findViewById(listId)).getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            marks.append(((cn.ralvotro.shikao.bean.ChoiceOptionBean) options.getItem(i)).getStatus());
        }
        return marks.toString();
    }

    @Test
    public void writtenAnswersShowTheAnalysisAndAreStored() {
        // k12: indefinite (AB, AB), case, case, short answer, discussion, discussion
        ChoiceQuestionActivity practice = practice(knowledgePoint("k12", "综合应用"), 7);
        // Unlike the multiple choice above, an indefinite choice shows its check button after a
        // single pick.
        View indefinite = page(practice, 0);
        pick(indefinite, R.id.lv_multipleAnswer, 0);
        assertEquals("shown after one pick", View.VISIBLE, indefinite.findViewById(R.id.tv_mCheckAnalysis).getVisibility());

        View caseQuestion = page(practice, 2);
        assertEquals(View.VISIBLE, caseQuestion.findViewById(R.id.rl_answerStuff).getVisibility());
        ((EditText) caseQuestion.findViewById(R.id.et_sAnswer)).setText("便民高效");
        // Checking a written answer opens the analysis but keeps the correct-answer row hidden,
        // and it saves the typed text at once under the question's id.
        caseQuestion.findViewById(R.id.tv_checkAnalysis).performClick();
        assertEquals(View.VISIBLE, caseQuestion.findViewById(R.id.ll_analysis).getVisibility());
        assertEquals(View.GONE, caseQuestion.findViewById(R.id.rl_correctAnswer).getVisibility());
        assertEquals("便民高效", QDataManager.getQuestionByID(practice, bean(practice, 2).getId()).getMyAnswer());

        View discussion = page(practice, 5);
        String[] typed = {"少开会", "少检查"};
        // The text goes into each blank as the laid-out list shows it, because the list's rows
        // exist only after a layout pass.
        for (int blank = 0; blank < typed.length; blank++) {
            ((EditText) blank(discussion, blank)).setText(typed[blank]);
        }
        discussion.findViewById(R.id.tv_discussCheckAnalysis).performClick();
        assertEquals(View.VISIBLE, discussion.findViewById(R.id.ll_analysis).getVisibility());
        // The answered flag is stored as the string "true".
        assertEquals("true", QDataManager.getQuestionByID(practice, bean(practice, 5).getId()).getIsAnswer());

        // A fresh practice on the same point fills the blanks again from the stored answers.
        View again = page(practice(knowledgePoint("k12", "综合应用"), 7), 5);
        for (int blank = 0; blank < typed.length; blank++) {
            assertEquals("kept", typed[blank], ((EditText) blank(again, blank)).getText().toString());
        }
    }

    /** A discussion blank as the laid-out page shows it. */
    private static View blank(View page, int position) {
        View list = page.findViewById(R.id.listView_discussAnswer);
        View root = page.getRootView();
        // Measures and lays out the whole window at 720 by 1280; without this pass the ListView
        // has no child rows and getChildAt would return null. The pass runs on every call, so the
        // rows reflect the adapter's current state.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return ((android.view.ViewGroup) list).getChildAt(position).findViewById(R.id.et_discussionAnswer);
    }

    @Test
    public void sheetJumpsHandsInAndReportsThenBackClearsTheRows() throws InterruptedException {
        // Point k111 holds four questions.
        ChoiceQuestionActivity practice = practice(knowledgePoint("k111", "宪法与政治制度"), 4);
        pick(page(practice, 0), R.id.listView_answer, 0); // right (A)
        pick(page(practice, 1), R.id.listView_answer, 0); // wrong (B)
        // Opening the sheet starts AnswerSheetActivity and also sends the two answers; the wait
        // below sees the server credit both.
        practice.findViewById(R.id.img_questionSheet).performClick();
        Intent toSheet = Shadows.shadowOf(practice).getNextStartedActivity();
        assertEquals(AnswerSheetActivity.class.getName(), toSheet.getComponent().getClassName());
        Backend.until(() -> credited() == 2);
        // Pressing back and then confirming quit finishes the practice; quitting sends the answers
        // again, and the count must stay at 2.
        practice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_sure).performClick();
        assertTrue(practice.isFinishing());
        Thread.sleep(1000); // what quitting sends has reached the stand-in by then
        assertEquals("the answers sent with the sheet are not credited again", 2, credited());

        // The sheet is built from the captured intent, as the system would start it.
        AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, toSheet).setup().get();
        LinearLayout box = sheet.findViewById(R.id.sv_box);
        // The grid of cells is the second child of the first row in the box.
        GridView cells = (GridView) ((LinearLayout) box.getChildAt(0)).getChildAt(1); // its id is set in code
        assertEquals(4, cells.getAdapter().getCount());
        // Tapping cell 2 stores 2 in the static Constants.SELECT_PAGE, the page to jump back to.
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
        assertEquals(2, Constants.SELECT_PAGE);

        // A second sheet built from the same intent is used for handing in.
        sheet = Robolectric.buildActivity(AnswerSheetActivity.class, toSheet).setup().get();
        sheet.findViewById(R.id.tv_commitAnswer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否前往交卷？", ((TextView) dialog.findViewById(R.id.tv_dialog_quit_title)).getText().toString());
        dialog.findViewById(R.id.tv_quit_sure).performClick();
        Intent toReport = Shadows.shadowOf(sheet).getNextStartedActivity();

        ExamsHandResultActivity report = Robolectric.buildActivity(ExamsHandResultActivity.class, toReport).setup().get();
        // One answer is right out of two answered: the 50.00% rate below is taken over the
        // answered questions, not over all 4, which would give 25.00%.
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_header_rightnum)).getText().toString());
        assertEquals("道/4道", ((TextView) report.findViewById(R.id.tv_dao_or_fen)).getText().toString());
        assertEquals("50.00%", ((TextView) report.findViewById(R.id.tv_header_right_rate)).getText().toString());
        report.findViewById(R.id.tv_error_exam_analyze).performClick();
        // The wrong-answer analysis opens with the one wrong question, and collecting it there
        // shows on the server under that question's id.
        ChoiceQuestionActivity review = practice(Shadows.shadowOf(report).getNextStartedActivity(), 1);
        review.findViewById(R.id.img_questionCollect).performClick();
        String wrongId = bean(practice, 1).getId(); // the page's question, not the list's first
        Backend.until(() -> Backend.get(String.format(Constants.HasCollection_URL, userId, wrongId)).getBooleanValue("status"));
        // The full analysis opens all four questions.
        report.findViewById(R.id.tv_all_analyze).performClick();
        practice(Shadows.shadowOf(report).getNextStartedActivity(), 4);
        // Leaving the report deletes the stored answers, so no row remains for page 0's question.
        report.findViewById(R.id.img_report_back).performClick();
        assertNull(QDataManager.getAnswerByID(report, bean(practice, 0).getId()));
    }

    @Test
    public void questionsWithoutATypeStillHaveASheetAndAReport() {
        // The first sheet serves only as a Context for saving questions; the sheet under test is
        // built after they are saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerSheetActivity.class);
        intent.putExtra("sectionId", "untyped");
        // The answer time is given as 65 seconds, in a string.
        intent.putExtra("answerTime", "65");
        AnswerSheetActivity before = Robolectric.buildActivity(AnswerSheetActivity.class, intent).setup().get();
        for (String type : new String[]{"", "1", ""}) {
            TestQuestionBean question = new TestQuestionBean();
            // The nano time keeps the ids apart, since two of the three types are equal.
            question.setId("untyped-" + type + System.nanoTime());
            question.setQuesType(type);
            question.setParentSectionId("untyped");
            QDataManager.createNewQuestion(before, question);
        }
        AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, intent).setup().get();
        // The box holds three rows, one for each question, including the two with an empty type.
        assertEquals(3, ((LinearLayout) sheet.findViewById(R.id.sv_box)).getChildCount());
        sheet.findViewById(R.id.tv_commitAnswer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_sure).performClick();
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // With an offset of five and a half hours, formatting 65 seconds as a clock time would
        // give 31:05 for minutes and seconds; expecting 01:05 pins the duration to be counted
        // without the zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata")); // UTC+05:30
        try {
            ExamsHandResultActivity report = Robolectric.buildActivity(ExamsHandResultActivity.class,
                    Shadows.shadowOf(sheet).getNextStartedActivity()).setup().get();
            assertEquals("道/3道", ((TextView) report.findViewById(R.id.tv_dao_or_fen)).getText().toString());
            assertEquals("01:05", ((TextView) report.findViewById(R.id.tv_header_time)).getText().toString());
        } finally {
            // Restores the default time zone so later tests keep their own zone.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEmptySheetAsksForAnswersFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerSheetActivity.class);
        // No questions are saved for this section.
        intent.putExtra("sectionId", "nothing-loaded");
        AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, intent).setup().get();
        // Handing in with nothing loaded shows a toast instead of the confirm dialog.
        sheet.findViewById(R.id.tv_commitAnswer).performClick();
        assertEquals("请作答后提交", ShadowToast.getTextOfLatestToast());
    }
}
