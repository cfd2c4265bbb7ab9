/*
 * Request body for setting recommended apps, carrying only an app info list. The class is tagged
 * 1500005, and the list uses tag 500009, the same tag InstallApkInfoReqBean uses for its list.
 * setAppInfoList returns this for chaining.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 设置推荐应用协议
 * 
 *
 */
@TLVAttribute(tag=1500005)
public class SetRecommendAppReqBean extends BaseRequest {
	
	@TLVAttribute(tag=500009, description="应用信息列表")
	private ArrayList<AppInfoItem> appInfoList;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
	
	public ArrayList<AppInfoItem> getAppInfoList() {
		return appInfoList;
	}

	public SetRecommendAppReqBean setAppInfoList(ArrayList<AppInfoItem> appInfoList) {
		this.appInfoList = appInfoList;
		return this;
	}

}
