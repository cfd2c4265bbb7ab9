/*
 * Asks whether feeds newer than the client's newest feed ID exist; the class carries its own
 * TLVAttribute tag, and its one field reuses the feed-ID tag 701071 from FriendFeedReqBean.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

@TLVAttribute(tag = 1471021)
public class ExistNewFeedReqBean extends BaseRequest {

	/**
	 * 终端最新feed id
	 */
	@TLVAttribute(tag = 701071, description = "终端最新feedID")
	private long newestFeedId;

	public long getNewestFeedId() {
		return newestFeedId;
	}

	public ExistNewFeedReqBean setNewestFeedId(long newestFeedId) {
		this.newestFeedId = newestFeedId;
		return this;
	}

}
