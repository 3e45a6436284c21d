/*
 * Builds the answer sheet for a quiz. It loads the question list for the mode passed in the
 * intent, splits it into runs of consecutive questions that share a type, and shows each run as a
 * titled grid whose cells map to positions in the whole list. Tapping a cell stores that position
 * in Constants.SELECT_PAGE and closes the sheet. Submitting opens ExamsHandResultActivity with the
 * questions, the answers and the ids carried over from the intent, then destroys
 * ChoiceQuestionActivity and closes this screen. The intent extras read in onCreate must be set
 * before initView, which depends on zhineng, sectionId and the paper list.
 */
package cn.ralvotro.shikao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import cn.ralvotro.shikao.utils.ActivityManagerApplication;
import cn.ralvotro.shikao.utils.ExamUtil;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.views.MyGridView;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Description：答题卡
 */
public class AnswerSheetActivity extends ClickBaseActivity {
    private Context mContext;
    private String csMenuId;
    private String sectionId;
    /**
     * Mode string from the intent: "zhineng" and "wrong" load the list through getQuestionZNList,
     * and any other value, including null, loads it by sectionId.
     */
    private String zhineng; //是否是智能刷题界面
    private String answerTime;
    private Activity mActivity;

    private List<TestQuestionBean> questionBeanList; //题库
    private List<TestQuestionBean> paperQuestionList; //真题试卷：真题试卷题目 是 questionBeanList的子集
    /**
     * Answers handed in by the caller; this screen does not read them and only forwards them on
     * submit.
     */
    private List<TestQuestionBean> answerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet_layout);
        mContext = this;
        mActivity=this;

        sectionId=getIntent().getStringExtra("sectionId");
        zhineng=getIntent().getStringExtra("zhineng");
        answerTime=getIntent().getStringExtra("answerTime");
        csMenuId=getIntent().getStringExtra("csMenuId");
        // Null or empty when the quiz is not a past paper, in which case the section's full list
        // is kept.
        paperQuestionList = (List<TestQuestionBean>) getIntent().getSerializableExtra("zhenti");
        answerList = (List<TestQuestionBean>) getIntent().getSerializableExtra("answerList");



        initView();
    }

    private void initView() {
        //返回
        ((ImageView) findViewById(R.id.img_sheet_back)).setOnClickListener(this);
        //交卷
        ((TextView) findViewById(R.id.tv_commitAnswer)).setOnClickListener(this);

        LinearLayout viewById = (LinearLayout) findViewById(R.id.sv_box);
        /*********************************** 显示题库*********************************/
        if ("zhineng".equals(zhineng)) {
            questionBeanList = QDataManager.getQuestionZNList(mActivity, "zhineng");
        }else if("wrong".equals(zhineng)){ //错题解析
            questionBeanList=QDataManager.getQuestionZNList(mActivity,"wrong");
        }else {//非智能刷题
            questionBeanList=QDataManager.getQuestionList(mActivity,sectionId);
            // For a past paper, questions not in the paper are removed in place; contains relies
            // on TestQuestionBean's equals.
            if(paperQuestionList!=null&&paperQuestionList.size()>0){ //真题
                if (questionBeanList!=null&&questionBeanList.size()>0){
                    for (int i = 0; i < questionBeanList.size(); i++) {
                        TestQuestionBean testQuestionBean = questionBeanList.get(i);
                        if (!paperQuestionList.contains(testQuestionBean)) {
                            // Stepping i back after remove keeps the next element, which shifted
                            // into slot i, from being skipped; e.g. removing index 2 of five moves
                            // the old index 3 to 2, and i-- makes the loop check index 2 again.
                            questionBeanList.remove(i);
                            i--;
                        }
                    }
                }
            }
        }

        // start marks the first index of the current run of same-type questions, and i is the
        // index of the element the iterator is on.
        int start=0;
        if(questionBeanList!=null&&questionBeanList.size()>0){
            // An empty type falls back to 0, for the first item here and for each item in the loop.
            int preTypeName=ExamUtil.parseTypeId(questionBeanList.get(0).getQuesType());
            Iterator<TestQuestionBean> iterator = questionBeanList.iterator();
            int i=0;
            while (iterator.hasNext()) {
                TestQuestionBean next = iterator.next();

                // A type change closes the previous run [start, i) as one box; e.g. types
                // 1,1,2,2,2 produce a box for indexes 0–1 when i reaches 2, and start then becomes
                // 2.
                if(ExamUtil.parseTypeId(next.getQuesType())!=preTypeName){
                    View boxView=getLayout(questionBeanList.subList(start, i), start,ExamUtil.parseTypeIdToStr(preTypeName),new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The grid's tag holds the run's start, so tag plus the cell index
                            // gives the position in the whole list; with start 2, the third cell
                            // (i = 2) selects position 4. A tag that is not an Integer falls back
                            // to 0.
                            int tag;
                            try {
                                tag=(int)adapterView.getTag();
                            }catch (ClassCastException e){
                                e.printStackTrace();
                                tag=0;
                            }
                            setSelectPage(tag+i);
                        }
                    });
                    viewById.addView(boxView);
                    preTypeName=ExamUtil.parseTypeId(next.getQuesType());
                    start=i;
                }
                i++;
            }
            // The loop only emits a box when the type changes, so the last run, from start to the
            // end, is added here; with types 1,1,2,2,2 this box covers indexes 2–4.
            if(start< questionBeanList.size()){
                //最后一题的类型显示
                View boxView=getLayout(questionBeanList.subList(start, questionBeanList.size()),start,ExamUtil.parseTypeIdToStr(preTypeName),new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        int tag;
                        try {
                            tag=(int)adapterView.getTag();
                        }catch (ClassCastException e){
                            e.printStackTrace();
                            tag=0;
                        }
                        setSelectPage(tag+i);
                    }
                });
                viewById.addView(boxView);
            }
        }





    }

    /***
     * 创建每一个布局内容
     * @param subList
     * @param start 起始位置
     */
    private View getLayout(List<TestQuestionBean> subList, final int start, String itemType, AdapterView.OnItemClickListener itemClickListener) {
        //子布局
        View item = View.inflate(AnswerSheetActivity.this, R.layout.item_answer_box, null);
        MyGridView gv_answer_sheet = (MyGridView) item.findViewById(R.id.gv_answer_sheet);
        TextView tv_exam_type = (TextView) item.findViewById(R.id.tv_exam_type);
        tv_exam_type.setText(itemType);

        // The tag carries start to the click listener, which adds it to the index of the tapped
        // cell.
        gv_answer_sheet.setTag(start);
        // The adapter is also given start, the index of this run's first question in the whole
        // list.
        AnswerSheetAdapter answerSheetAdapter = new AnswerSheetAdapter(AnswerSheetActivity.this, start);
        answerSheetAdapter.setDatas(subList);
        //设置为答题卡
        answerSheetAdapter.setReport(false);
        gv_answer_sheet.setId(subList.size());
        gv_answer_sheet.setAdapter(answerSheetAdapter);
        gv_answer_sheet.setOnItemClickListener(itemClickListener);

        return item;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_sheet_back:
                finish();
                break;
            case R.id.tv_commitAnswer:
                // With no questions loaded, the dialog is not shown and a toast asks the user to
                // answer first.
                if (questionBeanList == null || questionBeanList.isEmpty()) {
                    AppUtils.showToast(mContext, "请作答后提交");
                    return;
                }
                showQuitDialog();
                break;
        }
    }

    /**
     * Publishes the chosen position through the shared static Constants.SELECT_PAGE, then closes
     * the sheet.
     */
    private void setSelectPage(int position) {
        Constants.SELECT_PAGE = position;
        finish();

    }


    /**
     * 提交试卷
     */
    private void showQuitDialog() {
        final Dialog quitDialog = new Dialog(mContext, R.style.Translucent_Dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_quit_layout, null);
        quitDialog.setContentView(view);
        quitDialog.show();
        TextView tv_dialog_quit_title = (TextView) view.findViewById(R.id.tv_dialog_quit_title);
        TextView tv_quit_cancel = (TextView) view.findViewById(R.id.tv_quit_cancel);
        TextView tv_quit_sure = (TextView) view.findViewById(R.id.tv_quit_sure);
        tv_dialog_quit_title.setText("是否前往交卷？");
        tv_quit_cancel.setText("继续作答");
        tv_quit_sure.setText("交卷");
        tv_quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });

        tv_quit_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras repeat what onCreate received, with the possibly filtered
                // questionBeanList in place of the loaded list; both lists go into the intent as
                // Serializable.
                if (questionBeanList != null) {
                    Intent commitIntent = new Intent(mActivity, ExamsHandResultActivity.class);
                    commitIntent.putExtra("sectionId",sectionId);
                    commitIntent.putExtra("questionBeanList", (Serializable) questionBeanList);
                    commitIntent.putExtra("answerList",(Serializable) answerList);
                    commitIntent.putExtra("answerTime",answerTime);
                    commitIntent.putExtra("csMenuId",csMenuId);
                    startActivity(commitIntent);
                    // Destroys ChoiceQuestionActivity by name through ActivityManagerApplication;
                    // after that the dialog and this sheet are closed.
                    ActivityManagerApplication.destoryActivity("ChoiceQuestionActivity");

                    quitDialog.dismiss();
                    finish();

                }
            }
        });

    }


    @Override
    protected void setStatusBar() {

    }
}
