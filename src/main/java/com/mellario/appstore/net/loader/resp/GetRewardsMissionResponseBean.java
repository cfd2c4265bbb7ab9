/*
 * Response for fetching reward missions: the mission entries and an integer version number for
 * that list.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 获取奖励任务的返回结果
 */
public class GetRewardsMissionResponseBean extends BaseResponse {

    @TLVAttribute(description = "列表的更新版本号", tag = 5080001)
    private int version;

    /**
     * Read from tag 5081001; it stays null until set.
     */
    @TLVAttribute(description = "奖励的任务数据", tag = 5081001)
    private ArrayList<RewardsMissionItemBean> mRewardsMissions;

    public int getVersion() {
        return version;
    }

    public void setVersion(int aVersion) {
        version = aVersion;
    }

    public ArrayList<RewardsMissionItemBean> getRewardsMissions() {
        return mRewardsMissions;
    }

    public void setRewardsMissions(
            ArrayList<RewardsMissionItemBean> aRewardsMissions) {
        mRewardsMissions = aRewardsMissions;
    }
}
