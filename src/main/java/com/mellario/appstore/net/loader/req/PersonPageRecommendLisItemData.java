/*
 * Describes the request that fetches the personal-page recommendation list from
 * "/applist/getsectioninfo" and caches the raw response bytes. After a transaction, transactionEnd
 * stores the bytes under a key derived from the store version and current user. Before a request,
 * getDataFromCache can return those bytes while they are under an hour old.
 */
package com.mellario.appstore.net.loader.req;

import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.net.loader.req.bean.PersonPageRecommendListRequestItemBean;
import com.mellario.appstore.net.loader.resp.PersonPageRecommendListResponseItemBean;

public class PersonPageRecommendLisItemData extends AbsReqData {

	@Override
	public Class<?> getResponseClazz() {
		return PersonPageRecommendListResponseItemBean.class;
	}

	@Override
	public String getProtocolUrl() {
		return "/applist/getsectioninfo";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return new PersonPageRecommendListRequestItemBean();
	}

	@Override
	public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {
		ByteCache.getInstance().update(getCacheKey(), bytes, null);
	}

	/**
	 * The key is "recommend" plus the version name, then the uid and token only when they are
	 * non-empty. Cached pages therefore differ per user and per login, and a logged-out user
	 * shares one entry per version.
	 */
	private String getCacheKey() {
		StringBuilder sBuilder = new StringBuilder("recommend");
		sBuilder.append(StoreInfo.getVersionName());

		if (!TextUtils.isEmpty(PhoneInfo.uid)) {
			sBuilder.append(PhoneInfo.uid);
		}

		if (!TextUtils.isEmpty(PhoneInfo.token)) {
			sBuilder.append(PhoneInfo.token);
		}

		return sBuilder.toString();
	}

	@Override
	public byte[] getDataFromCache() throws Exception {
		// This returns null when the entry is older than 3,600,000 ms or when the cache has no
		// bytes for the key.
		ByteCache tCache = ByteCache.getInstance();
		// cache stays valid for one hour
		if (tCache.isCacheEffictive(getCacheKey(), 3600000L)) {
			byte[] bs = tCache.get(getCacheKey());
			if (bs != null) {
				return bs;
			}
		}
		return null;
	}

}
