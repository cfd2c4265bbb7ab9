/*
 * Describes a page of friends' feeds by current position, current feed ID and direction. The class
 * is tagged as a whole and each field is tagged on its own; each setter returns the bean for
 * chaining.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 好友的Feed
 * 
 */
@TLVAttribute(tag = 1471002)
public class FriendFeedReqBean extends BaseRequest {

	/**
	 * 当前位置
	 */
	@TLVAttribute(tag = 701001, description = "当前位置")
	private Integer curPos;

	/**
	 * 当前位置动态ID
	 */
	@TLVAttribute(tag = 701071, description = "当前位置动态ID")
	private Long curFeedId;

	/**
	 * direction is boxed and stays null if never set; its tag description gives 1 for up and 2 for
	 * down.
	 */
	@TLVAttribute(tag = 701002, description = "方向 1：向上  2：向下")
	private Byte direction;

	public Integer getCurPos() {
		return curPos;
	}

	public FriendFeedReqBean setCurPos(Integer curPos) {
		this.curPos = curPos;
		return this;
	}

	public Long getCurFeedId() {
		return curFeedId;
	}

	public FriendFeedReqBean setCurFeedId(Long curFeedId) {
		this.curFeedId = curFeedId;
		return this;
	}

	public Byte getDirection() {
		return direction;
	}

	public FriendFeedReqBean setDirection(Byte direction) {
		this.direction = direction;
		return this;
	}

	@Override
	public String toString() {
		// Apache Commons Lang lists the fields by reflection, so any field added later appears in
		// the output without changes here.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
