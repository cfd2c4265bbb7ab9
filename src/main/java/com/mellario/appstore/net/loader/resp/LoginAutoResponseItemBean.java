/*
 * Result of automatic login: user id, token, bean balance, a bill value and a UserinfoBean
 * profile, added on top of BaseResponse.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

@SuppressWarnings("serial")
public class LoginAutoResponseItemBean extends BaseResponse {

	/**
	 * The uid, token and userInfo tags match those in RegisterAccountResponseItemBean, so both
	 * responses fill the same kinds of fields.
	 */
	@TLVAttribute(tag = 50610002, description = "用户标识")
	private String uid;

	@TLVAttribute(tag = 50610003, description = "token")
	private String token;

	/**
	 * The int fields read 0 when unset.
	 */
	@TLVAttribute(tag = 5080009, description = "豆值")
	private int beanValue;

	/**
	 * Has its own tag, 50610006, separate from the uid tag.
	 */
	@TLVAttribute(tag = 50610006, description = "用户标识")
	private int bill;

	@TLVAttribute(tag = 5092001, description = "用户信息")
	private UserinfoBean userInfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserinfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserinfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public int getBill() {
		return bill;
	}

	public void setBill(int bill) {
		this.bill = bill;
	}

	public int getBeanValue() {
		return beanValue;
	}

	public void setBeanValue(int beanValue) {
		this.beanValue = beanValue;
	}
}
