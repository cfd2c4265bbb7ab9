/*
 * Holds the SMS verification code, the new password and the bound mobile number for a password
 * reset under TLVAttribute tags, and extends UserAccountBaseRequest rather than BaseRequest. Its
 * setters return void.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class FindPasswordRequestItemBean extends UserAccountBaseRequest {

	@TLVAttribute(tag = 5090004, description = "短信验证码")
	private String authcode;

	@TLVAttribute(tag = 5090005, description = "新密码")
	private String passwd;

	@TLVAttribute(tag = 5090001, description = "绑定的手机")
	private String mobile;

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
