/*
 * Requests the reward mission list for a given version number. transactionEnd ignores the reply,
 * so this class posts nothing when the reply arrives.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.GetRewardsMissionBean;
import com.mellario.appstore.net.loader.resp.GetRewardsMissionResponseBean;

public class GetRewardsMissionData extends AbsReqData {

    /**
     * The bean is created on the first getRequestBean call and reused after that; each call sets
     * its version again, so repeated calls return the same object.
     */
    private GetRewardsMissionBean mReqBean = null;
    private final int version;

    public GetRewardsMissionData(int aVer) {
        version = aVer;
    }

    public Class<?> getResponseClazz() {
        return GetRewardsMissionResponseBean.class;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgmission/getmissionlist");
    }

    @Override
    public AbsOutPacket getRequestBean() {

        if (null == mReqBean) {
            mReqBean = new GetRewardsMissionBean();
        }
        mReqBean.setVersion(version);
        return mReqBean;
    }

    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {

    }

}
