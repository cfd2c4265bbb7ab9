/*
 * Holds one shared, in-memory tab frame and answers index- and id-based lookups on it for the UI.
 * The frame has top-level tabs, each with optional sub-tabs, and is built from a server frame
 * response. toFrame is the only method here that fills it: it copies the default channel and frame
 * version, turns channel items into TabNode trees through the two private translators, then posts
 * FrameLoadedEvent(true). A missing or empty response posts FrameLoadedEvent(false) and leaves the
 * earlier frame as it was. Every lookup reads the same ListFrame that toFrame fills.
 */
package com.mellario.appstore.business;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.ListFrame;
import com.mellario.appstore.data.listdata.TabNode;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FrameLoadedEvent;
import com.mellario.appstore.net.loader.resp.FrameResponse;
import com.mellario.appstore.net.loader.resp.FrameResponseChannelItem;
import com.mellario.appstore.net.loader.resp.FrameResponseSubTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端数据操作类
 */
public class FrameControl {
	// 一级最大Tab数
	public static final int MAX_TAB_NUM = 4;

	// 二级最大Tab数
	public static final int MAX_SUB_TAB_NUM = 4;

	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
	 * instance.
	 */
	private static volatile FrameControl instance;

	private final ListFrame frame = new ListFrame();

	private FrameControl() {

	}

	public static FrameControl getInstance() {
		if (instance == null) {
			synchronized (FrameControl.class) {
				if (instance == null) {
					instance = new FrameControl();
				}
			}
		}
		return instance;
	}

	/**
	 * Clears only the static reference: code still holding the old instance keeps its frame, and
	 * the next getInstance call builds a new, empty one.
	 */
	public static void destroy() {
		instance = null;
	}

	public ListFrame getFrame() {
		return this.frame;
	}

	public int getDefaultTabIndex() {
		return this.frame.getDefaultTabId();
	}

	// 根据Index获取Tab名字
	public String getTabName(int index) {
		// An index past the end yields "" instead of throwing; callers must still pass a
		// non-negative index.
		if (this.frame.getTabs() != null && this.frame.getTabs().size() > index) {
			return this.frame.getTabs().get(index).getTabName();
		} else {
			return "";
		}
	}

	// 顶级Tab个数
	public int getTabCount() {
		return this.frame.getTabs() != null ? this.frame.getTabs().size() : 0;
	}

	// 根据Index获取子Tab
	public List<TabNode> getChildTabs(int index) {
		List<TabNode> list = this.frame.getTabs();

		if (list != null && list.get(index) != null) {
			return list.get(index).getSubTabs();
		} else {
			return null;
		}
	}

	// 根据tab id获取子tab所在tab的索引
	public int getTabIndexById(int tabId) {
		// A tab with sub-tabs matches only through its children's ids, never its own; a tab
		// without sub-tabs matches its own id. Example: tabs [A(id 1, subs 5, 6), B(id 2)] give 6
		// → 0, 2 → 1 and 1 → -1.
		for (int index = 0; index < getTabCount(); index++) {
			TabNode node = getTab(index);
			List<TabNode> list = node.getSubTabs();
			if (list != null && list.size() > 0) {
				for (TabNode child : list) {
					if (child.getTabId() == tabId) {
						return index;
					}
				}
			} else {
				if (getTab(index).getTabId() == tabId) {
					return index;
				}
			}

		}
		return -1;
	}

	public TabNode getTab(int index) {
		return this.frame.getTabs().get(index);
	}

	// 获取子Tab名字
	public String getChildTabName(int index, int childIndex) {
		List<TabNode> list = this.getChildTabs(index);

		// Only a null child list is handled here; childIndex must be within that list's bounds.
		if (list != null) {
			return list.get(childIndex).getTabName();
		} else {
			return "";
		}
	}

	public int getChildTabItemId(int index, int childIndex) {
		List<TabNode> list = this.getChildTabs(index);

		if (list != null && list.get(childIndex) != null) {
			return list.get(childIndex).getTabId();
		} else {
			return -1;
		}
	}

	// 获取框架请求返回数据并转换
	public void toFrame(FrameResponse frameResponse) {
		// On failure, listeners are told false and the previously loaded frame stays in place.
		if (frameResponse == null || frameResponse.getChannelItems() == null
				|| frameResponse.getChannelItems().size() <= 0) {
			BusProvider.get().post(new FrameLoadedEvent(false));
			return;
		}

		this.frame.setDefaultTabId(frameResponse.getDefaultChannel());
		this.frame.setFrameVersion(frameResponse.getFrameVersion());
		// The tab list is replaced wholesale, and the success event is posted only after all three
		// fields are set.
		this.frame.setTabs(this.transFrameResponseToTabs(frameResponse.getChannelItems()));
		VLog.i("DEBUG", "post FrameloadedEvent");
		BusProvider.get().post(new FrameLoadedEvent(true));
	}

	private List<TabNode> transFrameResponseToTabs(ArrayList<FrameResponseChannelItem> arrayList) {
		List<TabNode> list = new ArrayList<TabNode>();
		for (FrameResponseChannelItem channelItem : arrayList) {
			TabNode node = new TabNode();
			node.setTabId(channelItem.getChannelId());
			node.setTabName(channelItem.getName());
			node.setType(channelItem.getType());
			// Sub-tabs are set only when there is at least one, so a childless channel leaves the
			// node's subTabs untouched.
			if (channelItem.getSubTabItems() != null && channelItem.getSubTabItems().size() > 0) {
				node.setSubTabs(this.transFrameResponseToSubTabs(channelItem.getSubTabItems()));
			}

			list.add(node);
		}
		return list;
	}

	/**
	 * Sub-tab nodes carry only an id and a name, with no type and no further nesting, so the tree
	 * is two levels deep.
	 */
	private List<TabNode> transFrameResponseToSubTabs(ArrayList<FrameResponseSubTabItem> arrayList) {
		List<TabNode> list = new ArrayList<TabNode>();
		for (FrameResponseSubTabItem subTabItem : arrayList) {
			TabNode node = new TabNode();
			node.setTabId(subTabItem.getTabId());
			node.setTabName(subTabItem.getName());

			list.add(node);
		}
		return list;
	}
}
