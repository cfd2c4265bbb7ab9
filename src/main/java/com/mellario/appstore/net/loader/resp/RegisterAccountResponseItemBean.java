/*
 * Result of account registration: user id, password, token, a UserinfoBean profile and a free
 * egg-lottery count, added on top of BaseResponse.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

/**
 * 用户注册响应报文体
 * 
 */
@SuppressWarnings("serial")
public class RegisterAccountResponseItemBean extends BaseResponse {

	/** 用户标识 */
	@TLVAttribute(tag = 50610002, description = "用户id")
	private String uid;

	/** 用户密码 */
	@TLVAttribute(tag = 5090005, description = "用户密码")
	private String passWord;
	
	/** 用户登陆成功之后的token */
	@TLVAttribute(tag = 50610003, description = "token")
	private String token;

	/**
	 * The uid, token and userInfo fields reuse the tags of LoginAutoResponseItemBean.
	 */
	@TLVAttribute(tag = 5092001, description = "用户信息")
	private UserinfoBean userInfo;
	
	/** 砸蛋次数 */
	@TLVAttribute(tag = 5090019, description = "砸蛋次数")
	private int freeEggLotteryCount;

	/**
	 * The count is an int, so it reads 0 when unset.
	 */
	public int getFreeEggLotteryCount() {
		return freeEggLotteryCount;
	}

	public void setFreeEggLotteryCount(int freeEggLotteryCount) {
		this.freeEggLotteryCount = freeEggLotteryCount;
	}

	/**
	 * The getters return the stored values as held, with no defaults applied.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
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
}
