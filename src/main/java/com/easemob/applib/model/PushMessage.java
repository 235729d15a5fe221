/*
 * Push notification payload: an action string naming what to do and a body with its content.
 */
package com.easemob.applib.model;

/**
 * 推送消息, action如news://id, refresh://buddyList
 */
public class PushMessage {

    /**
     * 动作
     */
    private String action;

    /**
     * 内容
     */
    private String body;

    /**
     * Callers parse the scheme and the part after "://" themselves; this class only stores the
     * text.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
