/*
 * Password change: the old and new passwords go into a ModifyPasswordRequestItemBean sent to the
 * full URL for the change path. The reply is typed as ModifyPasswordResponseItemBean, and nothing
 * runs at transaction end.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.ModifyPasswordRequestItemBean;
import com.mellario.appstore.net.loader.resp.ModifyPasswordResponseItemBean;

public class ModifyPasswordItemData extends AbsReqData {
	private String oldPassWord;
	private String passWord;

	/**
	 * The old password comes first and the new one second. Swapping them at the call site sends
	 * each password in the other's field.
	 */
	public ModifyPasswordItemData( String oldPassWord, String passWord) {
		this.passWord = passWord;
		this.oldPassWord = oldPassWord;
	}

	@Override
	public Class<?> getResponseClazz() {
		return ModifyPasswordResponseItemBean.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {

	}

	@Override
	public String getProtocolUrl() {
		return Constants.getCompleteUrl("/mpgaaa/modifypasswd");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ModifyPasswordRequestItemBean requestBean = new ModifyPasswordRequestItemBean();

		// The new password goes to setPasswd and the old one to setOldpasswd.
		requestBean.setPasswd(passWord);
		requestBean.setOldpasswd(oldPassWord);
		return requestBean;
	}

}
