/*
 * Pair of large and small image paths for one sample picture, with no link between the two kept by
 * this class.
 */
package com.easemob.applib.model;

/**
 * 示例图片
 */
public class SamplePicture {

    /**
     * 大图路径
     */
    private String bigPic;

    /**
     * 小图路径
     */
    private String smallPic;

    /**
     * Null when not set; the small path is stored independently of it.
     */
    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }
}
