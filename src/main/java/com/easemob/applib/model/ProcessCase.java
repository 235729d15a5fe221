/*
 * One disease-course record for a patient: its date, type, remark and attached media. The server's
 * DiagnosisResource array arrives as-is. Picture addresses are also kept as comma-separated
 * strings for storage, alongside a display array and video and picture lists. The class keeps no
 * sync between these forms, so callers must fill each one they need.
 */
package com.easemob.applib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 病程记录, 用DbUtils按id保存(数组和列表字段不入库, 图片地址另存为逗号分隔的字符串)
 */
public class ProcessCase {

    /**
     * 病程id
     */
    private long id;

    /**
     * 患者id
     */
    private long mPatientId;

    /**
     * 日期(毫秒)
     */
    private long mCourseDate;

    /**
     * 类型, 如CHECK
     */
    private String mType;

    /**
     * 备注
     */
    private String mRemark;

    /**
     * 服务器返回的图片资源
     */
    private DiagnosisResource[] diagnosisResources;

    /**
     * 视频资源
     */
    private List<VideoResource> videoResources = new ArrayList<VideoResource>();

    /**
     * 图片资源
     */
    private List<PictureResource> pictureResources = new ArrayList<PictureResource>();

    /**
     * 显示用的图片地址
     */
    private String[] pictures;

    /**
     * 原图地址, 逗号分隔
     */
    private String pictureStrings;

    /**
     * 压缩图地址, 逗号分隔
     */
    private String compressPicureStrings;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The bean property is named patientId while the field is mPatientId, so property-based
     * mappers see "patientId".
     */
    public long getPatientId() {
        return mPatientId;
    }

    public void setPatientId(long patientId) {
        this.mPatientId = patientId;
    }

    /**
     * Maps to the mCourseDate field; the property name is "date".
     */
    public long getDate() {
        return mCourseDate;
    }

    public void setDate(long date) {
        this.mCourseDate = date;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    /**
     * Null until set, whereas the two lists below start empty.
     */
    public DiagnosisResource[] getDiagnosisResources() {
        return diagnosisResources;
    }

    public void setDiagnosisResources(DiagnosisResource[] diagnosisResources) {
        this.diagnosisResources = diagnosisResources;
    }

    /**
     * Starts as an empty list, but the setter accepts any value, including null.
     */
    public List<VideoResource> getVideoResources() {
        return videoResources;
    }

    public void setVideoResources(List<VideoResource> videoResources) {
        this.videoResources = videoResources;
    }

    public List<PictureResource> getPictureResources() {
        return pictureResources;
    }

    public void setPictureResources(List<PictureResource> pictureResources) {
        this.pictureResources = pictureResources;
    }

    /**
     * Null until a caller fills it; nothing in this class derives it from the comma-separated
     * strings.
     */
    public String[] getPictures() {
        return pictures;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    /**
     * Callers split on commas: "a.jpg,b.jpg" gives two addresses, and an empty string gives one
     * empty entry.
     */
    public String getPictureStrings() {
        return pictureStrings;
    }

    public void setPictureStrings(String pictureStrings) {
        this.pictureStrings = pictureStrings;
    }

    /**
     * The property name follows the "Picure" spelling of the getter and setter.
     */
    public String getCompressPicureStrings() {
        return compressPicureStrings;
    }

    public void setCompressPicureStrings(String compressPicureStrings) {
        this.compressPicureStrings = compressPicureStrings;
    }
}
