/*
 * Requests the invitation list by timestamp and offset, using the same two tags, 50710008 and
 * 50710009, as GetBuddyListReqBean; each setter returns the bean for chaining.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GetInviteListReqBean extends BaseRequest {

	/**
	 * 时间戳
	 */
	@TLVAttribute(tag = 50710008, description = "时间戳")
	private long time;

	/**
	 * 列表偏移
	 */
	@TLVAttribute(tag = 50710009, description = "offset列表偏移")
	int offset;

	public long getTime() {
		return time;
	}

	public GetInviteListReqBean setTime(long time) {
		this.time = time;
		return this;
	}

	public int getOffset() {
		return offset;
	}

	public GetInviteListReqBean setOffset(int offset) {
		this.offset = offset;
		return this;
	}

}
