/*
 * Reports a new-feed check. The no-argument constructor means the check failed; the boolean
 * constructor means success with the given existence flag.
 */
package com.mellario.appstore.eventbus.event;

public class ExistNewFeedEvent {

    public boolean isSuccess = false;
    public boolean isExist = false;

    public ExistNewFeedEvent() {
        isSuccess = false;
        isExist = false;
    }

    public ExistNewFeedEvent(boolean isExist) {
        isSuccess = true;
        this.isExist = isExist;
    }

}
