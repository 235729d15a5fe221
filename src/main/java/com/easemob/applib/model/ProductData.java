package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 产品列表返回的data
 */
@JsonTypeName("data")
public class ProductData {

    /**
     * The JSON "list" key fills this array of products; null if absent.
     */
    @JsonProperty("list")
    private Product[] products;

    /**
     * Returns the array itself, so callers that alter it alter this object too.
     */
    public Product[] getProducts() {
        return products;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }
}
