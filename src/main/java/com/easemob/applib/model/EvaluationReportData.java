/*
 * Jackson target whose JSON "list" array is bound into evaluationReports; EvaluationReportResult
 * nests one of these under "data".
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 查询患者的评估表
 * 
 */
@JsonTypeName("data")
public class EvaluationReportData {

    @JsonProperty("list")
    private EvaluationReport[] evaluationReports;

    /**
     * Returns the bound array, or null if the response had no list.
     */
    public EvaluationReport[] getEvaluationReports() {
        return evaluationReports;
    }

    public void setEvaluationReports(EvaluationReport[] evaluationReports) {
        this.evaluationReports = evaluationReports;
    }
}
