/*
 * Feed entry of type RECOMMENDATION whose payload is a list of recommended GameItem apps, shared
 * by reference through the getter and setter.
 */
package com.mellario.appstore.data.entity.feed;

import com.mellario.appstore.net.loader.resp.GameItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用推荐的动态类
 * 
 */
public class FeedRecommendationInfo extends FeedInfo {
    private static final long serialVersionUID = 1L;

    List<GameItem> recApps = new ArrayList<GameItem>();

    /**
     * The argument replaces the empty default list, so a null argument leaves recApps null.
     */
    public FeedRecommendationInfo(String uid, int photoId, String nickName, Date time,  int orderNum, List<GameItem> recApps) {
        super(uid, photoId, nickName, time, FeedType.RECOMMENDATION,orderNum);
        this.recApps = recApps;
    }

    public List<GameItem> getRecApps() {
        return recApps;
    }

    public void setRecApps(List<GameItem> recApps) {
        this.recApps = recApps;
    }
}
