/*
 * Describes the user-info request: a fresh GetUserInfoRequestItemBean goes to the full URL built
 * from a fixed path, and the reply is typed as GetUserInfoResponseItemBean. transactionEnd does
 * nothing.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.GetUserInfoRequestItemBean;
import com.mellario.appstore.net.loader.resp.GetUserInfoResponseItemBean;

public class GetUserInformationItemData extends AbsReqData {

	@Override
	public Class<?> getResponseClazz() {
		return GetUserInfoResponseItemBean.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		
	}

	@Override
	public String getProtocolUrl() {
		// Constants.getCompleteUrl turns the relative path into the URL that is used, and it does
		// so on every call.
		String url = Constants.getCompleteUrl( "/mpgaaa/userinfo");
		return url;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return new GetUserInfoRequestItemBean();
	}

}
