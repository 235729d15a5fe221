/*
 * Flat record for a doctor the user can chat with, holding the chat account, user id, nickname,
 * avatar, introduction, job title, authentication, hospital and department as strings, plus an int
 * type. MyDoctor inherits every field unchanged, so adding a field here also adds it there.
 */
package com.easemob.applib.model;

/**
 * 可聊天的医生(本地doctors表)
 */
public class DoctorInfo {

    /**
     * 聊天账号
     */
    private String userName;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 昵称
     */
    private String nick;

    /**
     * 头像
     */
    private String headPic;

    /**
     * 简介
     */
    private String introduction;

    /**
     * 职称
     */
    private String jobTitle;

    /**
     * 是否认证
     */
    private String authentication;

    /**
     * 医院
     */
    private String hosptial;

    /**
     * 科室
     */
    private String departments;

    /**
     * 类型, 2为服务助手
     */
    private int type;

    /**
     * The chat account name, which is kept separate from the user id below.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * The authentication field is a String rather than a boolean, so code reading it must compare
     * its text.
     */
    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    /**
     * The property name follows the getter spelling "hosptial", so any mapper keyed on bean
     * property names expects that exact key.
     */
    public String getHosptial() {
        return hosptial;
    }

    /**
     * Keep the setter spelling matched to the getter, or the bean property splits into two names.
     */
    public void setHosptial(String hosptial) {
        this.hosptial = hosptial;
    }

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    /**
     * Reads 0 when never set, because the field is a primitive int.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
