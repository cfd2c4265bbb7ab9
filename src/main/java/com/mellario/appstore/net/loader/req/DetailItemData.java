/*
 * Requests the detail frame for one app from /mpgapp/detailframe. It describes the app by access
 * path, app ID and version code, plus the device's SDK version and network type. transactionEnd
 * stores the raw reply in ByteCache, and getDataFromCache reads it back under the same getCacheKey
 * key while the entry is fresh.
 */
package com.mellario.appstore.net.loader.req;

import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.net.loader.req.bean.DetailItemRequestBean;
import com.mellario.appstore.net.loader.resp.DetailItemResponseBean;

public class DetailItemData extends AbsReqData{

	AppNode info;
	/**
	 * The node must be an AppNode; any other AbsNode subclass makes this cast throw
	 * ClassCastException at construction.
	 */
	public DetailItemData(AbsNode info){
		this.info = (AppNode) info;
	}
	
	@Override
	public Class<?> getResponseClazz() {
		return DetailItemResponseBean.class;
	}

	@Override
	public String getProtocolUrl() {
		return "/mpgapp/detailframe";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		DetailItemRequestBean requestBean = new DetailItemRequestBean();
		requestBean.setAccessPath(info.getPath());
		// An app ID of 0 is not set, so the bean keeps its default. The access path and version
		// code are sent in every case.
		if(info.getAppid() != 0){
			requestBean.setAppId(info.getAppid());
		}
		requestBean.setAppVer(info.getVersionCode());
		requestBean.setSdkVersion(PhoneInfo.sdk_version_code);
		// PhoneInfo.netType is narrowed to short, which keeps only its low 16 bits.
		requestBean.setNetWorkType((short)PhoneInfo.netType);
		
		return requestBean;
	}

	@Override
	public void transactionEnd(byte[] result, AbsInPacket obj) throws Exception {
		// Stores the undecoded reply bytes, which getDataFromCache returns while the entry is
		// still fresh.
		ByteCache.getInstance().update(getCacheKey(), result, null);
	}

	/**
	 * The key is "Detail" + version name + package name (or app id and "_" when the name is
	 * empty) + versionCode. Example: "1.0", "com.a", 3 gives "Detail1.0com.a3".
	 */
	private String getCacheKey(){
		StringBuilder sBuilder = new StringBuilder("Detail");
		sBuilder.append(StoreInfo.getVersionName());
			if(TextUtils.isEmpty(info.getPackageName())){
				sBuilder.append(info.getAppid());
				sBuilder.append("_");
			}else{
				sBuilder.append(info.getPackageName());
			}
		sBuilder.append(info.getVersionCode());
		return sBuilder.toString();
	}
	
	@Override
	public byte[] getDataFromCache() throws Exception {
		byte[] bs = null;
		ByteCache tCache = ByteCache.getInstance();
		// cache is valid for one hour
		if(tCache.isCacheEffictive(getCacheKey(), 3600000L)){
			bs = tCache.get(getCacheKey());
			if(bs != null){
				return bs;
			}
		}
		return null;
	}
}
