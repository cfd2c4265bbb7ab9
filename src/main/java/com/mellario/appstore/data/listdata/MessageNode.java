/*
 * A system message node: it has no icon key, uses the system message drawable as its default icon,
 * reports icon type 1, and keeps its title in the inherited name.
 */
package com.mellario.appstore.data.listdata;

import com.mellario.opensky.androidho.ui.R;

public class MessageNode extends AbsNode{
	
	@Override
	public String getIconKey() {
		return null;
	}

	@Override
	public int getDefaultIconId() {
		return R.drawable.system_message_icon;
	}

	@Override
	public int getIconType() {
		return 1;
	}
	
	public String getTitle() {
		return getName();
	}
	
	public void setTitle(String title) {
		setName(title);
	}
}
