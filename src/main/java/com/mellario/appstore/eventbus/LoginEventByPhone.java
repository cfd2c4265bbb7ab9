/*
 * Event whose whole payload is one Android Message, set at construction.
 */
package com.mellario.appstore.eventbus;

import android.os.Message;

public class LoginEventByPhone {
    public Message msg;

    public LoginEventByPhone(Message msg) {
        this.msg = msg;
    }
}
