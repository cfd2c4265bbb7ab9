/*
 * Top-level list frame: the tabs as TabNode objects, the id of the tab chosen by default, and a
 * version string for the frame, each behind a plain getter and setter.
 */
package com.mellario.appstore.data.listdata;

import java.util.List;

/**列表信息，包含所有专辑的列表**/
public class ListFrame {
	private List<TabNode> tabs;
	private int    defaultTabId;
	private String frameVersion; 
	public int getDefaultTabId() {
		return defaultTabId;
	}

	public void setDefaultTabId(int defaultTabId) {
		this.defaultTabId = defaultTabId;
	}

	public String getFrameVersion() {
		return frameVersion;
	}
	
	public void setFrameVersion(String frameVersion) {
		this.frameVersion = frameVersion;
	}
	
	public List<TabNode> getTabs() {
		return tabs;
	}
	
	public void setTabs(List<TabNode> tabs) {
		this.tabs = tabs;
	}
	
	
}
