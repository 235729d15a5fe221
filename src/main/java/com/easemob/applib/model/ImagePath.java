/*
 * Serializable description of one picked media item: its path, whether it came from the camera or
 * an Intent, its file type and an optional thumbnail. The three constructors set growing subsets
 * of these fields, and any field a constructor skips stays false, 0 or null until a setter changes
 * it.
 */
package com.easemob.applib.model;

import java.io.Serializable;

/**
 * 图片地址
 * 
 */
public class ImagePath implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 图片0或视频1
     */
    public static final int pictureType = 0;
    /**
     * Companion to pictureType, meant for mFileType; the class itself never checks mFileType
     * against these constants.
     */
    public static final int videoType = 1;

    /**
     * 图片本地sd卡地址或 svr地址
     */
    private String mPath;

    /**
     * 是否是相机
     */
    private boolean isCamara;

    /**
     * 是否是从Intent传过来
     */
    private boolean beFromIntent;

    /**
     * 文件的类型
     */
    private int mFileType;

    private String mThumbnail;

    /**
     * Leaves beFromIntent false and mFileType 0, so by default the item counts as pictureType.
     */
    public ImagePath(String path, boolean isCamara) {
        this.mPath = path;
        this.isCamara = isCamara;
    }

    public ImagePath(String path, boolean isCamara, boolean beFromIntent) {
        this.mPath = path;
        this.isCamara = isCamara;
        this.beFromIntent = beFromIntent;
    }

    public ImagePath(String path, boolean isCamara, boolean beFromIntent, int fileType, String thumbnail) {
        this.mPath = path;
        this.isCamara = isCamara;
        this.beFromIntent = beFromIntent;
        this.mFileType = fileType;
        this.mThumbnail = thumbnail;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public boolean isCamara() {
        return isCamara;
    }

    public void setCamara(boolean isCamara) {
        this.isCamara = isCamara;
    }

    public boolean isBeFromIntent() {
        return beFromIntent;
    }

    public void setBeFromIntent(boolean beFromIntent) {
        this.beFromIntent = beFromIntent;
    }

    public int getFileType() {
        return mFileType;
    }

    public void setFileType(int mFileType) {
        this.mFileType = mFileType;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }
}
