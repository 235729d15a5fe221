/*
 * Wrapper for the patient-info response: Jackson reads the single object under "entity" into
 * patientInfo.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 患者信息返回的data
 */
@JsonTypeName("data")
public class PatientInfoData {

    /**
     * The JSON "entity" key holds one PatientInfo.
     */
    @JsonProperty("entity")
    private PatientInfo patientInfo;

    /**
     * Null when the response had no "entity" key.
     */
    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }
}
