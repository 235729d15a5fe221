/*
 * Response wrapper that extends Result and lets Jackson bind the JSON "data" field into an
 * AssistantData object.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class AssistantResult extends Result {

    @JsonProperty("data")
    private AssistantData assistantData;

    public AssistantData getAssistantData() {
        return assistantData;
    }

    public void setAssistantData(AssistantData assistantData) {
        this.assistantData = assistantData;
    }
}
