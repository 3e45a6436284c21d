/*
 * Stores the questions of a practice in table_question and reads them back as TestQuestionBeans,
 * all through DataUtils. createNewQuestion numbers each row one past the largest questionOrder,
 * updates and deletes find rows by qId, and lists come back in questionOrder. Every read goes
 * through query, which maps columns by index from Q_Columns, so that string, Q_Insert_SQL and the
 * bean mapping must change together.
 */
package cn.ralvotro.shikao.data;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.ralvotro.shikao.bean.TestQuestionBean;

/**
 * table_question: the questions a practice loaded and the answers given to them. isZhiNeng tags
 * a row as 智能练习 ("zhineng"), 错题 ("wrong"), 真题 ("zhenti") or plain ("").
 */
public class QDataManager {

    public static String Q_Insert_SQL = "insert into table_question(questionOrder,qId,answer0,isAnswer,myAnswer,answerStatus,quesType,sectionId,isZhiNeng) values(?,?,?,?,?,?,?,?,?)";
    public static String Q_Columns = "select questionOrder,qId,answer0,isAnswer,myAnswer,answerStatus,quesType,sectionId,isZhiNeng from table_question";
    public static String Q_MaxOrder_SQL = "select max(questionOrder) from table_question";
    public static String Q_Exist_SQL = "select count(*) from table_question where qId=?";
    public static String Q_Update_SQL = "update table_question set isAnswer=?,myAnswer=?,answerStatus=? where qId=?";
    public static String Q_UpdateFlag_SQL = "update table_question set isZhiNeng=?,sectionId=? where qId=?";
    public static String Q_Delete_SQL = "delete from table_question where qId=?";
    /**
     * Deletes every row carrying the given tag, not a single question.
     */
    public static String Q_DeleteFlag_SQL = "delete from table_question where isZhiNeng=?";

    /*
    数据中获取最大Order
     */
    public static int getNextOrder(Activity activity) {
        // With a largest stored order of 4, the loop reads 4 and returns 5.
        int nextOrder = 0;
        Cursor cursor = DataUtils.rawQuery(activity, Q_MaxOrder_SQL);
        try {
            while (cursor.moveToNext()) {
                nextOrder = cursor.getInt(0) + 1;
            }
        } finally {
            cursor.close();
        }
        return nextOrder;
    }

    public static boolean getQuestionIsExist(Activity activity, String qId) {
        Cursor cursor = DataUtils.rawQuery(activity, Q_Exist_SQL, qId);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public static void createNewQuestion(Activity activity, TestQuestionBean bean) {
        // The order is written into the caller's bean before the insert. No check for an existing
        // qId is made here; getQuestionIsExist answers that.
        bean.setmOrder(getNextOrder(activity));
        // Must follow the column order of Q_Insert_SQL, one value per placeholder, nine in all.
        Object[] bindArgs = {
                bean.getmOrder(),
                bean.getId(),
                bean.getAnswer0(),
                bean.getIsAnswer(),
                bean.getMyAnswer(),
                bean.getAnswerStatus(),
                bean.getQuesType(),
                bean.getParentSectionId(),
                bean.getIsZhiNeng()
        };
        DataUtils.execSQL(activity, Q_Insert_SQL, bindArgs);
    }

    /*
    重新标记已有的题目（错题、真题、普通）
     */
    public static void upDateWrong(Activity activity, TestQuestionBean bean, String flag) {
        // Replaces the tag and also moves the row to the bean's parent section, for every row with
        // this qId.
        DataUtils.execSQL(activity, Q_UpdateFlag_SQL, flag, bean.getParentSectionId(), bean.getId());
    }

    public static void upDateQuestion(Activity activity, TestQuestionBean bean) {
        // Only the answer columns change; the tag, order and section of the row stay as they were.
        DataUtils.execSQL(activity, Q_Update_SQL, bean.getIsAnswer(), bean.getMyAnswer(), bean.getAnswerStatus(), bean.getId());
    }

    public static void deleteZNQuestion(Activity activity, String flag) {
        DataUtils.execSQL(activity, Q_DeleteFlag_SQL, flag);
    }

    public static void deleteQuestion(Activity activity, TestQuestionBean bean) {
        DataUtils.execSQL(activity, Q_Delete_SQL, bean.getId());
    }

    public static String getAnswerByID(Activity activity, String qId) {
        // Unlike getQuestionByID this skips the answered check, so a stored but unanswered
        // question gives its myAnswer as read, possibly null; a qId that isn't stored gives null.
        TestQuestionBean bean = queryOne(activity, " where qId=?", qId);
        return bean == null ? null : bean.getMyAnswer();
    }

    public static ArrayList<TestQuestionBean> getQuestionZNList(Activity activity, String flag) {
        return query(activity, " where isZhiNeng=? order by questionOrder", flag);
    }

    public static ArrayList<TestQuestionBean> getQuestionList(Activity activity, String sectionId) {
        return query(activity, " where sectionId=? order by questionOrder", sectionId);
    }

    /**
     * The stored question, or null while it has not been answered.
     */
    public static TestQuestionBean getQuestionByID(Activity activity, String qId) {
        return answered(queryOne(activity, " where qId=?", qId));
    }

    public static TestQuestionBean getQuestionZTByID(Activity activity, String qId, String flag) {
        // Same as getQuestionByID, but the row must also carry the given tag.
        return answered(queryOne(activity, " where qId=? and isZhiNeng=?", qId, flag));
    }

    private static TestQuestionBean answered(TestQuestionBean bean) {
        // isAnswer is compared as the text "true", so any other value, or a null myAnswer, counts
        // as not answered and yields null.
        return bean != null && "true".equals(bean.getIsAnswer()) && bean.getMyAnswer() != null ? bean : null;
    }

    /**
     * Takes the first row; a filter on qId alone has no order by, so with duplicate qIds which row
     * comes first is left to SQLite.
     */
    private static TestQuestionBean queryOne(Activity activity, String where, String... args) {
        List<TestQuestionBean> list = query(activity, where, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The where text is appended straight after Q_Columns, so it must start with a space; its
     * placeholders are bound from args in order.
     */
    private static ArrayList<TestQuestionBean> query(Activity activity, String where, String... args) {
        ArrayList<TestQuestionBean> list = new ArrayList<>();
        Cursor cursor = DataUtils.rawQuery(activity, Q_Columns + where, args);
        try {
            while (cursor.moveToNext()) {
                TestQuestionBean bean = new TestQuestionBean();
                bean.setmOrder(cursor.getInt(0));
                bean.setId(cursor.getString(1));
                bean.setAnswer0(cursor.getString(2));
                bean.setIsAnswer(cursor.getString(3));
                bean.setMyAnswer(cursor.getString(4));
                bean.setAnswerStatus(cursor.getString(5));
                bean.setQuesType(cursor.getString(6));
                bean.setParentSectionId(cursor.getString(7));
                bean.setIsZhiNeng(cursor.getString(8));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
