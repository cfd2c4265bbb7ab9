/*
 * Holds one list entry's description, recommendation text and list type on top of the AbsNode
 * fields, and supplies the icon key, default icon and icon type that AbsNode asks for. When no
 * icon key is stored, one is derived from the id. copy takes only the app id from a GameMessage.
 */
package com.mellario.appstore.data.listdata;

import com.mellario.appstore.database.GameMessage;
import com.mellario.opensky.androidho.ui.R;

/**
 * 表示为一条列表数据
 */
public class ListNode extends AbsNode {

	public static final byte INFO_SHOWTYPE = 1;
	
	public static final int LISTTYPE_NORMAL = 0;
	public static final int LISTTYPE_EX_SET = 5;

	private String description;
	private String recommend;
	private int listType;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}
	
	/**
	 * True only for list type 5. Any other value, including the default 0, counts as a plain
	 * entry.
	 */
	public boolean isAppSet() {
		return listType == LISTTYPE_EX_SET;
	}

	@Override
	public String getIconKey() {
		// Without a stored key, the key is "HTTP", then the id, then "0", then INFO_SHOWTYPE. For
		// example, id 42 gives "HTTP4201". Ids of zero or below use the fixed 898989 in place of
		// the id. The built key is not stored, so each call rebuilds it.
		if(iconKey == null) {
			StringBuilder builder = new StringBuilder("HTTP");
			if(getId() > 0){
				builder.append(Integer.toString(getId()));
			}
			else{
				builder.append(Integer.toString(898989));
			}
			builder.append(0);
			builder.append(INFO_SHOWTYPE);
			return builder.toString();
		}
		return iconKey;
	}

	@Override
	public int getDefaultIconId() {
		return R.drawable.default_icon;
	}

	@Override
	public int getIconType() {
		return 0;
	}

	public void copy(GameMessage item) {
		setId(item.getAppid());
	}
}
