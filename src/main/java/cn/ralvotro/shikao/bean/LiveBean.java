/*
 * Serializable data record for a live course session. It holds names and IDs, a String status and
 * an int liveStatus, several time strings, a playback URL, a nested course category, two
 * LiveCourseZB entries, a schedule list, key strings and interaction statistics. Every value is a
 * plain field with a getter and a setter and no checks. equals and hashCode use only course_id,
 * not id, so records for the same course are treated as one entry. toString prints every field
 * except zhubo.
 */
package cn.ralvotro.shikao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveBean implements Serializable{
    private String name;
    private String parentId;
    private String id;
    /**
     * Stored as a String next to the int liveStatus. The two are set separately, and nothing here
     * keeps them in step.
     */
    private String status;
    private String course_name;
    private String duration;
    private String playbackUrl;
    /**
     * start_time and end_time are one pair of time strings, and live_stime and live_etime are
     * another. This class never parses or compares either pair.
     */
    private String end_time;
    private String start_time;
    private String add_time;
    private String playNum;
    private String resCount;
    /**
     * The nested objects are held by reference: the setters keep whichever instance is passed in,
     * and the getters return that same instance.
     */
    private LiveCourseCateBean lvCourse;
    private LiveCourseZB zhubo;
    private LiveCourseZB mtZhubo;
    /**
     * Defaults to 0 until it is set, unlike the String fields, which default to null.
     */
    private int liveStatus;

    /**
     * Returns the stored list itself, so changes made through it show up in this bean. It is null
     * until set.
     */
    public ArrayList<LiveScheduleBean> getLiveScheduleList() {
        return liveScheduleList;
    }

    public void setLiveScheduleList(ArrayList<LiveScheduleBean> liveScheduleList) {
        this.liveScheduleList = liveScheduleList;
    }

    /**
     * An ordinary instance field even though it is declared after its accessors, and it is
     * serialized with the bean.
     */
    private ArrayList<LiveScheduleBean> liveScheduleList;

    /**
     * These key and ID strings are passed through unchanged. This class never checks or combines
     * them.
     */
    private String partner_id;
    private String zhubo_key;
    private String user_key;
    private String admin_key;

    /**
     * This is the identity used by equals and hashCode, so it must be set before the bean is
     * compared or placed in a set or map.
     */
    private String course_id;
    private String departmentID;
    private String live_stime;
    private String live_etime;
    private String bid;
    private String clipid;
    private String sid;

    /**
     * 互动数据量统计
     */
    private String questionTotal;//提问总数
    private String chatTotal;//聊天数
    private String voteTotal;//投票数
    private String lotteryTotal;//抽奖数
    private String livePv;//直播访问量（PV）
    private String liveUv;//直播访问量（UV）
    private String liveUvPeak;//直播访问最高数（UV）
    private String flowerTotal;//鲜花打赏数
    private String pbPv;//回放视频访问量（PV）
    private String pbUv;//回放视频访问量（UV）

    public String getLotteryTotal() {
        return lotteryTotal;
    }

    public void setLotteryTotal(String lotteryTotal) {
        this.lotteryTotal = lotteryTotal;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public String getLive_etime() {
        return live_etime;
    }

    public void setLive_etime(String live_etime) {
        this.live_etime = live_etime;
    }

    public String getPbUv() {
        return pbUv;
    }

    public void setPbUv(String pbUv) {
        this.pbUv = pbUv;
    }

    public String getPbPv() {
        return pbPv;
    }

    public void setPbPv(String pbPv) {
        this.pbPv = pbPv;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getVoteTotal() {
        return voteTotal;
    }

    public void setVoteTotal(String voteTotal) {
        this.voteTotal = voteTotal;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public String getLive_stime() {
        return live_stime;
    }

    public void setLive_stime(String live_stime) {
        this.live_stime = live_stime;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getLiveUvPeak() {
        return liveUvPeak;
    }

    public void setLiveUvPeak(String liveUvPeak) {
        this.liveUvPeak = liveUvPeak;
    }

    public String getClipid() {
        return clipid;
    }

    public void setClipid(String clipid) {
        this.clipid = clipid;
    }

    public String getAdmin_key() {
        return admin_key;
    }

    public void setAdmin_key(String admin_key) {
        this.admin_key = admin_key;
    }

    public String getQuestionTotal() {
        return questionTotal;
    }

    public void setQuestionTotal(String questionTotal) {
        this.questionTotal = questionTotal;
    }

    public String getLivePv() {
        return livePv;
    }

    public void setLivePv(String livePv) {
        this.livePv = livePv;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getChatTotal() {
        return chatTotal;
    }

    public void setChatTotal(String chatTotal) {
        this.chatTotal = chatTotal;
    }


    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getZhubo_key() {
        return zhubo_key;
    }

    public void setZhubo_key(String zhubo_key) {
        this.zhubo_key = zhubo_key;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getLiveUv() {
        return liveUv;
    }

    public void setLiveUv(String liveUv) {
        this.liveUv = liveUv;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }


    public String getFlowerTotal() {
        return flowerTotal;
    }

    public void setFlowerTotal(String flowerTotal) {
        this.flowerTotal = flowerTotal;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public LiveCourseCateBean getLvCourse() {
        return lvCourse;
    }

    public void setLvCourse(LiveCourseCateBean lvCourse) {
        this.lvCourse = lvCourse;
    }

    public LiveCourseZB getMtZhubo() {
        return mtZhubo;
    }

    public void setMtZhubo(LiveCourseZB mtZhubo) {
        this.mtZhubo = mtZhubo;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getResCount() {
        return resCount;
    }

    public void setResCount(String resCount) {
        this.resCount = resCount;
    }

    public LiveCourseZB getZhubo() {
        return zhubo;
    }

    public void setZhubo(LiveCourseZB zhubo) {
        this.zhubo = zhubo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LiveBean that = (LiveBean) o;

        // Only course_id decides equality. For example, beans with id "1" and id "2" that share
        // course_id "c9" are equal. A null course_id throws NullPointerException here and in
        // hashCode.
        return course_id.equals(that.course_id);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal beans fall in the same hash bucket.
        return course_id.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field except zhubo. The nested objects and the schedule list print through
        // their own toString, and any field that was never set prints as null.
        return "LiveBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", parentId='" + parentId + '\'' +
                ", playNum='" + playNum + '\'' +
                ", resCount='" + resCount + '\'' +
                ", liveStatus=" + liveStatus +
                ", lotteryTotal='" + lotteryTotal + '\'' +
                ", user_key='" + user_key + '\'' +
                ", live_etime='" + live_etime + '\'' +
                ", pbUv='" + pbUv + '\'' +
                ", pbPv='" + pbPv + '\'' +
                ", course_id='" + course_id + '\'' +
                ", voteTotal='" + voteTotal + '\'' +
                ", departmentID='" + departmentID + '\'' +
                ", live_stime='" + live_stime + '\'' +
                ", bid='" + bid + '\'' +
                ", liveUvPeak='" + liveUvPeak + '\'' +
                ", clipid='" + clipid + '\'' +
                ", admin_key='" + admin_key + '\'' +
                ", questionTotal='" + questionTotal + '\'' +
                ", livePv='" + livePv + '\'' +
                ", sid='" + sid + '\'' +
                ", chatTotal='" + chatTotal + '\'' +
                ", partner_id='" + partner_id + '\'' +
                ", zhubo_key='" + zhubo_key + '\'' +
                ", status='" + status + '\'' +
                ", course_name='" + course_name + '\'' +
                ", liveUv='" + liveUv + '\'' +
                ", duration='" + duration + '\'' +
                ", playbackUrl='" + playbackUrl + '\'' +
                ", end_time='" + end_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", flowerTotal='" + flowerTotal + '\'' +
                ", add_time='" + add_time + '\'' +
                ", lvCourse=" + lvCourse +
                ", mtZhubo=" + mtZhubo +
                ", liveScheduleList=" + liveScheduleList +
                '}';
    }
}
