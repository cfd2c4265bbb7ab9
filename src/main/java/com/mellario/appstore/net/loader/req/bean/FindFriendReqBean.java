/*
 * Search request for friends, carrying a game account or phone number string, a keyword and an
 * integer list offset for paging; each setter returns the bean for chaining.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 搜索好友列表
 * 
 */
public class FindFriendReqBean extends BaseRequest {

	/**
	 * 小游号/手机号
	 */
	@TLVAttribute(tag = 50610004, description = "小游号/手机号")
	private String gameAccount;

	/**
	 * 搜索关键词
	 */
	@TLVAttribute(tag = 5090003, description = "搜索关键词")
	private String keyWord;

	/**
	 * 列表偏移
	 */
	@TLVAttribute(tag = 5090018, description = "列表偏移")
	private int offset;

	public int getOffset() {
		return offset;
	}

	/**
	 * offset is a primitive int, so it defaults to 0 when setOffset is never called.
	 */
	public FindFriendReqBean setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public String getGameAccount() {
		return gameAccount;
	}

	public FindFriendReqBean setGameAccount(String gameAccount) {
		this.gameAccount = gameAccount;
		return this;
	}

	public FindFriendReqBean setKeyWord(String keyWord) {
		this.keyWord = keyWord;
		return this;
	}

}
