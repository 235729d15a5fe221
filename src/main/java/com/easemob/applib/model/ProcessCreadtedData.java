/*
 * Jackson target for the "data" object; its "entity" field binds to a single ProcessCase, unlike
 * ProcessData, which binds a "list" array.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("data")
public class ProcessCreadtedData {

    @JsonProperty("entity")
    private ProcessCase processCases;

    public ProcessCase getProcessCases() {
        return processCases;
    }

    public void setProcessCases(ProcessCase processCases) {
        this.processCases = processCases;
    }
}
