/*
 * Event carrying one Android Message as its only payload.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class RegisterEvent {

    public Message msg;

    public RegisterEvent(Message msg) {
        this.msg = msg;
    }

}
