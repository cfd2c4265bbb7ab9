package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.Serializable;

/**
 * One finished mission in a finish-mission feed entry (FinishTaskItem). The name and text use the
 * title and description tags of RewardsMissionItemBean.
 */
public class TaskItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @TLVAttribute(description = "动态ID", tag = 701192)
    private long feedId;

    @TLVAttribute(description = "任务标题", tag = 5080016)
    private String taskName;

    @TLVAttribute(description = "任务的说明", tag = 5080007)
    private String taskDesc;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    /**
     * Equal when the feed ids match, as GameItem: FeedUtil uses it to drop missions already shown
     * when feed pages are merged.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof TaskItem) && feedId == ((TaskItem) o).feedId;
    }
}
