/*
 * Extends Result with the response's "data" object, which Jackson binds into a PatientInfoData for
 * the patient information request.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class PatientInfoResult extends Result {

    @JsonProperty("data")
    private PatientInfoData patientInfoData;

    public PatientInfoData getPatientInfoData() {
        return patientInfoData;
    }

    public void setPatientInfoData(PatientInfoData patientInfoData) {
        this.patientInfoData = patientInfoData;
    }
}
