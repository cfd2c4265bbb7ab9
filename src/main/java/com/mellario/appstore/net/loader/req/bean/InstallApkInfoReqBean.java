/*
 * Request body that reports a user's apps together with a nickname and photo ID. The class itself
 * is tagged 1500004, and each field has its own TLV tag. Setters return this, so a request can be
 * built in one chained expression, and toString prints every field by reflection.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 上报个人应用协议
 * 
 *
 */
@TLVAttribute(tag=1500004)
public class InstallApkInfoReqBean extends BaseRequest {
	@TLVAttribute(tag=50610100, description="用户昵称")
	private String nickname;
	
	@TLVAttribute(tag=50610101, description="用户头像ID")
	private int photoId;
	
	@TLVAttribute(tag=500009, description="应用信息列表")
	private ArrayList<AppInfoItem> appInfoList;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}

	public String getNickname() {
		return nickname;
	}

	public InstallApkInfoReqBean setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}

	public int getPhotoId() {
		return photoId;
	}

	public InstallApkInfoReqBean setPhotoId(int photoId) {
		this.photoId = photoId;
		return this;
	}

	public ArrayList<AppInfoItem> getAppInfoList() {
		return appInfoList;
	}

	public InstallApkInfoReqBean setAppInfoList(ArrayList<AppInfoItem> appInfoList) {
		// Stores the caller's list itself rather than a copy.
		this.appInfoList = appInfoList;
		return this;
	}

}
