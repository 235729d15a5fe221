package com.easemob.applib.model;

/**
 * 实体基类
 */
public class EntityBase {
}
