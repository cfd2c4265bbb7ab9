/*
 * Asks for app icon URLs for a list of icon loaders and writes the returned URLs back onto them.
 * getRequestBean takes the device fields from ImgUrlReqData and adds one ApkIconItem per loader.
 * transactionEnd reads the icon part of the ImgUrlResponse and matches URLs to loaders by
 * position, so the list must hold the same entries, in the same order, between the two calls.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.net.loader.req.bean.ApkIconItem;
import com.mellario.appstore.net.loader.req.bean.ApkIconItems;
import com.mellario.appstore.net.loader.req.bean.ImgUrlReqBean;
import com.mellario.appstore.net.loader.resp.ImgUrlCommomRespItem;
import com.mellario.appstore.net.loader.resp.ImgUrlResponse;

import java.util.ArrayList;
import java.util.List;

public class ImgUrlAppIconReqData extends ImgUrlReqData {

	/**
	 * Shared with the caller. Its entries must be AppNode instances, because getRequestBean casts
	 * each one.
	 */
	List<IIconLoader> apkInfos = null;

	public ImgUrlAppIconReqData( List<IIconLoader> apkInfos) {
		super(1);
		this.apkInfos = apkInfos;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlReqBean requestBean = (ImgUrlReqBean) super.getRequestBean();
		ApkIconItems apkIconItems = new ApkIconItems();
		ArrayList<ApkIconItem> apkIconItemList = new ArrayList<ApkIconItem>();
		for ( IIconLoader node : apkInfos ) {
			// A loader that is not an AppNode throws ClassCastException here.
			AppNode info = (AppNode) node;
			ApkIconItem apkIcon = new ApkIconItem();
			apkIcon.setAppID(info.getAppid());
			apkIcon.setAppVersion(info.getVersionCode());
			apkIconItemList.add(apkIcon);
		}
		apkIconItems.setApkIconItemList(apkIconItemList);
		requestBean.setAppIconItems(apkIconItems);
		return requestBean;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		ImgUrlCommomRespItem responseItem = ((ImgUrlResponse)absInPacket).getApkIconResponseItem();
		// The counts must match exactly: three loaders with an image count of two throws
		// DataException, and no loader is updated. An empty list passes when the count is zero.
		if (responseItem.getImageCount() != apkInfos.size()) {
			throw new DataException("请求数与返回数不匹配!");
		} else {
			ArrayList<String> urlList = responseItem.getImageUrlList();
			// URL i goes to loader i, and the loop stops at the length of the URL list.
			for (int i = 0; i < urlList.size(); i++) {
				apkInfos.get(i).setImageUrl(urlList.get(i));
			}
		}
	}
}
