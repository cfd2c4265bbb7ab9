/*
 * Request bean for reading one app's details: app ID and version, access path, SDK version and
 * network type, each tagged by number only, with no description. Unlike most beans here, its
 * setters return void, so they cannot be chained.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 读取指定应用
 * 
 */
public class DetailItemRequestBean extends BaseRequest {
	/**
	 * 应用编号
	 */
	@TLVAttribute(tag = 2000)
	private int appId;

	/**
	 * 应用版本
	 */
	@TLVAttribute(tag = 2001)
	private Integer appVer;

	/**
	 * 访问路径
	 */
	@TLVAttribute(tag = 2027)
	private String accessPath;

	@TLVAttribute(tag = 52)
	private int sdkVersion;

	@TLVAttribute(tag = 75)
	private short netWorkType;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * appVer is boxed and may stay null, while appId, sdkVersion and netWorkType default to 0 when
	 * unset.
	 */
	public Integer getAppVer() {
		return appVer;
	}

	public void setAppVer(Integer appVer) {
		this.appVer = appVer;
	}

	public String getAccessPath() {
		return accessPath;
	}

	public void setAccessPath(String accessPath) {
		this.accessPath = accessPath;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public short getNetWorkType() {
		return netWorkType;
	}

	public void setNetWorkType(short netWorkType) {
		this.netWorkType = netWorkType;
	}
}
