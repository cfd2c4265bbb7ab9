/*
 * Fetches the store's frame data and keeps the raw reply in a byte cache whose key includes the
 * app's version name. getRequestBean sends a frame version only if one was supplied.
 * transactionEnd writes the whole response bytes to the cache, and the getDataFromCache pair reads
 * them back, treating entries older than four hours as absent unless the caller passes false.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.loader.resp.FrameResponse;

public class FrameRequestData extends AbsReqData {

    /**
     * 1000 * 60 * 60 * 4 = 14,400,000 ms, which is four hours.
     */
    private static final int FRAME_CACHESAVEINMILLS = 1000 * 60 * 60 * 4;
    private static final String ITEM_CACHE = "FITEM";
    String frameVersion = null;

    public FrameRequestData() {

    }

    public FrameRequestData(String framversion) {
        this.frameVersion = framversion;
    }

    @Override
    public Class<?> getResponseClazz() {
        return FrameResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        return "/applist/tlvframe";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // An anonymous FrameRequset subclass whose instance initializer logs the channel and store
        // ids, then sets the frame version only when one was supplied, leaving it null after the
        // no-argument constructor.
        return new FrameRequset() {
            {
                VLog.i("DEBUG", "CHANNELID:" + PhoneInfo.getEntryId() + ",STOREID:"
                        + PhoneInfo.getStoreId());
                if (FrameRequestData.this.frameVersion != null) {
                    setFrameVersion(FrameRequestData.this.frameVersion);
                }
            }
        };
    }

    /**
     * Stores responseData, the undecoded reply bytes, rather than the parsed packet, so
     * getDataFromCache later returns those same raw bytes.
     */
    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {
        // 更新外面缓存
        ByteCache.getInstance().update(getCacheKey(), responseData, null);

    }

    /**
     * Because the key includes the version name, each app version reads and writes its own cache
     * entry.
     */
    private String getCacheKey() {
        return ITEM_CACHE + StoreInfo.getVersionName() + "EXPAND";
    }

    /*
     * (non-Javadoc)
     * @see com.mellario.appstore.net.loader.req.AbsReqData#getDataFromCache(boolean)
     */
    @Override
    public byte[] getDataFromCache(boolean pIsExpiredDelData) throws Exception {
        byte[] value = null;

        value = byteCache.getValueFromCache(getCacheKey());
        // Cached bytes are returned when present and either pIsExpiredDelData is false or the
        // entry is still within the four-hour window; with pIsExpiredDelData true and an entry
        // five hours old, value is reset to null.
        if ((value != null)
                && ((pIsExpiredDelData == false) || (getByteCache().isCacheEffictive(
                        getCacheKey(), FRAME_CACHESAVEINMILLS) == true))) {
            VLog.d("DEBUG", "Frame getcache,key:" + getCacheKey());
        } else {
            VLog.d("DEBUG", "Frame getcache no cache,key:" + getCacheKey());
            value = null;
        }

        return value;
    }

    /*
     * (non-Javadoc)
     * @see com.mellario.appstore.net.loader.req.AbsReqData#getDataFromCache()
     */
    @Override
    public byte[] getDataFromCache() throws Exception {
        // The no-argument form always enforces the four-hour freshness check.
        return getDataFromCache(true);
    }
}
