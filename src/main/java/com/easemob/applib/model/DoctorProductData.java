/*
 * Jackson target whose JSON "list" array becomes doctorProducts; DoctorProductResult holds one of
 * these under its "data" field.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 获得医生的产品
 * 
 */
@JsonTypeName("data")
public class DoctorProductData {

    @JsonProperty("list")
    private DoctorProduct[] doctorProducts;

    public DoctorProduct[] getDoctorProducts() {
        return doctorProducts;
    }

    public void setDoctorProducts(DoctorProduct[] doctorProducts) {
        this.doctorProducts = doctorProducts;
    }
}
