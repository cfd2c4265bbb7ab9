/*
 * Reports players of the same game. The no-argument constructor means failure and leaves the list
 * null; the other means success with the given users.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

import java.util.ArrayList;

public class SameGamePlayerEvent {

    public boolean isSuccess;
    public ArrayList<UserinfoBean> userInfoList; 

    public SameGamePlayerEvent() {
        isSuccess = false;
    }

    public SameGamePlayerEvent(ArrayList<UserinfoBean> userInfoList) {
        isSuccess = true;
        this.userInfoList = userInfoList;
    }
}
