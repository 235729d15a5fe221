/*
 * One service order with its number, start and expiry times in milliseconds, service name, amount,
 * and a flag marking it finished.
 */
package com.easemob.applib.model;

/**
 * 订单
 */
public class Order {

    /**
     * 订单号
     */
    private long id;

    /**
     * 开始时间(毫秒)
     */
    private long modifiedTime;

    /**
     * 到期时间(毫秒)
     */
    private long expire;

    /**
     * 服务名称
     */
    private String description;

    /**
     * 金额(分)
     */
    private long amount;

    /**
     * 是否已结束
     */
    private boolean expired;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * This class does not keep this time and the expired flag in step; they are set independently.
     */
    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The amount is in fen, so 1999 means 19.99 yuan; divide by 100 for display.
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Reads false when never set.
     */
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
