/*
 * Evaluation report record keyed by its own id and linked to a patient by the patient id.
 */
package com.easemob.applib.model;

/**
 * 评估报告, 用DbUtils按id保存
 */
public class EvaluationReport {

    /**
     * 报告id
     */
    private long id;

    /**
     * 标题
     */
    private String title;

    /**
     * 患者id
     */
    private long patientId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads 0 when no patient id was set.
     */
    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }
}
