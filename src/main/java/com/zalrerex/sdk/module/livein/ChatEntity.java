/*
 * Builds chat message entities from JSON objects, drawing instances from a shared pool of up to
 * 100 that callers hand back through release(). onExplainChatMessage fills a pooled or new entity
 * field by field and decodes the URL-encoded text fields, and callers then read it through the
 * getters until they release it. release() returns the instance as it is, so each parse must set
 * every field again.
 */
package com.zalrerex.sdk.module.livein;

import android.support.v4.util.Pools;

import com.zalrerex.sdk.data.ReleasableMessage;
import com.zalrerex.sdk.module.HtBaseMessageEntity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class ChatEntity extends HtBaseMessageEntity implements ReleasableMessage,Serializable {
    /**
     * acquire() returns null when the pool is empty, and release() keeps at most 100 instances, so
     * any extra ones are left for garbage collection.
     */
    private static Pools.SynchronizedPool<ChatEntity> chatPool=new Pools.SynchronizedPool<>(100);
    private static final long serialVersionUID = 4708230579065810965L;
    private int xid;
    private String msg;
    private String nickname;
    private String role;
    private String uid;
    private int gender;
    private int enable = 0;
    private String time;
    private String avatar;

    /**
     * The entity is still returned when target is null or decoding throws; only the fields set
     * before that point are updated.
     */
    public static ChatEntity onExplainChatMessage(JSONObject target) {
        ChatEntity entity = chatPool.acquire();
        if (entity == null) {
            entity = new ChatEntity();
        }
        if (target != null) {
            try {
                entity.setXid(target.optInt("xid"));
                // The message is decoded explicitly as UTF-8, while the nickname below uses the
                // platform default charset. A malformed escape such as "%G1" throws
                // IllegalArgumentException, which is caught below.
                entity.setMsg(URLDecoder.decode(target.optString("msg"), "utf-8"));
                entity.setNickname(URLDecoder.decode(target.optString("nickname")));
                entity.setRole(target.optString("role"));
                entity.setUid(target.optString("uid"));
                entity.setGender(target.optInt("gender"));

                // The enable flag is nested in a "chat" object; when that object is absent the
                // flag is forced to 0 rather than kept from an earlier use.
                JSONObject jsonObject = target.optJSONObject("chat");
                if(jsonObject != null){
                    entity.setEnable(jsonObject.optInt("enable"));
                }else{
                    entity.setEnable(0);
                }
                entity.setAvatar(target.optString("avatar"));
                // The "starttime" value backs both getTime() and getShowTime().
                entity.setTime(target.optString("starttime"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            }
        }
        return entity;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getEnable() {
        return enable;
    }

    public int getGender() {
        return gender;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String getRole() {
        return role;
    }

    @Override
    public String getShowTime() {
        return time;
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

    /**
     * Puts this instance back for reuse by onExplainChatMessage; the caller must stop using it
     * afterwards, because the next parse overwrites its fields.
     */
    @Override
    public void release() {
        chatPool.release(this);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void setRole(String role) {
        this.role = role;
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

    @Override
    public String toString() {
        return "{"
                + "'xid': "
                + getXid()
                + " , 'nickname':'" + getNickname() + "' , 'msg': '"
                + getMsg() + "' , 'time':'" + getTime() + "'}";
    }
}
