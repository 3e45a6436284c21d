/*
 * Shows one exam question and records the user's answer to it. The question's type code picks one
 * of four sections: single choice, multiple or indefinite choice, case or short answer, or
 * discussion. onCreate reads the arguments, initView builds the views and wires a handler for each
 * section, and loadQuestionData rebuilds the option and discussion lists. If a saved answer is
 * found or allAnalysis is set, loadQuestionData replays that answer through setResult. Each answer
 * handler marks the bean answered, writes it with QDataManager.upDateQuestion, hands it to the
 * host through OnChangeData and then stores a resume position with savePosition.
 */
package cn.ralvotro.shikao.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.ChoiceListAdapter;
import cn.ralvotro.shikao.bean.ChoiceOptionBean;
import cn.ralvotro.shikao.bean.DiscussEditBean;
import cn.ralvotro.shikao.bean.TestQuestionBean;
import cn.ralvotro.shikao.data.QDataManager;
import cn.ralvotro.shikao.utils.StringUtils;

import com.blankj.utilcode.util.SPUtils;
import com.wxx.mylibrary.views.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The arguments must carry a serializable questionBean, because initView and loadQuestionData read
 * it without a null check. The hosting context must implement OnChangeData.
 */
public class QuestionDetailFragment extends Fragment {

    private RelativeLayout rlCorrectAnswer;
    private TestQuestionBean questionBean;
    private TextView tvQuestionTitle;
    private MyListView listViewAnswer;
    private String questionNum;
    private String questionTitle;
    private String nowPosition;
    private ChoiceListAdapter choiceListAdapter;
    private Context mContext;
    /**
     * Becomes true only after onCreateView has built the views. It stops isCanLoadData from
     * touching views that do not exist yet when a visibility hint arrives before onCreateView.
     */
    private boolean isInit = false;
    /**
     * Both ChoiceListAdapter instances read this one list, the single-choice one and the
     * multiple-choice one. A status written by any handler therefore shows in whichever list is
     * visible.
     */
    private List<ChoiceOptionBean> choiceList = new ArrayList<>();
    /**
     * Backs the discussion rows. answerListAdapter displays it, and saveEditData updates an entry
     * on every keystroke.
     */
    private List<DiscussEditBean> editBeanList = new ArrayList<>();
    /**
     * Parsed from quesType. It stays 0 when quesType is empty, and the switch at the end of
     * initView then shows none of the four sections.
     */
    private int intType;
    private LinearLayout llAnalysis;
    private TextView tvCheckAnalysis;
    private TextView tvDiscussCheckAnalysis;
    private TextView tvCorrectAnswer;
    private TextView tvYourAnswer;
    private TextView tvQuestionAnalysis;
    private MyListView lv_multipleAnswer;
    private ChoiceListAdapter mChoiceAdapter;
    /**
     * Counts multiple-choice clicks that land on a different option than the click before. It is
     * not a count of distinct options: clicks on A, B, A give 3, while A, A gives 1.
     */
    private int mulCheckNum;
    /**
     * When this is non-empty, loadQuestionData replays the answer held in questionBean itself
     * instead of looking up a stored copy.
     */
    private String allAnalysis;
    /**
     * Starts at -1 so the first click on any option always counts as a change.
     */
    private int oldMulCheck = -1;
    private TextView tvMCheckAnalysis;
    private EditText etSAnswer;
    /**
     * Holds the position of every multiple-choice click, each followed by a comma, including
     * repeated toggles. Clicks on 0, 2, 0 give "0,2,0,". It is saved as answerList when the
     * analysis is checked.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private DiscussAnswerListAdapter answerListAdapter;
    /**
     * A non-empty value makes loadQuestionData read the stored copy with the "zhenti" lookup
     * instead of the normal one.
     */
    private String yearExamId;

    public QuestionDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException when the attaching context does not implement
        // OnChangeData.
        changeData = (OnChangeData) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments every field stays null, and initView then fails on its first read of
        // questionBean.
        if (arguments != null) {
            questionBean = (TestQuestionBean) arguments.getSerializable("questionBean");
            questionNum = arguments.getString("questionNum");
            questionTitle = arguments.getString("questionTitle");
            nowPosition = arguments.getString("nowPosition");
            allAnalysis = arguments.getString("allAnalysis");
            yearExamId = arguments.getString("yearExamId");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_question_detail_layout, null);
        initView(inflate);
        // isInit is set before the first load so that any later visibility hint can reload. This
        // first load runs whether or not the fragment is visible.
        isInit = true;
        loadQuestionData();
        return inflate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after its view exists, the option and discussion
        // lists are rebuilt from questionBean and any stored answer is replayed again.
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            // 所有初始化步骤都执行完毕时才会进行数据加载 延迟加载Fragment，使其具有懒加载功能

            loadQuestionData();
        }
    }

    private void initView(View view) {
        String quesType = questionBean.getQuesType();
        String material = questionBean.getMaterial();
        // Integer.parseInt throws NumberFormatException if quesType is not numeric.
        if (!StringUtils.isEmpty(quesType)) {
            intType = Integer.parseInt(quesType);
        }
        TextView tvSectionName = view.findViewById(R.id.tv_sectionName);
        TextView tvTotalNum = view.findViewById(R.id.tv_totalNum);
        TextView tvNowQuestionNum = view.findViewById(R.id.tv_nowQuestionNum);
        //材料
        RelativeLayout rlAnswerStuff = view.findViewById(R.id.rl_answerStuff);
        TextView tvAnswerStuffContent = view.findViewById(R.id.tv_AnswerStuffContent);
        if (!StringUtils.isEmpty(material)) {
            rlAnswerStuff.setVisibility(View.VISIBLE);
            tvAnswerStuffContent.setText(material);
        } else {
            rlAnswerStuff.setVisibility(View.GONE);
        }
        rlCorrectAnswer = view.findViewById(R.id.rl_correctAnswer);

        tvQuestionTitle = view.findViewById(R.id.tv_questionTitle);
        listViewAnswer = view.findViewById(R.id.listView_answer);

        if (!StringUtils.isEmpty(questionTitle)) {
            tvSectionName.setText(questionTitle);
        }
        // For example, questionNum "50" and nowPosition "3" display as "3" next to "/50".
        tvTotalNum.setText("/" + questionNum);
        tvNowQuestionNum.setText(nowPosition);
        RelativeLayout rlDetailTop = view.findViewById(R.id.rl_detail_top);
        LinearLayout llQuestionDetail = view.findViewById(R.id.ll_questionDetail);
        //每日一题隐藏顶部栏，每日一题2隐藏题目详情
        if ("每日一题".equals(questionTitle)) {
            rlDetailTop.setVisibility(View.GONE);
        } else if ("每日一题2".equals(questionTitle)) {
            llQuestionDetail.setVisibility(View.GONE);
        }
        choiceListAdapter = new ChoiceListAdapter(mContext, choiceList);
        listViewAnswer.setAdapter(choiceListAdapter);
        // Single-choice handler. Every option whose text starts with answer0 gets "0". The clicked
        // option, if it does not match, gets "1". Other options get "2", and options with empty
        // text get "1". With answer0 "B" and a click on the third of "A…", "B…", "C…", "D…", the
        // statuses become 2, 0, 1, 2.
        listViewAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = choiceList.size();
                boolean isRight = false;
                for (int i = 0; i < size; i++) {
                    ChoiceOptionBean choiceOptionBean = choiceList.get(i);
                    String content = choiceOptionBean.getContent();
                    if (!StringUtils.isEmpty(content)) {
                        if (content.startsWith(questionBean.getAnswer0())) {
                            choiceOptionBean.setStatus("0");
                        } else {
                            if (position == i) {
                                choiceOptionBean.setStatus("1");
                            } else {
                                choiceOptionBean.setStatus("2");
                            }
                        }
                    } else {
                        choiceOptionBean.setStatus("1");
                    }
                }
                // Disabling the list allows one attempt only; the result is fixed after the first
                // click.
                listViewAnswer.setEnabled(false);
                choiceListAdapter.notifyDataSetChanged();
                //正确题目解析也显示
                llAnalysis.setVisibility(View.VISIBLE);
                SpannableString sbCorrect = new SpannableString("正确答案 " + questionBean.getAnswer0());
                // The prefix "正确答案 " is five characters, so the span from 5 to 6 colours only the
                // first character of the answer.
                sbCorrect.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCorrectAnswer.setText(sbCorrect);
                String substring = null;
                // The picked letter is the first character of the clicked option. isRight is a
                // case-sensitive match with answer0, so "C" against "B" is false.
                if (!StringUtils.isEmpty(choiceList.get(position).getContent()) && choiceList.get(position).getContent().length() > 0) {
                    substring = choiceList.get(position).getContent().substring(0, 1);
                    isRight = substring.equals(questionBean.getAnswer0());
                }
                SpannableString sbYour = new SpannableString("我的答案 " + substring);
                if (isRight) {
                    sbYour.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sbYour.setSpan(new ForegroundColorSpan(Color.RED), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvYourAnswer.setText(sbYour);
                tvQuestionAnalysis.setText(TextUtils.isEmpty(questionBean.getDescription()) ? "暂无解析" : questionBean.getDescription());
                questionBean.setIsAnswer("true");
                questionBean.setMyAnswer(substring);
                // answerList stores the clicked index as a string, for example "2". answerStatus
                // is "1" for right and "0" for wrong.
                questionBean.setAnswerList("" + position);
                if (isRight) {
                    questionBean.setAnswerStatus("1");
                } else {
                    questionBean.setAnswerStatus("0");
                }
                // The order is: the bean is written, then the host is notified, then the resume
                // position is saved.
                QDataManager.upDateQuestion(getActivity(), questionBean);
                changeData.ChangeData(questionBean);
                // 保存最后一次做到的题目
                savePosition();
            }
        });


        // choiceQuestion
        LinearLayout llSingleChoice = view.findViewById(R.id.ll_singleChoice);
        llAnalysis = view.findViewById(R.id.ll_analysis);
        tvCorrectAnswer = view.findViewById(R.id.tv_correctAnswer);
        tvYourAnswer = view.findViewById(R.id.tv_yourAnswer);
        tvQuestionAnalysis = view.findViewById(R.id.tv_questionAnalysis);

        // shortAnswer
        LinearLayout llShortAnswer = view.findViewById(R.id.ll_shortAnswer);
        TextView tvSAnswerType = view.findViewById(R.id.tv_sAnswerType);
        TextView tvSAnswerTitle = view.findViewById(R.id.tv_sAnswerTitle);
        etSAnswer = view.findViewById(R.id.et_sAnswer);

        // 查看解析
        tvCheckAnalysis = view.findViewById(R.id.tv_checkAnalysis);
        // Short-answer and case handler. The EditText text becomes myAnswer. There is no answer
        // key to compare against, so the correct-answer row is hidden. Making the button
        // unclickable stops a second submission.
        tvCheckAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAnalysis.setVisibility(View.VISIBLE);
                tvQuestionAnalysis.setText(TextUtils.isEmpty(questionBean.getDescription()) ? "暂无解析" : questionBean.getDescription());
                tvCheckAnalysis.setClickable(false);
                String anserText = etSAnswer.getText().toString();
                rlCorrectAnswer.setVisibility(View.GONE);
                questionBean.setIsAnswer("true");
                questionBean.setMyAnswer(anserText);
                QDataManager.upDateQuestion(getActivity(), questionBean);
                questionBean.setAnswerList(anserText);
                changeData.ChangeData(questionBean);
                // 保存最后一次做到的题目
                savePosition();
            }
        });


        // 讨论题
        LinearLayout llDiscussLayout = view.findViewById(R.id.ll_discuss_layout);
        TextView tvDiscussAnswerTitle = view.findViewById(R.id.tv_discussAnswerTitle);
        tvDiscussCheckAnalysis = view.findViewById(R.id.tv_discussCheckAnalysis);
        MyListView listViewDiscussAnswer = view.findViewById(R.id.listView_discussAnswer);
        answerListAdapter = new DiscussAnswerListAdapter(mContext, editBeanList);
        listViewDiscussAnswer.setAdapter(answerListAdapter);
        // Discussion handler. It joins the rows into one string, each row followed by a comma.
        tvDiscussCheckAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAnalysis.setVisibility(View.VISIBLE);
                tvQuestionAnalysis.setText(TextUtils.isEmpty(questionBean.getDescription()) ? "暂无解析" : questionBean.getDescription());
                rlCorrectAnswer.setVisibility(View.GONE);
                tvDiscussCheckAnalysis.setClickable(false);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < editBeanList.size(); i++) {
                    DiscussEditBean discussEditBean = editBeanList.get(i);
                    if (discussEditBean != null) {
                        String content = discussEditBean.getContent();
                        // An empty row adds a single space so that its slot survives the later
                        // split(",") in setResult. String.split drops trailing empty strings but
                        // keeps " ". Rows "x", "", "y" give "x, ,y,", which splits back into "x",
                        // " ", "y".
                        if (!StringUtils.isEmpty(content)) {
                            text.append(content);
                            text.append(",");
                        } else {
                            text.append(" ");
                            text.append(",");
                        }
                    }
                    editBeanList.get(i).setEditable(false);
                }
                // Every row is set non-editable, and the adapter refresh applies that flag to the
                // visible rows.
                answerListAdapter.notifyDataSetChanged();
                questionBean.setIsAnswer("true");
                questionBean.setMyAnswer(text.toString());
                QDataManager.upDateQuestion(getActivity(), questionBean);
                questionBean.setAnswerList(text.toString());
                changeData.ChangeData(questionBean);
                // 保存最后一次做到的题目
                savePosition();
            }
        });


        //multipleChoice
        LinearLayout llMultipleChoice = view.findViewById(R.id.ll_multipleChoice);
        TextView tvMChoiceType = view.findViewById(R.id.tv_mChoiceType);
        TextView tvMChoiceTitle = view.findViewById(R.id.tv_mChoiceTitle);
        // 查看解析
        tvMCheckAnalysis = view.findViewById(R.id.tv_mCheckAnalysis);
        // Multiple-choice handler. It collects the first letter of every option marked "4", in
        // list order. If A and C are marked, the result is "AC".
        tvMCheckAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAnalysis.setVisibility(View.VISIBLE);
                tvQuestionAnalysis.setText(TextUtils.isEmpty(questionBean.getDescription()) ? "暂无解析" : questionBean.getDescription());
                // This local builder hides the stringBuffer field. The field, holding the click
                // positions, is read explicitly at the answerList line below.
                StringBuilder stringBuffer = new StringBuilder();

                for (int i = 0; i < choiceList.size(); i++) {
                    if ("4".equals(choiceList.get(i).getStatus())) {
                        stringBuffer.append(choiceList.get(i).getContent().substring(0, 1));
                    }
                }
                //设置答案背景颜色
                for (int i = 0; i < choiceList.size(); i++) {
                    ChoiceOptionBean choiceOptionBean = choiceList.get(i);
                    String content = choiceOptionBean.getContent();
                    if (!StringUtils.isEmpty(content)) {
                        String choice = content.substring(0, 1);
                        if (questionBean.getAnswer0().toLowerCase().contains(choice) || questionBean.getAnswer0().contains(choice)) {
                            choiceOptionBean.setStatus("0");
                        } else {
                            if ("4".equals(choiceOptionBean.getStatus())) {
                                choiceOptionBean.setStatus("1");
                            } else {
                                choiceOptionBean.setStatus("2");
                            }
                        }
                    } else {
                        choiceOptionBean.setStatus("1");
                    }
                }
                mChoiceAdapter.notifyDataSetChanged();
                listViewAnswer.setEnabled(false);
                lv_multipleAnswer.setEnabled(false);
                tvMCheckAnalysis.setClickable(false);
                rlCorrectAnswer.setVisibility(View.VISIBLE);
                SpannableString sbCorrect = new SpannableString("正确答案 " + questionBean.getAnswer0());
                sbCorrect.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 5 + questionBean.getAnswer0().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCorrectAnswer.setText(sbCorrect);
                SpannableString sbYour = new SpannableString("我的答案 " + stringBuffer.toString());
                // My answer is coloured green whether or not it is right; correctness is recorded
                // only in answerStatus.
                sbYour.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 5 + stringBuffer.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvYourAnswer.setText(sbYour);
                questionBean.setIsAnswer("true");
                questionBean.setMyAnswer(stringBuffer.toString());
                // The match ignores case but depends on order. The letters are gathered in list
                // order, so "AC" equals the key "ac", but it would not equal the key "CA".
                if (questionBean.getAnswer0().equalsIgnoreCase(stringBuffer.toString())) {
                    questionBean.setAnswerStatus("1");
                } else {
                    questionBean.setAnswerStatus("0");
                }
                QDataManager.upDateQuestion(getActivity(), questionBean);
                // 记录的是点击过的选项位置
                questionBean.setAnswerList(QuestionDetailFragment.this.stringBuffer.toString());
                changeData.ChangeData(questionBean);
                // 保存最后一次做到的题目
                savePosition();

            }
        });
        lv_multipleAnswer = view.findViewById(R.id.lv_multipleAnswer);
        mChoiceAdapter = new ChoiceListAdapter(mContext, choiceList);
        lv_multipleAnswer.setAdapter(mChoiceAdapter);
        // Each click toggles an option between "4" (marked) and "2". The click's position is then
        // added to the stringBuffer field.
        lv_multipleAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChoiceOptionBean choiceOptionBean = choiceList.get(position);
                if ("4".equals(choiceOptionBean.getStatus())) {
                    choiceOptionBean.setStatus("2");
                } else {
                    choiceOptionBean.setStatus("4");
                }
                mChoiceAdapter.notifyDataSetChanged();

                //记录点击不同选项的次数
                if (oldMulCheck != position) {
                    mulCheckNum++;
                    oldMulCheck = position;
                }

                // For type 2 the check button appears only after two changed clicks. For type 3 it
                // appears after any click.
                if (intType == 2) {
                    if (mulCheckNum >= 2) {
                        tvMCheckAnalysis.setVisibility(View.VISIBLE);
                    }
                } else if (intType == 3) {
                    tvMCheckAnalysis.setVisibility(View.VISIBLE);
                }
                stringBuffer.append(position).append(",");
            }
        });


        //界面显示
        llSingleChoice.setVisibility(View.GONE);
        llMultipleChoice.setVisibility(View.GONE);
        llShortAnswer.setVisibility(View.GONE);
        llDiscussLayout.setVisibility(View.GONE);
        // Type 1 shows single choice, 2 and 3 show multiple choice, 4 and 5 show the short-answer
        // form, and 6 shows discussion. Any other value leaves every section hidden.
        switch (intType) {
            case 1:
                //单选
                llSingleChoice.setVisibility(View.VISIBLE);
                break;
            case 2:
                //多选
                llMultipleChoice.setVisibility(View.VISIBLE);
                tvMChoiceType.setText("多选题");
                tvMChoiceTitle.setText(questionBean.getTitle());
                break;
            case 3:
                //不定项选择
                llMultipleChoice.setVisibility(View.VISIBLE);
                tvMChoiceType.setText("不定项选择");
                tvMChoiceTitle.setText(questionBean.getTitle());
                break;
            case 4:
                //案例题
                llShortAnswer.setVisibility(View.VISIBLE);
                tvSAnswerType.setText("案例题");
                tvSAnswerTitle.setText(questionBean.getTitle());
                break;
            case 5:
                //简答题
                llShortAnswer.setVisibility(View.VISIBLE);
                tvSAnswerType.setText("简答题");
                tvSAnswerTitle.setText(questionBean.getTitle());
                break;
            case 6:
                //讨论题
                llDiscussLayout.setVisibility(View.VISIBLE);
                tvDiscussAnswerTitle.setText(questionBean.getTitle());
                break;
        }
    }


    /**
     * Writes to a preferences store named questionTitle plus "lastDonePosition". On the last
     * question, where nowPosition equals questionNum, it stores nowPosition itself; otherwise it
     * stores the next number. With nowPosition "7" of "50" it stores 8; with "50" of "50" it
     * stores 50. parseInt throws if nowPosition is not numeric.
     */
    private void savePosition() {
        // 单独存一个，保存做的当前位置
        if (nowPosition != null && nowPosition.equals(questionNum)) {
            SPUtils.getInstance(questionTitle + "lastDonePosition").put("lastDonePosition", Integer.parseInt(nowPosition));
        } else {
            SPUtils.getInstance(questionTitle + "lastDonePosition").put("lastDonePosition", Integer.parseInt(nowPosition) + 1);
        }
    }

    /**
     * Rebuilds the options from scratch, all with status "2". There are always four options, five
     * when count is "5" and six when count is "6"; any other count still gives four.
     */
    private void loadQuestionData() {
        tvQuestionTitle.setText(questionBean.getTitle());
        choiceList.clear();
        // 设置选项
        ChoiceOptionBean choiceOptionBean0 = new ChoiceOptionBean();
        choiceOptionBean0.setContent(questionBean.getChoice0());
        choiceOptionBean0.setStatus("2");
        ChoiceOptionBean choiceOptionBean1 = new ChoiceOptionBean();
        choiceOptionBean1.setContent(questionBean.getChoice1());
        choiceOptionBean1.setStatus("2");
        ChoiceOptionBean choiceOptionBean2 = new ChoiceOptionBean();
        choiceOptionBean2.setContent(questionBean.getChoice2());
        choiceOptionBean2.setStatus("2");
        ChoiceOptionBean choiceOptionBean3 = new ChoiceOptionBean();
        choiceOptionBean3.setContent(questionBean.getChoice3());
        choiceOptionBean3.setStatus("2");
        choiceList.add(choiceOptionBean0);
        choiceList.add(choiceOptionBean1);
        choiceList.add(choiceOptionBean2);
        choiceList.add(choiceOptionBean3);
        String count = questionBean.getCount();
        if (!StringUtils.isEmpty(count)) {
            int intCount = Integer.parseInt(count);
            if (intCount == 5) {
                ChoiceOptionBean choiceOptionBean4 = new ChoiceOptionBean();
                choiceOptionBean4.setContent(questionBean.getChoice4());
                choiceOptionBean4.setStatus("2");
                choiceList.add(choiceOptionBean4);
            } else if (intCount == 6) {
                ChoiceOptionBean choiceOptionBean4 = new ChoiceOptionBean();
                choiceOptionBean4.setContent(questionBean.getChoice4());
                choiceOptionBean4.setStatus("2");
                choiceList.add(choiceOptionBean4);
                ChoiceOptionBean choiceOptionBean5 = new ChoiceOptionBean();
                choiceOptionBean5.setContent(questionBean.getChoice5());
                choiceOptionBean5.setStatus("2");
                choiceList.add(choiceOptionBean5);

            }
        }
        choiceListAdapter.notifyDataSetChanged();


        // The same count also sets how many discussion rows there are. Each row is seeded with
        // content "1" and is editable.
        String count1 = questionBean.getCount();
        editBeanList.clear();
        if (!StringUtils.isEmpty(count1)) {
            int parseInt = Integer.parseInt(count1);
            for (int i = 0; i < parseInt; i++) {
                DiscussEditBean discussEditBean = new DiscussEditBean();
                discussEditBean.setContent("1");
                discussEditBean.setEditable(true);
                editBeanList.add(discussEditBean);
            }
        }

        answerListAdapter.notifyDataSetChanged();

        TestQuestionBean testQuestionBean;
        // 如果是真题的话
        if (!StringUtils.isEmpty(yearExamId)) {
            // 需要从真题里拿去要显示的数据
            testQuestionBean = QDataManager.getQuestionZTByID(getActivity(), questionBean.getId(), "zhenti");
        } else {
            //从普通里拿去要显示的数据
            testQuestionBean = QDataManager.getQuestionByID(getActivity(), questionBean.getId());
        }
        // A stored copy is replayed only when allAnalysis is empty. A non-empty allAnalysis
        // replays questionBean itself. If neither applies, nothing is replayed and the question
        // stays open to answer.
        if (testQuestionBean != null && StringUtils.isEmpty(allAnalysis)) {
            setResult(testQuestionBean);
        } else if (!StringUtils.isEmpty(allAnalysis)) {
            setResult(questionBean);
        }
    }

    /**
     * 设置显示
     *
     * @param testQuestionBean
     */
    private void setResult(TestQuestionBean testQuestionBean) {
        String myAnswer = testQuestionBean.getMyAnswer();
        rlCorrectAnswer.setVisibility(View.VISIBLE);
        boolean isRight = false;
        if (intType == 1) {
            for (int i = 0; i < choiceList.size(); i++) {
                ChoiceOptionBean choiceOptionBean = choiceList.get(i);
                String content = choiceOptionBean.getContent();
                // As in the live pick, the option whose text starts with the answer is correct.
                // isRight compares the whole answer and ignores case.
                isRight = myAnswer.toUpperCase().equals(questionBean.getAnswer0().toUpperCase());
                // An option starting with the key gets "0". An option starting with my answer gets
                // "1", and the rest get "2".
                if (!StringUtils.isEmpty(content) && content.startsWith(questionBean.getAnswer0())) {
                    choiceOptionBean.setStatus("0");
                } else {
                    if (!StringUtils.isEmpty(content) && content.startsWith(myAnswer)) {
                        choiceOptionBean.setStatus("1");
                    } else {
                        choiceOptionBean.setStatus("2");
                    }
                }
            }
            listViewAnswer.setEnabled(false);
            choiceListAdapter.notifyDataSetChanged();
            //正确题目解析也显示
            llAnalysis.setVisibility(View.VISIBLE);
            SpannableString sbCorrect = new SpannableString("正确答案 " + questionBean.getAnswer0());
            // The span length follows the text lengths, unlike the live single-choice handler,
            // which colours exactly one character.
            sbCorrect.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 5 + questionBean.getAnswer0().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCorrectAnswer.setText(sbCorrect);
            SpannableString sbYour = new SpannableString("我的答案 " + myAnswer);
            if (isRight) {
                sbYour.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 5 + myAnswer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sbYour.setSpan(new ForegroundColorSpan(Color.RED), 5, 5 + myAnswer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvYourAnswer.setText(sbYour);
        } else if (intType == 2 || intType == 3) {
            //设置答案背景颜色
            int size = choiceList.size();
            for (int i = 0; i < size; i++) {
                ChoiceOptionBean choiceOptionBean = choiceList.get(i);
                String content = choiceOptionBean.getContent();
                if (!StringUtils.isEmpty(content)) {
                    String choice = content.substring(0, 1);
                    // This uses the same letter-containment rule as the live multiple-choice
                    // handler, but a wrong option gets "1" when its letter appears anywhere in
                    // myAnswer.
                    if (questionBean.getAnswer0().toLowerCase().contains(choice) || questionBean.getAnswer0().contains(choice)) {
                        choiceOptionBean.setStatus("0");
                    } else {
                        if (myAnswer.contains(choice)) {
                            choiceOptionBean.setStatus("1");
                        } else {
                            choiceOptionBean.setStatus("2");
                        }
                    }
                } else {
                    choiceOptionBean.setStatus("1");
                }
            }
            mChoiceAdapter.notifyDataSetChanged();
            listViewAnswer.setEnabled(false);
            lv_multipleAnswer.setEnabled(false);
            tvMCheckAnalysis.setClickable(false);
            llAnalysis.setVisibility(View.VISIBLE);
            SpannableString sbCorrect = new SpannableString("正确答案 " + questionBean.getAnswer0());
            sbCorrect.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 5 + questionBean.getAnswer0().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCorrectAnswer.setText(sbCorrect);
            SpannableString sbYour = new SpannableString("我的答案 " + myAnswer);
            // As in the live handler, my answer is always coloured green here.
            sbYour.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 5 + myAnswer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvYourAnswer.setText(sbYour);
        } else if (intType == 4 || intType == 5 || intType == 6) {
            tvCheckAnalysis.setClickable(false);
            tvDiscussCheckAnalysis.setClickable(false);
            rlCorrectAnswer.setVisibility(View.GONE);
            etSAnswer.setEnabled(false);
            if (intType == 4 || intType == 5) {
                etSAnswer.setText(myAnswer);
            } else if (intType == 6) {
                // This rebuilds read-only rows from the comma-joined answer. "x, ,y," gives the
                // three rows "x", " ", "y".
                String[] split = myAnswer.split(",");
                editBeanList.clear();
                for (int i = 0; i < split.length; i++) {
                    String anser = split[i];
                    DiscussEditBean discussEditBean = new DiscussEditBean();
                    discussEditBean.setContent(anser);
                    discussEditBean.setEditable(false);
                    editBeanList.add(discussEditBean);
                }
                answerListAdapter.notifyDataSetChanged();
                llAnalysis.setVisibility(View.VISIBLE);
            }
        }
        tvQuestionAnalysis.setText(TextUtils.isEmpty(questionBean.getDescription()) ? "暂无解析" : questionBean.getDescription());
    }


    /**
     * Called by each row's TextWatcher on every text change. position must be a valid index into
     * editBeanList.
     */
    public void saveEditData(int position, String content) {
        DiscussEditBean discussEditBean = editBeanList.get(position);
        discussEditBean.setContent(content);
    }


    /**
     * ListView的适配器
     */
    public class DiscussAnswerListAdapter extends BaseAdapter {
        private Context mAContext;
        private List<DiscussEditBean> datas;

        public DiscussAnswerListAdapter(Context context, List<DiscussEditBean> datas) {
            super();
            this.mAContext = context;
            this.datas = datas;
        }

        //获取数据集的count
        @Override
        public int getCount() {
            return datas.size();

        }

        //根据position获取每一项
        @Override
        public Object getItem(int position) {
            return datas.get(position);

        }

        //获取每一项的Id
        @Override
        public long getItemId(int position) {
            return position;

        }

        //方法返回每一个item的view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mAContext).inflate(R.layout.item_discussion_et_layout, null);

                holder.et_discussionAnswer = convertView.findViewById(R.id.et_discussionAnswer);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A reused row drops its former row's watcher, so binding this row's text is not
            // saved into the former row.
            holder.et_discussionAnswer.removeTextChangedListener(holder.watcher);

            DiscussEditBean discussEditBean = datas.get(position);
            String content = discussEditBean.getContent();
            // Text is set only when the stored content is non-empty.
            if (!StringUtils.isEmpty(content)) {
                holder.et_discussionAnswer.setText(content);
            }
            // The editable flag only switches clickability; setEnabled is not changed.
            if (discussEditBean.isEditable()) {
                holder.et_discussionAnswer.setClickable(true);
            } else {
                holder.et_discussionAnswer.setClickable(false);
            }
            // A new watcher is created per bind so that it captures this row's position. It is
            // added only after setText, so setting the bound text does not call saveEditData.
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    saveEditData(position, s.toString());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.et_discussionAnswer.addTextChangedListener(holder.watcher);

            return convertView;
        }

        /**
         * Keeps the row's current watcher so the next bind can remove it before reusing the view.
         */
        private class ViewHolder {
            EditText et_discussionAnswer;
            TextWatcher watcher;
        }

    }

    /**
     * Callback the host implements. It receives questionBean after every recorded answer, once
     * upDateQuestion has been called.
     */
    public interface OnChangeData {

        void ChangeData(TestQuestionBean testQuestionBean);
    }

    /**
     * Assigned in onAttach from the attaching context. Every answer handler calls it.
     */
    public OnChangeData changeData;
}
