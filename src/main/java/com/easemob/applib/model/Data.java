/*
 * Holds the payload of a login response, pairing the session token with the logged-in user; both
 * are plain fields filled by the JSON mapper or by callers.
 */
package com.easemob.applib.model;

/**
 * 登录返回的data
 */
public class Data {

    /**
     * 会话token, 之后作为cookie发送
     */
    private String token;

    /**
     * 登录的用户
     */
    private User user;

    /**
     * Null until a token has been set.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
