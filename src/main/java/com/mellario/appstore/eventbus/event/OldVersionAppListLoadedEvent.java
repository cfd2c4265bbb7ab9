/*
 * Wraps one Android Message passed to the constructor, which replaces the field's null default.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class OldVersionAppListLoadedEvent {
    
    public Message msg = null;
    
    
    public OldVersionAppListLoadedEvent (Message msg) {
        this.msg = msg;
    }

}
