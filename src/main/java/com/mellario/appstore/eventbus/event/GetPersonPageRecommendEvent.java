/*
 * Event carrying one Android Message as its only payload.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class GetPersonPageRecommendEvent{

    public Message msg;
    public GetPersonPageRecommendEvent(Message msg) {
        this.msg = msg;
    }

}
