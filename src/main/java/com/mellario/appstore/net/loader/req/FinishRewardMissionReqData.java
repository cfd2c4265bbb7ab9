/*
 * Reports a finished reward mission to the server, sending the mission's id together with a path,
 * a nickname and a portrait id. All four inputs are fixed at construction, and transactionEnd
 * ignores the reply, so no event comes from this request.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.FinishRewardMissionBean;
import com.mellario.appstore.net.loader.resp.FinishRewardMissionResponseBean;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;

public class FinishRewardMissionReqData extends AbsReqData {

    private final RewardsMissionItemBean mItemBean;

    private final String mPath;
    private final String mNickName;
    private final int mPortraitid;

    /**
     * aBean is only dereferenced when getRequestBean runs, so a null bean fails there rather than
     * here.
     */
    public FinishRewardMissionReqData(String aNickName, int aPortraitid,
            RewardsMissionItemBean aBean, String aPath) {
        this.mItemBean = aBean;
        this.mPath = aPath;
        this.mNickName = aNickName;
        this.mPortraitid = aPortraitid;
    }

    public Class<?> getResponseClazz() {
        return FinishRewardMissionResponseBean.class;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgmission/finishmission");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // Only the mission id is read from the item bean; none of its other fields are sent.
        FinishRewardMissionBean finishRewardMissionBean = new FinishRewardMissionBean(
                mItemBean.getId(), mPath, mNickName, mPortraitid);
        return finishRewardMissionBean;
    }

    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {

    }


}
