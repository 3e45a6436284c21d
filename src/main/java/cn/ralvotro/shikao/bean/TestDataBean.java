/*
 * Holds one knowledge point and its son points as the server sends them. The counts and the
 * accuracy stay text and are passed on, for example as Intent extras, without being parsed. A
 * point whose son list is null or empty is opened directly in the wrong-question list, while one
 * with sons expands.
 */
package cn.ralvotro.shikao.bean;

import java.util.List;

/**
 * 知识点 with its sons: counts and accuracy are text as the server sends them.
 */
public class TestDataBean {
    private String id;
    private String title;
    private String totalQuestion;
    private String hasDoneQuestion;
    private String accuracy;
    /**
     * Like the other counts, this is a text value from the server.
     */
    private String wrongQuestion;
    /**
     * selected belongs to the client rather than the data, and it starts false on every new bean.
     */
    private boolean selected;
    /**
     * This is null when the source has no sons. Callers check for both null and empty before
     * indexing it.
     */
    private List<ChildTestData> sonKnowledges;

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

    public String getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(String totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public String getHasDoneQuestion() {
        return hasDoneQuestion;
    }

    public void setHasDoneQuestion(String hasDoneQuestion) {
        this.hasDoneQuestion = hasDoneQuestion;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getWrongQuestion() {
        return wrongQuestion;
    }

    public void setWrongQuestion(String wrongQuestion) {
        this.wrongQuestion = wrongQuestion;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ChildTestData> getSonKnowledges() {
        return sonKnowledges;
    }

    public void setSonKnowledges(List<ChildTestData> sonKnowledges) {
        this.sonKnowledges = sonKnowledges;
    }

    /** A son knowledge point; mOrder and cTime are kept only in table_sectionTime. */
    public class ChildTestData {
        /**
         * This is the id a tap sends as the "questionId" extra.
         */
        private String id;
        private String title;
        /**
         * This is text, like the parent's count, and it is forwarded unparsed as "questionNum".
         */
        private String totalQuestion;
        private String hasDoneQuestion;
        private String accuracy;
        /**
         * An int that starts at 0, unlike the text fields beside it.
         */
        private int mOrder;
        private String cTime;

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

        public String getTotalQuestion() {
            return totalQuestion;
        }

        public void setTotalQuestion(String totalQuestion) {
            this.totalQuestion = totalQuestion;
        }

        public String getHasDoneQuestion() {
            return hasDoneQuestion;
        }

        public void setHasDoneQuestion(String hasDoneQuestion) {
            this.hasDoneQuestion = hasDoneQuestion;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        /**
         * The accessor names getmOrder and setmOrder give the bean property name mOrder, which is
         * the name a bean mapper uses for it.
         */
        public int getmOrder() {
            return mOrder;
        }

        public void setmOrder(int mOrder) {
            this.mOrder = mOrder;
        }

        public String getcTime() {
            return cTime;
        }

        public void setcTime(String cTime) {
            this.cTime = cTime;
        }
    }
}
