package com.easemob.applib.model;

/**
 * 图片资源, 用DbUtils保存
 */
public class PictureResource {

    /**
     * 记录id
     */
    private long id;

    /**
     * 图片id
     */
    private String mPicId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The accessors drop the m prefix, but lookups by column name must still use mPicId.
     */
    public String getPicId() {
        return mPicId;
    }

    public void setPicId(String picId) {
        this.mPicId = picId;
    }

    /**
     * ReviewFragment looks a stored picture up by where("mPicId", "=", resource + ""), so the
     * string form is the picture id.
     */
    @Override
    public String toString() {
        // Returns null if no picture id is set, and string concatenation turns that into "null".
        return mPicId;
    }

}
