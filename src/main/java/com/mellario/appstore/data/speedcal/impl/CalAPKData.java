/*
 * Plain holder for the app fields of one APK download report. ActionSpeedCal.addAPKData fills it,
 * and CalAPKItem reads it to build the JSON. Strings default to null and numbers to zero.
 */
package com.mellario.appstore.data.speedcal.impl;

public class CalAPKData {
	//apk 的信息
	private String packageName = null;
	private int appid = 0;
	private int appVer = 0;
	/**
	 * The byte offset at which the download resumed, reported as APK_OFFSET.
	 */
	private long startPos = 0;
	private long apkSize = 0;
	private String apkMd5 = null;
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getAppid() {
		return appid;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}
	public int getAppVer() {
		return appVer;
	}
	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}
	public long getStartPos() {
		return startPos;
	}
	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}
	public long getApkSize() {
		return apkSize;
	}
	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}
	public String getApkMd5() {
		return apkMd5;
	}
	public void setApkMd5(String apkMd5) {
		this.apkMd5 = apkMd5;
	}
	
}
