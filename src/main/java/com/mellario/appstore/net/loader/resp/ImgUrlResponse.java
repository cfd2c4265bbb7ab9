/*
 * Response body that groups image URL settings by kind: app icon, section icon, preview picture,
 * push picture and big picture. The first four share the ImgUrlCommomRespItem type, while the big
 * picture has its own BigPicResponseItem type. Each kind is read through its own getter and can be
 * null if it was never set.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class ImgUrlResponse extends BaseResponse {
	/**
	 * Each field has a distinct tag in the 4707 to 4715 range; the tag, not the field name, ties
	 * it to the value in the message.
	 */
	@TLVAttribute(tag = 4708, description = "应用Icon")
	private ImgUrlCommomRespItem apkIconResponseItem;
	@TLVAttribute(tag = 4707, description = "栏目Icon")
	private ImgUrlCommomRespItem sectionResponseItem;
	@TLVAttribute(tag = 4709, description = "应用预览图")
	private ImgUrlCommomRespItem prePicResponseItem;
	@TLVAttribute(tag = 4711, description = "push图")
	private ImgUrlCommomRespItem pushPicResponseItem;
	/**
	 * This is the only field whose item type differs from the others.
	 */
	@TLVAttribute(tag = 4715, description = "大图")
	private BigPicResponseItem bigPicResponseItem;
	public ImgUrlCommomRespItem getApkIconResponseItem() {
		return apkIconResponseItem;
	}
	public void setApkIconResponseItem(ImgUrlCommomRespItem apkIconResponseItem) {
		this.apkIconResponseItem = apkIconResponseItem;
	}
	public ImgUrlCommomRespItem getSectionResponseItem() {
		return sectionResponseItem;
	}
	public void setSectionResponseItem(ImgUrlCommomRespItem sectionResponseItem) {
		this.sectionResponseItem = sectionResponseItem;
	}
	public ImgUrlCommomRespItem getPrePicResponseItem() {
		return prePicResponseItem;
	}
	public void setPrePicResponseItem(ImgUrlCommomRespItem prePicResponseItem) {
		this.prePicResponseItem = prePicResponseItem;
	}
	public ImgUrlCommomRespItem getPushPicResponseItem() {
		return pushPicResponseItem;
	}
	public void setPushPicResponseItem(ImgUrlCommomRespItem pushPicResponseItem) {
		this.pushPicResponseItem = pushPicResponseItem;
	}
	public BigPicResponseItem getBigPicResponseItem() {
		return bigPicResponseItem;
	}
	public void setBigPicResponseItem(BigPicResponseItem bigPicResponseItem) {
		this.bigPicResponseItem = bigPicResponseItem;
	}
}
