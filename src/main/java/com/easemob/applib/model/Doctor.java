/*
 * Serializable description of a doctor: a Profile with the personal details plus hospital, job
 * title, department and introduction strings. Because it is Serializable and nested in
 * DoctorProduct, the Profile it holds must stay Serializable too.
 */
package com.easemob.applib.model;

import java.io.Serializable;

/**
 * 医生
 */
public class Doctor implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 医生的个人资料
     */
    private Profile profile;

    /**
     * 医院
     */
    private String hospital;

    /**
     * 职称
     */
    private String jobTitle;

    /**
     * 科室
     */
    private String departments;

    /**
     * 简介
     */
    private String introduction;

    /**
     * Returns the nested Profile, or null when none was set.
     */
    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
