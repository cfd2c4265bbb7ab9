/*
 * Reports whether deleting the friendship with the given id succeeded.
 */
package com.mellario.appstore.eventbus.event;

public class DeleteFriendEvent {
    public boolean isSuccess = false;
    public int friendshipId;

    public DeleteFriendEvent(boolean isSuccess, int friendshipId) {
        this.isSuccess = isSuccess;
        this.friendshipId = friendshipId;
    }
}
