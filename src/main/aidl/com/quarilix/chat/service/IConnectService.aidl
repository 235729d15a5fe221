package com.quarilix.chat.service;

import com.quarilix.chat.service.IConnectServiceCallback;

// 连接服务: 客户端注册/解除注册回调
interface IConnectService {
    void register(IConnectServiceCallback cb);
    void unRegister(IConnectServiceCallback cb);
}
