/*
 * Base of every typed response: the code and message, which subclasses extend with a "data" field.
 */
package com.easemob.applib.model;

/**
 * 通用返回结果: code为0表示成功, 否则msg为服务器的提示
 */
public class Result {

    /**
     * 返回码
     */
    private int code;

    /**
     * 提示信息
     */
    private String msg;

    /**
     * The int defaults to 0, so a response missing "code" reads as success.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
