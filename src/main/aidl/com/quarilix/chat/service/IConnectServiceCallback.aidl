package com.quarilix.chat.service;

// 服务回调客户端: 通知联系人列表有变化
interface IConnectServiceCallback {
    void refreshBuddyList();
}
