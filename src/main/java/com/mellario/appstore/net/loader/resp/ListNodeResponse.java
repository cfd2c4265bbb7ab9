/*
 * Reference to a list, held inside a list node: its type, its description and its id.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 列表信息报文实体
 * 
 */
@SuppressWarnings("serial")
public class ListNodeResponse {

	/**
	 * Uses the same tags, 1545 and 1500, as ListResponse.listType (a Byte there) and
	 * ListCollectionResponse.id.
	 */
	@TLVAttribute(tag = 1545, description = "列表类型")
	private int listType;
	/**
	 * Uses tag 1642 here, unlike the descripe fields stored under tag 1609.
	 */
	@TLVAttribute(tag = 1642, description = "列表描述")
	private String describe;
	@TLVAttribute(tag = 1500, description = "列表ID")
	private int listId;

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

}
