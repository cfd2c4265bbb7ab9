/*
 * Reports installed apps: the nickname, photo id and app info list given to the constructor are
 * sent together in one InstallApkInfoReqBean to a fixed path. A finished exchange is only logged.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.net.loader.req.bean.AppInfoItem;
import com.mellario.appstore.net.loader.req.bean.InstallApkInfoReqBean;
import com.mellario.appstore.net.loader.resp.InstallApkInfoRspBean;

import java.util.ArrayList;

public class InstallApkInfoReqData extends AbsReqData{
	private final String nickName;
	private final int photoId;
	/**
	 * Held by reference, so changes the caller makes before getRequestBean runs are sent.
	 */
	private final ArrayList<AppInfoItem> appInfoList;
	
	public InstallApkInfoReqData(String nickName, int photoId, ArrayList<AppInfoItem> appInfoList) {
		this.nickName = nickName;
		this.photoId = photoId;
		this.appInfoList = appInfoList;
	}
	
	@Override
	public String getProtocolUrl() {
		return "/mpgamemis/installinfo";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		// Each setter returns the bean, so one chained expression builds the whole request.
		InstallApkInfoReqBean requestBean = new InstallApkInfoReqBean()
			.setPhotoId(photoId).setNickname(nickName).setAppInfoList(appInfoList);

		return requestBean;
	}

	@Override
	public Class<?> getResponseClazz() {
		return InstallApkInfoRspBean.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		Log.i("DEBUG", "sendInstallApkInfo success");
	}

}
