/*
 * Serializable record of a parent course download: its ID, name, path, size strings, progress,
 * position in a list, download state and a sum count. Equality and hashing use only parentId, so
 * two instances with the same ID count as one entry in sets and maps, whatever their progress or
 * state. Apart from that, the class only stores values and does no checking.
 */
package cn.ralvotro.shikao.bean;

import java.io.Serializable;

public class CourseParentBean implements Serializable {
    //数据库保存值
    public static final int ParentDOWNLOADING = 0;      // 下载中
    public static final int ParentDOWNLOAD_SUCCESS = 1; //下载成功


    /**
     * Kept as a field and never used to sort anything here; any ordering by it is left to the
     * caller.
     */
    private int parentOrder;//在集合中的位置（排序）
    private String parentId;//父课程ID
    private String parentName;
    private String parentPath;
    private int parentProgress;
    /**
     * Both size fields are strings, so any arithmetic on them needs parsing first.
     */
    private String parentSize;
    private String parentDownSize;
    private int parentState;//在数据库中的状态（下载中--0；下载成功--1）
    private int parentSumCount;

    public int getParentOrder() {
        return parentOrder;
    }

    public void setParentOrder(int parentOrder) {
        this.parentOrder = parentOrder;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public int getParentProgress() {
        return parentProgress;
    }

    public void setParentProgress(int parentProgress) {
        this.parentProgress = parentProgress;
    }

    public String getParentSize() {
        return parentSize;
    }

    public void setParentSize(String parentSize) {
        this.parentSize = parentSize;
    }

    public String getParentDownSize() {
        return parentDownSize;
    }

    public void setParentDownSize(String parentDownSize) {
        this.parentDownSize = parentDownSize;
    }

    public int getParentState() {
        return parentState;
    }

    public void setParentState(int parentState) {
        this.parentState = parentState;
    }

    public int getParentSumCount() {
        return parentSumCount;
    }

    public void setParentSumCount(int parentSumCount) {
        this.parentSumCount = parentSumCount;
    }

    @Override
    public String toString() {
        return "CourseParentBean{" +
                "parentOrder=" + parentOrder +
                ", parentId='" + parentId + '\'' +
                ", parentName='" + parentName + '\'' +
                ", parentPath='" + parentPath + '\'' +
                ", parentProgress=" + parentProgress +
                ", parentSize='" + parentSize + '\'' +
                ", parentDownSize='" + parentDownSize + '\'' +
                ", parentState=" + parentState +
                ", parentSumCount=" + parentSumCount +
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

        CourseParentBean that = (CourseParentBean) o;

        // parentId must be non-null, because a null ID throws NullPointerException here and in
        // hashCode. Example: a bean with ID "a" at progress 10 and another with ID "a" at progress
        // 100 are equal, so adding both to a HashSet keeps only the first one.
        return parentId.equals(that.parentId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, so equal beans always produce the same hash.
        return parentId.hashCode();
    }
}
