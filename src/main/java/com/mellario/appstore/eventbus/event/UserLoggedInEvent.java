package com.mellario.appstore.eventbus.event;

/**
 * 登录补天完成后发送的通知.
 *
 * 
 */
public class UserLoggedInEvent {

    /**
     * 构造函数.
     *
     */
    public UserLoggedInEvent() {

    }
}
