/*
 * Manual login: the account and password given to the constructor are placed in a new
 * LoginRequestItemBean for the full login URL. The reply is typed as LoginResponseItemBean, and
 * nothing runs when the exchange ends.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.LoginRequestItemBean;
import com.mellario.appstore.net.loader.resp.LoginResponseItemBean;

public class LoginManuallyItemData extends AbsReqData {
	/**
	 * Kept exactly as given, and copied into each request bean that getRequestBean builds.
	 */
	private String account;
	private String passWord;

	public LoginManuallyItemData( String account, String passWord) {
		this.account = account;
		this.passWord = passWord;
	}

	@Override
	public Class<?> getResponseClazz() {
		return LoginResponseItemBean.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		
	}

	@Override
	public String getProtocolUrl() {
		return Constants.getCompleteUrl("/mpgaaa/login");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		LoginRequestItemBean requestBean = new LoginRequestItemBean();
		requestBean.setAccount(account);
		requestBean.setPassWord(passWord);
		return requestBean;

	}

}
