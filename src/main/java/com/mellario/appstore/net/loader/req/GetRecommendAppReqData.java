/*
 * Asks for apps recommended for a given buddy id and posts a GetRecommendAppEvent keyed by that
 * id. transactionEnd chooses between two event forms depending on the reply.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.GetRecommendAppEvent;
import com.mellario.appstore.net.loader.req.bean.GetRecommendAppReqBean;
import com.mellario.appstore.net.loader.resp.GetRecommendAppRspBean;

public class GetRecommendAppReqData extends AbsReqData{

    private final String uid;

    public GetRecommendAppReqData(final String uid)
    {
        this.uid = uid;
    }
    @Override
    public String getProtocolUrl() {
        // Returned as a bare path, without Constants.getCompleteUrl.
        return "/mpgamemis/getrecapp";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        return new GetRecommendAppReqBean().setBuddyId(uid);
    }

    @Override
    public Class<?> getResponseClazz() {
        return GetRecommendAppRspBean.class;
    }

    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {
        GetRecommendAppRspBean getRecommendAppRspBean = (GetRecommendAppRspBean)result;
        // When the app info list is null the event carries only the uid; otherwise it carries the
        // uid together with the reply's app node list.
        if (null == getRecommendAppRspBean.getAppInfoList())
        {
            BusProvider.get().post(new GetRecommendAppEvent(uid));
        }
        else
        {
            BusProvider.get().post(new GetRecommendAppEvent(uid, getRecommendAppRspBean.getAppNodeList()));
        }

    }
}
