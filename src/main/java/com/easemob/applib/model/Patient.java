/*
 * Pairs a patient's numeric id with the chat account name, so one can be looked up from the other.
 */
package com.easemob.applib.model;

/**
 * 患者, 联系人表的key
 */
public class Patient {

    /**
     * 患者id
     */
    private long patientId;

    /**
     * 聊天账号
     */
    private String username;

    /**
     * Reads 0 when never set.
     */
    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
