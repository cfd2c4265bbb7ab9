/*
 * Reports whether rejecting the invite with the given id succeeded.
 */
package com.mellario.appstore.eventbus.event;

public class RejectBuddyEvent {

    public boolean isSuccess;
    public int inviteId;

    public RejectBuddyEvent(boolean isSuccess, int inviteId) {
        this.isSuccess = isSuccess;
        this.inviteId = inviteId;
    }

}
