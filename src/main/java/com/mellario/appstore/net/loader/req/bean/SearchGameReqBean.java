/*
 * Request body for a game search carrying a keyword, keyword type, class type, associate word,
 * search ID and a begin/end offset window, each under its own TLV tag. Every setter returns this,
 * so a query can be built in one chain. Strings left unset stay null and numeric fields stay 0.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 搜索游戏请求Bean
 * 
 *
 */
public class SearchGameReqBean extends BaseRequest {

	@TLVAttribute(tag = 3527)
	private String associateWord;
	
	@TLVAttribute(tag = 3528)
	private String searchId;
	
	/**
	 * 搜索关键字
	 */
	@TLVAttribute(tag = 3502)
	private String keyword;

	/**
	 * 搜索关键字类型
	 */
	@TLVAttribute(tag = 3513)
	private byte keywordType;

	/**
	 * 分类号
	 */
	@TLVAttribute(tag = 3514)
	private byte classType;

	/**
	 * 起始偏移
	 */
	@TLVAttribute(tag = 1502)
	private int beginOffset;

	/**
	 * 结束偏移
	 */
	@TLVAttribute(tag = 1503)
	private int endOffset;

	public String getKeyword() {
		return keyword;
	}

	public String getAssociateWord() {
		return associateWord;
	}

	public String getSearchId() {
		return searchId;
	}

	public SearchGameReqBean setSearchId(String searchId) {
		this.searchId = searchId;
		return this;
	}

	public SearchGameReqBean setAssociateWord(String associateWord) {
		this.associateWord = associateWord;
		return this;
	}

	/**
	 * No check is done here, so an empty or null keyword is stored exactly as passed.
	 */
	public SearchGameReqBean setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public byte getKeywordType() {
		return keywordType;
	}

	public SearchGameReqBean setKeywordType(byte keywordType) {
		this.keywordType = keywordType;
		return this;
	}

	public int getBeginOffset() {
		return beginOffset;
	}

	/**
	 * The offsets use tags 1502 and 1503, the same pair SameKindRankItemRequestBean sends for its
	 * window.
	 */
	public SearchGameReqBean setBeginOffset(int beginOffset) {
		this.beginOffset = beginOffset;
		return this;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public SearchGameReqBean setEndOffset(int endOffset) {
		this.endOffset = endOffset;
		return this;
	}

	public byte getClassType() {
		return classType;
	}

	public SearchGameReqBean setClassType(byte classType) {
		this.classType = classType;
		return this;
	}

}
