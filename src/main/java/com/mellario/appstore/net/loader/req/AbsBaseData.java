/*
 * Base for this package's request classes: a subclass names its endpoint in getProtocolUrl, builds
 * the outgoing packet in getRequestBean and handles the decoded reply in transactionEnd. getUri
 * turns the endpoint into a full address, and the cache hooks default to having no cached data.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.IServerInterface;

public abstract class AbsBaseData implements IServerInterface {

    protected static final String TAG  = "ReqData";
    /**
     * Set to the shared instance in the constructor; getByteCache fetches it again whenever the
     * field is null.
     */
    protected ByteCache           byteCache = null;
    /**
     * Public, and also returned by source(); it is 0 until something assigns it.
     */
    public int source = 0;
    
    protected int source(){
        return source;
    }
    
    protected byte[] getSessionId() {
        return Constants.sessionId;
    }

    public AbsBaseData() {
        byteCache = ByteCache.getInstance();
    }

    public ByteCache getByteCache() {
        if (byteCache == null) {
            byteCache = ByteCache.getInstance();
        }
        return byteCache;
    }

    public abstract String getProtocolUrl();

    public String getUri(String domain, int port) {
        String uri = null;
        if (getProtocolUrl() != null && getProtocolUrl().startsWith("http://")) {
        	VLog.d("request url:" + getProtocolUrl());
            uri = getProtocolUrl();
        } else {
            if (!domain.startsWith("http://")) {
                domain = new String("http://" + domain);
            }
            StringBuilder sBuilder = new StringBuilder(domain);
            if (port != -1) {
                sBuilder.append(":").append(port);
            }
            sBuilder.append(getProtocolUrl());
            uri = sBuilder.toString();
            VLog.d("request url:" + uri);
        }

        return uri;
    }

    public abstract AbsOutPacket getRequestBean();

    public abstract void transactionEnd(byte[] result, AbsInPacket obj) throws Exception;

	/**
	 * Null means there is no cached reply. CheckSelfUpdateReqData and DetailItemData override this
	 * no-argument form.
	 */
	public byte[] getDataFromCache() throws Exception {
		return null;
	}
	
    public byte[] getDataFromCache(boolean isBackground) throws Exception {
        return null;
    }
    
    public boolean isDataCacheEffictive(){
    	return false;
    }
    
    public boolean isLongConntion() {
        return true;
    }
}
