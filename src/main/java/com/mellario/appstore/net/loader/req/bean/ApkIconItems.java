/*
 * Wraps a list of ApkIconItem under a single TLVAttribute tag; the list is stored and returned by
 * reference and stays null until it is set.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class ApkIconItems {

	@TLVAttribute(tag = 0x258, description = "应用请求")
	private ArrayList<ApkIconItem> apkIconItemList;

	public ArrayList<ApkIconItem> getApkIconItemList() {
		return apkIconItemList;
	}

	public void setApkIconItemList(ArrayList<ApkIconItem> apkIconItemList) {
		this.apkIconItemList = apkIconItemList;
	}

}
