/*
 * Signals a data change, carrying one int state chosen by the sender.
 */
package com.mellario.appstore.eventbus.event;

public class DataChangedEvent {
    public int state;

    public DataChangedEvent(int state) {
        this.state = state;
    }
}
