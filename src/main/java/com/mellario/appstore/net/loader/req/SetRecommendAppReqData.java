/*
 * Builds the request that sends a list of app items to the recommendation endpoint and, once the
 * network call ends, announces the result on the event bus. The list given to the constructor is
 * held by reference and used both to fill the request bean and to pick the app announced
 * afterwards.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.RecommendToAllEvent;
import com.mellario.appstore.net.loader.req.bean.AppInfoItem;
import com.mellario.appstore.net.loader.req.bean.SetRecommendAppReqBean;
import com.mellario.appstore.net.loader.resp.SetRecommendAppRspBean;

import java.util.ArrayList;

public class SetRecommendAppReqData extends AbsReqData {
	private final ArrayList<AppInfoItem> appInfoList;

	public SetRecommendAppReqData(ArrayList<AppInfoItem> appInfoList) {
		super();
		this.appInfoList = appInfoList;
	}

	@Override
	public String getProtocolUrl() {
		return "/mpgamemis/setrecapp";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return new SetRecommendAppReqBean().setAppInfoList(appInfoList);
	}

	@Override
	public Class<?> getResponseClazz() {
		return SetRecommendAppRspBean.class;
	}

	/**
	 * 在网络请求结束后执行
	 */
	public void transactionEnd(byte[] httpResp, AbsInPacket packetObj) throws Exception {
		// Only the first item is read, so an empty list throws IndexOutOfBoundsException here; the
		// event always carries true and packetObj is not inspected.
		AppInfoItem item = appInfoList.get(0);
		BusProvider.get().post(new RecommendToAllEvent(true, item.getAppId(), item.getAppVer()));
	}
}
