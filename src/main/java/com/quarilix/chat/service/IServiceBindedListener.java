package com.quarilix.chat.service;

/**
 * service绑定成功的回调接口
 */
public interface IServiceBindedListener {
    /**
     * service绑定成功的回调方法
     */
    void bindedSuccess();
}
