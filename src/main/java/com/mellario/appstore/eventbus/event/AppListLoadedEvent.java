/*
 * Carries the outcome of loading list data: the data itself, a state code meant to be compared
 * with SUCCESS or ERROR, and a next-page flag. The constructor does not set key or tab index, so
 * they stay null and 0 until their setters are called.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.data.listdata.ListData;

/**
 * @Title: AppListLoadedEvent.java
 */
public class AppListLoadedEvent {
	public static final int SUCCESS = 0;
	public static final int ERROR = -1;

	private ListData listData;
	private int state;
	private boolean nextPage = false;
	private String key;
	private int tabIndex;

	public AppListLoadedEvent(ListData listData, int state, boolean nextPage) {
		this.listData = listData;
		this.state = state;
		this.nextPage = nextPage;
	}

	public ListData getListData() {
		return listData;
	}

	public void setListData(ListData listData) {
		this.listData = listData;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isNextPage() {
		return nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

}
