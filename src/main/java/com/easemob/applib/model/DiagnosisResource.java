/*
 * One picture attached to a disease-course record, holding the address of the original image and
 * of its compressed copy.
 */
package com.easemob.applib.model;

/**
 * 病程的图片资源
 */
public class DiagnosisResource {

    /**
     * 原图路径
     */
    private String url;

    /**
     * 压缩图路径
     */
    private String compressPicUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null when the compressed address was not set.
     */
    public String getCompressPicUrl() {
        return compressPicUrl;
    }

    public void setCompressPicUrl(String compressPicUrl) {
        this.compressPicUrl = compressPicUrl;
    }
}
