/*
 * Response for finishing a reward mission, carrying only the mission's numeric ID from tag
 * 5080002.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 完成任务的数据
 * 
 */
public class FinishRewardMissionResponseBean extends BaseResponse {
    @TLVAttribute(description = "任务的编号ID", tag = 5080002)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int aId) {
        id = aId;
    }

}
