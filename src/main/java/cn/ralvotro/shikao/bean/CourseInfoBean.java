/*
 * Holds the fields of one exam article. The fields are only text: title and url are what the
 * detail page receives as its extras, and createDate and icon are the row's date and picture.
 */
package cn.ralvotro.shikao.bean;

/**
 * 考试资讯 article entry.
 */
public class CourseInfoBean {
    private String title;
    private String url;
    private String createDate;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
