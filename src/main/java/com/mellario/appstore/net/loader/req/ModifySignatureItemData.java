/*
 * Request descriptor whose response class, path and request bean are all null, and whose
 * transactionEnd does nothing.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;

public class ModifySignatureItemData extends AbsReqData {

	@Override
	public Class<?> getResponseClazz() {
		return null;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {

	}

	@Override
	public String getProtocolUrl() {
		return null;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return null;
	}

}
