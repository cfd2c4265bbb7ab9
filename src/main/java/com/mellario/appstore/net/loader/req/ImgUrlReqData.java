/*
 * Base request for image URLs: it fixes the path and response type and fills a new ImgUrlReqBean
 * with SDK version, screen density and network type from PhoneInfo. Subclasses extend that bean
 * with their own item blocks.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.net.loader.req.bean.ImgUrlReqBean;
import com.mellario.appstore.net.loader.resp.ImgUrlResponse;

public class ImgUrlReqData extends AbsReqData {
	
	/**
	 * Overwritten by each subclass constructor, which passes 0, 1 or 6 in this package.
	 */
	protected int imgType = 1;
	
	public ImgUrlReqData( int imgType) {
		this.imgType = imgType;
	}

	@Override
	public String getProtocolUrl() {
		return "/mis/imgurl";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlReqBean requestBean = new ImgUrlReqBean();
		// The static PhoneInfo values are read each time a bean is built, not once.
		requestBean.setSdkVersion(PhoneInfo.sdk_version_code);
		requestBean.setDpi(PhoneInfo.density);
		requestBean.setNetType((short)PhoneInfo.netType);
		return requestBean;
	}

	@Override
	public Class<?> getResponseClazz() {
		return ImgUrlResponse.class;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		// Only logs here. Subclasses override this method to apply the results.
		Log.i("sendInstallApkInfo", "success");
	}
}
