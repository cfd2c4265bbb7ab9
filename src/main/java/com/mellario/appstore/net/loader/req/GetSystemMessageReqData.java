/*
 * Describes the system-message request: a new, empty GetSystemMessageRequestBean is sent to a
 * fixed path, and the reply is typed as GetSystemMessageResponse. Nothing is done when the
 * exchange ends.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.net.loader.req.bean.GetSystemMessageRequestBean;
import com.mellario.appstore.net.loader.resp.GetSystemMessageResponse;

public class GetSystemMessageReqData extends AbsReqData{

	@Override
	public Class<?> getResponseClazz() {
		return GetSystemMessageResponse.class;
	}


	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		
	}

	
	@Override
	public String getProtocolUrl() {
		// Returned as a bare path, while some request classes in this package wrap their path in
		// Constants.getCompleteUrl.
		return "/mpgame/userRemind";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		GetSystemMessageRequestBean bean=new GetSystemMessageRequestBean();
		return bean;
	}

}
