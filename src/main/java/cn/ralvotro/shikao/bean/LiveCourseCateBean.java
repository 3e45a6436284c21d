/*
 * Holds a live course's title, its price as text and two payment fields. Serializable lets it
 * travel inside Intents or Bundles with the session.
 */
package cn.ralvotro.shikao.bean;

import java.io.Serializable;

/**
 * The course of a live session: title, price and how it is paid for.
 */
public class LiveCourseCateBean implements Serializable {
    private String courseTitle;
    private String coursePrice;
    /**
     * Both payment fields are plain ints that start at 0. Their meaning is set by the code that
     * reads them.
     */
    private int otherPay;
    private int pumkinPay;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public int getOtherPay() {
        return otherPay;
    }

    public void setOtherPay(int otherPay) {
        this.otherPay = otherPay;
    }

    public int getPumkinPay() {
        return pumkinPay;
    }

    public void setPumkinPay(int pumkinPay) {
        this.pumkinPay = pumkinPay;
    }
}
