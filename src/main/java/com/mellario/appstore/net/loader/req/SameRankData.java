package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.net.loader.req.bean.SameKindRankItemRequestBean;
import com.mellario.appstore.net.loader.resp.SameKindRankItemResponseBean;

/**
 * Requests a ranked list of apps related to one app, over an offset range, using a path supplied
 * by the caller. The raw response bytes are cached under a key built from the app, the path and
 * the range. getDataFromCache returns them for one hour after the transaction stored them.
 */
public class SameRankData extends AbsReqData{

    @Override
    public Class<?> getResponseClazz() {
        return SameKindRankItemResponseBean.class;
    }

	private String url;
	private AppNode info;
	private int start;
	private int end;
	
	/**
	 * sortId becomes the request path, so getProtocolUrl returns "/" followed by it; for example
	 * "rank" gives "/rank".
	 */
	public SameRankData(AppNode info,String sortId,int start,int end){
		this.info = info;
		this.start = start;
		this.end = end;
		this.url = sortId;
	}
	@Override
    public String getProtocolUrl() {
        return  "/"+url;
    }
	@Override
    public AbsOutPacket getRequestBean() {
		SameKindRankItemRequestBean requestBean = new SameKindRankItemRequestBean();
		requestBean.setAppId(info.getAppid());
		requestBean.setBeginOffset((start));
		requestBean.setEndOffset((end));
		requestBean.setAppver(info.getVersionCode());
		// The carrier value is narrowed to a short, so only its low 16 bits are sent.
		requestBean.setOperator((short)PhoneInfo.businessType);
		return requestBean;
    }
	
	@Override
	public void transactionEnd(byte[] bytes, AbsInPacket output) throws Exception {
		ByteCache.getInstance().update(getCacheKey(), bytes, null);
	}
	
	/**
	 * Key covers the app version name, target app id, target version code, request path and offset
	 * range, so each page of each app and path is cached separately. It does not include the user.
	 */
	private String getCacheKey() {
		// Example: version name "V", app id 5, version code 12, path "rank", range 0 to 19 gives
		// "SRKV5_12rank019".
		return new StringBuilder()
		.append("SRK")
		.append(StoreInfo.getVersionName())
		.append(info.getAppid())
		.append("_")
		.append(info.getVersionCode())
		.append(url)
		.append(start)
		.append(end)
		.toString();
	}
	
	@Override
	public byte[] getDataFromCache() throws Exception {
		// This returns null when the entry is older than 3,600,000 ms or the stored bytes are
		// missing, so the caller has to fetch again.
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
