/*
 * Event carrying one Android Message as its only payload.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class SameRankEvent {

    public Message msg;

    public SameRankEvent(Message msg) {
        this.msg = msg;
    }

}
