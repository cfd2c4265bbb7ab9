/*
 * Sends a game account, mobile number and password to the unbind endpoint and expects an
 * unbindAccountResponseItemBean back. The three strings are fixed at construction and copied into
 * a fresh UnbindAccountRequestItemBean on each getRequestBean call; transactionEnd takes no action
 * on the response.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.UnbindAccountRequestItemBean;
import com.mellario.appstore.net.loader.resp.unbindAccountResponseItemBean;

/**
 * 解绑帐号
 * 
 */
public class UnBindAccountItemData extends AbsReqData {
	private String gameAccount;

	private String mobile;

	private String password;

	public UnBindAccountItemData(String gameAccount, String mobile, String password) {
		super();
		this.gameAccount = gameAccount;
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	public Class<?> getResponseClazz() {
		return unbindAccountResponseItemBean.class;
	}

	@Override
	public String getProtocolUrl() {
		// The relative path is expanded by Constants.getCompleteUrl before it is returned.
		return Constants.getCompleteUrl("/mpgaaa/unbindmobile");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		// Each call builds a new bean, so every request gets its own copy of the three values.
		UnbindAccountRequestItemBean request = new UnbindAccountRequestItemBean();
		request.setPassWord(this.password);
		request.setMobile(this.mobile);
		request.setGameAccount(this.gameAccount);
		return request;
	}

	@Override
	public void transactionEnd(byte[] httpResp, AbsInPacket packetObj) throws Exception {

	}

}
