/*
 * Extends Result and binds the response's "data" object into a ProcessCreadtedData, which holds
 * the single ProcessCase returned under "entity".
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ProcessCreatedResult extends Result {

    @JsonProperty("data")
    private ProcessCreadtedData processCreadtedData;

    public ProcessCreadtedData getProcessCreadtedData() {
        return processCreadtedData;
    }

    public void setProcessCreadtedData(ProcessCreadtedData processCreadtedData) {
        this.processCreadtedData = processCreadtedData;
    }
}
