/*
 * Reports a buddy info lookup. The no-argument constructor means failure and leaves userInfo null;
 * the other means success.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

public class BuddyInfoEvent {

    public boolean isSuccess;
    public UserinfoBean userInfo;

    public BuddyInfoEvent() {
        isSuccess = false;
    }

    public BuddyInfoEvent(UserinfoBean userInfo) {
        isSuccess = true;
        this.userInfo = userInfo;
    }
}
