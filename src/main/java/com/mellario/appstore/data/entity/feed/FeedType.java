package com.mellario.appstore.data.entity.feed;

/**
 * 动态类型
 */
public enum FeedType {
    /**
     * Each FeedInfo subclass passes exactly one of these to its constructor.
     */
    SIGNATURE, // 变更签名
    RECOMMENDATION, // 应用推荐
    ADDFRIEND, // 增加好友
    AUTHENTICATION, // 认证
    INSTALLAPP, // 安装应用
    FINISHMISSION, // 完成任务
}
