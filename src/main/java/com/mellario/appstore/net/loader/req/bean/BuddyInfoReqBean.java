/*
 * Request bean that asks for the profiles of a list of user IDs, together with an access-path
 * string, each sent under its own TLVAttribute tag.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 查询指定用ID资料
 * 
 */
public class BuddyInfoReqBean extends BaseRequest {
	/**
	 * 指定用ID列表
	 */
	@TLVAttribute(tag = 5090017, description = "指定用户的UID")
	private ArrayList<String> buddyIdList;

	/**
	 * 访问路径
	 */
	@TLVAttribute(tag = 2027, description = "访问路径")
	private String path;

	public ArrayList<String> getBuddyIdList() {
		return buddyIdList;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show up in the
	 * bean.
	 */
	public BuddyInfoReqBean setBuddyIdList(ArrayList<String> buddyIdList) {
		this.buddyIdList = buddyIdList;
		return this;
	}

	public String getPath() {
		return path;
	}

	public BuddyInfoReqBean setPath(String path) {
		this.path = path;
		return this;
	}
}
