/*
 * Holds app-wide settings: server endpoints, timing intervals in milliseconds, cache file names,
 * preference keys and shared mutable state such as session bytes. foundDevConfig can override
 * endpoints and intervals from a file in external storage and, once that file is read, sets
 * isActualNetwork to false. getCompleteUrl and getImageUrl build URLs from the endpoint fields at
 * call time, so they reflect such overrides, and getFileNameFromUrl flattens a URL into one file
 * name. Fields whose initializers test isActualNetwork are computed once at class load, so
 * flipping the flag later does not change them.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.mellario.appstore.baseapi.application.BaseConstants;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.net.IServerInterface;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants extends BaseConstants implements IServerInterface, IFlag {

    public static final String PARAM_SETTING = "PARAM_SETTING";
    public static final String PARAM_CONFIG = "INSTALL";

    // 缓存的session、通用配置等参数
    public static byte[] sessionId;
    // 通用参数
    public static byte[] framewrokVersion;

    // 首次启动标示
    public static boolean isFirstStart;

    // 用于不显示的app
    public static Map<String, ?> IGNORE_APP_MAP;

    // 同签名的应用名单
    public final static Map<String, AppNode> sigSameMap = new HashMap<String, AppNode>();

    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    public static final int ICON_TYPE_APP = 1;
    public static final int ICON_TYPE_NODE = 0;
    public static final int ICON_TYPE_PREVIEW = 2;
    public static final int ICON_TYPE_METRO = 3;
    public static final int ICON_TYPE_PUSH = 4;
    public static final int ICON_TYPE_LOGO = 5;
    public static final int ICON_TYPE_BIGICON = 6;
    public static final int ICON_TYPE_WALLPAPER_SMALL = 7;
    public static final int ICON_TYPE_WALLPAPER_PREVIEW = 8;
    public static final int ICON_TYPE_EBOOK_COVER = 9;

    public static final String ICON_PRIFIX = "HTTP";

    /**
     * These action strings are built from the root context's package name when Constants is first
     * loaded, e.g. package a.b gives a.b.action.download.SERVICE_DOWN, so PluginUtil's root
     * context must be available by then.
     */
    public static final String DOWNLOAD_SERVICE_ACTION_OPEN = PluginUtil.getRootContext().getPackageName()
            + ".action.download.SERVICE_DOWN";
    public static final String SERVICE_ACTION_CLICK = PluginUtil.getRootContext().getPackageName()
            + ".action.service.ClickService";
    public static final String DIALOG_SERVICE_ACTION = PluginUtil.getRootContext().getPackageName()
            + ".action.service.DIALOG";
    // 升级通知时间间隔
    public static final long DELAY_TIME = 24 * 60 * 60 * 1000;
    // 连网络的广播
    public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    // 更新软件列表时间间隔
    public static final int CACHESAVEINMILLS = 60 * 60 * 1000; // 更新间隔 一个小时

    /**
     * 4 h = 14,400,000 ms, the same span as CACHE_FRAMEWORK_MILLS (240 min).
     */
    public static final int UPDATE_CACHESAVEINMILLS = 4 * 60 * 60 * 1000;

    public static final int CACHE_FRAMEWORK_MILLS = 240 * 60 * 1000;
    public static final String STR_CODE = "utf-8";

    // 资源服务器
    public static String testServer = "http://203.0.113.10:10304";
    // 一次拉取的数量
    public static int List_PAGESIZE = 19;
    // 是否是真实的接入数据
    public static boolean isActualNetwork = true;

    // 是否默认使用get方式下载
    public static boolean IS_DOWNLOAD_METHOD_GET = true;

    /** 离线下载升级间隔（单位：毫秒） */
    public static int PUSH_SLEEP_TIME = Constants.isActualNetwork ? (2 * 60 * 60 * 1000) : (20 * 1000);

    /**
     * isActualNetwork is declared above, so it is already true here and this gives 4 h (14,400,000
     * ms), otherwise 10 min (600,000 ms); foundDevConfig's updateNotify line can replace it.
     */
    public static long MIX_NOTIFY_INTERVAL = Constants.isActualNetwork ? (4 * 60 * 60 * 1000) : (10 * 60 * 1000);

    /**
     * These private values repeat the two branches of PUSH_SLEEP_TIME and MIX_NOTIFY_INTERVAL.
     */
    private static final int PUSH_SLEEP_TIME_FORMAL = (2 * 60 * 60 * 1000);

    private static final int PUSH_SLEEP_TIME_DEV = (20 * 1000);

    private static final int APP_HAS_UPDATE_NOTIFY_INTERVAL_TIME_FORMAL = (4 * 60 * 60 * 1000);

    private static final int APP_HAS_UPDATE_NOTIFY_INTERVAL_TIME_DEV = (10 * 60 * 1000);

    public static String PEER_COMMPROTOCOL = Constants.isActualNetwork ? "api.store.example:8888" : testServer;

    // 用户接口请求,端口一样对端访问ip地址不同，IP地址根据request中的command 切换
    public static String PEER_USERPROTOCOL = Constants.isActualNetwork ? "user.store.example:5001" : testServer;
    public static String PEER_VOICECOMMENT = "voice.store.example:8887";
    // 下载地址
    public static String PEER_DOWNLOADAPK = "dl.store.example:8889";
    // 如果是图片类型地址
    public static String PEER_DOWNLOADIMG = "dl.store.example:8889";

    public static String PEER_DOWNLOADAPK_CHANNELID = "dl.store.example:8889";

    public static String DOMAIN_COMMPROTOCOL = "api.store.example";

    public static String DOMAIN_USERPROTOCOL = "user.store.example";

    public static String DOMAIN_VOICECOMMENT = "api.store.example";

    public static String DOMAIN_DOWNLOADAPK = "dl.store.example";

    public static List<String> preWord = new ArrayList<String>();

    // 本地记录的用户自己的应用程序
    public static List<String> ownAppids;

    public static String ASK_CONTRNT_LOCAL_FILE = "AskContentLocalCache.txt";

    public static String ASK_CONTENT_VER = "askcontentver";

    public static String DISABLE_APP_UPDATE_NOTIFY = "DISABLE_APP_UPDATE_NOTIFY";
    public static String DISABLE_PUSH = "DISABLE_PUSH";
    public static String DISABLE_MYGAME_SHUTCUT = "DISABLE_MYGAME_SHUTCUT";
    public static String DISABLE_LOGO_SHUTCUT = "DISABLE_LOGO_SHUTCUT";
    public static String DISABLE_GXB = "DISABLE_GXB";

    public static final String LOG_INSTED_FILE_NAME = "record";

    public static String LOG_INSTED_DIR;

    // 注册成功
    public static final int MESSAGE_REGISTE_SUCCESS = -1000;

    // 配置文件更新的情况
    public static final int CONFIG_ORIENTATION_CHAGNED = 0;// 方向改变
    public static final int CONFIG_LOCALE_CHAGNED = 1;// 语言切换

    public static final int SECONDS_AUDIO = 100;

    public static String HELP_INFO_LOCAL_FILE = "HelpInfoLocalCache.html";
    public static String LICENCE_INFO_LOCAL_FILE = "LicenceInfoLocalCache.html";

    public static String REWARDS_ARRAY_LOCAL_CACHE = "RewardsArrayCache.bin";

    /**
     * BitmapUtil.getFileNameFromUrl puts this between the storage root and the package name, hence
     * the slashes at both ends.
     */
    public static String prePath = "/doudou/";

    public static final ColorDrawable TRANSDIVIDER = new ColorDrawable(Color.TRANSPARENT);

    public static final int APP_ICON_SIZE = 120;

    public static final int RECOMMEND_LIST_MYGAME = 1;
    public static final int RECOMMEND_LIST_MANAGER = 2;
    public static final int RECOMMEND_LIST_SEARCH = 3;


    public static final String STR_APP_ENTRY_MAIN = "Entry_Main";

    public static final String STR_APP_ENTRY_NOTIFY = "Entry_Notify";

    public static final String STR_APP_ENTRY_MYGAMES = "Entry_MyGames";

    public static final String STR_APP_ENTRY_GC = "Entry_Gc";

    public static final String STR_APP_ENTRY_MISSION = "Entry_Mission";

    public static int appstore_theme_type = 0;

    public static int COUNT_GRID_RECOMMAND = 8;

    public static final int COUNT_PER_LOADED = 19;

    public static final int REC_LOAD_COUNT = 19;

    public static String ON_TAG = "on";

    public static String TIME_TAG = "nextTimes";

    final static SimpleDateFormat SLOGDATAFORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm",DateUtils.DEFAULT_DATE_LOCALE);

    /**
     * The pattern ends in a space, so formatted dates carry a trailing space.
     */
    public final static SimpleDateFormat SDATAFORMAT = new SimpleDateFormat("yyyy-MM-dd ",DateUtils.DEFAULT_DATE_LOCALE);

    public static String ASK_MANUAL_CHECK_VER = "askmanualcheckver";
    public static String NO_TIP_ASK_MANUAL_CHECK = "notipaskmanualcheck";

    public static final boolean SWITCH_SHOW_NET_ASK = false;

    /**
     * 24 h in milliseconds.
     */
    public static final int WIFI_AUTO_CHECK_APPSOTRE_UPDATE = 24 * 60 * 60 * 1000;

    public static Long ASK_MANUAL_CHECK_INVALID_VER = (long) -1;

    /**
     * Reads key:value lines from _.ini in the external storage root; if storage or the file is
     * missing, nothing changes and isActualNetwork stays true.
     */
    public static final void foundDevConfig() {
        Log.v("Market Environment:getConfigfile", "foundDevConfig");

        boolean existFile = false;
        BufferedReader br = null;
        try {
            File root = AppUtil.getExternalStorageDirectory();
            if (root != null) {
                File file = new File(root, "_.ini");
                if (file != null && file.exists()) {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    // Tracks whether aaa_domain has been seen, so that line decides
                    // PEER_USERPROTOCOL whatever its position relative to ip_domain.
                    boolean aaaDomainSet = false;
                    // 取得每一行的内容
                    String data;
                    while ((data = br.readLine()) != null) {
                        if (data.startsWith("ip_domain:")) {
                            // The line must exceed 18 characters, so the value after the
                            // 10-character prefix needs at least 9 characters; an 8-character
                            // value is ignored.
                            if (data.length() > 18) {
                                PEER_COMMPROTOCOL = data.substring("ip_domain:".length());
                                if (!aaaDomainSet) {
                                    PEER_USERPROTOCOL = data.substring("ip_domain:".length());
                                }
                            }
                        }
                        else if (data.startsWith("aaa_domain:")) {
                            // With an 11-character prefix, the value here needs at least 8
                            // characters.
                            if (data.length() > 18) {
                                PEER_USERPROTOCOL = data.substring("aaa_domain:".length());
                                aaaDomainSet = true;
                            }
                        }
                        else if (data.startsWith("dl_domain:")) {
                            // Same 9-character minimum as ip_domain.
                            if (data.length() > 18) {
                                PEER_DOWNLOADAPK = data.substring("dl_domain:".length());
                            }
                        }
                        else if (data.startsWith("updateNotify:")) {
                            String mixnotify = data.substring("updateNotify:".length());
                            if (mixnotify != null) {
                                // A non-numeric value throws, which ends reading at that line and
                                // leaves existFile false, though fields set by earlier lines keep
                                // their new values.
                                MIX_NOTIFY_INTERVAL = Integer.parseInt(mixnotify);
                            }
                        }
                        else if (data.startsWith("push:")) {
                            String pushtime = data.substring("push:".length());
                            if (pushtime != null) {
                                // Replaces the push interval, which elsewhere in this class is in
                                // milliseconds.
                                PUSH_SLEEP_TIME = Integer.parseInt(pushtime);
                            }
                        }
                    }
                    existFile = true;
                }
            }
        } catch (Exception e) {
            VLog.e("Market Environment:getConfigfile", "读取开发配置文件出错:" + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }

            // Logged in finally, so the active endpoint is reported whether or not the file was
            // read.
            Log.v("Market Environment:getConfigfile", "PEER_COMMPROTOCOL=" + PEER_COMMPROTOCOL);
        }
        // 开发配置文件读取完成后切换为测试环境
        if (existFile) {
            // Only a fully read file switches to the test environment; the endpoint and interval
            // fields initialized from isActualNetwork are not recomputed.
            isActualNetwork = false;
        }
        return;

    }

    public static String getFileNameFromUrl(String url) {
        String cacheFileName = url;
        if (!TextUtils.isEmpty(url)) {
            cacheFileName = url.replaceAll("[.:/,%?&= ]", "+").replaceAll("[+]+", "+");
        }
        return cacheFileName;
    }

    /** 得到完整的地址 */
    public static String getCompleteUrl(String cmd) {
        String uri = null;
        // null gives null, and an absolute http or https URL is returned as is.
        if (cmd == null) {
            uri = null;
        } else if (cmd.startsWith("http://") || cmd.startsWith("https://")) {
            uri = cmd;
        } else {
            String commprotocol;
            // Paths under these user-side prefixes go to PEER_USERPROTOCOL, and everything else
            // goes to PEER_COMMPROTOCOL.
            if (cmd.startsWith("/mpgfeed/") || cmd.startsWith("/mpgameurs/")
                    || cmd.startsWith("/mpgaaa/") || cmd.startsWith("/mpgmission/")
                    || cmd.startsWith("/luckgame/") || cmd.startsWith("/mpgamemis/")) {// 地址的选择关系
                commprotocol = PEER_USERPROTOCOL;
            } else {
                commprotocol = PEER_COMMPROTOCOL;
            }
            if (!commprotocol.startsWith("http://")) {
                commprotocol = new String("http://" + commprotocol);
            }

            StringBuilder sBuilder = new StringBuilder(commprotocol);
            sBuilder.append(cmd);
            uri = sBuilder.toString();
        }
        return uri;
    }

    public static String getImageUrl(String fileId) {
        String uri = null;
        if (fileId == null) {
            uri = null;
        }
        else if (fileId.startsWith("http://") || fileId.startsWith("https://")) {
            uri = fileId;
        }
        else {
            String commprotocol = PEER_DOWNLOADIMG;
            if (!commprotocol.startsWith("http://")) {
                commprotocol = new String("http://" + commprotocol);
            }
            StringBuilder sBuilder = new StringBuilder(commprotocol);
            sBuilder.append("/");
            sBuilder.append(fileId);
            uri = sBuilder.toString();
        }
        return uri;
    }

    /**
     * Reads a boolean from the app's manifest meta-data. An absent key gives false through
     * Bundle.getBoolean, and any exception, such as having no meta-data bundle at all, is
     * swallowed and also gives false.
     */
    public static boolean getBooleanMetaDate(Context context, String name) {
        boolean responsePulseOut = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            responsePulseOut = appInfo.metaData.getBoolean(name);
        } catch (Exception e) {
        }

        return responsePulseOut;
    }

}
