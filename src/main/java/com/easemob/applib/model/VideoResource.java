/*
 * Entity extending EntityBase that pairs a video id and URL with the course and the patient it
 * belongs to, all held as strings.
 */
package com.easemob.applib.model;

/**
 * 视频资源
 * 
 */
public class VideoResource extends EntityBase {

    /**
     * 课程id
     */
    private String mCourseId;

    /**
     * 患者id
     */
    private String mPatientId;

    /**
     * 视频id
     */
    private String mVideoId;

    /**
     * 视频url
     */
    private String mVideoUrl;

    /**
     * Leaves all four strings null until the setters run.
     */
    public VideoResource() {
    }

    /**
     * Takes four strings in the order course, patient, video id, URL; swapped arguments still
     * compile, so callers must keep this order.
     */
    public VideoResource(String courseId, String patientId, String videoId, String videoUrl) {
        this.mCourseId = courseId;
        this.mPatientId = patientId;
        this.mVideoId = videoId;
        this.mVideoUrl = videoUrl;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public void setCourseId(String courseId) {
        this.mCourseId = courseId;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public void setPatientId(String patientId) {
        this.mPatientId = patientId;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }
}
