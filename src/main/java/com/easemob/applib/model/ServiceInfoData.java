package com.easemob.applib.model;

/**
 * 服务信息返回的data
 */
public class ServiceInfoData {
}
