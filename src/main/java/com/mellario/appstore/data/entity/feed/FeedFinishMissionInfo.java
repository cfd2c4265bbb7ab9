/*
 * Feed entry of type FINISHMISSION carrying the list of TaskItem missions that were finished;
 * equality is inherited object identity.
 */
package com.mellario.appstore.data.entity.feed;

import com.mellario.appstore.net.loader.resp.TaskItem;

import java.util.Date;
import java.util.List;

/**
 * 完成任务的动态
 * 
 */
public class FeedFinishMissionInfo extends FeedInfo {
    private static final long serialVersionUID = 1L;
    // 任务信息
    List<TaskItem> missionInfoList;

    /**
     * This field has no default list, so it holds exactly the argument, null included.
     */
    public FeedFinishMissionInfo(String uid, int photoId, String nickName, Date time, int orderNum, List<TaskItem> missionInfoList) {
        super(uid, photoId, nickName, time, FeedType.FINISHMISSION,orderNum);
        this.missionInfoList = missionInfoList;
    }

    public List<TaskItem> getMissionInfoList() {
        return missionInfoList;
    }

    public void setMissionInfoList(List<TaskItem> missionInfo) {
        this.missionInfoList = missionInfo;
    }

}
