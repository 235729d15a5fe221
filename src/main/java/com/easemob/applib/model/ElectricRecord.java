/*
 * Plain bean for one mapping-chart record, with a creation date string, an int record id and a
 * title.
 */
package com.easemob.applib.model;

/**
 * 标测图
 * 
 */
public class ElectricRecord {
    /**
     * 创建时间
     */
    private String createDate;

    /**
     * 标测图电子病例管理ID
     */
    private int electricRecordId;

    /**
     * 标题
     */
    private String title;

    /**
     * Returns the creation date exactly as stored; the class keeps it as a string and never parses
     * it.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns 0 until setElectricRecordId is called, since the int field has no initializer.
     */
    public int getElectricRecordId() {
        return electricRecordId;
    }

    public void setElectricRecordId(int electricRecordId) {
        this.electricRecordId = electricRecordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
