/*
 * Holds one banner, with every field as text, adType included. target is read according to adType,
 * and imageUrl is the picture shown.
 */
package cn.ralvotro.shikao.bean;

/**
 * 轮播图: adType 1 opens target as a link, 3 takes it as a live course id.
 */
public class BannerBean {
    private String adType;
    private String target;
    private String imageUrl;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
