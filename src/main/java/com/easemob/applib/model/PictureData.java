/*
 * Jackson target for the response's "data" object; its "entity" field binds into one
 * PictureResource rather than a list.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 骨架图列表返回data
 * 
 */
@JsonTypeName("data")
public class PictureData {

    @JsonProperty("entity")
    private PictureResource pictureResource;

    public PictureResource getPictureResource() {
        return pictureResource;
    }

    public void setPictureResource(PictureResource pictureResource) {
        this.pictureResource = pictureResource;
    }
}
