/*
 * Sends a profile update: the UserinfoBean given to the constructor is wrapped in a
 * ModifyUserInfoRequestItemBean for the full set-user-info URL. The reply is typed as
 * ModifyUserInfoResponseItemBean, and transactionEnd does nothing.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.ModifyUserInfoRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.ModifyUserInfoResponseItemBean;

public class ModifyUserInformationItemData extends AbsReqData{
	/**
	 * Held by reference, so changes to it made before getRequestBean runs are sent.
	 */
	private UserinfoBean userInfo;

	public ModifyUserInformationItemData( UserinfoBean userInfo) {
		this.userInfo=userInfo;
	}

	@Override
	public Class<?> getResponseClazz() {
		return ModifyUserInfoResponseItemBean.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
				
	}

	@Override
	public String getProtocolUrl() {
		return Constants.getCompleteUrl("/mpgaaa/setuserinfo");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ModifyUserInfoRequestItemBean bean=new ModifyUserInfoRequestItemBean();
		bean.setUserinfo(userInfo);
		return bean;
	}

}
