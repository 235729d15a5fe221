/*
 * Jackson target for the "data" object of a process list response; the JSON "list" array is bound
 * into an array of ProcessCase.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 流程列表返回的data
 * 
 */
@JsonTypeName("data")
public class ProcessData {

    @JsonProperty("list")
    private ProcessCase[] processCases;

    public ProcessCase[] getProcessCases() {
        return processCases;
    }

    public void setProcessCases(ProcessCase[] processCases) {
        this.processCases = processCases;
    }
}
