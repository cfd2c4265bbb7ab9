/*
 * Singleton that sorts download-tracked app nodes into shared static lists by state and
 * visibility: downloading, downloaded, silent and free-flow. Finished nodes, and visible nodes
 * added through add or addNotSort, are also kept in the inherited list. add, addNotSort and
 * modifyStatus move a node between lists as its state changes, and the remove methods take it out
 * again. Change notices go through a Handler on the main looper, so notifyDataChangedListener runs
 * on the UI thread and posts a DataChangedEvent carrying the state. The instance also listens on
 * the event bus for PackageChangeEvent.
 */
package com.mellario.appstore.data.entity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.notification.DownloadRtpNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 管理下载 列表。 采用单例模式。
 * 
 */
public class DownloadAppList extends AppList {

    private static DownloadAppList mDownloadApps;

    /** 正在下载的列表 */
    public static final ArrayList<AbsNode> mDownloading = new ArrayList<AbsNode>(50);
    /** 已下载列表 */
    public static final ArrayList<AbsNode> mDownloaded = new ArrayList<AbsNode>(50);
    /** 后台下载列表 */
    public static final ArrayList<AbsNode> mDownloadSilent = new ArrayList<AbsNode>(20);
    /** 免流量下载列表 */
    public static final ArrayList<AbsNode> mDownloadFreeFlow = new ArrayList<AbsNode>(20);
    /** 免流量已下载完成列表 */
    public static final HashMap<String, AppNode> mDownloadedFreeFlow = new HashMap<String, AppNode>();
    /** 标示免流量应用是否初始化 */
    public static boolean isFreeIniting = false;
    private Handler mHandler;

    private DownloadAppList() {
        if (null == mHandler) {
            // Posting through a main-looper Handler lets callers on any thread report changes,
            // since notifyDataChangedListener drops calls made off the UI thread.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    notifyDataChangedListener(msg.what);
                }
            };
        }
        DownloadRtpNotification.getInstance();

        // Registers for onEventMainThread; destroy unregisters it before the instance is dropped.
        BusProvider.get().register(this);
    }

    /**
     * Get an instance of <code>DownloadAppList</code>
     */
    public static DownloadAppList getInstance() {
        // Created lazily on first call; after destroy, the next call builds and registers a new
        // instance.
        if (null == mDownloadApps) {
            mDownloadApps = new DownloadAppList();
        }
        return mDownloadApps;
    }

    public static void destroy() {
        if (null != mDownloadApps) {
            BusProvider.get().unregister(mDownloadApps);
        }
        // Only these three lists are emptied; the free-flow collections keep their contents.
        mDownloaded.clear();
        mDownloading.clear();
        mDownloadSilent.clear();
        mDownloadApps = null;
    }

    public static ArrayList<AbsNode> getSilentList() {
        return mDownloadSilent;
    }

    public AppNode add(AppNode info, boolean notify) {
        if (info.getPackageName().equals(StoreInfo.getPackageName())) {
            VLog.v("download", "add Self to DownloadAppList, state:" + info.getState());
        }

        // State 4 nodes go to the downloaded list whatever their visibility. Any other state goes
        // to the silent list when the node is invisible, otherwise to the downloading list.
        if (info.getState() == 4) {
            info = super.add(info);
            if (!mDownloaded.contains(info)) {
                mDownloaded.add(info);
            }
        } else {
            // Silent downloads never post a change notice, even when the caller asked for one.
            if (info.isSilentDownload()) {
                notify = false;
            }

            if (!info.isInvisiable()) {
                info = super.add(info);
            }
            // Checked on the node returned by super.add, which may be the cached instance rather
            // than the argument.
            if (info.isInvisiable()) {
                if (!mDownloadSilent.contains(info)) {
                    VLog.v("download", "Add to Silent list, size:" + mDownloadSilent.size());
                    // 非silent 插入到 mDownloading 中，这里也有该应用时候，
                    // 就不能再插入到 mDownloadSilent 中了。否则下面列表会出现两个条目。
                    // 一旦删除，会引起 头部的取消。
                    mDownloadSilent.add(info);
                }
            } else {
                if (!mDownloading.contains(info)) {
                    mDownloading.add(info);
                }
            }
        }
        if (notify) {
            notifyDataChanged(info.getState());
        }
        return info;
    }

    public AppNode addDownloadedFreeFlowApp(AppNode info) {
        if (info == null) {
            return null;
        }
        // Keyed by package name followed by version code, e.g. "com.example.app" and 12 give
        // "com.example.app12". The first node for a key is kept and later ones are ignored, though
        // the argument is still returned.
        if ((mDownloadedFreeFlow != null)
                && (!mDownloadedFreeFlow.containsKey(info.getPackageName() + info.getVersionCode()))) {
            mDownloadedFreeFlow.put(info.getPackageName() + info.getVersionCode(), info);
        }

        return info;
    }

    public static int getFreeFlowAppsSize() {
        return mDownloadFreeFlow != null ? mDownloadFreeFlow.size() : 0;
    }

    public static void reloadFreeFlowAppsFromDB() {
        // Only the free-flow list is cleared before reloading. State 4 rows overwrite same-key
        // entries in the downloaded map, which otherwise keeps its earlier entries.
        List<AppNode> freeFlowApps = DatabaseManager.DownloadAppControl.getInstance().QueryFreeFlowApp(6);
        mDownloadFreeFlow.clear();
        for (AppNode app : freeFlowApps) {
            if (app.getState() == 4) {
                mDownloadedFreeFlow.put(app.getPackageName() + app.getVersionCode(), app);
            } else {
                mDownloadFreeFlow.add(app);
            }
        }
    }

    /**
     * Places the node by the same rules as add(AppNode, boolean), with extra logging.
     */
    public AppNode addNotSort(AppNode info, boolean notify) {
        if (info.getPackageName().equals(StoreInfo.getPackageName())) {
            VLog.v("download", "addNotSort Self to DownloadAppList, state:" + info.getState());
        }
        VLog.v("download", "addNotSort pkg: " + info.getPackageName() + " state: " + info.getState());
        if (info.getState() == 4) {
            info = super.add(info); // 已下载的为什么也 添加到 "正在下载的数据列表中"？
            VLog.v("download", "add to downloaded, size=" + mDownloaded.size());

            if (!mDownloaded.contains(info)) {
                mDownloaded.add(info);
            }
        } else {
            if (info.isSilentDownload()) {
                notify = false;
            }

            if (!info.isInvisiable()) {
                info = super.add(info);
            }
            if (info.isInvisiable()) {
                if (!mDownloadSilent.contains(info)) {
                    mDownloadSilent.add(info);
                }
            } else {
                if (!mDownloading.contains(info))
                    mDownloading.add(info);
            }
        }

        if (notify) {
            notifyDataChanged(info.getState());
        }
        return info;
    }

    @Override
    public AppNode remove(String packageName, int versionCode) {
        // The inherited removal matches package name and version code in the main list. When
        // nothing matches there, the state lists are left untouched, so a node held only in the
        // silent list stays.
        AppNode info = super.remove(packageName, versionCode);

        if (info != null) {
            mDownloaded.remove(info);
            mDownloading.remove(info);
            mDownloadSilent.remove(info);
        }

        return info;
    }

    public void modifyStatus(AppNode info, boolean notify) {

        final int state = info.getState();
        VLog.i("download", "DownloadAppList modifyStatus " + info.getPackageName() + " state:" + state);

        // State 8 removes the node from the first of downloaded, downloading and silent that holds
        // it, then from the main list.
        if (state == 8) {
            if (!mDownloaded.remove(info)) {// 如果已安装里面没有
                if (!mDownloading.remove(info)) { // 在正在下载中找
                    mDownloadSilent.remove(info);
                }
            }
            super.remove(info);
        } else {
            // Memberships are read before any list changes, so the branches below act on where the
            // node was when the call began.
            boolean inDownloaded = mDownloaded.contains(info);
            boolean inDownloading = mDownloading.contains(info);
            boolean inSilent = mDownloadSilent.contains(info);
            boolean inFreeFlow = mDownloadFreeFlow.contains(info);
            if (state == 4) {

                // A silent node that finishes is merged into its cached instance, which loses the
                // silent flag, and that instance joins the main list.
                if (inSilent) {
                    mDownloadSilent.remove(info);

                    info = mergeDownloadInfo(info);// 合并silent到正常下载
                    super.add(info);
                }
                if (inDownloading) {
                    mDownloading.remove(info);
                }

                if (!mDownloaded.contains(info)) {
                    mDownloaded.add(info);
                }

            } else {

                if (inSilent) {
                    notify = false;
                }

                if (inDownloaded) {
                    mDownloaded.remove(info);
                }

                // For these states a node not yet tracked is added. Origin types below 2 go to the
                // silent or downloading list by visibility, with visible ones also joining the
                // main list. Higher origin types go to the free-flow list once.
                if (state == 3 || state == 2 || state == 0 || state == -1) {

                    if (!inDownloading && !inSilent) {
                        if (info.originType < 2) {
                            if (info.isInvisiable()) {
                                mDownloadSilent.add(info);
                            } else {
                                mDownloading.add(info);
                                super.add(info);
                            }
                        } else if (!inFreeFlow) {
                            mDownloadFreeFlow.add(info);
                        }
                    }
                } else {
                    // Any other state drops the node from the downloading, silent and free-flow
                    // lists but leaves the main list as it is.
                    if (inDownloading) {
                        mDownloading.remove(info);
                    }
                    if (inSilent) {
                        mDownloadSilent.remove(info);
                    }
                    if (inFreeFlow) {
                        mDownloadFreeFlow.remove(info);
                    }
                }
            }
        }

        // info may be the merged cached node here, but its state was copied from the argument, so
        // the posted state is the same.
        if (notify) {
            notifyDataChanged(info.getState());
        }
    }

    public AppNode remove(AppNode info, boolean isNofify) {
        // Returns null without touching the state lists when no main-list node has the same
        // package name and version code.
        AppNode ret = super.remove(info);
        if (ret == null) {
            return null;
        }
        if (info.getState() == 4) {
            mDownloaded.remove(info);
        } else {
            mDownloading.remove(info);
            mDownloadSilent.remove(info);
        }
        if (isNofify) {
            // Always posts 8 rather than the node's own state.
            notifyDataChanged(8);
        }
        // Returns the argument, not the stored node that was removed.
        return info;
    }

    @Override
    public AppNode get(String packageName, int versionCode) {
        AppNode appNode = super.get(packageName, versionCode);

        // 如果在非 silent 下面没有找到 ，就去 silentDownload列表中去找
        if (appNode == null) {
            // Falls back to the silent list, because invisible nodes are kept out of the main
            // list.
            if ((mDownloadSilent != null) && (mDownloadSilent.size() > 0)) {
                int size = mDownloadSilent.size();
                for (int i = 0; i < size; i++) {

                    appNode = (AppNode) mDownloadSilent.get(i);
                    if (appNode.getPackageName().equals(packageName)) {
                        if (appNode.getVersionCode() == versionCode) {
                            return appNode;
                        }
                    }
                }
            }
            // Reset because the loop leaves the last scanned silent node in appNode; without it a
            // miss would return an unrelated node.
            appNode = null;
        }

        return appNode;
    }

    public AppNode getFromAllList(String packageName) {
        AppNode appNode = super.get(packageName);

        if (appNode == null) {
            // 如果在非 silent 下面没有找到 ，就去 silentDownload列表中去找
            if (mDownloadSilent != null && mDownloadSilent.size() > 0) {
                int size = mDownloadSilent.size();
                for (int i = 0; i < size; i++) {

                    appNode = (AppNode) mDownloadSilent.get(i);
                    if (appNode.getPackageName().equals(packageName)) {
                        return appNode;
                    }
                }
            }
            // Same reset as in get(String, int), so a miss returns null.
            appNode = null;
        }

        return appNode;
    }

    /**
     * 清除所有下载中的应用，保留已下载的应用，同时通知UI 刷新下载界面。
     */
    @Override
    public void clear() {
        super.clear();

        // 只保留已下载列表中的应用
        mDownloading.clear();
        mDownloadSilent.clear();
        VLog.v("download", "DownloadAppList.clear downloaded.size=" + mDownloaded.size());
        // Refills the main list with the downloaded nodes so finished downloads stay listed after
        // clearing, then posts 3.
        super.mData.addAll(mDownloaded);

        notifyDataChanged(3);
    }

    public AppNode mergeDownloadInfo(AppNode info) {
        if (info == null) {
            return null;
        }
        // Copies size, progress, state and, when present, the file path onto the cached instance,
        // so lists holding that instance see the new values. Without a cached instance the
        // argument is returned unchanged.
        AppNode temp = ItemCache.getInstance().findSingle(info);
        if (temp != null) {
            temp.setFileSize(info.getFileSize());
            temp.setDownloadProgress(info.getDownloadProgress());
            if (null != info.getFilePath()) {
                temp.setFilePath(info.getFilePath());
            }

            temp.setState(info.getState());
            temp.setSilentDownload(false);
            return temp;
        }
        return info;
    }

    public AppNode getSilentDownloadInfo(String packName, int version) {
        VLog.v("download", "DownloadAppList getSilentDownloadInfo pkg:" + packName + " ver:" + version);

        if (packName == null || mDownloadSilent == null) {
            return null;
        }

        Iterator<AbsNode> iterator = mDownloadSilent.iterator();
        while (iterator.hasNext()) {
            AppNode info = (AppNode) iterator.next();
            VLog.v("download", "in list : " + info.getPackageName() + " ver: " + info.getVersionCode());
            // Needs both package name and version code to match; the first match wins.
            if (info.getPackageName().equals(packName) && info.getVersionCode() == version)
                return info;
        }
        return null;
    }

    /**
     * 主线程中才会被调用。
     * */
    public void onEventMainThread(PackageChangeEvent event) {
        // Only event type 0 removes the matching package and version from the lists.
        if (event.eventType == 0) {
            remove(event.packageName, event.versionCode);
        }
    }

    public void notifyDataChanged(int msgId) {
        if (null != mHandler) {
            // msgId becomes Message.what, which handleMessage passes on to
            // notifyDataChangedListener.
            Message.obtain(mHandler, msgId).sendToTarget();
        }
    }

}
