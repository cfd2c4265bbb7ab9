/*
 * Builds intents that ask the download service to start, stop, update or delete app downloads,
 * finds and checks saved APK files across the configured storage locations, and runs the download
 * of one app. DownRunnable runs on an HttpThread and hands its AppNode to Download.checkDownload,
 * then turns the progress and result callbacks into messages on
 * DownloadServiceDelegate.baseHandle. Download reuses a valid existing .apk if there is one.
 * Otherwise it gets the size, restores or resets per-thread progress from the download log
 * database, picks a directory, preallocates a .tmp file and splits it into one or two byte ranges,
 * each fetched by a DownloadThread. A polling loop reads the shared AtomicInteger downloadSize,
 * and when it equals the file size the .tmp file is renamed to .apk. The static rootDir and id are
 * shared by all downloads.
 */
package com.mellario.appstore.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.ApkUrlLoader;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.data.speedcal.ActionSpeedCal;
import com.mellario.appstore.net.http.HttpThread;
import com.mellario.appstore.ui.StoreUiFacade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadHelper {

    public static final String DOWNLOAD_TAG = "download";
    /**
     * Outcome codes that DownRunnable puts in msg.arg1 of HANDLER_MSG_WHAT_1000 result messages.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    static final int DOWNLOAD_FAILURE = 2;
    static final int DOWNLOAD_DELETE = 3;
    static final int DOWNLOAD_PAUSE = 4;
    public static final int DOWNLOAD_RESUME = 5;
    static final int DOWNLOAD_WAIT = 6;
    /**
     * Bundle key for the failure text in a result message; its value is null for the delete and
     * pause outcomes.
     */
    public static final String TAG_DOWM_ERROR = "info:err";

    /**
     * Identifies one app by package name and version code; returns null for a null node, so
     * callers must check before sending.
     */
    public static Intent newIntent(AppNode info) {
        if (info == null) {
            return null;
        } else {
            Intent intent = new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN);
            intent.putExtra(TAG_PACKAGENAME, info.getPackageName());
            intent.putExtra(TAG_VERSIONCODE, info.getVersionCode());
            return intent;
        }
    }

    /**
     * Each batch builder below puts one BEATCH_ code under TAG_BEATCH and no package data; the
     * receiver of DOWNLOAD_SERVICE_ACTION_OPEN decides what the code does.
     */
    public static Intent newStartAllUpdateIntent() {
        Intent intent = new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN);
        intent.putExtra(TAG_BEATCH, BEATCH_UPDATE);
        return intent;
    }

    public static Intent newStartAllDownloadIntent() {
        Intent intent = new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN);
        intent.putExtra(TAG_BEATCH, BEATCH_START);
        return intent;
    }

    public static Intent newStartSilentIntent() {
        VLog.i(DOWNLOAD_TAG, "Silent:newStartSilentIntent");
        Intent intent = new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN);
        intent.putExtra(TAG_BEATCH, BEATCH_START_SILENT);
        return intent;
    }

    // 使用免流量下载
    public static Intent newStartFreeFlowIntent() {
        VLog.i(DOWNLOAD_TAG, "newStartFreeFlowIntent");
        Intent intent = new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN);
        intent.putExtra(TAG_BEATCH, BEATCH_START_FREE_FLOW);
        return intent;
    }

    public static Intent newStopAllDownloadIntent() {
        Intent intent = new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN);
        intent.putExtra(TAG_BEATCH, BEATCH_STOP);
        return intent;
    }

    public static Intent newDeleteAllIntent() {
        Intent intent = new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN);
        intent.putExtra(TAG_BEATCH, BEATCH_DELETE);
        return intent;
    }

    /**
     * Extra keys and batch codes read by the handler of these intents; the batch codes must stay
     * distinct because a single int extra selects the operation.
     */
    static final String TAG_PACKAGENAME = "info:packagename";
    static final String TAG_VERSIONCODE = "info:vercode";
    static final String TAG_BEATCH = "infos:beatch";

    static final int BEATCH_UPDATE = 1;
    static final int BEATCH_STOP = 2;
    static final int BEATCH_DELETE = 3;
    static final int BEATCH_START = 4;
    static final int BEATCH_START_SILENT = 5;
    static final int BEATCH_START_FREE_FLOW = 6;

    /**
     * Formats with at most two decimals and no grouping, e.g. 1234.567 becomes "1234.57".
     */
    public static final DecimalFormat df = new DecimalFormat("######.##");
    /**
     * Size of each ranged HTTP request a DownloadThread makes: 65,536 bytes, or 327,680 when
     * HttpUtil.connectState is 2.
     */
    private static final int DOWN_BLOCKSIZE = 64 * 1024;
    /**
     * Message what codes on baseHandle: 1000 carries a result with arg1 set from the DOWNLOAD_
     * codes, and 1001 carries a progress update with the AppNode as obj.
     */
    public static final int HANDLER_MSG_WHAT_1000 = 1000;
    public static final int HANDLER_MSG_WHAT_1001 = 1001;
    public static final int HANDLER_MSG_WHAT_ADD_ITEM = 1002;

    public static final String TAG_INVISIABLE = "info:invisiable";

    public static final String DOWNLOAD_PHONE_DIR = "download";

    /**
     * Base file name without extension, "packageName_versionCode" passed through
     * AppUtil.trimSpecialEncode. The same base gets ".tmp" while downloading and ".apk" when
     * finished, so a new version code never reuses an old file.
     */
    public static String getDownladSavePath(AppNode appinfo) {
        if (appinfo != null) {
            return AppUtil.trimSpecialEncode(appinfo.getPackageName() + "_"
                + appinfo.getVersionCode());
        } else {
            return null;
        }
    }

    /**
     * Looks up the keys "size-1" down to "0" in the location map and returns the first directory
     * that exists, skipping absent keys. For keys above 0 the static rootDir is appended as a
     * subdirectory; key "0" is used as-is. Returns null when no directory exists.
     */
    static private String getDownladSavePathDir() {
        HashMap<String, String> dests = GlobalData.getDownLocationMap();
        for (int k = dests.size() - 1; k >= 0; k--) {
            String tempLocation = dests.get("" + k);
            if (tempLocation != null) {
                File destFile = new File(tempLocation);
                if (k > 0 && rootDir != null) {
                    destFile = new File(destFile, rootDir);
                }
                if (destFile.exists()) {
                    return destFile.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Copies the APK bundled in assets into the first existing download directory, under the same
     * name a finished download would get, so getApkPath finds it afterwards. The whole asset is
     * read into one buffer sized by available(). Returns false only on IOException; it also
     * returns true when nothing was written because the asset was empty or no directory existed.
     */
    static boolean unzipApkFromAssets() {
        boolean ret = true;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = StoreInfo.getContext().getAssets()
                    .open(StoreUiFacade.embeddedApkInfo.getFilePath());
            if (is != null && is.available() != 0) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                // Uses the same search order as getApkPath, so the lookup that follows the
                // extraction sees this file first.
                String apkFilePath = getDownladSavePathDir();
                if (apkFilePath != null) {
                    apkFilePath = apkFilePath + "/"
                            + DownloadHelper.getDownladSavePath(StoreUiFacade.embeddedApkInfo) + ".apk";
                    fos = new FileOutputStream(apkFilePath);
                    if (fos != null) {
                        fos.write(buffer);
                        fos.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            AppUtil.closeInputStream(is);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns true when a finished APK for this package and version exists in any location and
     * parses to the same package name and version code. On success it copies the file's size and
     * path into appinfo and sets progress equal to the size, which marks the download as complete.
     * A file that exists but fails these checks is deleted, so the next download starts fresh.
     */
    public static boolean checkApkIsExist(Context apk, AppNode appinfo) {
        boolean ret = false;
        if (appinfo != null) {
            String path = getApkPath(apk, appinfo);
            // When nothing is found and the requested app matches the embedded APK, the asset is
            // extracted and the lookup is repeated once.
            if (path == null && StoreUiFacade.usingEmbeddedApk
                    && StoreUiFacade.embeddedApkInfo != null
                    && StoreUiFacade.embeddedApkInfo.getPackageName() != null
                    && appinfo.compairAppNode(StoreUiFacade.embeddedApkInfo)) {
                unzipApkFromAssets();
                path = getApkPath(apk, appinfo);
            }
            if (path != null) {
                File file = new File(path.toString());
                if (file.exists()) {
                    PackageInfo packageInfo = apk.getPackageManager().getPackageArchiveInfo(path, 1);
                    // 安装包无法解析或与所需版本不符时删除
                    if (packageInfo != null
                            && packageInfo.versionCode == appinfo.getVersionCode()
                            && packageInfo.packageName.equals(appinfo.getPackageName())) {
                        ret = true;
                        appinfo.setFileSize((int)file.length());
                        appinfo.setFilePath(path);
                        appinfo.setDownloadProgress(appinfo.getFileSize());
                    } else {
                        file.delete();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Same directory order as getDownladSavePathDir, but it checks each directory for "<base>.apk"
     * and returns the first match, or null.
     */
    static private String getApkPath(Context apk, AppNode appinfo) {
        // 依次查找app所有的存储空间
        HashMap<String, String> dests = GlobalData.getDownLocationMap();
        for (int k = dests.size() - 1; k >= 0; k--) {
            String tempLocation = dests.get("" + k);
            if (tempLocation != null) {
                File destFile = new File(tempLocation);
                if (k > 0 && rootDir != null) {
                    destFile = new File(destFile, rootDir);
                }
                File downloadFile = new File(destFile, getDownladSavePath(appinfo) + ".apk");
                if (downloadFile.exists()) {
                    return downloadFile.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Queues deletion of the file at info's current path on a hidden background task and resets
     * progress to 0 at once, so the file may still exist briefly after this returns. info must not
     * be null.
     */
    public static void sanitizeDiskAndDB(AppNode info) {
        final String path = info.getFilePath();
        if (path != null) {
            ThreadPool.submitHideTask(new Runnable() {
                public void run() {
                    // 删除下载文件
                    if (path != null) {
                        File file = new File(path);
                        file.delete();
                    }
                }
            });
        }

        info.setDownloadProgress(0);
    }

    /**
     * One download job for one app. run() must execute on an HttpThread because it casts the
     * current thread to one; onCancelled may be called from another thread to request a stop.
     */
    public static final class DownRunnable implements Runnable {
        final AppNode downApp;
        /**
         * Thread running run(), kept so onCancelled can abort its request.
         */
        private HttpThread curThread;

        private boolean isAlive;

        private final Download downHand;

        public AppNode getDownApp() {
            return downApp;
        }

        public boolean isAlive() {
            return isAlive;
        }

        public DownRunnable(AppNode app) {
            downHand = new Download();
            downApp = app;
        }

        /**
         * Sets the Download stop flag, which the wait loop checks every 50 ms. The HttpThread is
         * aborted as well only while mAbort is set, which checkDownload does during the size
         * lookup, and only when the app's state is 8.
         */
        public synchronized void onCancelled() {
            VLog.i(DOWNLOAD_TAG, "DownRunnable onCancelled()");
            downHand.isStop = true;
            if (curThread != null && downHand.mAbort && downApp.getState() == 8) {
                curThread.abort();
            }
        }

        /**
         * Runs the whole download synchronously on this thread; every callback below is invoked on
         * it and forwards to baseHandle.
         */
        public void run() {
            VLog.i(DOWNLOAD_TAG, "DownRunnable run()");
            isAlive = true;
            curThread = (HttpThread)Thread.currentThread();
            downHand.checkDownload(downApp, new OnDownloadStateListener() {

                @Override
                public void onDownProgerss(int precent) {
                    // Progress goes out only for originType 0 or lower values. The value passed in
                    // is the number of bytes downloaded, not a percentage, for example 1,048,576
                    // of a 4 MiB file.
                    if (downApp.originType <= 1) {
                        Message msg = DownloadServiceDelegate.baseHandle.obtainMessage();
                        msg.what = HANDLER_MSG_WHAT_1001;
                        downApp.setDownloadProgress(precent);
                        msg.obj = downApp;
                        DownloadServiceDelegate.baseHandle.sendMessage(msg);
                    }
                }

                @Override
                public void onDownResult(String result, int typeID) {
                    Message msg = DownloadServiceDelegate.baseHandle
                            .obtainMessage(HANDLER_MSG_WHAT_1000);
                    // Success records speed statistics, clears the start data and logs completion
                    // before the message is sent.
                    if (typeID == DOWN_SUCCESS) {
                        msg.arg1 = DownloadHelper.DOWNLOAD_SUCCESS;
                        msg.obj = downApp;
                        ActionSpeedCal.speedCal.addDownLoadInfoData(downApp, 1);
                        downApp.clearDownloadStartData();
                        ActionLogger.uploadDownloadOrSucess(downApp.getLastPath(),
                            downApp.getAppid(), downApp.getName(), downApp.getVersionCode(),
                            1, downApp.getRefrenceId());
                    } else if (typeID == DOWN_RESUME) {
                        msg.arg1 = DownloadHelper.DOWNLOAD_RESUME;
                        msg.obj = downApp;
                    } else {
                        // Every other typeID means the download ended without success; the outcome
                        // is chosen by the app's state: state 8 gives DELETE and removes the
                        // partial file, state 2 gives PAUSE, and anything else gives FAILURE with
                        // the error text.
                        Bundle data = msg.getData();
                        String text = null;
                        if (downApp.getState() == 8) {
                            ActionSpeedCal.speedCal.addDownLoadInfoData(downApp, 4);
                            downApp.clearDownloadStartData();
                            ActionLogger.buildDownloadJSONObject(downApp.getLastPath(),
                                downApp.getAppid(), downApp.getName(), downApp.getVersionCode(),
                                downApp.getState() == 4 ? 3 : 4, downApp
                                        .getRefrenceId(), null, true);
                            msg.arg1 = DownloadHelper.DOWNLOAD_DELETE;
                            long start = System.currentTimeMillis();
                            sanitizeDiskAndDB(downApp);
                            VLog.v("清除时间" + (System.currentTimeMillis() - start));
                        } else if (downApp.getState() == 2) {
                            ActionLogger.buildDownloadJSONObject(downApp.getLastPath(),
                                downApp.getAppid(), downApp.getName(), downApp.getVersionCode(),
                                2, downApp.getRefrenceId(), null,
                                true);
                            msg.arg1 = DownloadHelper.DOWNLOAD_PAUSE;
                            ActionSpeedCal.speedCal.addDownLoadInfoData(downApp, 3);
                            downApp.clearDownloadStartData();
                        } else {
                            text = result;
                            ActionLogger.buildDownloadJSONObject(downApp.getLastPath(),
                                downApp.getAppid(), downApp.getName(), downApp.getVersionCode(),
                                5, downApp.getRefrenceId(), text,
                                true);
                            msg.arg1 = DownloadHelper.DOWNLOAD_FAILURE;
                            ActionSpeedCal.speedCal.addDownLoadInfoData(downApp, 2);
                            downApp.clearDownloadStartData();
                        }
                        // text stays null except in the plain failure branch.
                        data.putString(TAG_DOWM_ERROR, text);
                        msg.obj = downApp;
                    }

                    // For originType 0 and 1 the message goes to the UI handler. For higher values
                    // no message is sent; only a success sets state 4, updates the database row
                    // and adds the app to the free-flow downloaded list.
                    if (downApp.originType < 2) {
                        DownloadServiceDelegate.baseHandle.sendMessage(msg);
                    } else {
                        // 免流量下载完成后不通知界面，只更新数据库
                        if (typeID == DOWN_SUCCESS) {
                            Log.w("hdt", downApp.getName() + "下载完成更新数据库");
                            downApp.setState(4);
                            DatabaseManager.DownloadAppControl.getInstance().updateInfo(downApp);
                            DownloadAppList.getInstance().addDownloadedFreeFlowApp(downApp);
                        }
                    }
                }
            });

            isAlive = false;
        }

    }

    /**
     * onDownProgerss receives bytes downloaded so far. onDownResult receives a possibly null error
     * text and a result code; checkDownload also passes the literals 0 and 1, which equal
     * DOWN_SUCCESS and DOWN_FAILURE.
     */
    static interface OnDownloadStateListener {

        void onDownProgerss(int precent);

        int DOWN_SUCCESS = 0;
        int DOWN_FAILURE = 1;
        int DOWN_RESUME = 2;

        void onDownResult(String result, int state);
    }

    private static class Download {

        /**
         * Maps each 1-based thread id to the bytes that thread has written inside its block; it is
         * written by the download threads and saved through fileService.update.
         */
        private final Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
        private DownloadThread[] threads;
        /**
         * Total bytes across all threads; every DownloadThread adds to it and the wait loop reads
         * it.
         */
        private final AtomicInteger downloadSize = new AtomicInteger();
        private int fileSize = 0;
        private static final int BUFFER_LEN = 1024 * 8;
        /**
         * Set during the size lookup so that onCancelled aborts the HTTP thread only then.
         */
        private boolean mAbort;
        /**
         * Bytes assigned to each thread, the ceiling of fileSize divided by the thread count.
         */
        private int block;
        private DatabaseManager.DownloadLogControl.InfoLog tInfoLog;
        private final DatabaseManager.DownloadLogControl fileService = DatabaseManager.DownloadLogControl
                .getInstance();
        private AppNode appinfo;
        /**
         * Location key the file is saved under; getFinalDir sets it on success, and refactorName
         * compares it with PHONE.
         */
        private String destLocation = "1";
        private File saveFile;
        private File finalDir;
        /**
         * Result of the first createFilePath call in checkDirEnable; when it is false, every
         * DownloadThread restarts its range from offset 0.
         */
        private boolean isExist = true;
        /**
         * Set by onCancelled from another thread; the wait loop in download() exits when it sees
         * it.
         */
        private boolean isStop = false;

        /**
         * Steps in order: load the log row, reuse a valid existing APK, get the size, choose the
         * thread count, restore or reset history and pick a directory, compute the block size,
         * then download. Each path reports one final result; a size lookup that throws reports its
         * own failure inside checkFileSize.
         */
        public void checkDownload(AppNode appinfo, OnDownloadStateListener downListener) {
            this.appinfo = appinfo;
            this.tInfoLog = this.fileService.getData(appinfo.getAppid());
            // 检查原来下载的安装包是否存在
            boolean isExit = DownloadHelper.checkApkIsExist(StoreInfo.getContext(), appinfo);
            if (isExit) {
                if (downListener != null) {
                    downListener.onDownResult(null, OnDownloadStateListener.DOWN_SUCCESS);
                }
                return;
            }
            boolean flag = false;
            mAbort = true;
            // 获取文件大小
            if (checkFileSize(downListener)) {
                mAbort = false;
                this.fileSize = appinfo.getFileSize();
                if (this.fileSize > 0) {
                    // 获取下载线程数
                    int threadcount = this.fileSize > 2 * 1024 * 1024 ? 2 : 1;
                    // 初始化下载线程数组
                    this.threads = new DownloadThread[threadcount];
                    // 检测历史下载记录
                    if (!checkHistoryData(threadcount)) {
                        downListener.onDownResult(StoreInfo.getContext().getResources()
                                .getString(R.string.req_sdcard_low_space), 1);
                        return;
                    }
                    // Ceiling division. For example, fileSize 3,000,001 with 2 threads gives
                    // 1,500,001, so thread 1 covers bytes 0 to 1,500,000 and thread 2 covers
                    // 1,500,001 to 3,000,000 after its end is clamped.
                    this.block = (this.fileSize % threadcount) == 0 ? (this.fileSize / threadcount)
                            : (this.fileSize - 1) / threadcount + 1;
                    flag = download(downListener);
                }
                if (downListener != null) {
                    downListener.onDownResult(null, flag ? 0 : 1);
                }
            }

        }

        /**
         * Records one thread's written length and saves the whole map with the version and
         * location; called from the download threads, hence the concurrent map.
         */
        protected void update(int threadId, int pos) {
            this.data.put(threadId, pos);
            this.fileService.update(appinfo.getAppid(), this.data,
                Integer.toString(appinfo.getVersionCode()), this.destLocation);
        }

        /**
         * Loads URL data for the app. Every returned node other than appinfo that is a silent
         * download in state 1 or 5 gets this app's path and id as its reference and is started as
         * a separate download. Returns true when any node was loaded and false on an empty result
         * or DataException; both callers ignore the value.
         */
        private boolean checkFileSizeByApkUrl() {
            try {
                ArrayList<AbsNode> nodeList = ApkUrlLoader.loadData(appinfo);
                if (nodeList != null && nodeList.size() > 0) {
                    for (AbsNode info : nodeList) {
                        AppNode ifSA = (AppNode)info;
                        if (ifSA == appinfo) {
                            VLog.v("checkFileSizeByApkUrl", "info == appinfo url:"
                                + ifSA.getDownloadUrl());
                        } else {
                            VLog.v(
                                "checkFileSizeByApkUrl",
                                "B apk appid:" + ifSA.getAppid() + "dlType:"
                                    + ifSA.getDownloadType() + "state:" + ifSA.getState());
                            if (ifSA.isSilentDownload()
                                    && (ifSA.getState() == 1 || ifSA.getState() == 5)) {
                                ifSA.setPath((appinfo.getPath() == null) ? appinfo.getLastPath()
                                        : appinfo.getPath());
                                ifSA.setRefrenceId(appinfo.getAppid());
                                AppUtil.startOneDownloadAfterCheck(ifSA);
                            }
                        }
                    }
                    return true;
                }
            } catch (DataException de) {
                VLog.w("APKURL", "Check apk url error!");
            }
            return false;
        }

        /**
         * When the log row has a positive size for the same version, that size is reused with no
         * size request. Otherwise the size is taken from a ranged GET of bytes 0 to 128. An
         * exception reports a failure with its message and returns false. A size of 0 still
         * returns true here, and checkDownload then reports a failure.
         */
        private boolean checkFileSize(OnDownloadStateListener downListener) {
            boolean ret = true;
            long start = System.currentTimeMillis();
            if (tInfoLog != null && appinfo.getVersionCode() == tInfoLog.mVersion
                    && tInfoLog.mFileSize > 0) {
                checkFileSizeByApkUrl();
                this.fileSize = tInfoLog.mFileSize;
                appinfo.setFileSize(this.fileSize);
                if (Constants.IS_DOWNLOAD_METHOD_GET) {
                    ActionLogger.buildDownloadJSONObject(appinfo.getLastPath(),
                        appinfo.getAppid(), appinfo.getName(), appinfo.getVersionCode(),
                        8, appinfo.getRefrenceId(), null, true);
                }
            } else {
                try {
                    checkFileSizeByApkUrl();
                    this.fileSize = HttpUtil.getContentRangeWithDoGet("/apk",
                        appinfo.getAppid(),
                        appinfo.getVersionCode(),
                        0,
                        128, appinfo.getDownloadUrl());
                    VLog.v("download", "apk size: " + (appinfo.getFileSize()) + " " + this.fileSize);
                    appinfo.setFileSize(this.fileSize);
                    ret = true;
                    if (ret) {
                        ActionLogger.uploadDownloadOrSucess(appinfo.getLastPath(),
                            appinfo.getAppid(), appinfo.getName(), appinfo.getVersionCode(),
                            appinfo.getLastState() == 5 ? 7 : 6, appinfo.getRefrenceId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (downListener != null) {
                        downListener.onDownResult(e.getMessage(), 1);
                    }
                    return false;
                }
                VLog.v("获取文件大小时间" + (System.currentTimeMillis() - start));
            }
            return ret;
        }

        /**
         * Progress is restored only when the log row has the same version, the same thread count
         * and a positive downloaded size, and in that case its saved location is used. Every other
         * case resets the row and falls back to the default location. For example, a row saved for
         * an older version code is discarded. Returns whether a target directory was found.
         */
        private boolean checkHistoryData(int threadcount) {
            String curLoc = SaveLocation.NONE;
            if (tInfoLog == null) {
                clearData(curLoc, threadcount);
            } else {
                if (tInfoLog.mVersion == appinfo.getVersionCode()
                        && tInfoLog.mThreadNum == threadcount) {
                    downloadSize.set(tInfoLog.mDownloadSize);
                    data.putAll(tInfoLog.mDownloadMap);
                    if (downloadSize.get() > 0) {
                        curLoc = tInfoLog.mLocation;
                    } else {
                        // The restored map is discarded here because nothing was downloaded yet.
                        clearData(curLoc, threadcount);
                    }
                } else {
                    clearData(curLoc, threadcount);
                }
            }
            finalDir = getFinalDir(curLoc);
            return finalDir != null ? true : false;

        }

        /**
         * Replaces the log row with a fresh one that sets every 1-based thread to 0 and stores the
         * current fileSize under the given location key.
         */
        private void clearData(String defaultLoc, int threadcount) {
            fileService.delete(appinfo.getAppid());
            // 初始化每条线程已经下载的数据长度为0
            data.clear();
            for (int i = 0; i < threadcount; i++) {
                data.put(i + 1, 0);
            }
            downloadSize.set(0);
            fileService.save(appinfo.getAppid(), data, this.fileSize,
                Integer.toString(appinfo.getVersionCode()), defaultLoc);
        }

        /**
         * Ensures the directory exists, points saveFile at "<base>.tmp" inside it, records that
         * path in appinfo, and creates an empty file if there is none. Returns false if the
         * directory can't be made or the file creation throws.
         */
        private boolean createFilePath(File destDir) {
            boolean ret = false;
            if (destDir.exists() || destDir.mkdirs()) {
                saveFile = new File(destDir, getDownladSavePath(appinfo) + ".tmp");
                appinfo.setFilePath(saveFile.getPath());
                if (!saveFile.exists()) {
                    try {
                        saveFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                ret = true;
            }
            return ret;

        }

        /**
         * Reports the restored byte count as DOWN_RESUME, prepares the file, starts the threads
         * and polls them every 50 ms. It returns true only when the counted bytes equal fileSize.
         */
        private boolean download(OnDownloadStateListener downListener) {
            appinfo.setDownloadProgress(downloadSize.get());
            if (downListener != null) {
                downListener.onDownResult(null, OnDownloadStateListener.DOWN_RESUME);
            }
            Log.i("hdt", appinfo.getName() + "开始下载");
            // 创建本地文件写入路径
            try {
                long start = System.currentTimeMillis();
                RandomAccessFile desFileOfRandom = new RandomAccessFile(this.saveFile, "rw");
                if (fileSize > 0) {
                    // The file is extended to its full size only when it is empty, so resumed data
                    // is kept and each thread can write at any offset.
                    if (this.saveFile.length() == 0) {
                        desFileOfRandom.setLength(this.fileSize);
                    }
                }
                desFileOfRandom.close();
                VLog.v("创建文件需要的时间" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            appinfo.setDownloadStartData();
            // 开启线程进行下载
            int threadcount = this.threads.length;
            startDownload(threadcount);
            boolean isAllFinish = false;
            // The loop exits when every started thread has finished, when isStop is set, or as
            // soon as an unfinished thread has downLength -1. Null slots, for blocks that were
            // already complete, count as finished.
            waitLoop:
            while (!isAllFinish && !isStop) {
                wait50();
                isAllFinish = true;
                downListener.onDownProgerss(downloadSize.get());
                // 检查所有下载线程是否都已完成
                for (int i = 0; i < threadcount; i++) {
                    if (this.threads[i] != null && !this.threads[i].finish) {
                        isAllFinish = false;
                        if (this.threads[i].downLength == -1) {
                            // 有线程下载失败，结束等待
                            break waitLoop;
                        }
                    }
                }
            }
            long connTime = 0;
            // Every started thread is quit so its read loop stops and its HTTP request is aborted.
            for (int i = 0; i < threadcount; i++) {
                if (this.threads[i] != null) {
                    if (connTime == 0) {
                        connTime = this.threads[i].sockConnTime;
                    }
                    this.threads[i].quit();
                }
            }
            wait50();
            // Success needs an exact match. A download stopped at 3,000,000 of 3,000,001 bytes
            // returns false and keeps the .tmp file and the log row for a resume.
            boolean ret = downloadSize.get() == fileSize;
            if (downListener != null) {
                downListener.onDownProgerss(downloadSize.get());
            }
            if (ret) {
                appinfo.setDownloadProgress(fileSize);
                refactorName();
            }
            return ret;
        }

        /**
         * Replaces any existing .apk with the completed .tmp file, deletes the log row and points
         * appinfo at the .apk. When saved under PHONE, it runs chmod 644 so other users can read
         * the file.
         */
        private void refactorName() {
            File rnameFile = new File(finalDir, getDownladSavePath(appinfo) + ".apk");
            if (rnameFile.exists()) {
                rnameFile.delete();
            }
            this.saveFile.renameTo(rnameFile);
            this.saveFile.delete();
            this.fileService.delete(this.appinfo.getAppid());
            this.appinfo.setFilePath(rnameFile.getPath());
            if (this.destLocation.equals(Download.SaveLocation.PHONE)) {
                Process process = null;
                try {
                    String command = "chmod 644 " + this.appinfo.getFilePath();
                    Runtime runtime = Runtime.getRuntime();
                    process = runtime.exec(command);
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }

        /**
         * Waits on this object's monitor for up to 50 ms; nothing in this class notifies it, so it
         * works as a fixed pause.
         */
        private void wait50() {
            synchronized (this) {
                try {
                    this.wait(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Starts thread i for id i+1 from its saved offset, but only if its saved length is below
         * the block size and the total is below fileSize. Slots it skips stay null and the wait
         * loop treats them as done.
         */
        private void startDownload(int threadcount) {
            for (int i = 0; i < threadcount; i++) {
                int downloadedLength = this.data.get(i + 1);
                if (downloadedLength < this.block && downloadSize.get() < this.fileSize) {
                    // 开启线程下载
                    DownloadThread downloadThread = new DownloadThread(this, saveFile, block,
                        data.get(i + 1), i + 1);
                    this.threads[i] = downloadThread;
                    downloadThread.start();
                }
            }
        }

        /**
         * With a saved location key, only that location is tried; rootDir is appended except for
         * PHONE. If that location is unusable, the partial file is deleted and null is returned,
         * with no fallback. The try block also covers a saveFile that is still null. With NONE,
         * SettingData.downLocation is used. destLocation is set only on success.
         */
        File getFinalDir(String location) {
            File dest = null;
            HashMap<String, String> dests = GlobalData.getDownLocationMap();
            if (dests != null) {
                String destLoc = null;
                String destPath = null;
                if (!SaveLocation.NONE.equals(location)) {
                    destLoc = location;
                    destPath = dests.get("" + destLoc);
                    if (destPath != null) {
                        if (!SaveLocation.PHONE.equals(destLoc)) {
                            destPath = destPath + rootDir;
                        }
                        VLog.d("getFinalDir", "checking dir:" + destPath);
                        if (checkDirEnable(destPath)) {
                            destLocation = destLoc;
                            return new File(destPath);
                        }
                    }
                    try {
                        saveFile.delete();
                    } catch (Exception e) {
                    }
                } else {
                    destLoc = SettingData.downLocation;
                    destPath = dests.get(destLoc);
                    if (destPath != null) {
                        if (!SaveLocation.PHONE.equals(destLoc)) {
                            destPath = destPath + rootDir;
                        }
                        VLog.d("getFinalDir", "checking dir:" + destPath);
                        if (checkDirEnable(destPath)) {
                            destLocation = destLoc;
                            dest = new File(destPath);
                        }
                    }
                }
            }
            return dest;
        }

        /**
         * threads must already be allocated, which checkDownload does first. A .tmp file whose
         * length differs from fileSize is deleted and the counters are zeroed before the storage
         * check. For a new download, the empty file of length 0 is recreated empty, and download()
         * then preallocates it. A resumed file already has the full preallocated length and is
         * kept.
         */
        public boolean checkDirEnable(String path) {
            VLog.d("Download", "checkDirEnable:" + path);
            boolean b = false;
            if (path != null) {
                File file = new File(path);
                isExist = createFilePath(file);
                if (isExist) {
                    long saveFileLength = saveFile.length();
                    if (fileSize != saveFileLength) {
                        // 如果文件大小不相等，则说明文件有误，需要先删除
                        saveFile.delete();
                        downloadSize.set(0);
                        for (int i = 0; i < threads.length; i++) {
                            data.put(i + 1, 0);
                        }
                        if (AppUtil.checkStorageRom(file, fileSize)) {
                            return createFilePath(file);
                        }
                    } else {
                        if (AppUtil.checkStorageRom(file, fileSize)) {
                            VLog.d("Download", "checkDirEnable ,return: true");
                            return true;
                        }
                    }
                } else {
                    if (AppUtil.checkStorageRom(file, fileSize)) {
                        return createFilePath(file);
                    }
                }
            }
            return b;
        }

        /**
         * String keys into the location map; NONE means no location was saved.
         */
        static final public class SaveLocation {

            public final static String NONE = "-1";
            public final static String PHONE = "0";
            public final static String SDCARD = "1";
        }

        /**
         * Downloads one 1-based thread's range, from block*(id-1)+downLength to min(block*id-1,
         * fileSize-1), on its own HttpThread created in start().
         */
        private class DownloadThread implements Runnable {

            private HttpThread thread;
            /**
             * 当前线程负责下载的块大小
             */
            private final int block;

            /**
             * 当前线程已下载的长度
             */
            private int downLength;

            /**
             * 当前线程Id
             */
            private final int threadId;

            /**
             * 当前线程是否下载完毕
             */
            private boolean finish = false;
            /**
             * 存放下载的文件
             */
            private final File saveFile;

            /**
             * 父类文件下载对象
             */
            private final Download downloader;

            /**
             * 是否停止
             */
            private boolean _stop;

            /**
             * 第一块数据用时间
             */
            private long sockConnTime;

            /**
             * 下载线程
             */
            public DownloadThread(Download downloader, File saveFile, int blocksize,
                    int downloadlength, int threadId) {
                this.saveFile = saveFile;
                this.block = blocksize;
                this.downloader = downloader;
                this.threadId = threadId;
                this.downLength = downloadlength;

            }

            /**
             * Reads of downLength, finish and _stop by the polling thread happen between these
             * writes, so the wait loop stops early when it sees -1.
             */
            @Override
            public void run() {
                int limit = 0;
                if (!isExist) {
                    downLength = 0;
                    downloadSize.set(0);
                }
                if (downLength == this.block) {
                    finish = true;
                    downLength = -1;
                } else {
                    RandomAccessFile threadfile = null;
                    try {
                        threadfile = new RandomAccessFile(this.saveFile, "rw");
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                        finish = false;
                        downLength = -1;
                        return;
                    }
                    // Example: block 1,500,001, thread 2 and 200,000 bytes already done give a
                    // start of 1,700,001 and an end clamped from 3,000,001 to 3,000,000, leaving
                    // remain 1,299,999.
                    final int oldstart = this.block * (this.threadId - 1) + downLength; // 开始位置
                    final int oldend = block * this.threadId - 1; // 结束位置
                    final int end = oldend > fileSize - 1 ? fileSize - 1 : oldend;
                    // 剩余长度，整段下载完成后为 -1
                    int remain = end - oldstart;
                    // 从服务器获取数据
                    long sockTime = System.currentTimeMillis();
                    try {
                        limit = DOWN_BLOCKSIZE;
                        if (HttpUtil.connectState == 2) {
                            limit = DOWN_BLOCKSIZE * 5;
                        }
                        // Number of chunks, which is ceil((remain+1)/limit). Remain 1,299,999 with
                        // limit 65,536 gives 20 chunks, covering up to 1,310,720 bytes, enough for
                        // the 1,300,000 needed.
                        int count = (remain + limit) / limit;
                        for (int i = 0; i < count; i++) {
                            int start = oldstart + i * limit;
                            int stop = start + limit - 1;
                            if (stop > end) {
                                stop = end;
                            }

                            remain -= getBlockSizeTriesTimes(threadfile, start, stop);
                            if (downLength == -1 || _stop) {
                                break;
                            }
                            if (i == 0) { // 记录链接时间
                                this.sockConnTime = System.currentTimeMillis() - sockTime;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finish is true only when every byte of the range was written; a stop,
                        // failure or exception leaves it false.
                        finish = remain == -1;
                        if (threadfile != null) {
                            try {
                                threadfile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // At the end of every run, whatever the outcome, the thread is passed to
                        // its own uncaughtException with a null throwable.
                        final HttpThread t = (HttpThread)Thread.currentThread();
                        t.uncaughtException(t, null);
                    }
                }

            }

            /**
             * Makes at most two attempts at one chunk. The second attempt resumes at tmpStart+ret,
             * after the bytes already written. Example: chunk 0 to 65,535 fails after 40,000
             * bytes, so ret becomes 40,000 and the retry requests 40,000 to 65,535. Two failures
             * set downLength to -1. Returns the bytes written for the chunk.
             */
            private int getBlockSizeTriesTimes(RandomAccessFile threadfile, int tmpStart,
                    int tmpEnd) {
                int conTimes = 0;
                int ret = 0;
                while (conTimes <= 1 && downLength != -1) {
                    int currentDownLen = downLength;
                    try {
                        ret += getBlockSize(threadfile, tmpStart + ret, tmpEnd);
                    } catch (IOException e) { // 下载失败
                        e.printStackTrace();
                        // Bytes read before the exception were already added to downLength, so
                        // they are counted toward this chunk.
                        ret += downLength - currentDownLen;
                        final HttpThread t = (HttpThread)Thread.currentThread();
                        t.uncaughtException(t, null);
                        if (conTimes == 1) { // 如果两次都失败，就退出
                            downLength = -1;
                            break;
                        }
                    }
                    conTimes++;
                    if (tmpStart + ret == tmpEnd + 1) { // 如果已经下完这一段，则中断
                        break;
                    }
                }
                return ret;
            }

            /**
             * Opens a ranged GET for tmpStart to tmpEnd inclusive and writes the data at tmpStart.
             * A DataException while connecting is not thrown: it sets downLength to -1 and returns
             * 0, and the error is saved to disk unless the request was aborted. An IOException
             * while reading saves progress and is rethrown so the caller can retry.
             */
            private int getBlockSize(RandomAccessFile threadfile, int tmpStart, int tmpEnd)
                    throws IOException {
                int ret = 0;

                InputStream inStream = null;
                try {
                    inStream = HttpUtil.recvInputStreamWithDoGet(
                        "/apk", this.downloader.appinfo.getAppid(),
                        downloader.appinfo.getVersionCode(), tmpStart, tmpEnd,
                        downloader.appinfo.getDownloadUrl());
                } catch (DataException e1) {
                    e1.printStackTrace();
                    downLength = -1;

                    // 如果不是用户点停止，记录错误日志
                    if (!thread.getDefaultPost().isAborted()) {
                        AppUtil.saveLogToDisk(e1);
                    }
                    return ret;
                }
                try {
                    threadfile.seek(tmpStart);
                    byte[] buffer = new byte[BUFFER_LEN];

                    long updateTime = System.currentTimeMillis();
                    while (!_stop) {
                        final int offset = inStream.read(buffer);
                        if (offset == -1) {
                            break;
                        }
                        threadfile.write(buffer, 0, offset);
                        ret += offset;
                        downLength += offset;
                        // 更新数据库中的下载信息
                        // 设置每秒更新一次Db
                        final long newTime = System.currentTimeMillis();
                        // The database is written at most once per second while reading, plus once
                        // after the loop, so a crash loses about one second of recorded progress.
                        if (newTime - updateTime > 1000) {
                            updateTime = newTime;
                            if (downLength > 0) {
                                downloader.update(this.threadId, downLength);
                            }
                        }
                        // 更新总下载数
                        downloadSize.addAndGet(offset);
                        // A 20 ms pause after each read of up to 8,192 bytes limits each thread to
                        // about 409,600 bytes per second.
                        synchronized (this) {
                            try {
                                this.wait(20L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (downLength > 0) {
                        downloader.update(this.threadId, downLength);
                    }
                } catch (IOException e) {
                    if (downLength > 0) {
                        downloader.update(this.threadId, downLength);
                    }
                    e.printStackTrace();
                    AppUtil.saveLogToDisk(e);
                    throw e;
                } finally {
                    AppUtil.closeInputStream(inStream);
                }

                return ret;
            }

            /**
             * _stop ends the read loop between reads, and aborting the HttpThread releases a read
             * that is blocked.
             */
            void quit() {
                _stop = true;
                if (thread != null) {
                    thread.abort();
                }
            }

            private static final int MAX_INT = Integer.MAX_VALUE;

            void start() {
                // Shared counter for thread names that wraps to 0 at Integer.MAX_VALUE; each
                // thread runs one step below normal priority.
                id = (id + 1) % MAX_INT;
                thread = new HttpThread("t_" + id, Thread.NORM_PRIORITY - 1, this);
                thread.start();
            }
        }

    }

    private DownloadHelper() {

    }

    private static int id = 0;
    /**
     * Subdirectory added to non-phone locations; when it is null, the static path helpers use the
     * locations as they are.
     */
    public static String rootDir;

    /**
     * App-private files directory on internal storage.
     */
    public static File getPhoneDownloadDir() {
        return StoreInfo.getContext().getFilesDir();
    }
}
