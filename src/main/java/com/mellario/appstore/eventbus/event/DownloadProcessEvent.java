/*
 * Final event class carrying one Android Message, set at construction.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public final class DownloadProcessEvent {

    public Message msg;

    public DownloadProcessEvent(Message msg) {
        this.msg = msg;
    }

}
