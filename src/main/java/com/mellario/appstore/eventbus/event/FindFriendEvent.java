/*
 * Reports one page of a friend search, deriving isFinish from the page size. The failure
 * constructor leaves the list null and isFinish false.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

import java.util.ArrayList;

public class FindFriendEvent {
    public boolean isSuccess;
    public boolean isFinish;
    public ArrayList<UserinfoBean> userInfoList; 
    public static final int MAX_PER_PAGE = 10;
    
    public FindFriendEvent() {
        isSuccess = false;
        userInfoList = null;
        isFinish = false;
    }

    public FindFriendEvent(ArrayList<UserinfoBean> userInfoList) {
        isSuccess = true;
        this.userInfoList = userInfoList;
        // A page as full as MAX_PER_PAGE may have more behind it, so isFinish is false. For
        // example, 10 results give false, while 7 results or a null list give true.
        if(null != userInfoList && MAX_PER_PAGE <= userInfoList.size()){
            isFinish = false;
        }else{
            isFinish = true;
        }
    }
}
