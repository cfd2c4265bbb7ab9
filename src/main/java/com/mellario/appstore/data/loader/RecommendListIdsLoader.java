/*
 * Loads recommendation list ids, as pairs of type and list id, and registers each in the
 * RecommendListIdInfo singleton instead of returning them. loadData reads the ByteCache entry and
 * parses it first. If that entry is still fresh, it stops there; otherwise it posts the buffer
 * from buildSendBuffer and parses the reply. byteToInfos walks top-level tag/length entries,
 * checks the response code and passes each element block to byteToInfo.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.data.entity.RecommendListIdInfo;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

class RecommendListIdsLoader {

    private static final String TAG = "RCLI";

    /**
     * Prefix, then entry id when non-empty, then version name; entry id "ch7" with VERSION_NAME
     * "v" gives "RCLIch7v", so a different entry id uses a separate cache entry.
     */
    private static String buildCacheKey() {
        StringBuilder sBuilder = new StringBuilder(TAG);
        if (!TextUtils.isEmpty(PhoneInfo.entryId)) {
            sBuilder.append(PhoneInfo.entryId);
        }
        sBuilder.append(GlobalData.VERSION_NAME);
        return sBuilder.toString();
    }

    /**
     * 获取一个元素
     */
    private static listIdInfo byteToInfo(byte[] data, int offset, int len) {
        // Walks tag/length entries inside one element; tags 5000021 and 1500 are read as 4-byte
        // ints into type and listId, and other tags are skipped by length.
        listIdInfo info = new listIdInfo();
        int dataLen = len + offset;
        int tag = 0;
        int length = 0;
        int tempValue;
        while (offset < dataLen) {
            tag = ReadBuffer.getInt(data, offset, true);
            offset += 4;
            length = ReadBuffer.getInt(data, offset, true);
            offset += 4;
            // Any out-of-range length discards the whole element.
            if (length < 0 || length > dataLen - offset) {
                return null;
            }
            switch (tag) {
            case 5000021:
                tempValue = ReadBuffer.getInt(data, offset, true);
                offset += 4;
                info.type = tempValue;
                break;
            case 1500:
                tempValue = ReadBuffer.getInt(data, offset, true);
                offset += 4;
                info.listId = tempValue;
                break;
            default:
                offset += length;
                break;
            }
        }
        // An element whose list id is still 0 is dropped, so a zero id is never registered.
        if(info.listId == 0) {
            info = null;
        }
        return info;
    }
    
    private static void byteToInfos(byte[] data) throws Exception{
        // Null or empty data and out-of-range lengths both throw DataException(1000).
        if(data == null || data.length == 0) {
            throw new DataException(1000);
        }
        int offset = 0;
        int tag, length;
        while (offset < data.length) {
            tag = ReadBuffer.getInt(data, offset);
            offset += 4;
            length = ReadBuffer.getInt(data, offset);
            offset += 4;
            if (length < 0 || length > data.length - offset) {
                throw new DataException(1000);
            }
            switch (tag) {
            // Tag 1 carries the response code; anything other than 2000 is thrown, and ids
            // registered from earlier entries stay registered.
            case 1:
                // 检查响应码
                int tRspCode = ReadBuffer.getInt(data, offset);
                offset += 4;
                if (tRspCode != 2000) {
                    throw new DataException(tRspCode);
                }
                break;
            case 500002:
                listIdInfo bInfo = byteToInfo(data, offset, length);
                offset += length;
                if(bInfo != null) {
                    RecommendListIdInfo.getInstance().addItem(bInfo.type, bInfo.listId);
                }
                break;
            default:
                offset += length;
                break;
            }
        }
    }

    /**
     * 请求数据封包
     */
    static WriteBuffer buildSendBuffer() {

        WriteBuffer sendData = new WriteBuffer();
        sendData.appendTagLengthByte(100, Constants.sessionId);
        sendData.appendTagLengthShort(80, 
                (short)PhoneInfo.client_type);
        // Store id is sent only when positive, whereas entry id is always sent, even when empty.
        if (PhoneInfo.storeId > 0) {
            sendData.appendTagLengthInt(84, PhoneInfo.storeId);
        }
        sendData.appendTagLengthInt(2001,
                StoreInfo.versionCode);

        sendData.appendTagLengthByte(83,
                AppUtil.getBytes(PhoneInfo.entryId));

        sendData.appendTagLengthByte(2003,
                AppUtil.getBytes(StoreInfo.getPackageName()));

        // Width and height are cast to char, a 16-bit unsigned value, so sizes above 65535 wrap.
        sendData.appendTagLengthChar(54, (char) PhoneInfo.width);
        sendData.appendTagLengthChar(55, (char) PhoneInfo.height);
        sendData.appendTagLengthByte(56, PhoneInfo.density);

        sendData.appendTagLengthInt(57, PhoneInfo.ramSize);

        sendData.appendTagLengthInt(58, PhoneInfo.romSize);
        sendData.appendTagLengthChar(66,
                PhoneInfo.businessType);

        return sendData;
    }

    /**
     * 加载推荐服务ID号码
     * 
     * @return 总是 null
     * @throws Exception
     */
    public static byte[] loadData() throws Exception {
        final ByteCache tCache = ByteCache.getInstance();
        final String CacheKey = buildCacheKey();
        final byte[] oldBuf = tCache.get(CacheKey);
        // Cached data is parsed and registered even when stale, so its ids remain registered if
        // the fetch below fails.
        if (oldBuf != null && oldBuf.length > 0) {
            byteToInfos(oldBuf);
            // An entry that isCacheEffictive accepts for the 14400000 limit ends the load without
            // a request.
            if (tCache.isCacheEffictive(CacheKey, 14400000L)) {
                //缓存未过期,直接返回
                return null;
            }
        }
        byte[] newBuf;
        try {
            newBuf = HttpUtil.recvBufFromWebLongConn(
                    "/mpgamemis/reclistid", buildSendBuffer());
        } catch (Exception e) {
            // Network failures are rethrown wrapped in a plain Exception, not a DataException.
            throw new Exception(e);
        }
        if(newBuf != null && newBuf.length > 0) {
            byteToInfos(newBuf);
        }
        tCache.update(CacheKey, newBuf, null);
        tCache.remove(CacheKey);
        return null;
    }
    
    /**
     * Holder for one decoded element; a listId of 0 means no id was found.
     */
    private static final class listIdInfo {
        int type;
        int listId;
    }
}
