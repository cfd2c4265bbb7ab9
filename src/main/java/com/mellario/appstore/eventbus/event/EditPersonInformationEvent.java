/*
 * Event carrying one Android Message as its only payload.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class EditPersonInformationEvent {

    public Message msg;
    public EditPersonInformationEvent(Message msg) {
        this.msg = msg;
    }

}
