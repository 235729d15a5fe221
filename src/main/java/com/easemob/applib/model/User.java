/*
 * Plain bean that pairs the logged-in user's numeric id with a login name; id is 0 and username is
 * null until they are set.
 */
package com.easemob.applib.model;

/**
 * 登录用户, 用DbUtils按id保存
 */
public class User {

    /**
     * 用户(患者)id
     */
    private long id;

    /**
     * 登录名(手机号)
     */
    private String username;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
