/*
 * Fetches the recommended-app list for one app and version from a byte cache or the server and
 * decodes it into AppNode objects. loadData builds a cache key, marks the condition's tag while a
 * load runs and calls run. run tries ByteCache first and otherwise sends the tag-length request
 * built by buildWriteBuffer. byteToDownloadInfos checks the response code and hands the tag 2021
 * block to byteToArrayDownload, which builds one node per group. Failures surface as
 * DataException.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

import java.util.ArrayList;
import java.util.List;

class RecommendAppsLoader {
    private final RecommendAppsCondition recommend;
    private static final String RECOMMANDLOAD = "RECOMD";

    private RecommendAppsLoader(RecommendAppsCondition recommend) {
        this.recommend = recommend;
    }

    /**
     * For example, VERSION_NAME "v", appId 15 and versionCode 3 give "RECOMDv_15_3", so each
     * app/version pair has its own cache entry.
     */
    private static String buildCacheUrl(RecommendAppsCondition recommend) {
        final String CacheUrl = RECOMMANDLOAD + GlobalData.VERSION_NAME
                + "_" + recommend.appId + "_" + recommend.versionCode;
        return CacheUrl;
    }

    /**
     * Synchronized on the class, so loads never overlap; a null condition returns null.
     */
    static synchronized List<AppNode> loadData(
            RecommendAppsCondition recommend) throws DataException {
        List<AppNode> list = null;
        if (recommend == null) {
            return null;
        }
        final String newTag = buildCacheUrl(recommend);
        final Condition baseTag = recommend;
        final String oldTag = (String) baseTag.tag;
        // If the tag already equals the key, nothing loads and null is returned; otherwise the key
        // is stored as the tag while loading.
        if (oldTag == null || !newTag.equals(oldTag)) {
            baseTag.tag = newTag;
            RecommendAppsLoader temp = new RecommendAppsLoader(recommend);
            try {
                list = temp.run(newTag);
            } catch (Exception e) {
                e.printStackTrace();
                // DataException passes through; any other exception becomes DataException(100).
                if (e instanceof DataException) {
                    throw (DataException) e;
                } else {
                    throw new DataException(100);
                }
            } finally {
                // Clearing the tag on every path lets a later call with the same condition load
                // again.
                baseTag.tag = null;
            }
        }
        return list;
    }

    /**
     * 构造请求信息体
     */
    private WriteBuffer buildWriteBuffer() {
        WriteBuffer buffer = new WriteBuffer();
        // Field order is session id (100), entry id (83) only when non-empty, client type cut to a
        // short (80), mnc (65), RAM size (57), app id (2000), then version code (2001).
        buffer.appendTagLengthByte(100, Constants.sessionId);
        //渠道id
        if(!TextUtils.isEmpty(PhoneInfo.entryId)) {
            buffer.appendTagLengthByte(83, AppUtil.getBytes(PhoneInfo.entryId));
        }
        buffer.appendTagLengthShort(80, (short)PhoneInfo.client_type);
        byte[] mnc = AppUtil.getBytes(PhoneInfo.mnc);
        buffer.appendTagLengthByte(65, mnc);
        buffer.appendTagLengthInt(57, PhoneInfo.ramSize);
        
        buffer.appendTagLengthInt(2000, recommend.appId);
        buffer.appendTagLengthInt(2001, recommend.versionCode);

        return buffer;
    }

    private List<AppNode> run(final String cacheUrl) throws Exception {

        final ByteCache tCache = ByteCache.getInstance();
        List<AppNode> temp;
        // A cache entry within the 3600000 limit is decoded and returned without a request; a null
        // entry falls through to the fetch.
        if (tCache.isCacheEffictive(cacheUrl, 3600000L)) {
            byte[] oldData = tCache.get(cacheUrl);
            if (oldData != null) {
                temp = byteToDownloadInfos(oldData);
                return temp;
            }
        }
        
        final byte[] newData = HttpUtil.recvBufFromWebLongConn(
                "/applist/newrecommend", buildWriteBuffer());
        temp = byteToDownloadInfos(newData);
        // A null result means the reply had no 2021 block; such replies are not cached, nor are
        // replies that made the decoder throw.
        if (temp != null) {
            tCache.update(cacheUrl, newData, null);
        }
        return temp;
    }

    private List<AppNode> byteToDownloadInfos(byte[] buffer) throws Exception {

        // Buffers shorter than 8 bytes are rejected with DataException(100); the response code is
        // read from offset 8.
        if (buffer == null || buffer.length < 8) {
            throw new DataException(100);
        }
        // header|packet length|response tag |rspCode;
        int index = 8;
        final int PacketLen = buffer.length;
        int rspTagLength = 0;
        int tLength = 0;
        int tRspCode = ReadBuffer.getInt(buffer, index, true);
        index += 4;
        // Any code other than 2000 is thrown as a DataException carrying that code.
        if (tRspCode != 2000) {
            throw new DataException(tRspCode);
        }
        List<AppNode> listAppInfo = null;
        while (index < PacketLen) {
            // rsp body tag
            rspTagLength = ReadBuffer.getInt(buffer, index, true);
            // lenghth
            index += 4;
            tLength = ReadBuffer.getInt(buffer, index, true);
            index += 4;
            // A negative or overrunning length aborts with DataException(100) instead of reading
            // out of range.
            if (tLength < 0 || tLength > PacketLen - index) {
                throw new DataException(100);
            }
            switch (rspTagLength) {

                // Only tag 2021 is decoded; other entries are skipped by their length, and a
                // second 2021 block replaces the first list.
                case 2021:
                    listAppInfo = byteToArrayDownload(buffer, index, index
                            + tLength);
                    break;
            }
            index += tLength;
        }
        return listAppInfo;
    }

    /**
     * The third parameter is an end offset, not a length; each group tagged 600 becomes one
     * AppNode and other groups are jumped over.
     */
    private List<AppNode> byteToArrayDownload(byte[] buffer, int index,
            int Length) {
        List<AppNode> listAppInfo = new ArrayList<AppNode>(20);
        final int droidAndroidLen = Length;
        int tLength = 0;
        int tGroupTag = 0;

        while (index < droidAndroidLen) {
            tGroupTag = ReadBuffer.getInt(buffer, index, true);
            index += 4;
            tLength = ReadBuffer.getInt(buffer, index, true);
            index += 4;
            // An out-of-range group length ends decoding and returns the nodes gathered so far.
            if (tLength < 0 || tLength > droidAndroidLen - index) {
                break;
            }
            // tLength now holds the group's absolute end offset.
            tLength += index;
            int tInt = 0;
            int tValueLen = 0;
            if (tGroupTag == 600) {   
                AppNode temp = new AppNode();
                while (index < tLength) {
                    tInt = ReadBuffer.getInt(buffer, index, true);
                    index += 4;
                    // Each field is tag, 4-byte length, value; strings use the stored length,
                    // while ints read 4 bytes and star reads one byte, whatever the stored length
                    // says.
                    switch (tInt) {
                    case 2013:
                        index += 4;
                        temp.setName(new String(buffer, index,
                                tValueLen = ReadBuffer.getInt(buffer, index - 4,
                                        true)));
                        index += tValueLen;
                        break;
                    case 2000:
                        index += 4;
                        temp.setAppid(ReadBuffer.getInt(buffer, index, true));
                        index += 4;
                        break;
                    case 2001:
                        index += 4;
                        temp.setVersionCode(ReadBuffer.getInt(buffer, index,
                                true));
                        index += 4;
                        break;
                    case 2008:
                        index += 4;
                        temp.setStar(buffer[index]);
                        index += 1;
                        break;
                    case 2003:
                        index += 4;
                        temp.setPackageName(new String(buffer, index,
                                tValueLen = ReadBuffer.getInt(buffer, index - 4,
                                        true)));
                        index += tValueLen;
                        break;
                    default:
                        index += 4;
                        // Unknown fields are skipped by their length; a negative length jumps to
                        // the group end.
                        tValueLen = ReadBuffer.getInt(buffer, index - 4, true);
                        if (tValueLen < 0) {
                            index = tLength;
                            break;
                        }
                        index += tValueLen;
                        break;
                    }
                }
                // 检查版本号
                temp = ItemCache.getInstance().checkVersion(temp);
                listAppInfo.add(temp);
            } else {
                index = tLength;
            }
        }
        return listAppInfo;
    }
}
