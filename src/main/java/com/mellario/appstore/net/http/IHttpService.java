package com.mellario.appstore.net.http;

import com.renralix.appstore.commons.codec.bean.AbsOutPacket;

import org.apache.http.HttpResponse;

public interface IHttpService {

	/**
	 * POSTs the TLV-encoded request bean to url and returns the whole reply body.
	 */
	byte[] getHttpResponseBytes(String url, AbsOutPacket request)
			throws NetworkException, DataException, ErrorCodeException;

	/**
	 * GETs an image. The caller reads the entity's stream and closes it, which frees the
	 * connection.
	 */
	HttpResponse getHttpResponse(String url, int iconType) throws NetworkException, ErrorCodeException;
}
