/*
 * Invites a buddy by id: the id goes into an InviteBuddyReqBean sent to the full URL for the
 * invite path. When the exchange ends, an InviteBuddyEvent marked true with that id is posted on
 * the shared event bus.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.InviteBuddyEvent;
import com.mellario.appstore.net.loader.req.bean.InviteBuddyReqBean;
import com.mellario.appstore.net.loader.resp.InviteBuddyRspBean;

public class InviteBuddyReqData extends AbsReqData{
	private final String buddyId;
	
	public InviteBuddyReqData(String buddyId) {
		this.buddyId = buddyId;
	}

	@Override
	public String getProtocolUrl() {
		return Constants.getCompleteUrl("/mpgameurs/invitebuddy");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return new InviteBuddyReqBean().setBuddyId(buddyId);
	}

	@Override
	public Class<?> getResponseClazz() {
		return InviteBuddyRspBean.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		Log.v("inviteBuddy", "success");
		// Listeners learn the outcome through this event, and the buddyId carried in it tells them
		// which invite it concerns.
		BusProvider.get().post(new InviteBuddyEvent(true, buddyId));
	}
	

}
