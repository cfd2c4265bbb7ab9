package com.mellario.appstore.eventbus.event;

/**
 * Posted by FrameControl once the store frame (the tabs) is loaded, or failed to load.
 */
public class FrameLoadedEvent {
    private final boolean result;

    public FrameLoadedEvent(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }
}
