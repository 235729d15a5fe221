package com.easemob.applib.model;

/**
 * 我的医生, 字段同可聊天的医生(DoctorInfo)
 */
public class MyDoctor extends DoctorInfo {
}
