/*
 * Reports the result of accepting an invite: whether it succeeded, plus the invite id and the
 * buddy id involved.
 */
package com.mellario.appstore.eventbus.event;

public class AcceptBuddyEvent {

    public boolean isSuccess;
    public int inviteId;
    public String buddyId;

    public AcceptBuddyEvent(boolean isSuccess, int inviteId, String buddyId) {
        this.isSuccess = isSuccess;
        this.inviteId = inviteId;
        this.buddyId = buddyId;
    }

}
