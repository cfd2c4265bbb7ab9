/*
 * A node with no icon: a null icon key, default icon id 0 and icon type 0.
 */
package com.mellario.appstore.data.listdata;

public class TitleNode extends AbsNode {

	@Override
	public String getIconKey() {
		return null;
	}

	@Override
	public int getDefaultIconId() {
		return 0;
	}

	@Override
	public int getIconType() {
		return 0;
	}
}
