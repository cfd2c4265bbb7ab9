/*
 * One node in a list response, used by ListResponse, ListCollectionResponse and
 * PersonPageRecommendListResponseItemBean. Besides an id, a name, a display style and a sequence
 * number, it has four typed payload slots: app, message, collection and list node. The code does
 * not require exactly one slot to be filled, so a reader has to check each slot for null. The
 * collection slot leads back to ListCollectionResponse, which makes the structure a tree of any
 * depth.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 列表复合信息报文实体
 * 
 */
@SuppressWarnings("serial")
public class ListCompositeNodeResponse {

	/**
	 * nodeId uses tag 1612, which is separate from the list ids stored under tag 1500 in the list
	 * and collection classes.
	 */
	@TLVAttribute(tag = 1612, description = "节点id")
	private int nodeId;
	@TLVAttribute(tag = 1504, description = "节点名称")
	private String nodeName;
	@TLVAttribute(tag = 1506, description = "显示风格")
	private byte showStyle;
	@TLVAttribute(tag = 1621, description = "应用节点")
	private ListApkResponse apk;
	@TLVAttribute(tag = 1623, description = "消息节点")
	private ListMessageResponse message;
	@TLVAttribute(tag = 1620, description = "集合节点")
	private ListCollectionResponse collection;
	@TLVAttribute(tag = 1622, description = "列表节点")
	private ListNodeResponse listNode;
	@TLVAttribute(tag = 1619, description = "序号")
	private int sequenceId;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public byte getShowStyle() {
		return showStyle;
	}

	public void setShowStyle(byte showStyle) {
		this.showStyle = showStyle;
	}

	public ListApkResponse getApk() {
		return apk;
	}

	public void setApk(ListApkResponse apk) {
		this.apk = apk;
	}

	public ListNodeResponse getListNode() {
		return listNode;
	}

	public void setListNode(ListNodeResponse listNode) {
		this.listNode = listNode;
	}

	public ListMessageResponse getMessage() {
		return message;
	}

	public void setMessage(ListMessageResponse message) {
		this.message = message;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public ListCollectionResponse getCollection() {
		return collection;
	}

	public void setCollection(ListCollectionResponse collection) {
		this.collection = collection;
	}

}
