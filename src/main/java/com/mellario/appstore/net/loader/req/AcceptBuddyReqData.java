/*
 * Sends an accept-buddy request, carrying an invite ID and a buddy ID, to the
 * /mpgameurs/acceptbuddy endpoint and expects an AcceptBuddyRspBean reply.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AcceptBuddyEvent;
import com.mellario.appstore.net.loader.req.bean.AcceptBuddyReqBean;
import com.mellario.appstore.net.loader.resp.AcceptBuddyRspBean;

public class AcceptBuddyReqData extends AbsReqData {
    private int    inviteId;
    private final String buddyId;

    public AcceptBuddyReqData(int inviteId, String buddyId) {
        this.inviteId = inviteId;
        this.buddyId = buddyId;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgameurs/acceptbuddy");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        return new AcceptBuddyReqBean().setInviteId(inviteId).setBuddyId(buddyId);
    }

    @Override
    public Class<?> getResponseClazz() {
        return AcceptBuddyRspBean.class;
    }

    /**
     * Runs once the reply is decoded. It reports success by posting an AcceptBuddyEvent with the
     * same invite and buddy IDs, so listeners can match the event to their request. The decoded
     * reply itself is not read.
     */
    @Override
    public void transactionEnd(byte[] result, AbsInPacket obj) throws Exception {
        Log.v("acceptBuddy", "success");
        BusProvider.get().post(new AcceptBuddyEvent(true,inviteId,buddyId));
    }

}
