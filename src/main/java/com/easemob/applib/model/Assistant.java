package com.easemob.applib.model;

/**
 * 我的助手, 字段同服务助手(Waiter)
 */
public class Assistant extends Waiter {
}
