/*
 * Reports only whether changing the password succeeded.
 */
package com.mellario.appstore.eventbus.event;

public class ModifyPasswordEvent {
    public boolean isSuccess;

    public ModifyPasswordEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

}
