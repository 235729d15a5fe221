/*
 * Serializable patient record that ORMLite can persist. id is the primary key, profile and
 * inputDoctor are stored as foreign references that may be null, and the hospital number and the
 * admission and operation dates are plain columns. Both dates are kept as long values.
 */
package com.easemob.applib.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 我的患者信息实体对象
 * @ClassName: PatientInfo
 */
public class PatientInfo implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows; every field starts at 0
     * or null.
     */
    public PatientInfo() {
    }

    /**
     * 患者信息的ID
     */
    @DatabaseField(id = true)
    private long id;

    /**
     * 患者信息对象profile
     */
    @DatabaseField(foreign = true, canBeNull = true)
    private Profile profile;

    /**
     * 住院号
     */
    @DatabaseField
    private String hospitalNumber;

    /**
     * 科室管理的医生信息
     */
    @DatabaseField(foreign = true, canBeNull = true)
    private InputDoctor inputDoctor;

    /**
     * 入院日期
     */
    @DatabaseField
    private long hospitalizedDate;

    /**
     * 手术日期
     */
    @DatabaseField
    private long operationDate;

    public long getId() {
        return id;
    }

    /**
     * Sets the primary key; because the field uses id = true rather than generatedId, the caller
     * must set the value before the row is created.
     */
    public void setId(long id) {
        this.id = id;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getHospitalNumber() {
        return hospitalNumber;
    }

    public void setHospitalNumber(String hospitalNumber) {
        this.hospitalNumber = hospitalNumber;
    }

    public InputDoctor getInputDoctor() {
        return inputDoctor;
    }

    public void setInputDoctor(InputDoctor inputDoctor) {
        this.inputDoctor = inputDoctor;
    }

    public long getHospitalizedDate() {
        return hospitalizedDate;
    }

    public void setHospitalizedDate(long hospitalizedDate) {
        this.hospitalizedDate = hospitalizedDate;
    }

    public long getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(long operationDate) {
        this.operationDate = operationDate;
    }
}
