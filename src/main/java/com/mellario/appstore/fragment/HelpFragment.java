/*
 * Shows help HTML in a WebView. The text comes from a cached file in the app's files directory
 * when its CRC32 matches the checksum saved in shared preferences, and otherwise from the bundled
 * HelpInfo.html asset. Once per process it passes the current version and a main-looper Handler to
 * GlobalData.checkHelpInfo. The handler writes any content it receives to the cache file and saves
 * its version and checksum; the next opening of this screen reads them, and the page already on
 * screen is not reloaded. On the first WebView error the bundled asset is shown instead.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class HelpFragment extends WithTitleBaseFragment {

	static final String AssetsHelpFile = "HelpInfo.html";

	/**
	 * Version of the help text in use; reset to 0 when the cache is rejected, so the update check
	 * is sent the bundled text's version.
	 */
	private Long mHelpInfoVersion = 0l;
	private Long mHelpInfoCheckSum = 0l;
	private String mHelpContent = null;
	private String mDefaultHelpContent = null;
	/**
	 * Static, so the update check runs once per process however often the screen opens.
	 */
	static boolean mCheckedThisTime = false;

	static final String mimeType = "text/html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		initTitle(R.string.manager_help_text);
		View view = inflater.inflate(R.layout.helpview, null);
		setContent(view);
		initHelpData();
		initView(context, view);
		return v;
	}

	private Handler MakeHelpInfoHandler() {
		@SuppressLint("HandlerLeak")
		Handler NotifyHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// msg.obj carries the loader's result; a message without one is ignored.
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
						int iLen = sContent.length();
						try {
							// Empty content leaves the cache file and the stored version
							// untouched.
							if (iLen > 0) {
								File file = new File(sPath + "/"
										+ Constants.HELP_INFO_LOCAL_FILE);
								FileOutputStream outStream = new FileOutputStream(file);
								try {
									outStream.write(sContent.getBytes());
									outStream.flush();
								} finally {
									if (outStream != null)
										outStream.close();
								}

								// Version and checksum are saved only after the file write
								// completes, because an IOException skips this block.
								// QueryCacheHelpContent later accepts the file only if this
								// checksum matches its text.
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
	 * Reads the whole cache file, sized by available(), decodes it as UTF-8 and returns it only if
	 * its CRC32 equals aCheckSum. A missing file, a read error or a mismatch yields an empty
	 * string, which makes initHelpData fall back to the asset.
	 */
	private String QueryCacheHelpContent(Long aCheckSum) {
		String sPath = StoreInfo.getContext().getFilesDir().getPath();
		String sContent = "";
		try {
			File file = new File(sPath + "/" + Constants.HELP_INFO_LOCAL_FILE);
			FileInputStream inStream = new FileInputStream(file);
			try {
				int lenght = inStream.available();
				byte[] buffer = new byte[lenght];
				inStream.read(buffer);
				sContent = org.apache.http.util.EncodingUtils.getString(buffer,
						"utf-8");

				CRC32 crc = new CRC32();
				crc.update(sContent.getBytes("utf-8"));
				Long Sum = crc.getValue();

				if (!Sum.equals(aCheckSum)) {
					sContent = "";
				}
			} finally {
				if (inStream != null)
					inStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sContent;
	}

	/**
	 * Returns the asset decoded as UTF-8, or an empty string if it cannot be read.
	 */
	private String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			try {
				int lenght = in.available();
				byte[] buffer = new byte[lenght];
				in.read(buffer);
				result = org.apache.http.util.EncodingUtils.getString(buffer,
						"utf-8");
			} finally {
				if (in != null)
					in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void initHelpData() {
		// The asset text is loaded first because it is both the fallback when the cache is
		// rejected and the page shown after a WebView error.
		mDefaultHelpContent = getFromAssets(AssetsHelpFile);
		mHelpContent = mDefaultHelpContent;

		SharedPreferences sp = SharedPreferencesUtils
				.getDefaultSharedPreferences();
		if (sp != null) {
			mHelpInfoVersion = sp.getLong("help_info_version", 0l);
			mHelpInfoCheckSum = sp.getLong("help_info_checksum", 0l);
			mHelpContent = QueryCacheHelpContent(mHelpInfoCheckSum);
			if (mHelpContent.length() <= 0) {
				mHelpContent = mDefaultHelpContent;
				mHelpInfoVersion = 0l;
			}
		}

		if (!mCheckedThisTime) {
			Handler aHandler = MakeHelpInfoHandler();
			if (aHandler != null) {
				GlobalData.checkHelpInfo(aHandler, mHelpInfoVersion);
			}
			mCheckedThisTime = true;
		}

		// The version logged is the one in use after the cache check.
		ActionLogger.buildHelpClickJSONObject(mHelpInfoVersion);
	}

	private void initView(Context context, View aView) {
		WebView myWebView = (WebView) aView.findViewById(R.id.my_webview);

		WebSettings settings = myWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setDefaultTextEncodingName("UTF-8");
		// The WebView database lives in the app's private helpwebdatabase directory.
		String dbPath = context.getApplicationContext()
				.getDir("helpwebdatabase", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dbPath);

		final ProgressBar progressBar = (ProgressBar) aView
				.findViewById(R.id.progressBar);

		myWebView.setWebViewClient(new WebViewClient() {
			// Set after the first error, so only that error falls back to the bundled text; later
			// errors, including any from the fallback page, get the default handling.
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

				if (bFinalFailed) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				} else {
					try {
						// Uses an empty base URL and UTF-8 like the main load below; loadData is
						// tried only if this call throws.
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

		try {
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
