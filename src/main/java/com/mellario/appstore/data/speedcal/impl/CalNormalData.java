package com.mellario.appstore.data.speedcal.impl;

/**
 * Timing and network details shared by every speed record (command, picture, APK). Times are
 * SystemClock.uptimeMillis() ticks, taken by ActionSpeedCal.
 */
public class CalNormalData {
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Bytes received, 0 when the request failed.
	 */
	private long dataSize = 0;
	private int netType = 0;
	/**
	 * HTTP or protocol code of the reply.
	 */
	private int respCode = 0;
	/**
	 * 1 success, 2 failure.
	 */
	private int ret = 0;
	/**
	 * Server IP, or host name when the lookup failed.
	 */
	private String server = null;
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getDataSize() {
		return dataSize;
	}
	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}
	public int getNetType() {
		return netType;
	}
	public void setNetType(int netType) {
		this.netType = netType;
	}
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	
}
