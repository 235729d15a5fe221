/*
 * Extends Result with the response's "data" object, which Jackson binds into a DoctorProductData
 * carrying the doctor product list.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class DoctorProductResult extends Result {

    @JsonProperty("data")
    private DoctorProductData doctorProductData;

    public DoctorProductData getDoctorProductData() {
        return doctorProductData;
    }

    public void setDoctorProductData(DoctorProductData doctorProductData) {
        this.doctorProductData = doctorProductData;
    }
}
