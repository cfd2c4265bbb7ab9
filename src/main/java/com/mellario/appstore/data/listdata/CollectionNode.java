/*
 * Collection row in a list, holding the CompositeNode sections shown together plus display
 * settings such as type, show type, description, a title flag and a playing id.
 * CompositeNode.setPath copies its computed path into a CollectionNode base node, so the AbsNode
 * path here follows the composite that wraps it.
 */
package com.mellario.appstore.data.listdata;

import java.util.List;

public class CollectionNode extends AbsNode {

	/**
	 * View type codes use the same values as the CT_COLLECTION_ constants in CompositeNode, so the
	 * two sets have to change together.
	 */
	public static final int VIEW_TYPE_COLLECTION_BASE = 0;
	public static final int VIEW_TYPE_COLLECTION_BANNER = 1;
	public static final int VIEW_TYPE_COLLECTION_PICTURE = 2;
	public static final int VIEW_TYPE_COLLECTION_MESSAGE = 3;
	public static final int VIEW_TYPE_COLLECTION_PLAYING = 4;
	public static final int VIEW_TYPE_COLLECTION_FAST_TOP = 5;
	public static final int VIEW_TYPE_COLLECTION_DOUBLE_ROW = 6;
	public static final int VIEW_TYPE_COLLECTION_CATEGORY = 7;
	public static final int VIEW_TYPE_COLLECTION_DOUBLE = 20;
	public static final int VIEW_TYPE_COLLECTION_CATEGORY_DOUBLE = 21;

	private List<CompositeNode> sections;
	private int type;
	private int showType;
	private String descripe;
	private Boolean showTitle = false;
	private int playingID;
	
	public CollectionNode(List<CompositeNode> sections) {
		this.sections = sections;
	}
	
	public Boolean getShowTitle() {
		return showTitle;
	}
	public void setShowTitle(Boolean showTitle) {
		this.showTitle = showTitle;
	}
	
	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	
	public String getDescripe() {
		return descripe;
	}
	public void setDescripe(String descripe) {
		this.descripe = descripe;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public List<CompositeNode> getSections() {
		return sections;
	}
	public void setSections(List<CompositeNode> sections) {
		this.sections = sections;
	}
	
	/**
	 * Sets icon type 6 on every section, after which CompositeNode uses its own id-based key,
	 * banner default, image state and retry count instead of its base node's; a null list is
	 * skipped.
	 */
	public void setItemShowBigIcon() {
		if(sections != null) {
			for (CompositeNode node : sections) {
				// 6: 大图横幅图标类型
				node.setIconType(6);
			}
		}
	}
	
	@Override
	public String getIconKey() {
		return "";
	}
	@Override
	public int getDefaultIconId() {
		return 0;
	}
	
	public int getPlayingID() {
		return playingID;
	}
	public void setPlayingID(int playingID) {
		this.playingID = playingID;
	}
	
	@Override
	public int getIconType() {
		return 0;
	}
}
