/*
 * Reports whether recommending the app with this id and version to all succeeded.
 */
package com.mellario.appstore.eventbus.event;

public class RecommendToAllEvent {

    public RecommendToAllEvent(boolean isSuccess, int appId, int appVer) {
        this.isSuccess = isSuccess;
        this.appId = appId;
        this.appVer = appVer;
    }

    public boolean isSuccess;
    public int appId;
    public int appVer;

}
