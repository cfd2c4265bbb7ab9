package com.mellario.appstore.eventbus.event;

/**
 * Asks the home screen to switch to the tab at index (posted by the "playing more" row).
 */
public class SetTabIndexEvent {
    private final int index;

    public SetTabIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
