/*
 * Typed login response: Jackson maps the "data" key into a Data object beside the inherited code
 * and msg.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 登录返回的result, "data"里是token和用户
 */
public class LoginResult extends Result {

    @JsonProperty("data")
    private Data data;

    /**
     * Null when the response had no "data" key.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
