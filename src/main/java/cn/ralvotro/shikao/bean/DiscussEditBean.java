/*
 * Holds one answer box's text and whether it can be typed in. A new box is not editable until
 * setEditable(true), since a boolean field starts false.
 */
package cn.ralvotro.shikao.bean;

/**
 * One answer box of a discussion question.
 */
public class DiscussEditBean {
    private String content;
    private boolean editable;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
