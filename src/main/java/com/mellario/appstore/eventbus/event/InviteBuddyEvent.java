/*
 * Reports whether inviting the buddy with the given id succeeded.
 */
package com.mellario.appstore.eventbus.event;

/*
 * 好友邀请
 */
public class InviteBuddyEvent {

    public boolean isSuccess;
    public String buddyId;

    public InviteBuddyEvent(boolean isSuccess, String buddyId) {
        this.isSuccess = isSuccess;
        this.buddyId = buddyId;
    }
}
