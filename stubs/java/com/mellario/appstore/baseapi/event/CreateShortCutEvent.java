/*
 * Stand-in for the host app's API: posted on the default EventBus when the user asks for a
 * launcher shortcut; the host creates it.
 */
package com.mellario.appstore.baseapi.event;

public class CreateShortCutEvent {

    /**
     * Which shortcut; 0 is My Games.
     */
    private final int type;

    public CreateShortCutEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
