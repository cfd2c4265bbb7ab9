/*
 * Asks for the apps recommended by one user, named by buddy ID, with one tag on the class and one
 * on the field; toString lists the fields through Apache Commons Lang reflection.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 获取推荐应用
 * 
 */
@TLVAttribute(tag = 1500006)
public class GetRecommendAppReqBean extends BaseRequest {

	/**
	 * 要获取推荐应用的用户的ID
	 */
	@TLVAttribute(tag = 50710002, description = "要获取推荐应用的用户的ID")
	private String buddyId;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}

	public String getBuddyId() {
		return buddyId;
	}

	/**
	 * Returns this so the setter can end a construction chain.
	 */
	public GetRecommendAppReqBean setBuddyId(String buddyId) {
		this.buddyId = buddyId;
		return this;
	}
}
