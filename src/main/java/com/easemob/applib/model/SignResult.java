/*
 * Extends Result for the sign-in response, binding its "data" object through Jackson into a
 * SignData instance.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 登录返回sessionId
 * 
 */
public class SignResult extends Result {

    @JsonProperty("data")
    private SignData signData;

    public SignData getSignData() {
        return signData;
    }

    public void setSignData(SignData signData) {
        this.signData = signData;
    }
}
