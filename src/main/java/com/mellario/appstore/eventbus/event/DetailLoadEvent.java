/*
 * Wraps a Message; setKey returns this, so the key can be chained, as in new
 * DetailLoadEvent(msg).setKey(key).
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class DetailLoadEvent {

    public Message msg;

    public DetailLoadEvent(Message msg) {
        this.msg = msg;
    }

    private String key;

    public String getKey() {
        return key;
    }

    public DetailLoadEvent setKey(String key) {
        this.key = key;
        return this;
    }
}
