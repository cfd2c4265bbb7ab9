package com.mellario.appstore.eventbus.event;

/**
 * Self-update progress. States as posted: 0 no update, 200 update found, 201 download finished,
 * 202 ready to install (or to show), 400 check failed.
 */
public class SelfUpdateEvent {
    private final int state;

    public SelfUpdateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
