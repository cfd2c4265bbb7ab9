/*
 * Supplies one shared notification whose content intent opens the home tab fragment and carries a
 * single byte saying why it was shown. Callers pick the reason with one of the two setters before
 * the intent is created; if neither is called, the byte stays -1.
 */
package com.mellario.appstore.notification;

import android.content.Intent;

import com.mellario.appstore.fragment.HomeTabFragment;

public class UpdateServiceNotification extends BaseNotification {

	private static UpdateServiceNotification single = new UpdateServiceNotification();
	/**
	 * 用户自升推送标示
	 */
	public static final int MARKET_FLAG = 0;
	public static final int DEFAULT_FLAG = -1;
	
	/**
	 * 应用升级
	 */
	public static final int INSTED_FLAG = 1;
	/** 标示 */
	private byte mFlag = (byte) UpdateServiceNotification.DEFAULT_FLAG;
	
	private  UpdateServiceNotification() {}
	
	public static UpdateServiceNotification getInstance() {
		if(single == null) {
			single = new UpdateServiceNotification();
		}
		return single;
	}
	/**
	 * 设置自升
	 */
	public void setFlagSelpUpdate() {
		mFlag = MARKET_FLAG;
	};
	/**
	 * 设置应用升级
	 */
	public void setFlagAppsUpdate() {
		mFlag = INSTED_FLAG;
	};
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Intent createContentIntent() {
		Intent intent = new Intent();
		
		intent = buildIntent(context, intent, HomeTabFragment.class.getCanonicalName());
		// For example, after setFlagAppsUpdate the extra is the array {1}.
		intent.putExtra("Entry_Data", new byte[]{mFlag});
		
		return intent;
	}

	

}
