/*
 * Builds question entries from JSON objects, reusing instances from a shared pool of up to 200
 * that callers return with release(). onExplainQuestion fills a pooled or new entry. It picks the
 * time key from the global play type, and it takes the question id from the reply id when that id
 * is positive. Callers set the answer flag and display time afterwards, and release resets both.
 * Entries sort by their time string.
 */
package com.zalrerex.sdk.module.livein;

import android.support.v4.util.Pools;
import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.data.ReleasableMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答实体消息
 *
 */

public class QuestionEntity implements ReleasableMessage, Serializable,Comparable<QuestionEntity> {
    /**
     * An empty pool gives null from acquire(), so a new entry is created; releases beyond 200
     * instances are dropped.
     */
    private static Pools.SynchronizedPool<QuestionEntity> questionEntitySynchronizedPool=new Pools.SynchronizedPool<>(200);
    private static final long serialVersionUID = 7017587045775014162L;
    private int xid;
    private String content;
    private String nickname;
    private String qid;
    private String sn;
    private String role;
    private String time;
    private String uid;
    private String showTime;
    private boolean hasAnswer = false;

    /**
     * "content" is read with getString, so a missing key throws JSONException, which is logged and
     * skips every later field. The entry is still returned.
     */
    public static QuestionEntity onExplainQuestion(JSONObject target) {
        QuestionEntity question = questionEntitySynchronizedPool.acquire();
        if (question == null) {
            question = new QuestionEntity();
        }
        if (target != null) {
            try {
                question.setContent(URLDecoder.decode(target.getString("content"), "utf-8"));
                question.setRole(target.optString("role"));
                question.setXid(target.optInt("xid"));
                question.setUid(target.optString("uid"));
                // Play type 1 reads "time"; any other value reads "startTime".
                question.setTime(target.optString(MtConfig.getInstance().playType == 1 ? "time" : "startTime"));
                question.setNickname(URLDecoder.decode(target.optString("nickname")));
                String sn;
                // With replyId "12" the qid becomes "12". With "0", or with an empty or missing
                // replyId (optString gives ""), the "qid" field is used instead.
                String replyId = target.optString("replyId");
                if (!TextUtils.isEmpty(replyId)) {
                    int i = Integer.valueOf(replyId);
                    sn = i > 0 ? replyId : target.optString("qid");
                } else {
                    sn = target.optString("qid");
                }

                question.setQid(sn);
                sn = target.optString("sn");
                // An absent or empty "sn" is stored as "-1".
                question.setSn(TextUtils.isEmpty(sn)?"-1":sn);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
            }

        }
        return question;
    }

    /**
     * Compares time strings character by character, so the order is chronological only when all
     * times share one fixed-width format; for example "9:00" sorts after "10:00".
     */
    @Override
    public int compareTo(QuestionEntity questionEntity) {
        return this.time.compareTo(questionEntity.getTime());
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQid() {
        return qid;
    }

    public String getRole() {
        return role;
    }

    @Override
    public String getShowTime() {
        // Falls back to the parsed time until setQuestionTime supplies a separate display value.
        return TextUtils.isEmpty(showTime) ? time : showTime;
    }

    public String getSn() {
        return sn;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public int getXid() {
        return xid;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    /**
     * Clears the two fields the parser never sets, so a reused entry does not carry an old answer
     * flag or display time.
     */
    public void release() {
        hasAnswer = false;
        showTime = null;
        questionEntitySynchronizedPool.release(this);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    /**
     * Sets the value that getShowTime prefers over the parsed time.
     */
    public void setQuestionTime(String showTime) {
        this.showTime = showTime;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setXid(int xid) {
        this.xid = xid;
    }
}
