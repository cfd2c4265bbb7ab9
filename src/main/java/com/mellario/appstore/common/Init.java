/*
 * Probes the device and writes brand, model, SIM, cell, screen, memory, channel and store
 * identifiers into static PhoneInfo fields, then loads preferences and prepares the prompt text
 * shown when asking the user to log in. init and myGamesInit each run the probe behind their own
 * synchronized flag, so calling both probes twice. initLogin restores uid and token and starts at
 * most one automatic login. The prompt text comes from a resource default, overridden by a cached
 * file; a main-thread Handler stores any newer text and version the server returns, which take
 * effect at the next initAskUserCheck.
 */
package com.mellario.appstore.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.business.SystemMessageControl;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.data.entity.feed.FriendFeedList;
import com.mellario.appstore.data.loader.AskUserContentLoader;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.ReadBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class Init {
    
    /**
     * 自动登录进行中的标识位. 置位后不会再重复发起自动登录.
     */
    public static boolean bLoginProcessing = false;
    
    private static final String TAG = Init.class.getSimpleName();

    public static boolean isInited = false;
    public static boolean isMyGamesInited = false;
    public static boolean isOutStart = false;
    
    /**
     * Prompt text served by QueryAskContent; null until initAskUserCheck first runs, and not
     * changed when the server reply arrives.
     */
    private static String mAskContent = null;
    /**
     * Fallback text from R.string.tip_content, used when the cached file is empty or absent.
     */
    private static String mDefaultAskContent = null;
    /**
     * Version of the text held in mAskContent, 0 when the default is in use; it is sent with the
     * server check and recorded by ConfirmUserAsk.
     */
    private static Long mAskContentVer = 0L;

    /** 
     * 重点: 初始化手机信息和配置.
     * */
    public static synchronized void init() {
        // isInited becomes true only after all three steps return, so if any step throws, the next
        // call starts over from initPhoneInfo.
        if (!isInited) {
            initPhoneInfo();
            Log.d(TAG, "initPhoneInfo is over");

            SettingData.initPreferences();
            Log.d(TAG, "initPreferences is over");
            
            // 读取主动登录提示内容, 并向服务器检查是否有更新
            initAskUserCheck(true);
            Log.d(TAG, "initAskUserCheck is over");

            isInited = true;
        }
    }
    
    
    /**
     * 这个方法用来初始化手机信息, 还包括渠道号和商店ID等.
     */
    private static void initPhoneInfo() {
        Context context = StoreInfo.getContext();
        HttpUtil.setNetType(context);
        
        // 初始化手机信息，如果android的值太长，自动截取前32个字节
        PhoneInfo.brand = (Build.BRAND.length() > 32 ? Build.BRAND.substring(0, 32) : Build.BRAND).toUpperCase();
        PhoneInfo.model = (Build.MODEL.length() > 32 ? Build.MODEL.substring(0, 32) : Build.MODEL).toUpperCase();
        PhoneInfo.sdk_version_code = Build.VERSION.SDK_INT;

        // 初始化SIM卡信息
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = mTelephonyMgr.getSubscriberId();
        if (imsi == null) {
            // A null IMSI becomes fifteen '1' digits, so PhoneInfo.imsi is never null.
            imsi = "111111111111111";
        }
        PhoneInfo.imsi = imsi;
        
        // 获取手机IMEI
        String imei = mTelephonyMgr.getDeviceId();
        if (imei != null) {
            // 若IMEI大于15位，则获取后15位
            if (imei.length() > 15) {
                // Keeps the last 15 chars, e.g. a 17-char value 12345678901234567 becomes
                // 345678901234567.
                imei = imei.substring(imei.length() - 15);
            }
        }
        // Covers both a null ID and an empty string, either of which gets the same fifteen-digit
        // fallback.
        if (TextUtils.isEmpty(imei)) {
            imei = "111111111111111";
        }
        PhoneInfo.imei = imei;
        
        // 获取LAC和CELLID
        try {
            CellLocation cell = mTelephonyMgr.getCellLocation();
            // The cast throws ClassCastException on a non-GSM location, and a null cell causes
            // NullPointerException; both land in the catch below.
            GsmCellLocation gsm = (GsmCellLocation)cell;
            // The char cast keeps the low 16 bits, so a value of -1 becomes 65535.
            PhoneInfo.lac = (char)gsm.getLac();
            PhoneInfo.cell_id = (char)gsm.getCid();
        } catch (Exception e) {
            // The fallback lac is the char '0', whose numeric value is 48; cell_id falls back to
            // 0x4D2, which is 1234.
            PhoneInfo.lac = '0';
            PhoneInfo.cell_id = 0x4D2;
        }
        // 获取wifi mac地址
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // When the Wi-Fi service or its connection info is missing, PhoneInfo.mac keeps whatever
        // value it already held.
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    PhoneInfo.mac = info.getMacAddress();
                }
        }

        // 获取SIM卡MNC及MCC代码
        Configuration tConfiguration = context.getResources().getConfiguration();
        int mcc = tConfiguration.mcc;
        int mnc = tConfiguration.mnc;
        PhoneInfo.mcc = Integer.toString(mcc);
        PhoneInfo.mnc = Integer.toString(mnc);
        // Maps mnc 1 to type 1 and mnc 3 to type 2; mnc 2 and every other code give type 0.
        switch (mnc) {
        case 1:
            PhoneInfo.businessType = 1;
            break;
        case 2:
            PhoneInfo.businessType = 0;
            break;
        case 3:
            PhoneInfo.businessType = 2;
            break;
        default:
            PhoneInfo.businessType = 0;
        }
        
        Resources resources = context.getResources();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        PhoneInfo.width = dm.widthPixels;
        PhoneInfo.height = dm.heightPixels;
        PhoneInfo.phoneId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        float density = dm.density;
        getMemInfo(context);
        // Exact float comparison: only 0.75, 1.0 and 1.5 map to 0, 1 and 2; any other density,
        // such as 2.0 or 1.33, maps to 3.
        if (density == 0.75f) {
            PhoneInfo.density = 0;
        } else if (density == 1) {
            PhoneInfo.density = 1;
        } else if (density == 1.5f) {
            PhoneInfo.density = 2;
        } else {
            PhoneInfo.density = 3;
        }
        
        initMellarioABC();// 我们的私有变量在这里初始化.
        
        VLog.i(TAG, PhoneInfo.println());
        
    }

    /**
     * 获取内存和ROM情况
     * 
     * @param context
     */
    private static void getMemInfo(Context context) {

        /* 获取RAM */
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);

        // 从proc/meminfo中读取总RAM
        BufferedReader br = null;
        // Only the first line is read; on Linux it has the form "MemTotal: 2048000 kB", so token 1
        // is 2048000 and ramSize becomes 2000 (MB).
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr);
            String line = br.readLine();
            String[] galaxyRAM = line.split("\\s+");
            PhoneInfo.ramSize = Integer.valueOf(galaxyRAM[1]) / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        File root = Environment.getDataDirectory(); // 获取rom保存目录
        StatFs sf = new StatFs(root.getPath()); // 取得ROM根目录文件状态
        // Block count and size are held as doubles so their product cannot overflow int; e.g.
        // 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, which divides down to 3906 MB
        // after the int cast.
        double iBlockCount = sf.getBlockCount(); // 获得根目录的总块数
        double iBlockSize = sf.getBlockSize(); // 获得根目录的块大小
        PhoneInfo.romSize = (int) ((iBlockCount * iBlockSize) / 1024f / 1024f);
    }

    /**
     * Fills PhoneInfo.entryId from the channel asset and PhoneInfo.storeId from the int at offset
     * 0 of the bytes AppUtil.readP returns; a channel read failure is only logged, and null store
     * bytes leave storeId unchanged.
     */
    private static void initMellarioABC() {
        try {
            PhoneInfo.entryId = getChannelId();// 从文件中读取渠道码
            Log.d("Apputil", " PhoneInfo.entryId: " + PhoneInfo.entryId);

        } catch (Exception e) {
            VLog.e(TAG, "初始化获取渠道号出错!", e);
        }
        
        byte[] storeIdData = AppUtil.readP("mellario_b");
        Log.d("Apputil", " storeIdData " + storeIdData);
        if (storeIdData != null) {
            PhoneInfo.storeId=ReadBuffer.getInt(storeIdData, 0);
        }
    }
    
    /**
     * Reads the whole mellario_a asset as UTF-8 in one read sized by available(); returns null
     * when available() reports 0, and throws if the asset cannot be opened.
     */
    public static String getChannelId() throws Exception {
        InputStream is = StoreInfo.getContext().getAssets().open("mellario_a");
        String s = null;
        try {
            if (is.available() != 0x00) {
                byte[] asset = new byte[is.available()];
                is.read(asset);
                s = new String(asset, "utf-8");
            }
        } finally {
            is.close();
        }
        return s;
    }


    /**
     * My Games 初始化, 初始化手机信息, 只提取了部分初始化信息，并没有初始化其它重要的信息.
     */
    public static synchronized void myGamesInit() {
        // Uses its own flag, separate from isInited, so after init it still reprobes the device;
        // unlike init it skips the prompt-text check and the server request.
        if (!isMyGamesInited) {
            initPhoneInfo();
            SettingData.initPreferences();
            isMyGamesInited = true;
        }
    }

    /**
     * 初始化各种登录状态
     * 
     * @param context
     */
    public static void initLogin(Context context) {
        // The returned instances are discarded; these calls are made for their effect before any
        // login attempt.
        FriendList.getInstance();
        FriendFeedList.getInstance();
        InviteMessageControl.getInstance();
        SystemMessageControl.getInstance();

        // 如果没有在登陆状态中，并且缓存有uid和token，尝试自动登陆,
        // 这里，如果已经启动了登录,就不用再启动登录了.
        if (!bLoginProcessing) {
            // 首先检查UID，Token是否存在, 如果不存在,为空, 尝试从sharedpreference迁移过来
            PhoneInfo.uid = LocalSetting.getInstence(context).getUid();
            PhoneInfo.token = LocalSetting.getInstence(context).getToken();
            VLog.i("account", "init->"+ PhoneInfo.uid + ":" + PhoneInfo.token);
            // If either value is missing, user data is migrated and both are reread, then written
            // back together through setUidToken even if one is still null.
            if (PhoneInfo.uid == null || PhoneInfo.token == null) {
                LocalSetting.getInstence(context).migrateUserInfo();
                PhoneInfo.uid = LocalSetting.getInstence(context).getUid();
                PhoneInfo.token = LocalSetting.getInstence(context).getToken();
                // 如果迁移后, uid, token 保存起来。
                LocalSetting.getInstence(context).setUidToken(PhoneInfo.uid, PhoneInfo.token);
            }
                    
            if (PhoneInfo.uid != null && PhoneInfo.token != null) {
                // 置为登录中.
                bLoginProcessing = true;
                DataService.getInstance().loginAuto((byte)1);
            }
        }
    }

    /***
     * 查询Ask主动登录时提示类型
     * 
     * @return 提示内容
     */
    private static String QueryCacheAskContent() {
        // 如果安装目录下已经有内容, 则读取出来.
        String sPath = StoreInfo.getContext().getFilesDir().getPath();

        // Returns an empty string, never null, when the file is absent or reading fails;
        // initAskUserCheck tests the length to detect that.
        String sContent = "";
        try {
            File file = new File(sPath + "/" + Constants.ASK_CONTRNT_LOCAL_FILE);
            if (!file.exists()) // 如果旧文件不存在，则不处理
            {
                return sContent;
            }
            FileInputStream inStream = new FileInputStream(file);
            try {
                // The whole file is read in one call sized by available() and then decoded as
                // UTF-8.
                int lenght = inStream.available();
                byte[] buffer = new byte[lenght];
                inStream.read(buffer);
                sContent = EncodingUtils.getString(buffer, "utf-8");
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
     * Returns the in-memory text only; newer content the handler writes to disk is not visible
     * here until initAskUserCheck runs again.
     */
    public static String QueryAskContent() {
        return mAskContent;
    }

    /**
     * Saves mAskContentVer under ASK_MANUAL_CHECK_VER and bChecked under NO_TIP_ASK_MANUAL_CHECK
     * in one commit; does nothing when preferences are unavailable.
     */
    public static void ConfirmUserAsk(boolean bChecked) {
        SharedPreferences Prefs = SharedPreferencesUtils.getDefaultSharedPreferences();
        
        if (Prefs != null) {
            SharedPreferences.Editor editor = Prefs.edit();
            editor.putLong(Constants.ASK_MANUAL_CHECK_VER, mAskContentVer);
            editor.putBoolean(Constants.NO_TIP_ASK_MANUAL_CHECK, bChecked);
            editor.commit();
        }
    }

    public synchronized static void initAskUserCheck(boolean bNetCheck) {
        Context context = StoreInfo.getContext();
        
        // With a null context the default keeps its previous value, which is null on the first
        // call.
        if (context != null) {
            Resources resources = context.getResources(); 
            mDefaultAskContent = resources.getString(R.string.tip_content);
        }
        mAskContent = mDefaultAskContent;

        SharedPreferences Prefs = SharedPreferencesUtils.getDefaultSharedPreferences();
        
        // With preferences available, the cached file wins; an empty file resets the text to the
        // default and the version to 0. Without preferences, the version keeps its previous value.
        if (Prefs != null) {
            mAskContentVer = Prefs.getLong(Constants.ASK_CONTENT_VER, 0L);
            mAskContent = QueryCacheAskContent();
            if (mAskContent.length() <= 0) {
                mAskContent = mDefaultAskContent;
                mAskContentVer = 0L;
            }
        }
        
        // The request carries the version resolved above, e.g. 0 when only the default text is in
        // use.
        Handler aHandler = MakeAskContentRespHandler();
        if (aHandler != null) {
            // 向服务器请求更新提示内容
            GlobalData.checkAskUserContent(aHandler, mAskContentVer);
        }
    }

    private static Handler MakeAskContentRespHandler() {

        // Bound to the main looper, so handleMessage, including the file write below, runs on the
        // UI thread whatever thread issued the request.
        Handler NotifyHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                @SuppressWarnings("unchecked")
                SparseArray<Object> obj = (SparseArray<Object>) msg.obj;
                if (obj != null) {
                    Long aVersion = AskUserContentLoader.QueryContentVersion(obj);
                    String sContent = AskUserContentLoader.QueryContent(obj);

                    // 如果sContent 长度为0,则不更新.
                    String sPath = StoreInfo.getContext().getFilesDir().getPath();
               
                    // A null or empty sContent leaves both the cached file and the stored version
                    // untouched.
                    if (sContent != null) {
                        // 首先检测内容长度.
                        int length = sContent.length();
                        try {
                            if (length > 0) {

                                File file = new File(sPath + "/" + Constants.ASK_CONTRNT_LOCAL_FILE);

                                // The file is overwritten before the version is committed; if
                                // writing throws IOException, the version commit is skipped and
                                // the old stored version stays.
                                FileOutputStream outStream = new FileOutputStream(file);
                                try {
                                    outStream.write(sContent.getBytes());
                                    outStream.flush();
                                } finally {
                                    if (outStream != null) {
                                        outStream.close();
                                    }
                                }

                                SharedPreferences Prefs = SharedPreferencesUtils.getDefaultSharedPreferences();
                                SharedPreferences.Editor edit = Prefs.edit();
                                edit.putLong(Constants.ASK_CONTENT_VER, aVersion);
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
}
