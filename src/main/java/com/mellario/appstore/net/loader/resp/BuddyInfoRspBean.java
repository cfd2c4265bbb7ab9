/*
 * Response holding a list of user records decoded from tag 5092001.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

import java.util.ArrayList;

/**
 * 批量获取用户信息
 * 
 * 
 */
public class BuddyInfoRspBean extends BaseResponse {
	
	/**
	 * Starts as an empty list, so getUserInfoList returns an empty list rather than null until
	 * setUserInfoList replaces it.
	 */
	@TLVAttribute( tag = 5092001, description = "用户信息" )
	private ArrayList<UserinfoBean> userInfoList = new ArrayList<UserinfoBean>();

	public ArrayList<UserinfoBean> getUserInfoList()
	{
		return userInfoList;
	}

	public void setUserInfoList(ArrayList<UserinfoBean> userInfoList)
	{
		this.userInfoList = userInfoList;
	}
	

	
	

	
	
}
