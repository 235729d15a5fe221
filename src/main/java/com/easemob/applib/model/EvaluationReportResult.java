/*
 * Extends Result with the response's "data" object, which Jackson binds into an
 * EvaluationReportData holding the evaluation report array.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class EvaluationReportResult extends Result {

    @JsonProperty("data")
    private EvaluationReportData evaluationReportData;

    public EvaluationReportData getEvaluationReportData() {
        return evaluationReportData;
    }

    public void setEvaluationReportData(EvaluationReportData evaluationReportData) {
        this.evaluationReportData = evaluationReportData;
    }
}
