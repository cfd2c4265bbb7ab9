/*
 * Feed entry of type INSTALLAPP whose payload is the list of GameItem apps that were installed,
 * exposed by reference through the getter and setter.
 */
package com.mellario.appstore.data.entity.feed;

import com.mellario.appstore.net.loader.resp.GameItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 安装应用的动态类
 * 
 */
public class FeedInstallAppInfo extends FeedInfo {
    private static final long serialVersionUID = 1L;
    List<GameItem> installedApps = new ArrayList<GameItem>();

    /**
     * The passed list replaces the empty default, so a null argument leaves installedApps null.
     */
    public FeedInstallAppInfo(String uid, int photoId, String nickName, Date time,  int orderNum, List<GameItem> installedApps) {
        super(uid, photoId, nickName, time, FeedType.INSTALLAPP,orderNum);
        this.installedApps = installedApps;
    }

    public List<GameItem> getInstalledApps() {
        return installedApps;
    }

    public void setInstalledApps(List<GameItem> installedApps) {
        this.installedApps = installedApps;
    }

}
