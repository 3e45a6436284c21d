/*
 * Plain bean holding a user's profile: the id, names and avatar address, plus where and when the
 * account was created and when it last logged in. It has no logic of its own, so whatever fills it
 * decides which fields are set; unset strings stay null and unset times stay 0.
 */
package cn.ralvotro.shikao.bean;

/**
 * The user's profile as VipUserCache keeps it.
 */
public class UserInfoBean {
    private String id;
    private String createIp;
    /**
     * Both times are kept as longs; nothing here fixes their unit.
     */
    private long createTime;
    private long lastlogintime;
    private String userName;
    private String nickName;
    private String userIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateIp() {
        return createIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
