/*
 * Sends TLV requests as encoded POST bodies and fetches images by GET over one shared Apache
 * HttpClient, turning each kind of failure into one of three checked exceptions. Both public calls
 * go through execute, which checks (and, if needed, refreshes) the network state, runs the request
 * and rejects a bad status after draining its body. getHttpResponseBytes reads the whole body and
 * then frees the connection. getHttpResponse instead hands the live response to the caller, who
 * must consume its entity to return the connection to the pool.
 */
package com.mellario.appstore.net.http;

import android.content.Context;

import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.renralix.appstore.commons.codec.bean.CodecUtils;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.IDataLoader;
import com.mellario.appstore.net.INetState;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP transport for the TLV protocol and for images. One pooled client serves all threads.
 * <ul>
 * <li>No network: NetworkException, also when the connection or the read fails.</li>
 * <li>HTTP status other than 200 (206 also accepted for images): ErrorCodeException with the
 * status.</li>
 * <li>A reply without a body: DataException.</li>
 * </ul>
 */
public class HttpService implements IHttpService {

	private static final String TAG = "HttpService";

	private static final int TIMEOUT = 20000;

	private final Context context;

	private final INetState netState;

	private final DefaultHttpClient client;

	public HttpService(Context context, INetState netState) {
		this.context = context;
		this.netState = netState;
		HttpParams params = new BasicHttpParams();
		// 20 seconds each for connecting and for waiting between reads, so a slow but steady reply
		// can take longer than that overall.
		params.setIntParameter("http.connection.timeout", TIMEOUT);
		params.setIntParameter("http.socket.timeout", TIMEOUT);
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		// At most 8 connections to one host and 16 in all; a further request waits for a pooled
		// connection to come free.
		manager.setDefaultMaxPerRoute(8);
		manager.setMaxTotal(16);
		client = new DefaultHttpClient(manager, params);
	}

	@Override
	public byte[] getHttpResponseBytes(String url, AbsOutPacket request)
			throws NetworkException, DataException, ErrorCodeException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new ByteArrayEntity(CodecUtils.encode(request, IDataLoader.codec),
				ContentType.APPLICATION_OCTET_STREAM));
		HttpResponse response = execute(post, false);
		HttpEntity entity = response.getEntity();
		try {
			if (entity == null) {
				throw new DataException("no body from " + url);
			}
			return EntityUtils.toByteArray(entity);
		} catch (IOException e) {
			throw new NetworkException("reading the reply of " + url + " failed", e);
		} finally {
			// Runs on every exit, the throws included, so the connection goes back to the pool;
			// after a full read there is nothing left to drain.
			EntityUtils.consumeQuietly(entity);
		}
	}

	@Override
	public HttpResponse getHttpResponse(String url, int iconType) throws NetworkException, ErrorCodeException {
		VLog.v(TAG, "image " + iconType + ": " + url);
		return execute(new HttpGet(url), true);
	}

	private HttpResponse execute(HttpRequestBase request, boolean partialOk)
			throws NetworkException, ErrorCodeException {
		// A cached NETWORK_ERROR is checked again against the system before giving up, as it may
		// date from an earlier drop.
		if (netState.isUnavailable()) {
			netState.resetNetType(context);
			if (netState.isUnavailable()) {
				throw new NetworkException("no network");
			}
		}
		HttpResponse response;
		try {
			response = client.execute(request);
		} catch (IOException e) {
			throw new NetworkException(request.getMethod() + " " + request.getURI() + " failed", e);
		}
		int status = response.getStatusLine().getStatusCode();
		// For example, 206 passes only for image GETs (partialOk true); a POST answered with 206,
		// or any 404, ends here.
		if (status != HttpStatus.SC_OK && !(partialOk && status == HttpStatus.SC_PARTIAL_CONTENT)) {
			// No caller receives this response, so its body is drained here to free the connection
			// before the exception leaves.
			EntityUtils.consumeQuietly(response.getEntity());
			throw new ErrorCodeException(status, "HTTP " + status + " from " + request.getURI());
		}
		return response;
	}
}
