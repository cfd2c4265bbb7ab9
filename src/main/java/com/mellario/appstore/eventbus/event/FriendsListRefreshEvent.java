package com.mellario.appstore.eventbus.event;

public class FriendsListRefreshEvent {

    public FriendsListRefreshEvent(){
    }
}
