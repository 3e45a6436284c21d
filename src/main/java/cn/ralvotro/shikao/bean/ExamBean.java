/*
 * Holds one past paper: its id, its title, its code and its question count.
 */
package cn.ralvotro.shikao.bean;

/**
 * 历年真题 paper; knowledgeCode starts with the year, parent is its knowledge point.
 */
public class ExamBean {
    private String id;
    private String title;
    private String knowledgeCode;
    /**
     * Unlike the text counts in TestDataBean, this one is an int, and it is 0 when the source
     * gives no value.
     */
    private int totalQuestion;
    /**
     * This stays null until set, so callers must check it before reading the parent's id.
     */
    private ParentBean parent;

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

    public String getKnowledgeCode() {
        return knowledgeCode;
    }

    public void setKnowledgeCode(String knowledgeCode) {
        this.knowledgeCode = knowledgeCode;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public ParentBean getParent() {
        return parent;
    }

    public void setParent(ParentBean parent) {
        this.parent = parent;
    }

    /**
     * A static nested class carrying only the parent point's id; it needs no ExamBean instance to
     * exist.
     */
    public static class ParentBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
