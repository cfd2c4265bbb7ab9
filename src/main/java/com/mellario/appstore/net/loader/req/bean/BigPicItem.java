/*
 * Describes one large picture by resource ID, picture type, picture version string and the version
 * held on the client, each under its own TLVAttribute tag. Its setters return void, and toString
 * gives a compact one-line dump.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class BigPicItem {
	/**
	 * 资源ID
	 */
	@TLVAttribute(tag = 1500, description = "资源ID")
	private int id;

	/**
	 * 大图类型
	 */
	@TLVAttribute(tag = 2511, description = "图片类型")
	private int picType;
	
	/**
	 * 大图版本
	 */
	@TLVAttribute(tag = 2506, description = "图片版本")
	private String picVersion;
	
	/**
	 * 客户端中图片版本
	 */
	@TLVAttribute(tag = 1537, description = "列表客户端版本")
	private int listClinetVersion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPicType() {
		return picType;
	}

	public void setPicType(int picType) {
		this.picType = picType;
	}

	public String getPicVersion() {
		return picVersion;
	}

	public void setPicVersion(String picVersion) {
		this.picVersion = picVersion;
	}

	public int getListClinetVersion() {
		return listClinetVersion;
	}

	public void setListClinetVersion(int listClinetVersion) {
		this.listClinetVersion = listClinetVersion;
	}
	
	@Override
	public String toString() {
		// Fields are appended without separators and a null picVersion prints as empty brackets;
		// for example id 7, type 2, no version and client version 3 give
		// "id=[7]picType=[2]picVersion=[]listClinetVersion=[3]".
		final StringBuffer buf = new StringBuffer();
		buf.append("id=[").append(id).append("]");
		buf.append("picType=[").append(picType).append("]");
		buf.append("picVersion=[").append((picVersion == null ? "" : picVersion)).append("]");
		buf.append("listClinetVersion=[").append(listClinetVersion).append("]");
		return buf.toString();
	}


}
