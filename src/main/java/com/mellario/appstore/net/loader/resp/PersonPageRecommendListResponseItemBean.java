/*
 * Response for a personal-page recommendation list: a title, a display type and the list nodes.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class PersonPageRecommendListResponseItemBean extends BaseResponse {

	/** 列表中的节点 */
	@TLVAttribute(tag = 1514, description = "列表中的节点")
	private ArrayList<ListCompositeNodeResponse> listResponseItems;

	/**
	 * The display type uses tag 1627 here, while ListResponse uses 1604 for its showType; it is
	 * boxed, so it is null when unset.
	 */
	@TLVAttribute(tag = 1627, description = "显示类型")
	private Byte showType;

	/**
	 * The title shares tag 1628 with ListResponse.
	 */
	@TLVAttribute(tag = 1628)
	private String title;

	/**
	 * @return the listResponseItems
	 */
	public ArrayList<ListCompositeNodeResponse> getListResponseItems() {
		// The items use tag 1514, as ListResponse.listResponseItems does, so the same node
		// structure comes back.
		return listResponseItems;
	}

	/**
	 * @param listResponseItems
	 *            the listResponseItems to set
	 */
	public void setListResponseItems(
			ArrayList<ListCompositeNodeResponse> listResponseItems) {
		this.listResponseItems = listResponseItems;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the showType
	 */
	public Byte getShowType() {
		return showType;
	}

	/**
	 * @param showType
	 *            the showType to set
	 */
	public void setShowType(Byte showType) {
		this.showType = showType;
	}

}
