/*
 * Reads the active connection's type from the ConnectivityManager, and for mobile data also its
 * APN name, then answers the INetState questions from those two fields alone. resetNetType is the
 * only writer: the constructor calls it once, and callers such as HttpService call it again to
 * refresh a stale value.
 */
package com.mellario.appstore.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type as the ConnectivityManager reports it, read at construction and on resetNetType.
 */
public class NetState implements INetState {

	/**
	 * Volatile so that a refresh on one thread is seen by readers on other threads.
	 */
	private volatile int netType = NETWORK_ERROR;

	/** Lower-case APN name of a mobile connection, "" otherwise. */
	private volatile String apn = "";

	public NetState(Context context) {
		resetNetType(context);
	}

	@Override
	public int getNetType() {
		return netType;
	}

	@Override
	public void resetNetType(Context context) {
		int type = NETWORK_ERROR;
		String extra = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network leaves the type at NETWORK_ERROR and the APN
		// empty.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				type = NETWORK_WIFI;
			} else {
				// Any mobile subtype outside the 2G list, unknown ones included, counts as 3G:
				// EDGE gives NETWORK_GPRS, LTE gives NETWORK_GPRS_3G.
				type = is2GSubtype(info.getSubtype()) ? NETWORK_GPRS : NETWORK_GPRS_3G;
				extra = info.getExtraInfo();
			}
		}
		// Lower-casing makes the APN checks ignore case, so "CMWAP" also satisfies isCmwap; Wi-Fi
		// and no connection leave no APN, so both wap checks return false.
		apn = extra == null ? "" : extra.toLowerCase();
		netType = type;
	}

	private static boolean is2GSubtype(int subtype) {
		return subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE
				|| subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_1xRTT
				|| subtype == TelephonyManager.NETWORK_TYPE_IDEN;
	}

	@Override
	public boolean isUnavailable() {
		return netType == NETWORK_ERROR;
	}

	@Override
	public boolean isWifi() {
		return netType == NETWORK_WIFI;
	}

	@Override
	public boolean isGprs() {
		// True for both mobile types, so a 3G link also counts here.
		return netType == NETWORK_GPRS || netType == NETWORK_GPRS_3G;
	}

	@Override
	public boolean isCmwap() {
		return "cmwap".equals(apn);
	}

	@Override
	public boolean isUniWap() {
		return "uniwap".equals(apn) || "3gwap".equals(apn);
	}

	@Override
	public boolean is2G() {
		return netType == NETWORK_GPRS;
	}

	@Override
	public boolean is3G() {
		return netType == NETWORK_GPRS_3G;
	}
}
