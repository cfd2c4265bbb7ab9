/*
 * AppNode placeholder with id -1 and only a name, drawn with the plugin_more default icon and a
 * null icon key.
 */
package com.mellario.appstore.data.listdata;

import com.mellario.opensky.androidho.ui.R;

public class FakeNode extends AppNode {
	public FakeNode(String resItemName) {
		setId(-1);
		setName(resItemName);
	}
	
	@Override
	public int getDefaultIconId() {
		return R.drawable.plugin_more;
	}
	
	@Override
	public String getIconKey() {
		return null;
	}
}
