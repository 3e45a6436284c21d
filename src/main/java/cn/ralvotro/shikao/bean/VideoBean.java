/*
 * Plain bean for a recommended video: its name, description, presenter, cover image and play
 * count, plus the resources in tableRes that the player works through. It has only fields with
 * getters and setters. tableRes stays null until it is set, so readers must handle null as well as
 * an empty list.
 */
package cn.ralvotro.shikao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐视频 with its resources (tableRes), which PlayCourseActivity plays.
 */
public class VideoBean {
    private String id;
    private String name;
    private String description;
    private String persenter;
    private String image;
    private int playNum;
    /**
     * The playable resources of this video, each with its own name, update date, image and file
     * path.
     */
    private List<TableResBean> tableRes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPersenter() {
        return persenter;
    }

    public void setPersenter(String persenter) {
        this.persenter = persenter;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public List<TableResBean> getTableRes() {
        return tableRes;
    }

    public void setTableRes(List<TableResBean> tableRes) {
        this.tableRes = tableRes;
    }

    /**
     * Only this nested resource implements Serializable, so a single resource can go into an
     * Intent extra or Bundle on its own while the enclosing VideoBean can't.
     */
    public static class TableResBean implements Serializable {
        private String name;
        private String updateDate;
        private String image;
        private String filePath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
