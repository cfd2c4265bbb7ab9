package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.RejectBuddyEvent;
import com.mellario.appstore.net.loader.req.bean.RejectBuddyReqBean;
import com.mellario.appstore.net.loader.resp.RejectBuddyRspBean;

/**
 * Sends an invite id and buddy id to "/mpgameurs/rejectbuddy". After the transaction it logs and
 * posts a RejectBuddyEvent marked successful with the invite id, so listeners are told which
 * invite was handled.
 */
public class RejectBuddyReqData extends AbsReqData {

    private int inviteId;
    private final String buddyId;

    public RejectBuddyReqData(int inviteId, String buddyId) {
        this.inviteId = inviteId;
        this.buddyId = buddyId;

    }

    @Override
    public String getProtocolUrl() {

        return Constants.getCompleteUrl("/mpgameurs/rejectbuddy");
    }

    @Override
    public AbsOutPacket getRequestBean() {

        return new RejectBuddyReqBean().setInviteId(inviteId).setBuddyId(buddyId);
    }

    @Override
    public Class<?> getResponseClazz() {

        return RejectBuddyRspBean.class;
    }

    @Override
    public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {
        Log.v("rejectBuddy", "suc");
        // Only the invite id reaches the event. The buddy id is used only in the request body.
        BusProvider.get().post(new RejectBuddyEvent(true, inviteId));
    }

}
