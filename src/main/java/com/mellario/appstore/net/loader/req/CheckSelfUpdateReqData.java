/*
 * Checks for a self update by sending a package name and version code, and caches the raw reply
 * for four hours. transactionEnd writes the reply bytes under a key built from the store's version
 * name. getDataFromCache reads that same key back while it is still fresh.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.loader.req.bean.CheckSelfUpdateReqBean;
import com.mellario.appstore.net.loader.resp.SelfUpdateRspBean;

/**
 * 自更新检测
 * 
 */
public class CheckSelfUpdateReqData extends AbsReqData {

	private static final String UPDATE_CACHE = "UPDATE";
	private int versionCode;
	private String packageName;
	
	public CheckSelfUpdateReqData(String packageName, int versionCode) {
		super();
		this.packageName = packageName;
		this.versionCode = versionCode;
	}

	@Override
	public Class<?> getResponseClazz() {
		return SelfUpdateRspBean.class;
	}

	@Override
	public String getProtocolUrl() {
		return "/asLocal/selfUpdate";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return new CheckSelfUpdateReqBean()
				.setPackageName(packageName).setVersionCode(versionCode);
	}

	@Override
	public byte[] getDataFromCache() throws Exception {
		// cache is valid for four hours
		if(getByteCache().isCacheEffictive(getCacheKey(), 14400000L)){
			// byteCache is non-null here because the getByteCache call in the condition above
			// fills the field when it is null.
			byte[] valueFromCache = byteCache.getValueFromCache(getCacheKey());
			if(valueFromCache != null){
				VLog.d("DEBUG","Update getcache,key:" + getCacheKey());
				return valueFromCache;
			}
		} 
		VLog.d("DEBUG","Update getcache no cache,key:" + getCacheKey());
		
		return null;
	}

	@Override
	public void transactionEnd(byte[] result, AbsInPacket obj) throws Exception {
		ByteCache.getInstance().update(getCacheKey(), result, null);
	}

	/**
	 * Depends only on the store version name; for example, 2.1 gives UPDATE2.1EXPAND. A new store
	 * version therefore starts with no cached reply.
	 */
	private String getCacheKey(){
		return UPDATE_CACHE + StoreInfo.getVersionName() + "EXPAND";
	}

}
