/*
 * Typed response for the disease-course list: Jackson maps the "data" key into processData beside
 * the inherited code and msg.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 病程列表返回的result
 */
public class ProcessResult extends Result {

    @JsonProperty("data")
    private ProcessData processData;

    /**
     * Null when the response had no "data" key.
     */
    public ProcessData getProcessData() {
        return processData;
    }

    public void setProcessData(ProcessData processData) {
        this.processData = processData;
    }
}
