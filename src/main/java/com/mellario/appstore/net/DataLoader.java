/*
 * Fetches a server response for a request object, trying the request's own cache before posting
 * its request bean through the injected IHttpService. load decodes the bytes into the request's
 * response class with the shared codec, sets source to 1 on a cache hit, and checks a network
 * reply's response code before passing bytes and packet to transactionEnd. loadFromCache runs only
 * the cache half. getData returns raw bytes and reads the code at byte offset 8 instead of
 * decoding. Overloads without a code list accept only SUCCESS (2000).
 */
package com.mellario.appstore.net;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.renralix.appstore.commons.codec.bean.CodecUtils;
import com.renralix.appstore.commons.codec.bean.TLVException;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.http.DataException;
import com.mellario.appstore.net.http.IHttpService;
import com.mellario.appstore.net.http.NetworkException;
import com.mellario.appstore.net.loader.req.AbsBaseData;
import com.mellario.appstore.net.loader.req.AbsReqData;

import org.apache.commons.lang.StringUtils;

public class DataLoader implements IDataLoader {

    private IHttpService httpService = null;

    private static final String TAG = "DataLoader";

    public DataLoader(IHttpService httpService) {
        this.httpService = httpService;
    }

    @Override
    public AbsInPacket load(AbsReqData reqData, int... succRespCodes) throws Exception {
        // The response class is needed by both decode calls, so a missing request or class fails
        // here with IllegalAccessException before any cache or network work.
        if ((null == reqData) || (reqData.getResponseClazz() == null)) {
            throw new IllegalAccessException("参数不能为空!");
        }
        VLog.d(TAG, "线程Id:" + Thread.currentThread().getId());
        byte[] byteBuff = null;
        AbsInPacket response = null;

        try {
            byteBuff = reqData.getDataFromCache();
            if (byteBuff != null) {
                VLog.d(TAG, "直接从缓存中获取了数据,并解析为response对象!");
                // A cache hit counts only if it decodes to a non-null packet; a null result falls
                // through to the network request below.
                response = CodecUtils.decode(byteBuff, codec,
                        reqData.getResponseClazz());
                if (null != response) {
                    // 1: 数据来自缓存
                    reqData.source = 1;
                    return response;
                }
            }
        } catch (Exception e) {
            // Any failure reading or decoding the cache is only logged, so a bad cache entry leads
            // to a fresh network request rather than an error.
            VLog.w("缓存中的数据解析出错了!"+e.getMessage());
        }
        try {
            long ts = System.currentTimeMillis();
            AbsOutPacket reqBean = reqData.getRequestBean();
            if (reqBean == null) {
                // Checked after the cache step, so a request with no bean can still be served from
                // cache.
                throw new IllegalAccessException("request&response Bean不能为空!");
            }
            byteBuff = httpService.getHttpResponseBytes(
                    reqData.getUri(Constants.PEER_COMMPROTOCOL, -1), reqBean);
            VLog.d(TAG, "协议[" + reqData.getProtocolUrl() + "]获取数据花费:"
                    + (System.currentTimeMillis() - ts) + " ms");

            if (null != byteBuff) {
                response = CodecUtils.decode(byteBuff, codec,
                        reqData.getResponseClazz());
            }

            // The code check runs on the decoded packet: with succRespCodes {2000}, a reply
            // carrying 2001 throws RuntimeException whose message ends in 2001. The reqBean class
            // name only feeds the log line.
            if (null == response || !isSuccessResponse(reqBean.getClass().getName(),response.getRespCode(), succRespCodes)) {
                throw new RuntimeException("返回错误码:"
                        + (null != response ? response.getRespCode() : -1));
            }
            // Runs only after the code passes, so it receives only accepted replies, with both the
            // raw bytes and the decoded packet.
            reqData.transactionEnd(byteBuff, response);
        } catch (TLVException e) {
            // TLV decoding errors are rewrapped as a plain Exception carrying the message;
            // network, data and other exceptions propagate unchanged.
            throw new Exception("TLV解码错误," + e.getMessage());
        } catch (NetworkException e) {
            throw e;
        } catch (DataException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        VLog.i(TAG, "成功返回数据["+reqData.getResponseClazz()+"],字节数:"+byteBuff.length);
        return response;
    }

    @Override
    public AbsInPacket load(AbsReqData reqData) throws Exception {
        // Passes SUCCESS as a one-element code list, so only code 2000 is accepted.
        return this.load(reqData, SUCCESS);
    }

    @Override
    public AbsInPacket loadFromCache(AbsReqData reqData, int... retCodes)
            throws Exception {
        if ((null == reqData) || (reqData.getResponseClazz() == null)) {
            throw new IllegalAccessException("参数不能为空!");
        }
        VLog.d(TAG, "线程Id:" + Thread.currentThread().getId());
        byte[] byteBuff = null;
        AbsInPacket response = null;

        try {
            // Uses the getDataFromCache(false) overload and never calls the network.
            byteBuff = reqData.getDataFromCache(false);
            if (byteBuff != null) {
                VLog.d(TAG, "直接从缓存中获取了数据,并解析为response对象!");
                response = CodecUtils.decode(byteBuff, codec,
                        reqData.getResponseClazz());
                if (null != response) {
                    // 1: 数据来自缓存
                    reqData.source = 1;
                    return response;
                }
            }
        } catch (Exception e) {
            VLog.w("缓存中的数据解析出错了!"+e.getMessage());
        }

        try {
            // When the cache gave no usable packet, response is still null here, so the call ends
            // in RuntimeException reporting -1.
            if (null == response || !isSuccessResponse("",response.getRespCode(), retCodes)) {
                throw new RuntimeException("返回错误码:"
                        + (null != response ? response.getRespCode() : -1));
            }
        } catch (TLVException e) {
            throw new Exception("TLV解码错误," + e.getMessage());
        }
        VLog.i(TAG, "成功返回数据["+reqData.getResponseClazz()+"],字节数:"+byteBuff.length);
        return response;
    }

    @Override
    public AbsInPacket loadFromCache(AbsReqData reqData) throws Exception {
        return this.loadFromCache(reqData, SUCCESS);
    }

	@Override
    public byte[] getData(AbsBaseData reqData) throws Exception {
        return this.getData(reqData, SUCCESS);
    }

	@Override
    public byte[] getData(AbsBaseData reqData, int... succRespCodes)
            throws Exception {
        if (null == reqData) {
            throw new IllegalAccessException("参数不能为空!");
        }
        VLog.d(TAG, "线程Id:" + Thread.currentThread().getId());

        byte[] byteBuff = null;
        try {
            // Cached bytes are returned raw, with source set to 1 and no response-code check.
            byteBuff = reqData.getDataFromCache();
            if (byteBuff != null) {
                VLog.i(TAG, "(兼容)从缓存中获取到数据!");
                // 1: 数据来自缓存
                reqData.source = 1;

            } else {
                String url = reqData.getUri(Constants.PEER_COMMPROTOCOL, -1);
                long ts = System.currentTimeMillis();
                AbsOutPacket reqBean = reqData.getRequestBean();
                if (reqBean == null) {
                    throw new IllegalAccessException("requestBean不能为空!");
                }
                byteBuff = httpService.getHttpResponseBytes(url,reqBean);

                VLog.d(TAG, "协议[" + reqData.getProtocolUrl() + "]获取数据花费:"
                        + (System.currentTimeMillis() - ts) + " ms");
                VLog.i(TAG, "(兼容)返回的字节数:" + byteBuff.length);
                // The code sits in bytes 8 to 11, so a reply shorter than 12 bytes is rejected
                // with DataException.
                if (byteBuff == null || byteBuff.length < 12) {
                    throw new DataException("小于12个字节!");
                }
                // 响应码位于第8个字节起的4个字节
                int p = 8;
                int respCode = ReadBuffer.getInt(byteBuff, p);
                VLog.i(TAG, "(兼容)解析出来的respCode:" + respCode);
                p += 4;

                if (!isSuccessResponse(reqBean.getClass().getName(),respCode, succRespCodes)) {
                    throw new RuntimeException("返回错误码:" + respCode);
                }
                // The bytes are never decoded here, so transactionEnd gets a null packet.
                reqData.transactionEnd(byteBuff, null);
                return byteBuff;
            }
        } catch (NetworkException e) {
            throw e;
        } catch (DataException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        return byteBuff;
    }
    
    /**
     * A null or empty succRespCodes accepts every code; otherwise the code must equal one entry,
     * found by a linear scan. reqBeanName only feeds the verbose log, trimmed to the text after
     * its last dot.
     */
    private boolean isSuccessResponse(String reqBeanName,int respCode, int[] succRespCodes){
    	if(succRespCodes==null || succRespCodes.length==0){
    		return true;
    	}
    	StringBuilder sb = new StringBuilder("");
    	for(int code : succRespCodes){
    		sb.append(code).append(",");
    	}
    	VLog.v(TAG,"["+StringUtils.substringAfterLast(reqBeanName, ".")+"]"+"请求成功的返回码应是:"+sb.toString());
    	for(int code : succRespCodes){
    		if(code == respCode){
    			return true;
    		}
    	}
    	return false;
    }

}
