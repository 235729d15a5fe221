package com.easemob.applib.model;

/**
 * 图片信息
 * 
 */
public class ImagesInfo {
    /** 图片的url数组 */
    public String[] urls;

    /** 图片所在位置 */
    public int position;
}
