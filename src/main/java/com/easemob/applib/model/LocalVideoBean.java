/*
 * Describes one video file on the device: its path, thumbnail source, title, extension and
 * duration.
 */
package com.easemob.applib.model;

/**
 * 本地视频
 */
public class LocalVideoBean {

    /**
     * 文件路径
     */
    private String path;

    /**
     * 缩略图来源
     */
    private String image;

    /**
     * 标题
     */
    private String title;

    /**
     * 扩展名
     */
    private String type;

    /**
     * 时长 hh:mm:ss
     */
    private String time;

    /**
     * The file path to the video, as stored.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The duration is a formatted string, not a number, so arithmetic or numeric sorting needs it
     * parsed first.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
