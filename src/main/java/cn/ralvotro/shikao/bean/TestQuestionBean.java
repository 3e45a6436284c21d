/*
 * Serializable record for one test question. It holds the title, six choice strings, an answer, a
 * description, the question type, material and answer-list text. It also holds local state such as
 * the cached user answer, the answered flag and the display order. Equality and hashing use only
 * id, so the same question loaded twice compares equal even if the cached answers differ. toString
 * prints every field in declaration order.
 */
package cn.ralvotro.shikao.bean;

import java.io.Serializable;

public class TestQuestionBean implements Serializable {
    private String id;
    private String title;
    /**
     * choice0 to choice3 are declared here, and choice4 and choice5 come later. All six are
     * independent strings, and any slot that is not filled stays null.
     */
    private String choice0;
    private String choice1;
    private String choice2;
    private String choice3;
    /**
     * A single answer string. This class never checks it against the choices.
     */
    private String answer0;
    private String description;
    private String choice4;
    private String choice5;
    /**
     * A String, so callers compare the text of the question type. This class attaches no meaning
     * to any value.
     */
    private String quesType;//题目类型
    private String count;
    private String material;
    private String answerStatus;
    /**
     * Stored as one String, not as a collection, so any structure inside it must be parsed by the
     * caller.
     */
    private String answerList;//答题列表

    private String parentSectionId;//父试卷id
    private String trueVersionId;//对应服务器版本id
    /**
     * A String rather than a boolean, so callers must test its text. It starts as null, not as a
     * false value.
     */
    private String isAnswer;//是否答题


    /**
     * Serialized together with the question data, so a cached answer travels with the bean
     * whenever it is passed as Serializable.
     */
    private String myAnswer;//缓存答案
    /**
     * An int that is 0 until set. Its accessors are named getmOrder and setmOrder, after the field
     * name mOrder.
     */
    private int mOrder;

    private String isZhiNeng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChoice0() {
        return choice0;
    }

    public void setChoice0(String choice0) {
        this.choice0 = choice0;
    }

    public String getChoice1() {
        return choice1;
    }

    public void setChoice1(String choice1) {
        this.choice1 = choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public void setChoice2(String choice2) {
        this.choice2 = choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public void setChoice3(String choice3) {
        this.choice3 = choice3;
    }

    public String getAnswer0() {
        return answer0;
    }

    public void setAnswer0(String answer0) {
        this.answer0 = answer0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(String isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    /**
     * Returns the stored order as it was set. Nothing here checks that it is unique or in range.
     */
    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getAnswerList() {
        return answerList;
    }

    public void setAnswerList(String answerList) {
        this.answerList = answerList;
    }

    public String getChoice4() {
        return choice4;
    }

    public void setChoice4(String choice4) {
        this.choice4 = choice4;
    }

    public String getChoice5() {
        return choice5;
    }

    public void setChoice5(String choice5) {
        this.choice5 = choice5;
    }

    public String getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(String parentSectionId) {
        this.parentSectionId = parentSectionId;
    }

    public String getIsZhiNeng() {
        return isZhiNeng;
    }

    public void setIsZhiNeng(String isZhiNeng) {
        this.isZhiNeng = isZhiNeng;
    }

    public String getTrueVersionId() {
        return trueVersionId;
    }

    public void setTrueVersionId(String trueVersionId) {
        this.trueVersionId = trueVersionId;
    }

    @Override
    public String toString() {
        // Each String field prints inside quotes, so an unset field shows as 'null'. mOrder prints
        // as a bare number.
        return "TestQuestionBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", choice0='" + choice0 + '\'' +
                ", choice1='" + choice1 + '\'' +
                ", choice2='" + choice2 + '\'' +
                ", choice3='" + choice3 + '\'' +
                ", answer0='" + answer0 + '\'' +
                ", description='" + description + '\'' +
                ", choice4='" + choice4 + '\'' +
                ", choice5='" + choice5 + '\'' +
                ", quesType='" + quesType + '\'' +
                ", count='" + count + '\'' +
                ", material='" + material + '\'' +
                ", answerStatus='" + answerStatus + '\'' +
                ", answerList='" + answerList + '\'' +
                ", parentSectionId='" + parentSectionId + '\'' +
                ", trueVersionId='" + trueVersionId + '\'' +
                ", isAnswer='" + isAnswer + '\'' +
                ", myAnswer='" + myAnswer + '\'' +
                ", mOrder=" + mOrder +
                ", isZhiNeng='" + isZhiNeng + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TestQuestionBean that = (TestQuestionBean) o;

        // id must be non-null, or this method and hashCode throw NullPointerException. Example:
        // two beans with id "q1", one with myAnswer "A" and one with "B", are equal, so a HashMap
        // keyed by them holds a single entry.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, so it stays consistent with equals.
        return id.hashCode();
    }
}
