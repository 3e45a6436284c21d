/*
 * Holds the fields of one free course row. All of them are text, including the counts
 * courseStudyNum and resCount, so arithmetic on them needs parsing first.
 */
package cn.ralvotro.shikao.bean;

/**
 * 免费课程 list entry; image is relative to Constants.BASE_RES_URL.
 */
public class CourseBean {
    private String name;
    private String description;
    private String courseStudyNum;
    private String image;
    private String resCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCourseStudyNum() {
        return courseStudyNum;
    }

    public void setCourseStudyNum(String courseStudyNum) {
        this.courseStudyNum = courseStudyNum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getResCount() {
        return resCount;
    }

    public void setResCount(String resCount) {
        this.resCount = resCount;
    }
}
