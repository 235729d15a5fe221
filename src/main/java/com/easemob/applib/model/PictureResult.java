/*
 * Extends Result and binds the "data" object through Jackson into a PictureData that carries the
 * returned PictureResource.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 骨架图列表返回result
 * 
 */
public class PictureResult extends Result {

    @JsonProperty("data")
    private PictureData pictureData;

    public PictureData getPictureData() {
        return pictureData;
    }

    public void setPictureData(PictureData pictureData) {
        this.pictureData = pictureData;
    }
}
