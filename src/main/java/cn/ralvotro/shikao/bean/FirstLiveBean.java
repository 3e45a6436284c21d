/*
 * Holds a single LiveBean, null until set.
 */
package cn.ralvotro.shikao.bean;

/**
 * One bought live course, wrapping its LiveBean.
 */
public class FirstLiveBean {
    private LiveBean data;

    public LiveBean getData() {
        return data;
    }

    public void setData(LiveBean data) {
        this.data = data;
    }
}
