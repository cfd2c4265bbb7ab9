/*
 * Asks /mpgameurs/deletebuddy to remove a friendship, identified by a friendship ID and a buddy
 * ID, and reports success on the event bus.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DeleteFriendEvent;
import com.mellario.appstore.net.loader.req.bean.DeleteBuddyReqBean;
import com.mellario.appstore.net.loader.resp.DeleteBuddyRspBean;

/**
 * 删除好友
 * */
public class DeleteBuddyReqData extends AbsReqData {
	int                friendshipId;
	String             buddyId;

	public DeleteBuddyReqData(int friendshipId, String buddyId) {
		this.friendshipId = friendshipId;
		this.buddyId = buddyId;
	}

	@Override
	public String getProtocolUrl() {
		return Constants.getCompleteUrl("/mpgameurs/deletebuddy");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return new DeleteBuddyReqBean().setFriendshipId(friendshipId).setBuddyId(buddyId);
	}

	@Override
	public Class<?> getResponseClazz() {
		return DeleteBuddyRspBean.class;
	}

	/**
	 * Posts DeleteFriendEvent with success set and only the friendship ID. The buddy ID goes into
	 * the request but not into the event.
	 */
	@Override
	public void transactionEnd(byte[] result, AbsInPacket obj)
			throws Exception {
		Log.v("deleteBuddy", "success");
		BusProvider.get().post(new DeleteFriendEvent(true, friendshipId));
	}

}
