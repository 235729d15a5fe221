/*
 * Typed response for the order list: Jackson maps the "data" key into an OrderData beside the
 * inherited code and msg.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单列表返回的result
 */
public class OrderResult extends Result {

    @JsonProperty("data")
    private OrderData orderData;

    /**
     * Null when the response had no "data" key.
     */
    public OrderData getOrderData() {
        return orderData;
    }

    public void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }
}
