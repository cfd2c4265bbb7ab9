/*
 * Returns the library's default EventBus, so every caller shares one bus instance.
 */
package com.mellario.appstore.eventbus;

import de.greenrobot.event.EventBus;

public final class BusProvider {
    private BusProvider() {
    }

    public static EventBus get() {
        return EventBus.getDefault();
    }
}
