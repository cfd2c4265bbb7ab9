/*
 * Response bean that adds a TLV-tagged list of user info entries to the BaseResponse fields.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

import java.util.ArrayList;

public class SameGamePlayerRspBean extends BaseResponse {

	/** 用户信息集合 */
	@TLVAttribute(description = "用户信息", tag = 5092001)
	private ArrayList<UserinfoBean>			userInfoList	= new ArrayList<UserinfoBean>();

	/**
	 * Returns the live list itself, which starts empty and stays non-null unless a setter passes
	 * null.
	 */
	public ArrayList<UserinfoBean> getUserInfoList() {
		return userInfoList;
	}

	public void setUserInfoList(ArrayList<UserinfoBean> userInfoList) {
		this.userInfoList = userInfoList;
	}

}
