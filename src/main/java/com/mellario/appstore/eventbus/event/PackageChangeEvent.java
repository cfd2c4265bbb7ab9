/*
 * Describes a package change, with the constructor chosen deciding eventType. The two-argument
 * constructor gives INSTALL; the three-argument one gives UNINSTALL and also stores
 * newVersionCode.
 */
package com.mellario.appstore.eventbus.event;

public final class PackageChangeEvent {
	public static final int INSTALL = 0;
	public static final int UNINSTALL = 1;

	public String packageName;
	public int versionCode;
	public int newVersionCode;
	public int eventType = INSTALL;

	public PackageChangeEvent(String packageName, int versionCode) {
		eventType = INSTALL;
		this.versionCode = versionCode;
		this.packageName = packageName;
	}

	/**
	 * INSTALL events keep newVersionCode at 0.
	 */
	public PackageChangeEvent(String packageName, int versionCode, int newVersionCode) {
		eventType = UNINSTALL;
		this.versionCode = versionCode;
		this.packageName = packageName;
		this.newVersionCode = newVersionCode;
	}
}
