package com.mellario.appstore.eventbus.event;

/**
 * Posted by MainUIEntrance when the local database has been filled at start.
 */
public class InitDbDataEvent {
    private final boolean result;

    public InitDbDataEvent(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }
}
