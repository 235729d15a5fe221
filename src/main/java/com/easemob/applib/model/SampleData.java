/*
 * Jackson target for the specimen list "data" object; its "list" array binds into samplePictures,
 * which stays null when the field is absent.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 标本列表返回的data
 * 
 */
@JsonTypeName("data")
public class SampleData {

    @JsonProperty("list")
    private SamplePicture[] samplePictures;

    public SamplePicture[] getSamplePictures() {
        return samplePictures;
    }

    public void setSamplePictures(SamplePicture[] samplePictures) {
        this.samplePictures = samplePictures;
    }
}
