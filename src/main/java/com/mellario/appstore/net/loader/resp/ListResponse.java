/*
 * Page of a list: version, title, display type and list type, the page offsets, a next-page flag,
 * the node items, and collection extras such as description, big image URL and capacity. The items
 * are ListCompositeNodeResponse nodes, which can nest collections, so one page can carry a tree.
 * startOffset, endOffset and hasNextPage together describe where this page sits in the whole list.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 请求列表返回实体
 * 
 */
public class ListResponse extends BaseResponse {
	@TLVAttribute(tag = 1501, description = "列表版本")
	private String listVer;
	/**
	 * Boxed Byte, so it stays null rather than 0 when no value is set; per the tag description, 1
	 * means single column and 2 means double column.
	 */
	@TLVAttribute(tag = 1604, description = "显示类型1：显示单列 2：显示双列")
	private Byte showType;
	@TLVAttribute(tag = 1502)
	private int startOffset;
	@TLVAttribute(tag = 1503)
	private int endOffset;
	/**
	 * Primitive boolean, so an unset flag reads as false.
	 */
	@TLVAttribute(tag = 3519)
	private boolean hasNextPage;
	@TLVAttribute(tag = 1514, description = "列表中的节点")
	private ArrayList<ListCompositeNodeResponse> listResponseItems;
	@TLVAttribute(tag = 1628)
	private String title;
	/**
	 * A Byte here, whereas ListNodeResponse stores tag 1545 as an int.
	 */
	@TLVAttribute(tag = 1545)
	private Byte listType;
	@TLVAttribute(tag = 1609, description = "集合描述")
	private String descripe;
	@TLVAttribute(tag = 4706, description = "集合大图的url")
	private String bigImgUrl;
	/**
	 * Capacity arrives as a String, not a number, so it must be parsed before any arithmetic.
	 */
	@TLVAttribute(description = "集合容量", tag = 1606)
	private String capacity;
	
	
	
	public String getListVer() {
		return listVer;
	}
	public void setListVer(String listVer) {
		this.listVer = listVer;
	}
	public boolean isHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public int getStartOffset() {
		return startOffset;
	}
	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}
	public int getEndOffset() {
		return endOffset;
	}
	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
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
	 * @param showType the showType to set
	 */
	public void setShowType(Byte showType) {
		this.showType = showType;
	}
	/**
	 * @return the listResponseItems
	 */
	public ArrayList<ListCompositeNodeResponse> getListResponseItems() {
		return listResponseItems;
	}
	/**
	 * @param listResponseItems the listResponseItems to set
	 */
	public void setListResponseItems(
			ArrayList<ListCompositeNodeResponse> listResponseItems) {
		this.listResponseItems = listResponseItems;
	}
	
	public Byte getListType() {
		return listType;
	}
	public void setListType(Byte listType) {
		this.listType = listType;
	}
	public String getDescripe() {
		return descripe;
	}
	public void setDescripe(String descripe) {
		this.descripe = descripe;
	}
	public String getBigImgUrl() {
		return bigImgUrl;
	}
	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}
	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	
}
