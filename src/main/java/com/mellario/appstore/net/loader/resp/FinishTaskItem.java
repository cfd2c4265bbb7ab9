/*
 * A user's finished-task record decoded from TLV: a sort number, the user who produced it and the
 * tasks completed. toFeedInfo turns it into a FeedFinishMissionInfo for the feed, taking the
 * user's ID, photo ID, nickname and creation time from the UserItem and passing the order number
 * and task list straight through.
 */
package com.mellario.appstore.net.loader.resp;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.entity.feed.FeedFinishMissionInfo;

import java.util.ArrayList;

/**
 * 用户完成的任务项，可转换为完成任务的动态信息
 */
public class FinishTaskItem {

    @TLVAttribute(description = "排序号", tag = 701012)
    private Integer orderNum;

    @TLVAttribute(description = "动态生成用户信息", tag = 700)
    private UserItem userItem;

    @TLVAttribute(description = "完成的任务列表", tag = 703)
    private ArrayList<TaskItem> taskItemList;

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public UserItem getUserItem() {
        return userItem;
    }

    public void setUserItem(UserItem userItem) {
        this.userItem = userItem;
    }

    public ArrayList<TaskItem> getTaskItemList() {
        return taskItemList;
    }

    public void setTaskItemList(ArrayList<TaskItem> taskItemList) {
        this.taskItemList = taskItemList;
    }

    /**
     * Returns null when userItem is null, or when the task list is null or empty; only the last
     * case is logged, and a null userItem returns null without any log. orderNum is passed through
     * unchanged.
     */
    public FeedFinishMissionInfo toFeedInfo() {
        FeedFinishMissionInfo feedFinishMissionInfo = null;
        if (this.userItem != null) {
            if (this.taskItemList != null && this.taskItemList.size() != 0) {
                feedFinishMissionInfo = new FeedFinishMissionInfo(
                        this.userItem.getUid(), this.userItem.getPhotoId(),
                        this.userItem.getNickname(),
                        this.userItem.getCreateTime(), this.orderNum,
                        this.taskItemList);

            } else {
                // 没有带任务的feed
                Log.v("FinishTaskItem", "no mission found");
            }

        }

        return feedFinishMissionInfo;
    }

}
