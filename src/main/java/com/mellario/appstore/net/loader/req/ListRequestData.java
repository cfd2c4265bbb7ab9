/*
 * Fetches one page of a list and caches the raw response. The constructor fixes the list id,
 * version and offsets, and getRequestBean copies them into a ListRequest. transactionEnd replaces
 * the offsets and version with those from the response, then saves the bytes under a key built
 * from them. getDataFromCache and isDataCacheEffictive look up that same key until the fields
 * change again.
 */
package com.mellario.appstore.net.loader.req;

import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.loader.resp.ListResponse;

public class ListRequestData extends AbsReqData {
	/**
	 * 3600000 ms is one hour. It is passed as the age limit to isCacheEffictive.
	 */
	private static final int LIST_CACHESAVEINMILLS = 3600000;
	private static final String ITEM_CACHE = "LITEM";
	private String listVersion = null;
	private int start;
	private int end;
	private int listId;

	public ListRequestData(int listId, String listVersion, int start, int end, boolean isNextPage) {
		this.listId = listId;
		this.start = start;
		this.end = end;
		this.listVersion = listVersion;
	}

	@Override
	public Class<?> getResponseClazz() {
		return ListResponse.class;
	}

	@Override
	public String getProtocolUrl() {
		return "/applist/tlvsection";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		// The anonymous subclass's initializer reads the fields when it runs, so a request built
		// after transactionEnd uses the updated offsets.
		return new ListRequest() {
			{
				setNodeId(listId);
				// A null version is skipped, which leaves ListRequest's field null.
				if (listVersion != null)
					setListVersion(listVersion);

				setStartOffset(start);
				setEndOffset(end);
			}
		};
	}

	/**
	 * save response data to cache
	 */
	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		ListResponse listResponse = (ListResponse) absInPacket;
		if (listResponse != null) {
			start = listResponse.getStartOffset();
			// Example: a response offset of 40 gives start 40 and end 40 plus
			// Constants.List_PAGESIZE.
			end = start + Constants.List_PAGESIZE;
			// A start of 0 or less drops the version, so the cache key then leaves it out.
			if (start <= 0)
				listVersion = null;
			else
				listVersion = listResponse.getListVer();
		}
		ByteCache.getInstance().update(getCacheKey(), resData, null);// save list response cache
	}

	private String getCacheKey() {
		// Parts are appended with no separator. For example, list 5, start 0, end 20 and no
		// version gives "LITEM", the version name, "5020", then "EXPAND".
		StringBuilder sBuilder = new StringBuilder(ITEM_CACHE);
		sBuilder.append(StoreInfo.getVersionName());
		sBuilder.append(listId);
		sBuilder.append(start);
		sBuilder.append(end);
		if (!TextUtils.isEmpty(listVersion)) {
			sBuilder.append(listVersion);
		}
		sBuilder.append("EXPAND");
		return sBuilder.toString() ;
	}

	@Override
	public byte[] getDataFromCache() throws Exception {
		return getDataFromCache(true);
	}

	@Override
	public byte[] getDataFromCache(boolean needValidate) throws Exception {
		byte[] getData = byteCache.getValueFromCache(getCacheKey());
		// Cached data is returned when it is present and either validation is off or the entry
		// passes the one-hour check. Otherwise the method returns null.
		if (null != getData && (!needValidate || getByteCache().isCacheEffictive(getCacheKey(), LIST_CACHESAVEINMILLS))) {
			VLog.d("zephan.yu", "List getcache,key:" + getCacheKey());
		} else {
			VLog.d("zephan.yu", "List getcache no cache,key:" + getCacheKey());
			getData = null;
		}
		return getData;
	}
	
	@Override
	public boolean isDataCacheEffictive(){
		return getByteCache().isCacheEffictive(getCacheKey(), LIST_CACHESAVEINMILLS);
	}

}
