/*
 * Serializable pair of a doctor and the service product on offer, so both can be passed together
 * in one object.
 */
package com.easemob.applib.model;

import java.io.Serializable;

/**
 * 医生和他的产品
 */
public class DoctorProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 医生
     */
    private Doctor doctor;

    /**
     * 产品, 可能为空
     */
    private Product product;

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    /**
     * Check for null before reading the product's price or duration.
     */
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
