/*
 * Feed entry of type ADDFRIEND whose payload is a list of UserItem friends; the getter and setter
 * work on the same list reference.
 */
package com.mellario.appstore.data.entity.feed;

import com.mellario.appstore.net.loader.resp.UserItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * 加好友的动态类
 * 
 */
public class FeedAddFriendInfo extends FeedInfo {
    private static final long serialVersionUID = 1L;
    // 好友列表
    ArrayList<UserItem> friendList = new ArrayList<UserItem>();

    /**
     * The argument replaces the field's empty default list, so passing null leaves friendList
     * null.
     */
    public FeedAddFriendInfo(String uid, int photoId, String nickName, Date time, int orderNum, ArrayList<UserItem> friendList) {
        super(uid, photoId, nickName, time, FeedType.ADDFRIEND,orderNum);
        this.friendList = friendList;
    }

    public ArrayList<UserItem> getFriendList() {
        return friendList;
    }

    public void setFriendList(ArrayList<UserItem> friendList) {
        this.friendList = friendList;
    }
}
