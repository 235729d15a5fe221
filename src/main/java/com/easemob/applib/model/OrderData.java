package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 订单列表返回的data
 */
@JsonTypeName("data")
public class OrderData {

    /**
     * The JSON "list" key fills this array of orders; null if absent.
     */
    @JsonProperty("list")
    private Order[] orders;

    /**
     * The array is returned as is, so edits to it alter this object.
     */
    public Order[] getOrders() {
        return orders;
    }

    public void setOrders(Order[] orders) {
        this.orders = orders;
    }
}
