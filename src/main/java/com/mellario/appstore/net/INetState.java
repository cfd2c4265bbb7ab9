package com.mellario.appstore.net;

import android.content.Context;

public interface INetState {

	/** 无网络. */
	public static final int NETWORK_ERROR = -1;
	/** wifi网络. */
	public static final int NETWORK_WIFI = 0;
	/** 2g. */
	public static final int NETWORK_GPRS = 1;
	/** 3g. */
	public static final int NETWORK_GPRS_3G = 2;

	/**
	 * NETWORK_ERROR is -1, which keeps "no network" apart from the non-negative connection types 0
	 * to 2.
	 */
	public abstract int getNetType();

	/**
	 * 重新检测网络类型.
	 */
	public abstract void resetNetType(Context context);

	/**
	 * 是否不可用.
	 * 
	 * @return true, if is unavailable
	 */
	public abstract boolean isUnavailable();

	/**
	 * 是否wifi网络
	 * 
	 * @return true, if is wifi
	 */
	public abstract boolean isWifi();

	/**
	 * 是否Gprs网络
	 * 
	 * @return true, if is gprs
	 */
	public abstract boolean isGprs();

	/**
	 * 是否cmwap,移动网关.
	 * 
	 * @return true, if is cmwap
	 */
	public abstract boolean isCmwap();

	/**
	 * 是否联通的uniwap
	 * 
	 * @return true, if is uni wap
	 */
	public abstract boolean isUniWap();

	/**
	 * 是否2g网络.
	 * 
	 * @return true, if is 2g
	 */
	public abstract boolean is2G();

	/**
	 * 是否3G
	 * 
	 * @return true, if is 3g
	 */
	public abstract boolean is3G();

}
