/*
 * Typed response for the product list: Jackson maps the "data" key into a ProductData beside the
 * inherited code and msg.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 产品列表返回的result
 */
public class ProductResult extends Result {

    @JsonProperty("data")
    private ProductData productData;

    /**
     * Null when the response had no "data" key.
     */
    public ProductData getProductData() {
        return productData;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }
}
