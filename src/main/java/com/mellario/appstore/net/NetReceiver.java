/*
 * Base for broadcast receivers that forward network changes to a single listener kept in a static
 * field, so every subclass and instance shares it. Setting another listener replaces the current
 * one, and notifyChanged does nothing while the field is null.
 */
package com.mellario.appstore.net;

import android.content.BroadcastReceiver;
import android.content.Context;

abstract class NetReceiver extends BroadcastReceiver {

	protected static final String TAG = "NetChangeReciver";

	protected static INetChangeListener netChangeListener = null;

	/**
	 * 设置网络状态监听器.
	 * 
	 * @param netChangeListener
	 * the net change listener
	 */
	public static void setNetChangeListener(
			INetChangeListener netChangeListener) {
		NetReceiver.netChangeListener = netChangeListener;
	}

	/**
	 * Notify changed.
	 * 
	 * @param context
	 * the context
	 */
	protected void notifyChanged(Context context) {
		if (null != netChangeListener) {
			netChangeListener.onNetChange(context);
		}
	}

}
