/*
 * Serializable service product that can be carried inside a DoctorProduct, with id, name,
 * description, price and a duration given as a number plus a unit.
 */
package com.easemob.applib.model;

import java.io.Serializable;

/**
 * 服务产品
 */
public class Product implements Serializable {

    /**
     * Changing this value breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 产品id
     */
    private long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * 价格(分)
     */
    private long price;

    /**
     * 时长
     */
    private int duration;

    /**
     * 时长单位: DAY, MONTH, YEAR
     */
    private String durationUnit;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The price is in fen, so 29900 means 299.00 yuan.
     */
    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * Read together with the unit: a duration of 3 with unit MONTH means three months.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The unit is a free string, so any value other than the listed units must be handled by
     * callers.
     */
    public String getDurationUnit() {
        return durationUnit;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }
}
