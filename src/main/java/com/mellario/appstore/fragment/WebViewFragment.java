/*
 * Shows a web page in an embedded WebView and turns links whose URL contains "apk/" into app
 * download requests instead of page loads. The URL, title and source path come from the host
 * intent. onCreateView builds the view, loads the URL and registers for bus events, and
 * onDestroyView unregisters. Page progress drives a progress bar through a main-looper Handler and
 * refreshes the back and forward icons when a load completes. A download link goes through
 * prepare2Download, which asks DataService for the app's details; the resulting DetailLoadEvent
 * reaches onEventMainThread, which passes the brief to ready2DownLoad to check whether the app is
 * already installed or queued before starting the download service.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DetailLoadEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.MarqueTextView;
import com.mellario.opensky.androidho.ui.R;

import org.apache.commons.lang.StringUtils;

public class WebViewFragment extends BaseFragment {
    private WebView webview;
    private Handler handler;
    private ImageView goBack = null;
    private ImageView goForward = null;
    private ProgressBar mProgress = null;
    /**
     * Read from the intent in onCreate and loaded once in onCreateView.
     */
    private String currentUrl = null;
    /**
     * Set when a detail request is sent and cleared when any DetailLoadEvent arrives; while it is
     * true, prepare2Download ignores further download links.
     */
    private boolean isLoading = false;
    /**
     * The app being resolved for download; null until the first download link and cleared in
     * onDestroy.
     */
    private AppNode info;
    /**
     * Path extra; ready2DownLoad appends ":网页" to it to tag where the download came from.
     */
    private String mPath = null;

    public final static String PARAM_WEB_URL = "url";
    public final static String PARAM_TITLE = "title";
    public final static String PARAM_PATH = "path";

    private InputMethodManager imm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLog.w("zephan.yu", "WebViewActivity.onCreate");

        // Bound to the main looper so progress bar changes run on the UI thread whoever sends
        // them: what 0 shows the bar, what 1 hides it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                    case 0:
                        mProgress.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mProgress.setVisibility(View.GONE);
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };

        // The extras are read here, before onCreateView loads currentUrl; a blank URL makes
        // loadurl close the screen.
        currentUrl = getIntent().getStringExtra(PARAM_WEB_URL);
        mPath = getIntent().getStringExtra(PARAM_PATH);
        VLog.w("zephan.yu", "WebViewActivity url:" + currentUrl);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.webview, null);
        // Reset when the view is rebuilt so a request left pending by an earlier view does not
        // keep blocking download links.
        isLoading = false;
        // Must run before loadurl: it assigns webview and mProgress, which the load and the
        // progress handler use.
        this.initView(view);
        loadurl(this.webview, currentUrl);
        // Paired with the unregister in onDestroyView; DetailLoadEvent posts are delivered to
        // onEventMainThread.
        BusProvider.get().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume(false);
        // Refills the installed and download lists from the database while StoreInfo's init flag
        // is false, and stores the result so later resumes skip the refill once it succeeds.
        if (!StoreInfo.isInitSuccess) {
            StoreInfo.isInitSuccess = DatabaseManager.DownloadAppControl.getInstance().fillInstalledAndDownloadApp();
        }

    }

    @Override
    public void onDestroy() {
        info = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister(this);
    }

    /**
     * Fetches the InputMethodManager on first use, then hides the keyboard only when some view in
     * the activity has focus and the input method is active.
     */
    @Override
    public final void hideKeyBoard() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View view = getActivity().getCurrentFocus();
        if (view != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(final View v) {
        VLog.w("zephan.yu", "WebViewActivity.initView");
        this.webview = (WebView) v.findViewById(R.id.webview);

        WebSettings ws = webview.getSettings();

        // 1 MiB app cache; wide viewport plus overview mode make the page start zoomed out to fit
        // the screen width.
        ws.setAppCacheEnabled(true);
        ws.setAppCacheMaxSize(1024 * 1024);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int scale = dm.densityDpi;

        VLog.i("ansonxia", " scale=" + scale);

        // Initial zoom depends on screen density: a high-density (240 dpi) screen gets 94 percent,
        // medium 68, and any other density 80.
        switch (scale) {
        case DisplayMetrics.DENSITY_HIGH:
            webview.setInitialScale(94);
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            webview.setInitialScale(68);
            break;
        default:
            webview.setInitialScale(80);
            break;
        }

        // Serves cached copies even when stale and uses the network only when nothing is cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Every link followed inside the page goes to clickInWebView; returning true stops the
        // WebView loading it by itself, so clickInWebView decides between a download and an
        // explicit load.
        webview.setWebViewClient(new WebViewClient() {
            // 处理网页导航
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // when click the url in webview
                VLog.d("ansonxia", "shouldOverrideUrlLoading url=" + url);
                clickInWebView(url);
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; only at 100 are the navigation icons refreshed and
                // message 1 sent to hide the bar.
                mProgress.setMax(100);
                mProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    checkBottomButtonStatus(webview);
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title view is looked up in the fragment's root view; a null page title falls
                // back to the PARAM_TITLE extra.
                MarqueTextView v_title = (MarqueTextView) v
                        .findViewById(R.id.title_name);
                if (title != null) {
                    v_title.setText(title);
                } else {
                    v_title.setText(WebViewFragment.this.getIntent()
                            .getStringExtra(PARAM_TITLE));
                }
            }

        });

        webview.requestFocus();
        // Set inside initView, so it exists before onCreateView calls loadurl and before any
        // progress callback or handler message touches it.
        this.mProgress = (ProgressBar) v.findViewById(R.id.progressBar);

        // The close icon hides the keyboard and finishes the screen instead of stepping back
        // through the page history.
        ImageView btn_close= (ImageView) v.findViewById(R.id.go_back);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                finish();
            }
        });

        // Back and forward move only when the history allows it, and the icons are refreshed after
        // every tap.
        this.goBack = (ImageView) v.findViewById(R.id.wv_goback_icon);
        this.goBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();// 返回前一个页面
                }
                checkBottomButtonStatus(webview);
            }
        });

        this.goForward = (ImageView) v.findViewById(R.id.wv_goforward_icon);
        this.goForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webview.canGoForward()) {
                    webview.goForward();// 前进下一个页面
                }
                checkBottomButtonStatus(webview);
            }
        });

        ImageView reflush = (ImageView) v.findViewById(R.id.wv_ref_icon);
        reflush.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webview.reload();// 刷新
            }
        });
    }

    /**
     * Swaps each icon between its enabled and disabled drawable according to canGoBack and
     * canGoForward; does nothing for a null view.
     */
    private void checkBottomButtonStatus(WebView webView) {
        if (webView != null) {
            if (webView.canGoBack()) {
                goBack.setBackgroundResource(R.drawable.wv_goback_state);
            } else {
                goBack.setBackgroundResource(R.drawable.wv_goback_disabled);
            }
            if (webView.canGoForward()) {
                goForward.setBackgroundResource(R.drawable.wv_goforward_state);
            } else {
                goForward.setBackgroundResource(R.drawable.wv_goforward_disabled);
            }
        }
    }

    // 重写BACK按钮
    @Override
    public void onBackPressed() {
        // The hardware back key walks the WebView history first and leaves the screen only when
        // there is nothing to go back to.
        if (webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
        } else
            super.onBackPressed();
    }

    // load a webpage
    private void loadurl(final WebView view, final String url) {
        // A null, empty or whitespace-only URL closes the screen instead of loading.
        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }
        // Defers the load to a later turn of the main loop; message 0 is queued to show the
        // progress bar as loading begins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                view.loadUrl(url);
            }
        });
    }

    /**
     * Example: appid "123" with versionCode "7" gives appId 123 and vCode 7; a null versionCode
     * leaves vCode at 0; a non-numeric value in either returns without doing anything.
     */
    void prepare2Download(String appid, String versionCode) {
        if (appid == null || isLoading) {
            return;
        }

        int appId;
        int vCode = 0;
        try {
            appId = Integer.parseInt(appid);
            if (versionCode != null) {
                vCode = Integer.parseInt(versionCode);
            }
        } catch (NumberFormatException e) {
            return;
        }
        // Refills the installed and download lists when the installed list reports itself invalid,
        // so the lookups below have data.
        if (!InstalledAppList.isValid()) {
            VLog.i("SkyPush", "InstalledAppList is recycled!");
            DatabaseManager.DownloadAppControl.getInstance().fillInstalledAndDownloadApp();
        }
        // The same app has already been resolved (non-zero matching id and a known package), so it
        // only reports whether the app is installed or queued, and sends no new request.
        if ((null != info) && (0 != info.getAppid())
                && (info.getAppid() == appId) && (null != info.getPackageName())) {
            VLog.d("ansonxia", "已经获取到了");
            AppNode installed = null;
            installed = InstalledAppList.getInstance().get(info.getPackageName());
            if (installed != null) {
                Toast.makeText(context, "应用已经安装", Toast.LENGTH_LONG).show();
            } else {
                AppNode temp = null;
                temp = DownloadAppList.getInstance().get(info.getPackageName());
                if (temp != null) {
                    Toast.makeText(context, "应用已经在下载队列里", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Otherwise a new AppNode holding just the id and version replaces info, isLoading
            // blocks further links, and the detail request is sent; the reply arrives as a
            // DetailLoadEvent.
            AppNode infoLocal = new AppNode();
            infoLocal.setAppid(appId);
            infoLocal.setVersionCode(vCode);
            info = infoLocal;
            isLoading = true;
            loadBriefData();
        }
    }

    /**
     * Copies the brief's fields into info, then checks by package name: if installed it shows a
     * toast, if already queued it shows a toast, and otherwise it starts the download service with
     * an intent from DownloadHelper and reports that the app was queued.
     */
    void ready2DownLoad(final ProductBrief data) {
        info.setName(data.appName);
        info.setPackageName(data.appPackageName);
        info.setFileSize(data.appFileSize);
        info.setAppid(data.appId);
        info.setVersionCode(data.appVersionCode);
        info.setPath(mPath + ":网页");
        AppNode installed = null;
        installed = InstalledAppList.getInstance().get(info.getPackageName());
        if (installed != null) {
            Toast.makeText(context, "应用已经安装", Toast.LENGTH_LONG).show();
        } else {
            AppNode temp = null;
            temp = DownloadAppList.getInstance().get(info.getPackageName());
            if (temp != null) {
                Toast.makeText(context, "应用已经在下载队列里", Toast.LENGTH_LONG).show();
            } else {
                StoreInfo.getContext().startService(DownloadHelper.newIntent(info));
                Toast.makeText(context, "已添加到下载队列", Toast.LENGTH_LONG).show();
            }
        }
    }

    void clickInWebView(String url) {

        if (url == null || url.length() == 0) {
            /* ignore NULL or EMPTY string */
        } else if (url.contains("apk/")) {
            // Adding 4 skips the length of "apk/"; only the first occurrence is used.
            String temp = url.substring(url.indexOf("apk/") + 4);
            if (temp != null) {
                String[] temp1 = temp.split("/");
                if (temp1 != null && temp1.length >= 1) {
                    String appid = temp1[0];
                    VLog.d("ansonxia", " appid =" + appid);
                    String versionCode = null;
                    if (temp1.length > 1) {
                        versionCode = temp1[1];
                    }
                    prepare2Download(appid, versionCode);
                }
            }
        } else {
            handler.sendEmptyMessage(0);
            webview.loadUrl(url);
        }
    }

    /**
     * Asks DataService for the details of info; does nothing when info is null.
     */
    private void loadBriefData() {
        if (null == info) {
            return;
        }

        DataService.getInstance().getDetailItem(info);
    }

    public void onEventMainThread(DetailLoadEvent event) {
        // Cleared for every event, including failures (arg1 other than 1), so a failed request
        // does not block later links.
        isLoading = false;
        if (event.msg.arg1 == 1) {
            if (info == null) {
                return;
            }
            // 更新数据
            ProductBrief brief = (ProductBrief) event.msg.obj;
            // 排除重复的消息
            if ((brief != null) && (brief.appId == info.getAppid())) {
                info = brief.appNode;
                ready2DownLoad(brief);
            }
        }
    }
}
