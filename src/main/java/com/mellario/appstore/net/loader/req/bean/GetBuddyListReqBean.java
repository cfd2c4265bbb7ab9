/*
 * Requests the friend list by a timestamp, which stands for the list version, and an integer
 * offset; each setter returns the bean for chaining.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GetBuddyListReqBean extends BaseRequest {

	/**
	 * 时间戳，代表好友列表的版本
	 */
	@TLVAttribute(tag = 50710008, description = "时间戳，代表好友列表的版本")
	private long timeStamp;

	/**
	 * 列表偏移
	 */
	@TLVAttribute(tag = 50710009, description = "offset列表偏移")
	int offset;

	public long getTimeStamp() {
		return timeStamp;
	}

	public GetBuddyListReqBean setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
		return this;
	}

	/**
	 * offset is package-private rather than private, so other classes in this package can read it
	 * directly.
	 */
	public int getOffset() {
		return offset;
	}

	public GetBuddyListReqBean setOffset(int offset) {
		this.offset = offset;
		return this;
	}

}
