package com.mellario.appstore.net.http;

import com.mellario.appstore.common.VLog;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A thread that keeps its own HTTP client and current request, so that common/HttpUtil can reuse
 * the connection and another thread can abort the request (DownloadHelper stops downloads this
 * way). HttpUtil casts Thread.currentThread() to HttpThread, so every thread that runs network
 * code must be one: ThreadPool creates its threads with HttpThread(name, priority, runnable).
 * <p>
 * The thread is its own uncaught-exception handler. uncaughtException(this, null) is also called
 * directly after a transfer to release the client; the next request builds a new one.
 */
public class HttpThread extends Thread implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "HttpThread";

	/** Client reused by this thread's requests; null until HttpUtil creates one. */
	public DefaultHttpClient defaultClient;

	/** The request in progress (a POST or a GET), kept so that abort() can stop it. */
	public HttpRequestBase mDefaultPost;

	public HttpThread(String name, int priority) {
		this(name, priority, null);
	}

	public HttpThread(String name, int priority, Runnable runnable) {
		super(runnable, name);
		setPriority(priority);
		setUncaughtExceptionHandler(this);
	}

	public HttpRequestBase getDefaultPost() {
		return mDefaultPost;
	}

	/** Aborts the request in progress; its execute() or stream read then fails. */
	public void abort() {
		HttpRequestBase request = mDefaultPost;
		if (request != null) {
			request.abort();
		}
	}

	/** Releases the client. A real exception (ex != null) is logged and handed to the default handler. */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DefaultHttpClient client = defaultClient;
		defaultClient = null;
		if (client != null) {
			try {
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				VLog.w(TAG, "shutdown failed: " + e);
			}
		}
		if (ex != null) {
			VLog.e(TAG, "uncaught exception in " + thread.getName() + ": " + ex);
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			if (handler != null) {
				handler.uncaughtException(thread, ex);
			}
		}
	}
}
