/*
 * Integer codes for data events, such as the code carried by a DataChangedEvent. The nine values
 * run consecutively from 0xc9 to 0xd1.
 */
package com.mellario.appstore.common;

public class Notify {
	public static final int NOTIFY_DATASET_CHANGED = 0xc9;
	public static final int NOTIFY_ICON_LOADED = 0xca;
	public static final int NOTIFY_APPLIST_LOADED = 0xcb;
	public static final int NOTIFY_GALLERY_LOADED = 0xcc;
	public static final int NOTIFY_NETWORK_ERROR = 0xcd;
	public static final int NOTIFY_UPDATELIST_LOADED = 0xce;
	public static final int NOTIFY_PREVIEWIMAGE_LOADED = 0xcf;
	public static final int NOTIFY_PACKAGE_ADDED = 0xd0;
	public static final int NOTIFY_REWARD_ITEM_ICON_LOADED = 0xd1;
}
