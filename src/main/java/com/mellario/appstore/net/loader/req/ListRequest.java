/*
 * Request bean for one page of a list, naming the list node, its version and the start and end
 * offsets. Each field carries a TLV tag used for encoding.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.BaseRequest;

public class ListRequest extends BaseRequest {

	/**
	 * Tags 1500 to 1503 identify the fields when they are encoded, so changing a tag changes what
	 * gets sent.
	 */
	@TLVAttribute(tag = 1500)
	private int nodeId;
	@TLVAttribute(tag = 1501)
	private String listVersion;
	@TLVAttribute(tag = 1502)
	private int startOffset;
	@TLVAttribute(tag = 1503)
	private int endOffset;

	public ListRequest() {

	}

	public int getNodeId() {
		return nodeId;
	}

	/**
	 * Setters return this so calls can chain. Fields that are never set stay 0 or null.
	 */
	public ListRequest setNodeId(int nodeId) {
		this.nodeId = nodeId;
		return this;
	}
	
	public String getListVersion() {
		return listVersion;
	}
	
	public ListRequest setListVersion(String listVersion) {
		this.listVersion = listVersion;
		return this;
	}
	
	public int getStartOffset() {
		return startOffset;
	}

	public ListRequest setStartOffset(int startOffset) {
		this.startOffset = startOffset;
		return this;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public ListRequest setEndOffset(int endOffset) {
		this.endOffset = endOffset;
		return this;
	}
	
}
