/*
 * Carries two friend lists, managers and friends. The fields are package-private, so only classes
 * in this package can read them.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.resp.FriendItem;

import java.util.ArrayList;

public class FriendsListLoadCompleteEvent {

    ArrayList<FriendItem> managers;
    ArrayList<FriendItem> friends;

    public FriendsListLoadCompleteEvent(ArrayList<FriendItem> managers,
            ArrayList<FriendItem> friends) {
        this.managers = managers;
        this.friends = friends;
    }

}
