/*
 * Extends Result and binds the response's "data" object through Jackson into a ServiceInfoData for
 * the service information request.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceInfoResult extends Result {

    @JsonProperty("data")
    private ServiceInfoData serviceInfoData;

    public ServiceInfoData getServiceInfoData() {
        return serviceInfoData;
    }

    public void setServiceInfoData(ServiceInfoData serviceInfoData) {
        this.serviceInfoData = serviceInfoData;
    }
}
