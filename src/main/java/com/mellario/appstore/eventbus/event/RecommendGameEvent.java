/*
 * Reports a game recommendation result along with the app id, version and share list the
 * constructor received, which may be null.
 */
package com.mellario.appstore.eventbus.event;

import java.util.ArrayList;

public class RecommendGameEvent {

    public boolean isSuccess;
    public int mAppid;
    public int mVer;
    public ArrayList<String> mShareList = null;

    public RecommendGameEvent(boolean isSuccess, int aAppId, int aVer, ArrayList<String> aShareList) {
        this.isSuccess = isSuccess;
        mAppid = aAppId;
        mVer = aVer;
        mShareList = aShareList;
    }

}
