/*
 * Extends Result and lets Jackson bind the "data" object into a SampleData holding the
 * SamplePicture array.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 标本列表返回的result
 * 
 */
public class SampleResult extends Result {

    @JsonProperty("data")
    private SampleData sampleData;

    public SampleData getSampleData() {
        return sampleData;
    }

    public void setSampleData(SampleData sampleData) {
        this.sampleData = sampleData;
    }
}
