package com.mellario.appstore.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.speedcal.ActionSpeedCal;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.http.HttpThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {

	private static final String TAG = "HttpUtil";

	private static final int TCP_SOCKET_CONNECT_TIMEOUT = 10000;
	private static final int TCP_SOCKET_BUFFER_SIZE = 16384;

	public static final String POST = "POST";
	public static final String GET = "GET";

	public static final String HTTP = "http://";

	public static String mNetType = "";
	public static int connectState = 0;

	private static final ConcurrentHashMap<String, String> sDNSIP = new ConcurrentHashMap<String, String>();
	// 用于长链接

	private static HttpParams params = buildHttpParams(TCP_SOCKET_CONNECT_TIMEOUT);

	// 三个网络状态
	public static final int NETWORK_ERROR = 0;
	public static final int NETWORK_GPRS = 1;
	public static final int NETWORK_WIFI = 2;

	/**
	 * buildHttpParams
	 * 
	 * @param readTimeout
	 *            int
	 * @return HttpParams
	 */
	public static HttpParams buildHttpParams(int readTimeout) {
		HttpParams temp = new BasicHttpParams();
		if (readTimeout > 0) {
			temp.setParameter("http.socket.timeout", readTimeout);
		}
		temp.setParameter("Content-Type", "text/html; charset=UTF-8");
		temp.setParameter("Accept", "*/*");
		temp.setParameter("User-Agent", "Android");
		temp.setParameter("Accept-Language", "zh-CN");
		temp.setParameter("Connection", "Keep-Alive");
		temp.setParameter("Sky-Content-Version", Integer.toString(1));
		temp.setParameter("Content-Type", "application/octet-stream");
		temp.setParameter("Pragma", "no-cache");
		return temp;
	}

	public static boolean is2GNetEnv() {
		return (connectState == NETWORK_GPRS);
	}

	/**
	 * 获取缺省的DefaultHttpClient实例.
	 * 
	 * @return 返回一个缺省的DefaultHttpClient实例.
	 */
	public static DefaultHttpClient getDefaultHttpClient() {

		if (HttpUtil.connectState == HttpUtil.NETWORK_WIFI) {
			HttpUtil.params.setParameter("http.socket.buffer-size", TCP_SOCKET_BUFFER_SIZE * 4);
			HttpUtil.params.setParameter("http.connection.timeout", TCP_SOCKET_CONNECT_TIMEOUT);
		} else {
			HttpUtil.params.setParameter("http.socket.buffer-size", TCP_SOCKET_BUFFER_SIZE / (HttpUtil.isUniWap() ? 2 : 1));
			HttpUtil.params.setParameter("http.connection.timeout", 2 * TCP_SOCKET_CONNECT_TIMEOUT);
		}
		final DefaultHttpClient defaultClient = new DefaultHttpClient(HttpUtil.params);
		return defaultClient;
	}

	/**
	 * 返回域名解析得到的IP，解析结果会被缓存；wap网络下不解析，返回null
	 * 
	 * @param appName
	 *            域名
	 * @return IP地址
	 */
	public static String getDNSIP(String appName) {
		String tmpIp = null;
		if (TextUtils.isEmpty(appName)) {
			return tmpIp;
		}
		synchronized (HttpUtil.sDNSIP) {
			tmpIp = HttpUtil.sDNSIP.get(appName.toLowerCase());
			if (null == tmpIp) {
				if (!HttpUtil.isUniWap()) {
					// 若为cmwap则需要去掉此步骤，通过代理方式通讯，避免DNS解析
					try {
						InetAddress addr = InetAddress.getByName(appName);
						tmpIp = addr.getHostAddress();
						if (!TextUtils.isEmpty(tmpIp)) {
							HttpUtil.sDNSIP.put(appName.toLowerCase(), tmpIp);
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
						return tmpIp;
					}
				}

			}
		}
		return tmpIp;
	}

	public static String getUrl(String uriStr, String appName) {
		if (!appName.startsWith(HTTP)) {
			appName = new String(HTTP + appName);
		}
		String sUrl = null;
		StringBuilder sBuilder = new StringBuilder(appName);
		sBuilder.append(uriStr);
		sUrl = sBuilder.toString();
		return sUrl;
	}

	public static byte[] recvBufFromWebLongConn(String apiName, WriteBuffer sendData) throws DataException {
		return recvBufFromWebLongConn(apiName, sendData, 2);
	}

	private static void shutdownHttpResponse(HttpResponse aHttpResp) {
		if (aHttpResp == null) {
			return;
		}
		HttpEntity aRespEntity = aHttpResp.getEntity();
		if (aRespEntity == null) {
			return;
		}
		InputStream aInStream = null;
		try {
			aInStream = aRespEntity.getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			try {
				aRespEntity.consumeContent();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			try {
				aRespEntity.consumeContent();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		if (aInStream != null) {
			try {
				aInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				aRespEntity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Send data to web and receive responsing data.
	 * 
	 * @param apiName
	 * @param sendData
	 * @param retry
	 *            为1时每次请求只尝试1次，其他值尝试2次；响应码为404/400/500时整体再重试一次
	 * @return byte[] The data responsed from internet.
	 * @throws DataException
	 */
	public static byte[] recvBufFromWebLongConn(String apiName, WriteBuffer sendData, int retry) throws DataException {
		if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
			throw new DataException(101);
		}

		String uri = HttpUtil.getUrl(apiName, Constants.PEER_COMMPROTOCOL);
		CalNormalData nData = null;
		// 获取速度计算单元
		if (ActionSpeedCal.speedCal.NeedRecordFrameData(apiName)) {
			nData = ActionSpeedCal.speedCal.setStartNormalData(uri);
		}
		HttpResponse httpresponse = null;
		int canretry = 2;
		int respCode = 0;
		while (canretry > 0) {
			httpresponse = getHttpResponse((retry > 0 && retry < 2) ? retry : 2, uri, sendData);
			respCode = httpresponse.getStatusLine().getStatusCode();
			if (respCode == HttpStatus.SC_OK) {
				break;
			} else if (respCode == HttpStatus.SC_NOT_FOUND || respCode == HttpStatus.SC_BAD_REQUEST
					|| respCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				HttpUtil.shutdownHttpResponse(httpresponse);
				if (0 >= --canretry) {
					if (nData != null) {
						ActionSpeedCal.speedCal.setEndNormalData(nData, 0L, 2, respCode);
						ActionSpeedCal.speedCal.addFrameData(nData, apiName);
					}
					throw new DataException(respCode);
				}
			} else {
				HttpUtil.shutdownHttpResponse(httpresponse);
				if (nData != null) {
					ActionSpeedCal.speedCal.setEndNormalData(nData, 0L, 2, respCode);
					ActionSpeedCal.speedCal.addFrameData(nData, apiName);
				}
				throw new DataException(respCode);
			}
		}

		byte[] result = null;
		try {
			result = AppUtil.toByteArray(httpresponse.getEntity());
			if (nData != null) {
				ActionSpeedCal.speedCal.setEndNormalData(nData, result.length, 1, respCode);
				ActionSpeedCal.speedCal.addFrameData(nData, apiName);
			}
		} catch (Exception e) {
			HttpUtil.shutdownHttpResponse(httpresponse);
			if (nData != null) {
				ActionSpeedCal.speedCal.setEndNormalData(nData, 0L, 2, respCode);
				ActionSpeedCal.speedCal.addFrameData(nData, apiName);
			}
			e.printStackTrace();
			if (e instanceof DataException) {
				throw (DataException) e;
			} else {
				throw new DataException(100);
			}
		}

		return result;
	}

	/**
	 * Send data to web and receive responsing data.
	 * 
	 * @param apiName
	 * @param sendData
	 * @return byte[] The data responsed from internet.
	 * @throws DataException
	 */
	public static byte[] recvBufFromWeb(String apiName, WriteBuffer sendData, boolean... isVoicePort) throws DataException {
		if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
			throw new DataException(101);
		}
		String uri = null;
		CalNormalData nData = null;
		if (null != isVoicePort && isVoicePort.length != 0 && isVoicePort[0]) {
			uri = HttpUtil.getUrl(apiName, Constants.PEER_VOICECOMMENT);
		} else {
			uri = HttpUtil.getUrl(apiName, Constants.PEER_COMMPROTOCOL);
		}

		VLog.v("request uri:" + uri);
		DefaultHttpClient httpClient = null;
		HttpPost post = null;
		HttpResponse httpresponse = null;
		byte[] result = null;
		boolean handled = false;
		httpClient = HttpUtil.getDefaultHttpClient();
		post = new HttpPost(uri);
		post.setEntity(sendData);

		try {
			if (ActionSpeedCal.speedCal.NeedRecordFrameData(apiName)) {
				nData = ActionSpeedCal.speedCal.setStartNormalData(uri);
			}
			httpresponse = httpClient.execute(post);
			int respCode = httpresponse.getStatusLine().getStatusCode();
			if (respCode != HttpStatus.SC_OK) {
				HttpUtil.shutdownHttpResponse(httpresponse);
				if (nData != null) {
					ActionSpeedCal.speedCal.setEndNormalData(nData, 0L, 2, respCode);
					ActionSpeedCal.speedCal.addFrameData(nData, apiName);
				}
				AppUtil.saveLogToDisk(uri + respCode);
				handled = true;
				throw new DataException(respCode);
			}
			result = AppUtil.toByteArray(httpresponse.getEntity());
			if (nData != null) {
				ActionSpeedCal.speedCal.setEndNormalData(nData, result.length, 1, respCode);
				ActionSpeedCal.speedCal.addFrameData(nData, apiName);
			}

		} catch (Exception e) {
			if (handled) {
				throw (DataException) e;
			}
			HttpUtil.shutdownHttpResponse(httpresponse);
			if (nData != null) {
				ActionSpeedCal.speedCal.setEndNormalData(nData, 0L, 2, 0);
				ActionSpeedCal.speedCal.addFrameData(nData, apiName);
			}
			AppUtil.saveLogToDisk(e);
			if (e instanceof DataException) {
				throw (DataException) e;
			} else {
				throw new DataException(100);
			}
		} finally {
			if (httpClient != null) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
				;
			}
		}
		return result;
	}


	public static InputStream recvInputStreamFromWeb(String apiName, WriteBuffer sendData) throws DataException {
		if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
			throw new DataException(101);
		}
		String uri = HttpUtil.getUrl(apiName, Constants.PEER_COMMPROTOCOL);
		HttpResponse httpresponse = getHttpResponse(2, uri, sendData);
		int respCode = httpresponse.getStatusLine().getStatusCode();
		if (respCode != HttpStatus.SC_OK) {
			HttpUtil.shutdownHttpResponse(httpresponse);
			AppUtil.saveLogToDisk(uri + respCode);
			throw new DataException(respCode);
		}

		try {
			return httpresponse.getEntity().getContent();
		} catch (Exception e) {
			HttpUtil.shutdownHttpResponse(httpresponse);
			e.printStackTrace();
			AppUtil.saveLogToDisk(e.toString(), e);
			throw new DataException(100);
		}

	}

	/**
	 * 获取长链接的HttpResponse
	 * 
	 * @param numRetries
	 * @param path
	 * @param sendData
	 * @return
	 * @throws DataException
	 */
	private static HttpResponse getHttpResponse(int numRetries, String path, WriteBuffer sendData) throws DataException {
		final HttpThread httpThread = (HttpThread) Thread.currentThread();
		VLog.v("request-Post url:" + path + ",Thread id->" + httpThread.getId());
		for (int tryTimes = 0; tryTimes < numRetries; tryTimes++) {

			if (tryTimes > 0) {
				VLog.v("正在重试.." + (tryTimes + 1));
			}
			HttpResponse httpresponse = null;
			try {
				if (null == httpThread.defaultClient) {
					httpThread.defaultClient = HttpUtil.getDefaultHttpClient();
				}
				httpThread.mDefaultPost = new HttpPost(path);
				((HttpPost) httpThread.mDefaultPost).setEntity(sendData);
				httpresponse = httpThread.defaultClient.execute(httpThread.mDefaultPost);
				if (httpresponse != null) {
					return httpresponse;
				}
			} catch (Exception e) {
				HttpUtil.shutdownHttpResponse(httpresponse);
				// 重新检查uniwap代理设置
				HttpUtil.checkUniwapAccessing(e);

				if (!(null != httpThread.mDefaultPost && httpThread.mDefaultPost.isAborted())) {
					AppUtil.saveLogToDisk(e);
					if (null != httpThread.defaultClient) {
						httpThread.defaultClient.getConnectionManager().shutdown();
						try {
							Thread.sleep(200);
						} catch (InterruptedException ex) {
						}
					}

					httpThread.defaultClient = null;
				} else {
					httpThread.defaultClient = null;
					break;
				}
			}
		}
		throw new DataException(101);
	}

	private static void checkUniwapAccessing(Exception e) {
		if (!HttpUtil.isUniWap()) {
			// remove uniwap setting
			HttpUtil.params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		} else {
			// set uniwap proxy
			if (e instanceof UnknownHostException) {
				final HttpHost proxy = new HttpHost("10.0.0.172", 80);
				HttpUtil.params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

		}
	}

	/**
	 * is use Uniwap net
	 * 
	 * @return
	 */
	private static boolean isUniWap() {
		return "cmwap".equalsIgnoreCase(HttpUtil.mNetType) || "uniwap".equalsIgnoreCase(HttpUtil.mNetType)
				|| "3gwap".equalsIgnoreCase(HttpUtil.mNetType);
	}

	/**
	 * @param imgUrl
	 *            格式必须是"http://"开头
	 * @return
	 * @throws Exception
	 */
	public static InputStream sendRequest(String imgUrl, int imgType) throws Exception {
		int i = imgUrl.indexOf('/', 7);

		if (-1 == i) {
			return sendRequest(imgUrl, imgType, "", HttpUtil.GET);
		}
		return sendRequest(imgUrl.substring(0, i), imgType, imgUrl.substring(i), HttpUtil.GET);
	}

	public static InputStream sendRequest(String domain, int imgType, String requestContent, String mothed) throws Exception {
		if (null == domain) {
			return null;
		}

		if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
			return null;
		}

		String tmp = domain.toLowerCase().substring(0, HttpUtil.HTTP.length());

		if (tmp.equals(HttpUtil.HTTP)) {
			int startPos = HttpUtil.HTTP.length();
			String curDNS = domain.substring(startPos);
			int endPos = curDNS.indexOf(":");
			if (endPos > 0) {
				curDNS = curDNS.substring(0, endPos);
			}
			HttpRequestBase httpMethod = null;
			if (mothed.equals(POST)) {
				httpMethod = new HttpPost(domain);
				HttpEntity requestEntity = new StringEntity(requestContent);
				((HttpPost) httpMethod).setEntity(requestEntity);
			} else {
				httpMethod = new HttpGet(domain + requestContent);
			}

			long now = SystemClock.uptimeMillis();

			VLog.v("http", "http url:" + httpMethod.getURI().toString());

			DefaultHttpClient httpClient = new DefaultHttpClient(HttpUtil.params);

			CalNormalData nData = ActionSpeedCal.speedCal.setStartNormalData(curDNS);
			HttpResponse httpResponse = httpClient.execute(httpMethod);

			int rescode = httpResponse.getStatusLine().getStatusCode();

			if (rescode == HttpStatus.SC_OK || rescode == HttpStatus.SC_PARTIAL_CONTENT) {
				// ok
			} else {
				HttpUtil.shutdownHttpResponse(httpResponse);

				ActionSpeedCal.speedCal.setEndNormalData(nData, 0L, 2, rescode);
				ActionSpeedCal.speedCal.addPicData(nData, imgType);
				VLog.v("http", "ImgUrlLoader http url:wrong response");

				throw new HttpResponseException(rescode, domain);
			}
			ActionSpeedCal.speedCal.setEndNormalData(nData, httpResponse.getEntity().getContentLength(), 1,
					rescode);
			ActionSpeedCal.speedCal.addPicData(nData, imgType);
			long end = SystemClock.uptimeMillis();
			VLog.v("http", "http time:" + (end - now));
			VLog.v(
					"HTTP",
					"ImgUrlLoader Content-Length=" + httpResponse.getEntity().getContentLength() + ", HTTP URL="
							+ httpMethod.getURI().toString());

			return httpResponse.getEntity().getContent();
		}
		return null;
	}

	/**
	 * <p>
	 * 功能: 设置网络类型
	 * <p>
	 * 链接网络类型： 0 无网络连接 1 gprs 2 wifi
	 * 
	 * @param context
	 *            void
	 */
	public static void setNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectState = HttpUtil.NETWORK_ERROR;
		if (null != connectivityManager) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {

				try {
					if (networkInfo.getTypeName().toLowerCase().equals("wifi")) {
						connectState = HttpUtil.NETWORK_WIFI;
						HttpUtil.mNetType = null;
						PhoneInfo.netType = '\0';
						PhoneInfo.netType2 = -1;
					} else {
						connectState = HttpUtil.NETWORK_GPRS;
						String tempNet = networkInfo.getExtraInfo();
						if (null != tempNet) {
							HttpUtil.mNetType = tempNet.toLowerCase();
						}
						PhoneInfo.netType = '\u0001';
						TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						if (null != mTelephonyMgr) {
							PhoneInfo.netType2 = mTelephonyMgr.getNetworkType();
						}
					}
				} catch (Exception e) {
				}
				if (!HttpUtil.isUniWap()) {
					// remove uniwap setting
					HttpUtil.params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}
			}
		}
	}

	public static int getContentRangeWithDoGet(String apiName, int appId, int versionCode, int begin, int end, String url)
			throws Exception {
		if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
			throw new DataException(101);
		}
		String uri = HttpUtil.getUrl(apiName, Constants.PEER_DOWNLOADAPK);
		HttpResponse httpresponse = getHttpResponseWithDoGet(appId, versionCode, 3, uri, begin, end, url);
		int respCode = httpresponse.getStatusLine().getStatusCode();
		if (respCode != HttpStatus.SC_OK && respCode != HttpStatus.SC_PARTIAL_CONTENT) {
			HttpUtil.shutdownHttpResponse(httpresponse);
			throw new DataException(respCode);
		}

		try {
			Header[] headers = httpresponse.getAllHeaders();
			for (Header head : headers) {
				String headName = head.getName();
				if (null != headName && headName.equals("Content-Range")) {
					String value = head.getValue();
					int index = value.lastIndexOf("/");
					String lengthStr = value.substring(index + 1);
					return Integer.parseInt(lengthStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataException(100);
		} finally {
			HttpUtil.shutdownHttpResponse(httpresponse);
		}
		return 0;
	}

	public static InputStream recvInputStreamWithDoGet(String apiName, int appId, int versionCode, int begin, int end, String url)
			throws DataException {
		if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
			throw new DataException(101);
		}
		String uri = HttpUtil.getUrl(apiName, Constants.PEER_DOWNLOADAPK);
		HttpResponse httpresponse = getHttpResponseWithDoGet(appId, versionCode, 3, uri, begin, end, url);
		int respCode = httpresponse.getStatusLine().getStatusCode();
		if (respCode != HttpStatus.SC_OK && respCode != HttpStatus.SC_PARTIAL_CONTENT) {
			HttpUtil.shutdownHttpResponse(httpresponse);
			throw new DataException(respCode);
		}
		HttpEntity en = null;
		en = httpresponse.getEntity();
		if (end - begin + 1 != en.getContentLength()) {
			HttpUtil.shutdownHttpResponse(httpresponse);
			throw new DataException(100);
		}
		try {
			return en.getContent();
		} catch (Exception e) {
			HttpUtil.shutdownHttpResponse(httpresponse);
			throw new DataException(100);
		}
	}

	private static HttpResponse getHttpResponseWithDoGet(int appId, int versionCode, int numRetries, String url, int begin, int end,
			String uri) throws DataException {
		final HttpThread httpThread = (HttpThread) Thread.currentThread();
		String tempUrl = uri;
		if (TextUtils.isEmpty(uri)) {
			tempUrl = HttpUtil.getUri(appId, versionCode, url);
		}
		VLog.v("request-Get url:" + tempUrl + "," + begin + "-" + end + ",Thread id:" + httpThread.getId());
		for (int tryTimes = 0; tryTimes < numRetries; tryTimes++) {
			HttpResponse httpresponse = null;
			try {
				if (null == httpThread.defaultClient) {
					httpThread.defaultClient = HttpUtil.getDefaultHttpClient();
				}
				httpThread.mDefaultPost = new HttpGet(tempUrl);
				if (end > 0 && begin >= 0 && end >= begin) {
					httpThread.mDefaultPost.addHeader("Range", "bytes=" + begin + "-" + end);
				}

				httpresponse = httpThread.defaultClient.execute(httpThread.mDefaultPost);
				if (httpresponse != null) {
					return httpresponse;
				}
			} catch (Exception e) {
				HttpUtil.shutdownHttpResponse(httpresponse);
				// 重新检查uniwap代理设置
				HttpUtil.checkUniwapAccessing(e);
				if (!httpThread.mDefaultPost.isAborted()) {
					if (null != httpThread.defaultClient) {
						httpThread.defaultClient.getConnectionManager().shutdown();
					}
					httpThread.defaultClient = null;
				} else {
					httpThread.defaultClient = null;
					break;
				}
			}
		}

		throw new DataException(101);
	}

	private static String getUri(int appId, int versionCode, String url) {
		StringBuilder sUrl = new StringBuilder(url);
		sUrl.append("/");
		sUrl.append(appId);
		sUrl.append("/");
		sUrl.append(versionCode);
		boolean isDownloadMySelf = StoreInfo.checkIsDownloadMySelf(appId);
		if (isDownloadMySelf) {
			if (!TextUtils.isEmpty(PhoneInfo.entryId)) {
				sUrl.append("/");
				sUrl.append(PhoneInfo.entryId);
			}
			if (PhoneInfo.storeId > 0) {
				sUrl.append("/");
				sUrl.append(PhoneInfo.storeId);
			}
		}
		return sUrl.toString();
	}

	private static final byte[] lock = new byte[0];

	private static void checkNetworkConnectState() throws DataException {
		if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
			try {
				synchronized (HttpUtil.lock) {
					VLog.w(TAG, "连网前检查到网络是错误的，重新检测中..");
					HttpUtil.setNetType(StoreInfo.getContext());
				}
			} catch (Exception e) {
			}
			if (HttpUtil.connectState == HttpUtil.NETWORK_ERROR) {
				VLog.w(TAG, "亲,请检查你的网络!");
				throw new DataException(101);
			}
		}
	}

	public static boolean isUnavailable() {
		boolean state = (connectState == HttpUtil.NETWORK_ERROR);
		if (state) {
			state = true;
			try {
				checkNetworkConnectState();
				state = (connectState == HttpUtil.NETWORK_ERROR);
			} catch (Exception e) {
			}
		}
		return state;
	}

	/**
	 * This helper class encapsulates a thread that will have a Looper on it. It
	 * is intended to handle work that needs to be done on a separate thread
	 * from the application's main thread. Now supply a method for finishing the
	 * thread externally.
	 */
	public static class TextThread extends HttpThread {

		private Looper mLooper;

		private int mTid = -1;

		public TextThread(String name, int priority) {
			super(name, priority);
		}

		protected void onLooperPrepared() {

		}

		@Override
		public void run() {
			mTid = android.os.Process.myTid();
			Looper.prepare();
			synchronized (this) {
				mLooper = Looper.myLooper();
				notifyAll();
			}
			onLooperPrepared();
			Looper.loop();
			mTid = -1;
		}

		/**
		 * This method returns the Looper associated with this thread. If this
		 * thread not been started or for any reason is isAlive() returns false,
		 * this method will return null. If this thread has been started, this
		 * method will block until the looper has been initialized.
		 * 
		 * @return The looper.
		 */
		public Looper getLooper() {
			if (!isAlive()) {
				return null;
			}
			// If the thread has been started, wait until the looper has been
			// created.
			synchronized (this) {
				while (isAlive() && mLooper == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			return mLooper;
		}

		/**
		 * Allow Threads to objects to signal they would like to quit.
		 * 
		 */
		public boolean quit() {
			Looper looper = getLooper();
			if (looper != null) {
				looper.quit();
				return true;
			}
			return false;
		}

		public int getThreadId() {
			return mTid;
		}
	}

}
