/*
 * Plain data holder for one news article: its id, title, creation time in milliseconds, a short
 * introduction and an icon address, each read and written through a getter and setter pair that
 * does no checks.
 */
package com.easemob.applib.model;

/**
 * 资讯文章, 用DbUtils按id保存
 */
public class Article {

    /**
     * 文章id
     */
    private long id;

    /**
     * 标题
     */
    private String title;

    /**
     * 创建时间(毫秒)
     */
    private long createdTime;

    /**
     * 简介
     */
    private String introduction;

    /**
     * 图标地址
     */
    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the raw millisecond count; it reads 0 when never set, because the field is a
     * primitive long.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Returns the icon address exactly as stored, or null if it was never set.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
