/*
 * Shows the report after a set of questions has been answered: a header with the correct count,
 * the accuracy rate and the time taken, followed by an answer sheet grouped by question type.
 * onCreate reads the question list, the time, the section and menu ids, and an answer list from
 * the intent. initView counts answered, right and wrong questions, and initBox splits the list
 * into runs of consecutive questions of the same type, adding one grid block per run. Tapping a
 * grid cell writes the absolute question index to the static Constants.SELECT_PAGE and closes the
 * report. Leaving through the back button or the back key first deletes every listed question
 * through QDataManager. The two analysis buttons open ChoiceQuestionActivity with either the wrong
 * questions or the full analysis flag.
 */
package cn.ralvotro.shikao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.AnswerSheetAdapter;
import cn.ralvotro.shikao.bean.TestQuestionBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.data.QDataManager;
import cn.ralvotro.shikao.utils.ExamUtil;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.TimeUtil;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.views.MyGridView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExamsHandResultActivity extends ClickBaseActivity {
    /**
     * The ratio of right answers to answered questions, not to all questions; it stays 0 when
     * nothing was answered.
     */
    private float rightRateNum;
    /**
     * Counts only questions whose isAnswer field is the literal string "true".
     */
    private int answerNum = 0;
    private int rightNum = 0;
    /**
     * Collects questions whose answerStatus is "0"; the wrong-question analysis receives this
     * list.
     */
    private List<TestQuestionBean> wrongQuestionList = new ArrayList<>();
    private Activity mActivity;
    private List<TestQuestionBean> questionBeanList;
    private LinearLayout llExamSheetTagBox;
    private String answerTime;
    private String sectionId;
    private String csMenuId;
    /**
     * Passed unchanged to both analysis intents.
     */
    private List<TestQuestionBean> answerList;

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_report);
        mActivity = this;
        // initView iterates this list without a null check, so the "questionBeanList" extra must
        // be present.
        questionBeanList = (List<TestQuestionBean>) getIntent().getSerializableExtra("questionBeanList");
        answerTime = getIntent().getStringExtra("answerTime");
        sectionId = getIntent().getStringExtra("sectionId");
        csMenuId = getIntent().getStringExtra("csMenuId");
        answerList = (List<TestQuestionBean>) getIntent().getSerializableExtra("answerList");
        initView();
        initBox();
    }

    private void initView() {
        findViewById(R.id.img_report_back).setOnClickListener(this);
        findViewById(R.id.tv_error_exam_analyze).setOnClickListener(this);
        findViewById(R.id.tv_all_analyze).setOnClickListener(this);
        TextView tvHeaderRight = (TextView) findViewById(R.id.tv_header_rightnum);
        TextView tvHeaderRightType = (TextView) findViewById(R.id.tv_dao_or_fen);
        TextView tvHeaderRight2 = (TextView) findViewById(R.id.tv_header_right_rate);
        TextView tvHeaderTime = (TextView) findViewById(R.id.tv_header_time);
        // The duration is shown only when both the raw value and its formatted form are non-empty;
        // otherwise the layout's own text stays.
        if (!StringUtils.isEmpty(answerTime)) {
            String chineseTime = TimeUtil.displayDuration(answerTime);
            if (!StringUtils.isEmpty(chineseTime)) {
                tvHeaderTime.setText(chineseTime);
            }
        }
        llExamSheetTagBox = (LinearLayout) findViewById(R.id.ll_exam_sheet_tag_box);
        for (int i = 0; i < questionBeanList.size(); i++) {
            TestQuestionBean bean = questionBeanList.get(i);
            String isDoQ = bean.getIsAnswer();
            String answerStatus = bean.getAnswerStatus();
            if (!StringUtils.isEmpty(isDoQ) && "true".equals(isDoQ)) {
                answerNum++;
            }
            // An answerStatus of "1" counts as right and "0" as wrong; any other value, including
            // null, counts as neither.
            if ("1".equals(answerStatus)) {
                rightNum++;
            } else if ("0".equals(answerStatus)) {
                wrongQuestionList.add(questionBeanList.get(i));
            }
        }
        tvHeaderRight.setText(String.valueOf(rightNum));
        // Together with the count above this reads, for example, "7" then "道/20道" for 7 right out
        // of 20 questions.
        tvHeaderRightType.setText("道/" + questionBeanList.size() + "道");
        // This guard avoids dividing by zero; with nothing answered the rate stays 0.
        if (answerNum != 0) {
            rightRateNum = ((float) rightNum) / ((float) answerNum);
        }
        // Rounds to 4 decimals before scaling. Example: 7 right out of 9 answered gives 0.7777…,
        // which rounds to 0.7778, times 100 is 77.78, shown as "77.78%".
        double s = new BigDecimal((double) rightRateNum).setScale(4, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        // The pattern "#.00" always prints two decimals and no required integer digit, so a rate
        // of 0 is shown as ".00%".
        DecimalFormat df1 = new DecimalFormat("#.00");
        String f = df1.format(s * 100);
        tvHeaderRight2.setText(f + "%");
    }

    /**
     * Builds one block per run of same-typed questions, then adds a final block for the last run
     * after the loop.
     */
    private void initBox() {
        if (questionBeanList != null && questionBeanList.size() > 0) {
            // The first question's type opens the first run.
            String typeStringId = questionBeanList.get(0).getQuesType();
            int typeId = ExamUtil.parseTypeId(typeStringId);
            int size = 0;
            int start = 0;
            // one answer-sheet block per run of questions with the same type
            for (TestQuestionBean index : questionBeanList) {
                // When the type changes, the block covers indexes start up to but not including
                // size, which is the current question's index. Example: for types A, A, B, B, B,
                // the loop emits indexes 0–1 at index 2 and sets start to 2; the final block then
                // covers indexes 2–4.
                if (ExamUtil.parseTypeId(index.getQuesType()) != typeId) {
                    llExamSheetTagBox.addView(getLayout(questionBeanList.subList(start, size), start, ExamUtil.parseTypeIdToStr(typeId), new AdapterView
                            .OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            int start2;
                            try {
                                // The grid's tag holds the block's start offset, set in getLayout,
                                // so start2 plus the in-block position gives the index in the full
                                // list; a tag that is not an Integer falls back to 0.
                                start2 = (int) parent.getTag();
                            } catch (ClassCastException e) {
                                start2 = 0;
                            }
                            setSelectPage(start2 + position);
                        }
                    }));
                    typeId = ExamUtil.parseTypeId(index.getQuesType());
                    start = size;
                }
                size++;
            }
            // This is true for any non-empty list, because start is only ever set to an index
            // inside the list; it adds the last run, which the loop never emits.
            if (start < questionBeanList.size()) {
                // The last run's listener repeats the same offset-plus-position mapping as the
                // in-loop blocks.
                llExamSheetTagBox.addView(getLayout(questionBeanList.subList(start, questionBeanList.size()), start, ExamUtil.parseTypeIdToStr(typeId), new
                        AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                int start2;
                                try {
                                    start2 = (int) parent.getTag();
                                } catch (ClassCastException e) {
                                    start2 = 0;
                                }
                                setSelectPage(start2 + position);
                            }
                        }));
            }
        }

    }

    /**
     * Inflates one answer-sheet block: a type caption and a grid whose adapter gets the sublist
     * and its start offset within the full list.
     */
    private View getLayout(List<TestQuestionBean> list, int start, String typeStr, AdapterView.OnItemClickListener onItemClickListener) {
        View v = View.inflate(this, R.layout.item_answer_box, null);
        MyGridView gridView = (MyGridView) v.findViewById(R.id.gv_answer_sheet);
        TextView textView = (TextView) v.findViewById(R.id.tv_exam_type);
        textView.setText(typeStr);
        // The click listeners read this tag back to turn a position within the block into an
        // absolute question index.
        gridView.setTag(start);
        AnswerSheetAdapter adapter = new AnswerSheetAdapter(this, start);
        adapter.setDatas(list);
        adapter.setReport(false);
        // The grid's view id is set to the number of questions in this block.
        gridView.setId(list.size());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onItemClickListener);
        return v;
    }

    /**
     * Stores the chosen absolute index in the shared static field, then closes the report.
     */
    private void setSelectPage(int index) {
        Constants.SELECT_PAGE = index;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_report_back:
                // The on-screen back button runs the same cleanup as the back key.
                clearAnswer();
                break;
            case R.id.tv_error_exam_analyze:
                Intent errorIntent = new Intent(mActivity, ChoiceQuestionActivity.class);
                // The wrong questions are sent, and the section id travels under the "questionId"
                // key.
                errorIntent.putExtra("wrongQuestionList", (Serializable) wrongQuestionList);
                errorIntent.putExtra("answerList", (Serializable) answerList);
                errorIntent.putExtra("questionId", sectionId);
                errorIntent.putExtra("csMenuId", csMenuId);
                startActivity(errorIntent);
                break;
            case R.id.tv_all_analyze:
                Intent allIntent = new Intent(mActivity, ChoiceQuestionActivity.class);
                // The "allAnalysis" marker is sent instead of the wrong-question list.
                allIntent.putExtra("allAnalysis", "allAnalysis");
                allIntent.putExtra("answerList", (Serializable) answerList);
                allIntent.putExtra("questionId", sectionId);
                allIntent.putExtra("csMenuId", csMenuId);
                startActivity(allIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the ACTION_DOWN of the back key is handled; returning true skips the
                // default back handling, and all other keys go to super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    clearAnswer();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Deletes each question in the list through QDataManager, then finishes; a null or empty list
     * just finishes.
     */
    private void clearAnswer() {
        if (questionBeanList != null && questionBeanList.size() > 0) {
            for (int i = 0; i < questionBeanList.size(); i++) {
                QDataManager.deleteQuestion(mActivity, questionBeanList.get(i));
            }
        }
        finish();
    }
}
