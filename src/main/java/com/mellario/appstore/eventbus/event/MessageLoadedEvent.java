package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.database.GameMessage;

/**
 * Posted by MessageLoader when a message load ends. type is the MessageLoader load type
 * (1 for a single message fetched by id); message is null on failure.
 */
public class MessageLoadedEvent {
    private final int type;
    private final boolean isSuccess;
    private final GameMessage message;

    public MessageLoadedEvent(int type, boolean isSuccess, GameMessage message) {
        this.type = type;
        this.isSuccess = isSuccess;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public GameMessage getMessage() {
        return message;
    }
}
