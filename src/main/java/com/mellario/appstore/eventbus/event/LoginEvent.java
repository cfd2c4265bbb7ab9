/*
 * Event carrying one Android Message as its only payload.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class LoginEvent {

    public Message msg;

    public LoginEvent(Message msg) {
        this.msg = msg;
    }

}
