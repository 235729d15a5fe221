/*
 * Bean for one service assistant, holding a login name, a user name, an int id and an avatar
 * picture, filled through the constructor or the setters.
 */
package com.easemob.applib.model;

/**
 * 服务助手
 * 
 */
public class Waiter {

    /**
     * 登录名
     */
    private String loginName;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 服务助手id
     */
    private int waiterId;

    /**
     * 服务助手头像
     */
    private String headPic;

    /**
     * Leaves waiterId at 0 and the strings null.
     */
    public Waiter() {
    }

    /**
     * Takes loginName, userName, waiterId, headPic in that order; the two leading strings can be
     * swapped without a compile error.
     */
    public Waiter(String loginName, String userName, int waiterId, String headPic) {
        this.loginName = loginName;
        this.userName = userName;
        this.waiterId = waiterId;
        this.headPic = headPic;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(int waiterId) {
        this.waiterId = waiterId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

}
