/*
 * Bean holding one service phone number string, which stays null until setServicePhone or a
 * mapping library fills it.
 */
package com.easemob.applib.model;

/**
 * 服务信息
 * 
 */
public class ServiceInfo {

    /**
     * 电话
     */
    private String servicePhone;

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
}
