/*
 * One page of a list: the CompositeNode elements, the start and end offsets of the page, a
 * next-page flag, a version string, two descriptions, a big image url and a display style. Fields
 * are set one by one with no cross-checks, so offsets and node count are not tied together here.
 */
package com.mellario.appstore.data.listdata;

import java.util.List;

public class ListData {
	/**
	 * Boxed, so it reads as null until setListType is called.
	 */
	private Byte listType;
	private int listId;
	private int startOffset;
	private int endOffset;
	private String version;
	private String descripe;
	private String descripeEx;
	private boolean hasNextPage;
	/**
	 * Starts as single-column; SHOWTYPE lists the values 1 for single and 2 for double.
	 */
	private int showType = SHOWTYPE.SINGLE;
	private String bigImgUrl;
	/**
	 * Package-visible, so classes in this package can reach the list without going through
	 * setNodes.
	 */
	List<CompositeNode> nodes;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	/**
	 * 获取复合关系列表
	 * 
	 * @return
	 */
	public List<CompositeNode> getNodes() {
		return nodes;
	}

	/**
	 * 设置复合关系列表
	 * 
	 * @param nodes
	 */
	public void setNodes(List<CompositeNode> nodes) {
		this.nodes = nodes;
	}

	/**
	 * 获取关系列表数组大小
	 * 
	 * @return
	 */
	public int getNodeSize() {
		// Returns 0 when no node list has been set instead of failing on null.
		return nodes == null ? 0 : nodes.size();
	}

	/**
	 * 取得列表ID
	 * 
	 * @return
	 */
	public int getListId() {
		return listId;
	}

	/**
	 * 设置列表ID
	 * 
	 * @param listId
	 *            要设置的id
	 */
	public void setListId(int listId) {
		this.listId = listId;
	}

	/**
	 * 获取显示样式
	 * 
	 * @return
	 */
	public int getShowType() {
		return showType;
	}

	/**
	 * 设置显示样式
	 * 
	 * @param showType
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * 获取列表类型
	 * 
	 * @return
	 */
	public Byte getListType() {
		return listType;
	}

	/**
	 * 设置列表类型
	 * 
	 * @param listType
	 */
	public void setListType(Byte listType) {
		this.listType = listType;
	}

	/**
	 * 获取列表描述
	 * 
	 * @return
	 */
	public String getDescripe() {
		return descripe;
	}

	/**
	 * 设置列表描述
	 * 
	 * @param descripe
	 */
	public void setDescripe(String descripe) {
		this.descripe = descripe;
	}

	/**
	 * 获取列表大图地址
	 * 
	 * @return
	 */
	public String getBigImgUrl() {
		return bigImgUrl;
	}

	/**
	 * 设置列表大图地址
	 * 
	 * @param bigImgUrl
	 */
	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}
	
	/**
	 * 获取列表扩展描述
	 * 
	 * @return
	 */
	public String getDescripeEx() {
		return descripeEx;
	}

	/**
	 * 设置列表扩展描述
	 * 
	 * @param descripe
	 */
	public void setDescripeEx(String descripe) {
		this.descripeEx = descripe;
	}
	
	/**
	 * Holds only the show type constants used for showType.
	 */
	public class SHOWTYPE {
		/**
		 * 单列显示
		 */
		public static final int SINGLE = 1;
		/**
		 * 双列显示
		 */
		public static final int DOUBLE = 2;
	}
}
