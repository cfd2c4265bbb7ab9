/*
 * Help page in a WebView whose HTML is chosen at construction. It uses a cached copy in the app's
 * files directory when its CRC32 matches the stored checksum, and otherwise the bundled
 * HelpInfo.html asset. Once per process it asks GlobalData.checkHelpInfo for newer content,
 * passing the version in use. The reply handler saves the content, version and checksum for later
 * views but does not reload the page on screen. On a WebView load error the bundled content is
 * loaded instead, once.
 */
package com.mellario.appstore.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.data.loader.HelpInfoLoader;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.opensky.androidho.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import org.apache.http.util.EncodingUtils;

public class HelpView extends FrameLayout {
	/**
	 * Static, so only the first HelpView in a process triggers the update check.
	 */
	static boolean mCheckedThisTime = false;
	private Long mHelpInfoVersion = 0L;
	private Long mHelpInfoCheckSum = 0L;
	private String mHelpContent = null;
	private String mDefaultHelpContent = null;

	static final String AssetsHelpFile = "HelpInfo.html";
	static final String mimeType = "text/html";

	/**
	 * initHelpData must run before initView, which loads mHelpContent.
	 */
	public HelpView(Context context) {
		super(context, null, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			View vView = inflater.inflate(R.layout.helpview, this);
			if (vView != null) {
				initHelpData();
				initView(context, vView);
			}
		}
	}

	/**
	 * The reply arrives on the main looper, with msg.obj holding a SparseArray from which
	 * HelpInfoLoader reads version, checksum and content. Null or empty content writes nothing and
	 * leaves the stored version unchanged.
	 */
	private Handler MakeHelpInfoHandler() {
		Handler NotifyHandler = new Handler((Looper.getMainLooper())) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				@SuppressWarnings("unchecked")
				SparseArray<Object> aValue = (SparseArray<Object>) msg.obj;
				if (aValue != null) {
					Long aVersion = HelpInfoLoader.QueryHelpInfoVersion(aValue);
					Long aCheckSum = HelpInfoLoader
							.QueryHelpInfoCheckSum(aValue);
					String sContent = HelpInfoLoader
							.QueryHelpInfoContent(aValue);
					String sPath = StoreInfo.getContext().getFilesDir()
							.getPath();
					if (sContent != null) {
						int length = sContent.length();
						try {
							if (length > 0) {
								// 打开文件输出流
								File file = new File(sPath + "/"
										+ Constants.HELP_INFO_LOCAL_FILE);
								FileOutputStream outStream = new FileOutputStream(
										file);
								try {
									outStream.write(sContent.getBytes());
									// 刷新缓冲区
									outStream.flush();
								} finally {
									if (outStream != null) {
										outStream.close();
									}
								}
								// Preferences are updated only after the file has been written and
								// closed, so a failed write keeps the old version and checksum.
								SharedPreferences sp = SharedPreferencesUtils
										.getDefaultSharedPreferences();
								SharedPreferences.Editor edit = sp.edit();
								edit.putLong("help_info_version", aVersion);
								edit.putLong("help_info_checksum", aCheckSum);
								edit.commit();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		return NotifyHandler;
	}

	/**
	 * Returns the cached help text, or an empty string when the file cannot be read or the CRC32
	 * of its UTF-8 bytes differs from aCheckSum; the caller then falls back to the asset.
	 */
	private String QueryCacheHelpContent(Long aCheckSum) {
		String sPath = StoreInfo.getContext().getFilesDir().getPath();
		String sContent = "";
		try {
			// 打开文件输入流
			File file = new File(sPath + "/" + Constants.HELP_INFO_LOCAL_FILE);
			FileInputStream inStream = new FileInputStream(file);
			try {
				int lenght = inStream.available();
				byte[] buffer = new byte[lenght];
				inStream.read(buffer);
				sContent = EncodingUtils.getString(buffer, "utf-8");

				CRC32 crc = new CRC32();
				crc.update(sContent.getBytes("utf-8"));
				Long Sum = crc.getValue();
				if (!Sum.equals(aCheckSum)) {
					sContent = "";
				}
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sContent;
	}

	/**
	 * Returns an empty string on any failure to open or read the asset.
	 */
	private String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			try {
				int lenght = in.available();
				byte[] buffer = new byte[lenght];
				in.read(buffer);
				result = EncodingUtils.getString(buffer, "utf-8");
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	private void initHelpData() {
		mDefaultHelpContent = getFromAssets(AssetsHelpFile);
		mHelpContent = mDefaultHelpContent;
		SharedPreferences sp = SharedPreferencesUtils
				.getDefaultSharedPreferences();
		if (sp != null) {
			mHelpInfoVersion = sp.getLong("help_info_version", 0);
			mHelpInfoCheckSum = sp.getLong("help_info_checksum", 0);
			mHelpContent = QueryCacheHelpContent(mHelpInfoCheckSum);
			// An empty cache result restores the asset content and resets the version to 0, so the
			// update check asks as if nothing had been stored.
			if (mHelpContent.length() <= 0) {
				mHelpContent = mDefaultHelpContent;
				mHelpInfoVersion = 0L;
			}
		}
		if (!mCheckedThisTime) {
			Handler aHandler = MakeHelpInfoHandler();
			if (aHandler != null) {
				GlobalData.checkHelpInfo(aHandler, mHelpInfoVersion);
			}
			// Set even when no handler was made, so the check is tried only once per process.
			mCheckedThisTime = true;
		}
		// Logs the version in use on every construction.
		ActionLogger.buildHelpClickJSONObject(mHelpInfoVersion);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView(Context context, View aView) {
		WebView myWebView = (WebView) findViewById(R.id.my_webview);
		WebSettings settings = myWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses cached resources when present, even if expired, before
		// going to the network.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置字符集编码

		settings.setDefaultTextEncodingName("UTF-8");
		String dbPath = context.getApplicationContext()
				.getDir("helpwebdatabase", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dbPath);

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		myWebView.setWebViewClient(new WebViewClient() {
			// False until the first error. That error loads the bundled content, and later errors
			// go to the default handling, so a failing fallback cannot keep reloading.
			private boolean bFinalFailed = false;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				// 加载失败时,用APK本地的HelpInfo.html补缺
				if (bFinalFailed) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				} else {
					// If loadDataWithBaseURL throws, loadData is tried with the same content; a
					// second failure is only logged.
					try {
						view.loadDataWithBaseURL("", mDefaultHelpContent,
								mimeType, "utf-8", "");
					} catch (Throwable aThrowable) {
						aThrowable.printStackTrace();
						try {
							view.loadData(mDefaultHelpContent, mimeType,
									"utf-8");
						} catch (Throwable bThrowable) {
							bThrowable.printStackTrace();
						}
					}
				}
				bFinalFailed = true;
			}
		});
		// 加载需要显示的网页
		try {
			// Same two-step load as the error fallback, here for the chosen help content.
			myWebView.loadDataWithBaseURL("", mHelpContent, mimeType, "utf-8",
					"");
		} catch (Throwable aThrowable) {
			aThrowable.printStackTrace();
			try {
				myWebView.loadData(mHelpContent, mimeType, "utf-8");
			} catch (Throwable bThrowable) {
				bThrowable.printStackTrace();
			}
		}

	}
}
