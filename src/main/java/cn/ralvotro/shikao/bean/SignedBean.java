/*
 * Holds one cell of the sign-in grid. signed starts false, so a day stays unmarked until the month
 * load sets it. The date is matched by string equality.
 */
package cn.ralvotro.shikao.bean;

/**
 * One day of the sign-in month; date is MM-dd, as TimeUtil.disDate gives it.
 */
public class SignedBean {
    private String date;
    private boolean signed;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
