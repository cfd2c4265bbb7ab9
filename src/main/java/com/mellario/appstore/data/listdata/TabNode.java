/*
 * Describes a tab with an id, a name, a checked flag, a type and an optional list of sub-tabs, so
 * tabs can form a tree. Both constructors start unchecked.
 */
package com.mellario.appstore.data.listdata;

import java.util.List;

public class TabNode {

	public final static int TAB_TYPE_NORMAL = 0;
	public final static int TAB_TYPE_RANKING = 1;

	private int tabId;
	private String tabName;
	private boolean isCheck;
	private byte type;
	private List<TabNode> subTabs;

	public TabNode() {
		isCheck = false;
	}

	public TabNode(String name) {
		this.tabName = name;
		isCheck = false;
	}

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public byte getType() {
		return type;
	}
	
	/**
	 * Only the exact string "1" yields TAB_TYPE_RANKING; any other value becomes 0. A null
	 * argument throws NullPointerException.
	 */
	public void setType(String type){
		this.type = 0;
		if (type.equals("1")){
			this.type =1;
		}
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public List<TabNode> getSubTabs() {
		return subTabs;
	}
	
	public void setSubTabs(List<TabNode> subtabs) {
		subTabs = subtabs;
	}

	/**
	 * Returns null when no sub-tab list is set. An index outside the list still throws from
	 * List.get.
	 */
	public TabNode getSubTab(int index){
		return subTabs !=null?subTabs.get(index):null;
	}
}
