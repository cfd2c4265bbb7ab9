/*
 * Request bean for the self-update check, carrying the package name and the integer version code
 * under TLVAttribute tags; each setter returns the bean for chaining.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 检测客户端是否需要自动更新
 * 
 * 
 */
public class CheckSelfUpdateReqBean extends BaseRequest {

	/**
	 * 包名
	 */
	@TLVAttribute(tag = 2003, description = "市场包名")
	private String packageName;

	/**
	 * 客户端版本
	 */
	@TLVAttribute(tag = 2001, description = "市场版本")
	private int versionCode;

	public CheckSelfUpdateReqBean setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * versionCode is a primitive int, so it stays 0 when this setter is never called.
	 */
	public CheckSelfUpdateReqBean setVersionCode(int versionCode) {
		this.versionCode = versionCode;
		return this;
	}

	public int getVersionCode() {
		return versionCode;
	}

}
