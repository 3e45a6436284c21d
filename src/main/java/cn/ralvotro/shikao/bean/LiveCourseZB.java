/*
 * Holds two text fields, nickname and p_150, each null until set. Serializable lets it be passed
 * along with the session it belongs to.
 */
package cn.ralvotro.shikao.bean;

import java.io.Serializable;

/**
 * 主播 of a live session.
 */
public class LiveCourseZB implements Serializable {
    private String nickname;
    private String p_150;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getP_150() {
        return p_150;
    }

    public void setP_150(String p_150) {
        this.p_150 = p_150;
    }
}
