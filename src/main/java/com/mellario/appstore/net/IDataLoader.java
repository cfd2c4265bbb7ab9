/*
 * Contract for loading request data from cache or network, either decoded into a packet or as raw
 * bytes.
 */
package com.mellario.appstore.net;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.BeanCodecSupportTLV;
import com.mellario.appstore.net.loader.req.AbsBaseData;
import com.mellario.appstore.net.loader.req.AbsReqData;

public interface IDataLoader {

	/**
	 * Default accepted response code, used by the overloads that take no code list.
	 */
	final static int SUCCESS = 2000;

	/**
	 * Interface fields are static, so every implementation shares this one codec instance.
	 */
	final static BeanCodecSupportTLV codec = new BeanCodecSupportTLV();

	AbsInPacket load(AbsReqData reqData, int... successCodes) throws Exception;

	AbsInPacket load(AbsReqData reqData) throws Exception;

	AbsInPacket loadFromCache(AbsReqData reqData, int... successCodes)
			throws Exception;

	AbsInPacket loadFromCache(AbsReqData reqData) throws Exception;

	byte[] getData(AbsBaseData absBaseData) throws Exception;

	byte[] getData(AbsBaseData absBaseData, int... successCodes)
			throws Exception;
}
