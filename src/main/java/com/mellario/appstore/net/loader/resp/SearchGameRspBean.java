/*
 * Response bean for one page of game search results: end offset, keyword, result list, next-page
 * flag and search ID, all TLV-tagged.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class SearchGameRspBean extends BaseResponse {

	/** 真实结束偏移 */
	@TLVAttribute(description = "真实结束偏移", tag = 1503)
	private int								endOffset;
	/** 搜索关键字 */
	@TLVAttribute(description = "搜索关键字", tag = 3502)
	private String							keyWord;
	/** 搜索应用集合 */
	@TLVAttribute(description = "搜索应用集合", tag = 3518)
	private ArrayList<SearchGameItemBean>	resultList;
	/** 是否有下一页 */
	@TLVAttribute(description = "是否有下一页", tag = 3519)
	private byte							hasNext;
	
	/**搜索Id*/
	@TLVAttribute(description = "搜索Id", tag = 3528)
	private String							searchId;
	

	/**
	 * Null until a list is set, because the field has no initializer.
	 */
	public ArrayList<SearchGameItemBean> getResultList() {
		return resultList;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public int getEndOffset() {
		return endOffset;
	}

	/**
	 * Any nonzero byte counts as true, so 1 and -1 both give true. Only 0 gives false, and 0 is
	 * also the value when the flag was never set.
	 */
	public boolean getHasNext() {
		if (hasNext == 0) {
			return false;
		} else {
			return true;
		}
	}



	public String getSearchId() {
		return searchId;
	}

	public void setResultList(ArrayList<SearchGameItemBean> list) {
		this.resultList = list;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setEndOffset(int offset) {
		this.endOffset = offset;
	}

	public void setHasNext(byte value) {
		this.hasNext = value;
	}



	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}
}
