/*
 * Holds the two arrays of chat contacts: Jackson binds the JSON "assistantList" into assistants
 * and "doctorList" into myDoctor.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 获得可聊天的联系人返回的
 * 
 */
@JsonTypeName("list")
public class Contacts {
    /**
     * 我的助手列表
     */
    @JsonProperty("assistantList")
    private Assistant[] assistants;

    /**
     * 我的医生列表
     */
    @JsonProperty("doctorList")
    private MyDoctor[] myDoctor;

    public Assistant[] getAssistants() {
        return assistants;
    }

    public void setAssistants(Assistant[] assistants) {
        this.assistants = assistants;
    }

    /**
     * Returns the doctor array as bound, or null if the response had no doctorList.
     */
    public MyDoctor[] getMyDoctor() {
        return myDoctor;
    }

    public void setMyDoctor(MyDoctor[] myDoctor) {
        this.myDoctor = myDoctor;
    }
}
