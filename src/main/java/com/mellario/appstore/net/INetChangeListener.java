/*
 * Callback interface notified with a Context when the network state changes.
 */
package com.mellario.appstore.net;

import android.content.Context;

public interface INetChangeListener {

	/**
	 * 当网络状态改变时回调
	 */
	public void onNetChange(Context context);
}
