/*
 * Reports the outcome of a user info request as a success flag, the server response code and a
 * registration flag. Setters return this so calls can chain, e.g. new UserInfoGettedEvent(true,
 * code).setRegis(true).
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.common.VLog;

public class UserInfoGettedEvent {

	private boolean isSuccess;
	
	/**
	 * 服务器请求返回值、
	 */
	private int responseCode;

	/**
	 * Stays false unless setRegis is called, since the constructor does not take it.
	 */
	private boolean isRegis = false;
	
	public UserInfoGettedEvent(boolean isSuccess,int responseCode) {
		this.isSuccess = isSuccess;
		this.responseCode = responseCode;
	}
	
	public boolean isSuccess() {
	    return isSuccess;
	}

	public UserInfoGettedEvent setSuccess(boolean isSuccess) {
	    this.isSuccess = isSuccess;
	    return this;
	}

	public int getResponseCode() {
	    return responseCode;
	}

	public UserInfoGettedEvent setResponseCode(int responseCode) {
	    this.responseCode = responseCode;
	    return this;
	}

	public boolean isRegis() {
		// Each read logs the current value at verbose level under the EventBus tag.
		VLog.v("EventBus", "UserInfoGettedEvent isRegis:"+isRegis);
		return isRegis;
	}

	public UserInfoGettedEvent setRegis(boolean isRegis) {
		this.isRegis = isRegis;
		return this;
	}
}
