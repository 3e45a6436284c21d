/*
 * Exercises QDataManager, STimeManager and CourseParentDownDataManager against the SQLite database
 * Robolectric gives an Activity. Before each test CreateDBTable.initDataBase builds the tables.
 * question() inserts a single-choice question with a section and a flag, which the tests then
 * read, update, list and delete. The assertions pin these rules: an unanswered question reads back
 * as null by id, lists keep insertion order, a wrong-book copy is kept per flag, and deletion
 * works by flag or by bean.
 */
package cn.ralvotro.shikao.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.ralvotro.shikao.bean.CourseParentBean;
import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.bean.TestQuestionBean;

/** The data layer's rules, through real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Activity activity;

    @Before
    public void createTables() {
        // A plain Activity serves as the Context the managers open the database with.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreateDBTable.initDataBase(activity);
    }

    /**
     * quesType 1 with answer0 A makes a single-choice question. The flag is stored as isZhiNeng,
     * which the ZN lists select by, and the section is what getQuestionList selects by.
     */
    private TestQuestionBean question(String id, String section, String flag) {
        TestQuestionBean bean = new TestQuestionBean();
        bean.setId(id);
        bean.setQuesType("1");
        bean.setAnswer0("A");
        bean.setParentSectionId(section);
        bean.setIsZhiNeng(flag);
        QDataManager.createNewQuestion(activity, bean);
        return bean;
    }

    @Test
    public void questionIsStoredThenAnsweredAndReadBack() {
        TestQuestionBean bean = question("q1", "s1", "");
        assertTrue(QDataManager.getQuestionIsExist(activity, "q1"));
        assertFalse(QDataManager.getQuestionIsExist(activity, "q2"));
        assertNull("not answered yet", QDataManager.getQuestionByID(activity, "q1"));

        // upDateQuestion writes the answer fields onto the row made by createNewQuestion; only
        // after that does getQuestionByID find the question.
        bean.setIsAnswer("true");
        bean.setMyAnswer("B");
        bean.setAnswerStatus("false");
        QDataManager.upDateQuestion(activity, bean);
        TestQuestionBean stored = QDataManager.getQuestionByID(activity, "q1");
        assertEquals("B", stored.getMyAnswer());
        assertEquals("false", stored.getAnswerStatus());
        assertEquals("B", QDataManager.getAnswerByID(activity, "q1"));
        // Before upDateWrong there is no zhenti copy, even though the question exists and is
        // answered.
        assertNull(QDataManager.getQuestionZTByID(activity, "q1", "zhenti"));
        QDataManager.upDateWrong(activity, stored, "zhenti");
        assertEquals("B", QDataManager.getQuestionZTByID(activity, "q1", "zhenti").getMyAnswer());
    }

    @Test
    public void listsFollowTheirFlagOrSectionInOrderAndDeleteByFlagOrId() {
        question("z1", "s1", "zhineng");
        question("z2", "s1", "zhineng");
        TestQuestionBean wrong = question("w1", "s2", "");
        // w1 has an empty flag, yet upDateWrong with the flag wrong makes it count in the wrong
        // list.
        QDataManager.upDateWrong(activity, wrong, "wrong");

        List<TestQuestionBean> smart = QDataManager.getQuestionZNList(activity, "zhineng");
        assertEquals("z1", smart.get(0).getId());
        assertEquals("z2", smart.get(1).getId());
        assertEquals(1, QDataManager.getQuestionZNList(activity, "wrong").size());
        // getQuestionList selects by section: z1 and z2 share s1, while w1 is in s2.
        assertEquals(2, QDataManager.getQuestionList(activity, "s1").size());

        QDataManager.deleteZNQuestion(activity, "zhineng");
        assertTrue(QDataManager.getQuestionZNList(activity, "zhineng").isEmpty());
        // deleteQuestion takes the bean and removes the row with its id.
        QDataManager.deleteQuestion(activity, wrong);
        assertFalse(QDataManager.getQuestionIsExist(activity, "w1"));
    }

    @Test
    public void sectionTimeIsKeptPerSection() {
        // ChildTestData is an inner class, so an instance of TestDataBean is needed to create it.
        TestDataBean.ChildTestData child = new TestDataBean().new ChildTestData();
        child.setId("s9");
        child.setcTime("125");
        STimeManager.createNewSTime(activity, child);
        assertEquals("125", STimeManager.getSTimeByID(activity, "s9").getcTime());
        STimeManager.deleteSTime(activity, child);
        // After deletion getSTimeByID still returns a bean, just with no time, while an empty id
        // gives null itself.
        assertNull(STimeManager.getSTimeByID(activity, "s9").getcTime());
        assertNull(STimeManager.getSTimeByID(activity, ""));
    }

    @Test
    public void downloadedCourseIsStoredUpdatedAndDeleted() {
        CourseParentBean parent = new CourseParentBean();
        parent.setParentId("c1");
        parent.setParentName("课程一");
        CourseParentDownDataManager.createNewCourseParent(activity, parent);
        assertTrue(CourseParentDownDataManager.getParentExist(activity, "c1"));
        // The state is set by parent id alone and read back through the full list, whose first
        // entry is c1 because it is the only one stored.
        CourseParentDownDataManager.upDateParentState(activity, "c1", CourseParentBean.ParentDOWNLOAD_SUCCESS);
        List<CourseParentBean> list = CourseParentDownDataManager.initParentList(activity);
        assertEquals(CourseParentBean.ParentDOWNLOAD_SUCCESS, list.get(0).getParentState());
        CourseParentDownDataManager.deleteParent(activity, list.get(0));
        assertFalse(CourseParentDownDataManager.getParentExist(activity, "c1"));
    }
}
