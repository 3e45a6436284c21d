/*
 * Holds one option's text and its status code. status is kept as text, so a code is "4" rather
 * than 4.
 */
package cn.ralvotro.shikao.bean;

/**
 * One option row of a choice question. status: 0 right, 1 wrong, 2 plain, 4 picked.
 */
public class ChoiceOptionBean {
    private String content;
    private String status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
