/*
 * Shows the service agreement page in a WebView, choosing between a cached copy fetched earlier
 * and a default HTML file from the assets. initLicenceInfoData reads the assets default, then the
 * cached file, which is kept only if its CRC32 matches the checksum stored in SharedPreferences;
 * otherwise the assets copy and version 0 are used. Once per process it calls
 * GlobalData.checkLicenceInfo with a main-looper Handler, which writes returned content to the
 * cache file and saves its version and checksum for a later visit. initView then loads the chosen
 * text, falling back to the default on a load error.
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
import com.mellario.appstore.data.loader.LicenceInfoLoder;
import com.mellario.opensky.androidho.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import org.apache.http.util.EncodingUtils;

///////////////////////////////////////////////////////////////////////////////////////
// AgreeFragment 免责申明
///////////////////////////////////////////////////////////////////////////////////////

public class AgreeFragment extends WithTitleBaseFragment {
    private View view;

    // att for licence info
    static boolean mCheckedThisTime = false;
    static final String AssetsLicenceFile = "LicenceInfo.html";

    /**
     * Version of the content being shown, sent with the server check; 0 while the assets default
     * is in use.
     */
    private Long mLicenceInfoVersion = 0L;
    /**
     * CRC32 of the cache file as stored in preferences, compared in QueryCacheLicenceContent.
     */
    private Long mLicenceInfoCheckSum = 0L;
    private String mLicenceInfoContent = null;
    /**
     * Kept separate from mLicenceInfoContent because the WebView error handler reloads it when the
     * chosen content fails.
     */
    private String mDefaultLicenceInfoContent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The superclass layout is what gets returned; the help view is placed inside it through
        // setContent.
        View layoutView = super.onCreateView(inflater, container, savedInstanceState);

        initTitle("服务协议");

        // Must run before initView, which loads mLicenceInfoContent into the WebView.
        initLicenceInfoData();
        view = inflater.inflate(R.layout.helpview, null);
        setContent(view);
        initView(getActivity(), view);

        return layoutView;
    }

    @SuppressLint("HandlerLeak")
    private Handler MakeLicenceInfoHandler() {
        // Bound to the main looper, so the file write and preferences commit below run on the UI
        // thread when the check replies.
        Handler NotifyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                @SuppressWarnings("unchecked")
                SparseArray<Object> aValue = (SparseArray<Object>) msg.obj;
                if (null != aValue) {
                    Long aVersion = LicenceInfoLoder.QueryLicenceInfoVersion(aValue);
                    Long aCheckSum = LicenceInfoLoder.QueryLicenceInfoCheckSum(aValue);
                    String sContent = LicenceInfoLoder.QueryLicenceInfoContent(aValue);
                    String sPath = StoreInfo.getContext().getFilesDir().getPath();
                    // Null or empty content leaves both the cache file and the stored version and
                    // checksum untouched.
                    if (null != sContent) {
                        int length = sContent.length();
                        try {
                            if (length > 0) {
                                File file = new File(sPath + "/" + Constants.LICENCE_INFO_LOCAL_FILE);
                                // Overwrites any previous cache file with the new text.
                                final FileOutputStream outStream = new FileOutputStream(file);
                                try {
                                    outStream.write(sContent.getBytes());
                                    outStream.flush();
                                } finally {
                                    if (outStream != null) {
                                        outStream.close();
                                    }
                                }
                                // Version and checksum are saved only after the write and close
                                // succeed; an IOException jumps past this, so a failed write never
                                // records the new version.
                                SharedPreferences sp = SharedPreferencesUtils
                                        .getDefaultSharedPreferences();
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putLong("licence_info_version", aVersion);
                                edit.putLong("licence_info_checksum", aCheckSum);

                                // commit writes synchronously, so the values are in place for the
                                // next initLicenceInfoData.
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

    // 读取缓存文件
    private String QueryCacheLicenceContent(Long aCheckSum) {
        // Returns the cached text only if its CRC32 equals aCheckSum. A missing file, a read error
        // or a mismatch each gives an empty string.
        String sPath = StoreInfo.getContext().getFilesDir().getPath();
        String sContent = "";
        try {
            File file = new File(sPath + "/" + Constants.LICENCE_INFO_LOCAL_FILE);
            final FileInputStream inStream = new FileInputStream(file);
            try {
                // Takes available() as the file length and fills a buffer of that size with one
                // read.
                int lenght = inStream.available();
                byte[] buffer = new byte[lenght];
                inStream.read(buffer);
                sContent = EncodingUtils.getString(buffer, "utf-8");

                java.util.zip.CRC32 crc = new CRC32();
                // The CRC covers the text re-encoded as UTF-8, the form in which the value is
                // compared with the stored checksum.
                crc.update(sContent.getBytes("utf-8"));
                Long Sum = crc.getValue();
                // equals compares the values of two Long objects; == would compare object identity
                // for boxed values.
                if (false == Sum.equals(aCheckSum)) {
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

    // 读取Assets的本地文件
    private String getFromAssets(String fileName) {
        // Starts empty and stays empty if the asset cannot be opened or read.
        String result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            try {
                // 获取文件的字节数
                int lenght = in.available();
                // 创建byte数组
                byte[] buffer = new byte[lenght];
                // 将文件中的数据读到byte数组中
                in.read(buffer);

                result = EncodingUtils.getString(buffer, "utf-8");
            } finally {
                if (null != in) {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 展现内容优先级排序。优先展现缓存内容，失败的话就展现默认内容
    private void initLicenceInfoData() {
        // Read first so it is ready as the fallback for every later step.
        mDefaultLicenceInfoContent = getFromAssets(AssetsLicenceFile);

        // 默认最次展现Assets里面的内容
        mLicenceInfoContent = mDefaultLicenceInfoContent;

        // 尝试读取缓存内容
        SharedPreferences sp = SharedPreferencesUtils.getDefaultSharedPreferences();
        // With no preferences, the assets default stays in place with version 0.
        if (null != sp) {
            mLicenceInfoVersion = sp.getLong("licence_info_version", 0);
            // Example: with nothing stored, the checksum reads as 0 and there is no cache file, so
            // QueryCacheLicenceContent returns an empty string and the branch below restores the
            // default and version 0.
            mLicenceInfoCheckSum = sp.getLong("licence_info_checksum", 0);

            mLicenceInfoContent = QueryCacheLicenceContent(mLicenceInfoCheckSum);
            if (mLicenceInfoContent.length() <= 0) {
                // 失败的话就展现默认本地内容
                mLicenceInfoContent = mDefaultLicenceInfoContent;
                mLicenceInfoVersion = 0L; // 本地内容版本设为0
            }
        }

        // 启动后台检测服务器上最新的版本是哪个
        if (false == mCheckedThisTime) {
            Handler aHandler = MakeLicenceInfoHandler();
            if (null != aHandler) {
                GlobalData.checkLicenceInfo(aHandler, mLicenceInfoVersion);
            }
            mCheckedThisTime = true;
        }

        // 去除默认值里面的"冒泡游戏”
        if (null != mDefaultLicenceInfoContent) {
            mDefaultLicenceInfoContent = mDefaultLicenceInfoContent.replace("冒泡游戏",
                    getString(R.string.app_name));
        }

        // 去除内容里面的"冒泡游戏”
        if (null != mLicenceInfoContent) {
            mLicenceInfoContent = mLicenceInfoContent.replace("冒泡游戏", getString(R.string.app_name));
        }
    }

    @SuppressLint({
            "SetJavaScriptEnabled", "NewApi"
    })
    private void initView(final Context context, View view) {
        // Enables JavaScript, DOM storage and a private database directory for the page; the cache
        // mode prefers cached resources over the network.
        WebView myWebView = (WebView) view.findViewById(R.id.my_webview);
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDefaultTextEncodingName("UTF-8");
        String dbPath = context.getApplicationContext()
                .getDir("licencewebdatabase", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dbPath);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        myWebView.setWebViewClient(new WebViewClient() {
            // Per-client flag: the first load error reloads the default content, and any later
            // error goes to the base WebViewClient handling.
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
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                progressBar.setVisibility(View.GONE);
                if (bFinalFailed) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                } else {
                    // 之前失败的话，再尝试展现默认内容
                    try {
                        // Replaces the failed page with the default text, using empty base and
                        // history URLs.
                        view.loadDataWithBaseURL("", mDefaultLicenceInfoContent, "text/html",
                                "utf-8", "");
                    } catch (Throwable aThrowable) {
                        aThrowable.printStackTrace();
                        try {
                            // Used only if loadDataWithBaseURL throws, with the same mime type and
                            // encoding.
                            view.loadData(mDefaultLicenceInfoContent, mimeType, "utf-8");
                        } catch (Throwable bThrowable) {
                            bThrowable.printStackTrace();
                        }
                    }
                }
                // Set after either branch, so an error in the reloaded default content does not
                // cause another reload.
                bFinalFailed = true; // 防止死循环递归
            }
        });
        try {

            // Loads the chosen content, cached or default, from a string as HTML rather than from
            // a URL.
            myWebView.loadDataWithBaseURL("", mLicenceInfoContent, "text/html", "utf-8", "");
        } catch (Throwable aThrowable) {
            aThrowable.printStackTrace();
            try {
                myWebView.loadData(mLicenceInfoContent, mimeType, "utf-8");
            } catch (Throwable bThrowable) {
                bThrowable.printStackTrace();
            }
        }
    }

    /**
     * Shared by both loadData fallbacks.
     */
    static final String mimeType = "text/html";
}
