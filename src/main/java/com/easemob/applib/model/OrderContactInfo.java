/*
 * Contact and case details submitted with a booking: name, ID number, mobile, surgery date in
 * milliseconds, subject, description, hospital and doctor. All text fields are plain strings with
 * no format checks.
 */
package com.easemob.applib.model;

/**
 * 预约提交的联系人信息
 */
public class OrderContactInfo {

    /**
     * 姓名
     */
    private String name;

    /**
     * 身份证号
     */
    private String idNumber;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 手术日期(毫秒)
     */
    private long date;

    /**
     * 科目
     */
    private String subject;

    /**
     * 病情描述
     */
    private String description;

    /**
     * 医院
     */
    private String hospital;

    /**
     * 医生
     */
    private String doctor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The ID number is stored as a String, which keeps any leading zeros or a trailing letter
     * intact.
     */
    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * The mobile number is also a String, so it is not validated here.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Reads 0 when no date was chosen, because the field is a primitive long.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * The doctor here is a plain string, not a Doctor object, so no profile is attached.
     */
    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }
}
