/*
 * Auto-login request: a LoginAutoRequestItemBean carrying the constructor's byte flag is sent to
 * the full URL for the auth path. The reply is typed as LoginAutoResponseItemBean, and
 * transactionEnd does nothing.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.loader.req.bean.LoginAutoRequestItemBean;
import com.mellario.appstore.net.loader.resp.LoginAutoResponseItemBean;

public class LoginAutoItemData extends AbsReqData {
	byte isReturn;
	public LoginAutoItemData( byte isReturn) {
		this.isReturn = isReturn;
	}

	@Override
	public Class<?> getResponseClazz() {
		return LoginAutoResponseItemBean.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		
	}

	@Override
	public String getProtocolUrl() {
		return Constants.getCompleteUrl( "/mpgaaa/userauth");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		LoginAutoRequestItemBean requestBean = new LoginAutoRequestItemBean();
		// The flag is passed through unchanged, whatever its value.
		requestBean.setIsReturnUserInfo(isReturn);
		// Logs the current PhoneInfo.uid each time a request bean is built.
		VLog.i("account", "account->login"+PhoneInfo.uid);
		return requestBean;
	}
	

}
