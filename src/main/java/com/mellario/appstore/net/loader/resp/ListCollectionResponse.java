/*
 * Collection node of a list tree, made of a type, a list id, a description and a list of
 * ListCompositeNodeResponse items. Each item can itself hold another collection, so collections
 * nest recursively.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 列表集合信息报文实体
 * 
 */
@SuppressWarnings("serial")
public class ListCollectionResponse {

	@TLVAttribute(tag = 1624, description = "集合类型")
	private int type;
	/**
	 * Tag 1500 is also used for listId in ListNodeResponse, and tag 1609 is also used for the
	 * description in ListResponse.
	 */
	@TLVAttribute(tag = 1500, description = "列表ID")
	private int id;
	@TLVAttribute(tag = 1625, description = "列表项")
	private ArrayList<ListCompositeNodeResponse> items;
	/**
	 * A second list id alongside id, under its own tag 1616.
	 */
	@TLVAttribute(tag = 1616, description = "大家都在玩对应列表ID")
	private int playingID;
	@TLVAttribute(tag = 1609, description = "集合描述")
	private String descripe;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<ListCompositeNodeResponse> getItems() {
		return items;
	}

	public void setItems(ArrayList<ListCompositeNodeResponse> items) {
		this.items = items;
	}

	public int getPlayingID() {
		return playingID;
	}

	public void setPlayingID(int playingID) {
		this.playingID = playingID;
	}

	public String getDescripe() {
		return descripe;
	}

	public void setDescripe(String descripe) {
		this.descripe = descripe;
	}
}
