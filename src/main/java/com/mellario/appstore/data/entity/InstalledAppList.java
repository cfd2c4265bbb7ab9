/*
 * Tracks installed apps on top of AppList and keeps several static views of them in step: a
 * package-name map, lists of apps on external and internal storage, and a list of games downloaded
 * through the store. The add, update and remove paths write the base list and the map, then file
 * the node in the storage lists after PackageManager checks and, for self-downloaded nodes, in the
 * game list. Change notices go through a main-looper Handler, so listeners run on the main thread,
 * though a few game-list methods call the listener directly. One instance is created lazily and
 * dropped by destroy, while the static collections outlive it.
 */
package com.mellario.appstore.data.entity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppList extends AppList {

    private static InstalledAppList mInstalledApps;
    /**
     * True from the first getInstance call until destroy; isValid also needs the instance to
     * exist.
     */
    private static boolean mIsValid = false;

    /**
     * Static, so these collections outlive destroy and are emptied only by clear.
     */
    public static final Map<String, AppNode> S_INSTED_MAP = new HashMap<String, AppNode>(100);
    public static final List<AbsNode> mExternalList = new ArrayList<AbsNode>(50);
    public static final List<AbsNode> mInternalList = new ArrayList<AbsNode>();

    public static final AsyncTaskRunnable mMoveApk = new AsyncTaskRunnable();

    /** 本商店下载安装的游戏列表 */
    protected final ArrayList<AbsNode> _gameList = new ArrayList<AbsNode>();

    /**
     * Turns a message id into a listener call on the main thread; notifyDataChanged feeds it from
     * any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            notifyDataChangedListener(msg.what);
        }
    };

    private InstalledAppList() {
    }

    public static InstalledAppList getInstance() {
        mIsValid = true;
        if (mInstalledApps == null)
            mInstalledApps = new InstalledAppList();
        return mInstalledApps;
    }

    /**
     * 检查当前缓存是否有效
     *
     * @return
     */
    public final static boolean isValid() {
        return mIsValid && mInstalledApps != null;
    }

    public static void destroy() {
        mInstalledApps = null;
        mIsValid = false;
    }

    /**
     * Scans the base list mData, not the map, casting each element to AppNode; returns the first
     * node with this package name, or null.
     */
    @Override
    public AppNode get(String packageName) {
        AppNode info = null;
        final int size = mData.size();
        for (int i = 0; i < size; i++) {
            info = (AppNode) mData.get(i);
            if (info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    public AppNode addToFirst(AppNode info, final boolean notify) {
        return add(info, notify, true);
    }

    /**
     * Replaces the node for this package in the base list, the map and the storage lists without
     * setting its install flag or state. Returns the game entry it replaced for a self-downloaded
     * node, and null when there is none or the node is not self-downloaded.
     */
    public AppNode update(AppNode info) {
        super.remove(info.getPackageName());
        super.add(info);
        S_INSTED_MAP.put(info.getPackageName(), info);

        addInfo(info);
        return info.getIsSelfDownload() ? updateGame(info, true) : null;
    }

    public AppNode addToLast(AppNode info, boolean notify) {
        return add(info, notify, false);
    }

    /**
     * 添加数据
     *
     * @param info 添加Node
     * @param notify 是否更新
     * @param isFirst 是否添加到头
     * @return
     */
    private AppNode add(AppNode info, final boolean notify, final boolean isFirst) {
        // Unlike the public add(AppNode), this path also sets state 6 and files self-downloaded
        // nodes in the game list.
        info.setIsInstall(true);
        AppNode appNode = super.add(info);
        appNode.setState(6);
        // The map is filled before addInfo, so removeInfo, called from there, finds the package
        // and leaves its game entry in place.
        S_INSTED_MAP.put(appNode.getPackageName(), appNode);
        addInfo(appNode);
        if (appNode.getIsSelfDownload()) {
            VLog.i("DEBUG",
                "addGame@add " + appNode.getPackageName() + " " + appNode.getVersionCode() +
                    " state:" + appNode.getState());
            addGame(appNode, notify, isFirst);
        }
        return appNode;
    }

    /**
     * Adds the node only if no equal node is listed yet; when notify is set, a notice with id 6 is
     * sent even if nothing was added.
     */
    public AppNode addGame(final AppNode info, final boolean notify, final boolean isFirst) {
        if (!_gameList.contains(info)) {
            if (isFirst) {
                _gameList.add(0, info);
            } else {
                _gameList.add(info);
            }
        }
        if (notify) {
            notifyDataChanged(6);
        }
        return info;
    }

    /**
     * Swaps every entry with the same package name in place for info, which takes over the old run
     * count and order; returns the last entry replaced, or null. Removing and re-adding at index i
     * keeps the size, so the size captured before the loop stays valid.
     */
    public AppNode updateGame(final AppNode info, final boolean notify) {
        final int size = _gameList.size();
        AppNode temp;
        AppNode dInfo = null;
        for (int i = 0; i < size; i++) {
            temp = (AppNode) _gameList.get(i);
            if (temp.getPackageName().equals(info.getPackageName())) {
                info.setRunCount(temp.getRunCount());
                info.setRunOrder(temp.getRunOrder());
                _gameList.remove(i);
                _gameList.add(i, info);
                dInfo = temp;
            }
        }
        if (notify) {
            notifyDataChanged(6);
        }
        return dInfo;
    }

    /**
     * Posts through the main-looper handler instead of calling the listeners directly, so it can
     * be called from any thread.
     */
    public void notifyDataChanged(int msgId) {
        Message.obtain(mHandler, msgId).sendToTarget();
    }

    /**
     * Marks the node installed and files it in the base list, storage lists and map, but leaves
     * its state and the game list alone.
     */
    @Override
    public AppNode add(AppNode info) {
        info.setIsInstall(true);
        AppNode appNode = super.add(info);
        addInfo(appNode);
        S_INSTED_MAP.put(appNode.getPackageName(), appNode);
        return appNode;
    }

    /**
     * Does nothing until mMoveApk has finished. Removes the first match from the external list,
     * otherwise from the internal list, and from the game list only when the package is gone from
     * the map; returning right after each removal stops the for-each loop from going on over a
     * changed list.
     */
    private void removeInfo(String packageName) {
        if (mMoveApk.isFinished()) {
            for (final AbsNode temp : mExternalList) {
                final AppNode info = (AppNode) temp;
                if (info.getPackageName().equals(packageName)) {
                    mExternalList.remove(info);
                    return;
                }
            }
            for (final AbsNode temp : mInternalList) {
                final AppNode info = (AppNode) temp;
                if (info.getPackageName().equals(packageName)) {
                    mInternalList.remove(info);
                    return;
                }
            }
            if (!S_INSTED_MAP.containsKey(packageName)) {
                for (final AbsNode temp : _gameList) {
                    final AppNode info = (AppNode) temp;
                    if (info.getPackageName().equals(packageName)) {
                        _gameList.remove(info);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Files the node under external or internal storage, but only once mMoveApk has finished.
     * System apps, this store's own package and packages PackageManager can't resolve are left
     * out, and a failure in AppUtil.getInsLoc also leaves the lists unchanged.
     */
    private void addInfo(AppNode info) {
        if (mMoveApk.isFinished()) {
            PackageManager pm = StoreInfo.getContext().getApplicationContext()
                .getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(info.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                StoreInfo.getPackageName().equals(applicationInfo.packageName)) {
                return;
            }
            PackageInfo packInfo = null;
            try {
                packInfo = pm.getPackageInfo(applicationInfo.packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }

            byte installLoc = 0;
            try {
                installLoc = AppUtil.getInsLoc(applicationInfo, packInfo);
            } catch (final Exception e) {
                e.printStackTrace();
                return;
            }
            // Dropping any earlier entry first keeps one entry per package across both storage
            // lists.
            removeInfo(packInfo.packageName);
            // Apps on external storage get movable 0, and internal ones get the location from
            // getInsLoc.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                info.setMovable((byte) 0);
                mExternalList.add(info);
            } else {
                info.setMovable(installLoc);
                mInternalList.add(info);
            }
        }
    }

    /**
     * Removes the node from the base list and the map only; the storage and game lists keep it.
     */
    @Override
    protected AppNode remove(AppNode info) {
        super.remove(info);
        S_INSTED_MAP.remove(info.getPackageName());
        notifyDataChanged(8);
        return info;
    }

    /**
     * The node comes from the map, so a package missing from the map returns null. Taking it out
     * of the map first lets removeInfo clear its game entry as well.
     */
    @Override
    public AppNode remove(String packageName) {
        final AppNode info = S_INSTED_MAP.remove(packageName);

        super.remove(info);
        removeInfo(packageName);
        removeGame(packageName);
        notifyDataChanged(8);
        return info;
    }

    /**
     * Unlike remove(String), this keeps the game list, sends no change notice and returns what the
     * base remove returns.
     */
    @Override
    public AppNode remove(String packageName, int versionCode) {
        AppNode info = S_INSTED_MAP.remove(packageName);
        removeInfo(packageName);
        return super.remove(info);

    }

    /**
     * Also empties the static collections, which outlive this instance.
     */
    @Override
    public void clear() {
        super.clear();
        S_INSTED_MAP.clear();
        mExternalList.clear();
        mInternalList.clear();
        _gameList.clear();
    }

    /**
     * Takes the first game entry that compairAppNode matches and puts it back through the private
     * addToFirst; nothing happens when none matches.
     */
    public void moveToFirst(final AppNode info) {
        final AppNode insted = removeGame(info);
        if (insted != null) {
            addToFirst(insted);
        }
    }

    /**
     * Returns the removed entry; the loop ends at the first removal, so the size captured before
     * it is never used on the shorter list.
     */
    private AppNode removeGame(final AppNode info) {
        final int size = _gameList.size();
        AppNode dInfo;
        for (int i = 0; i < size; i++) {
            dInfo = (AppNode) _gameList.get(i);
            if (dInfo.compairAppNode(info)) {
                if (_gameList.remove(i) != null) {
                    return dInfo;
                }
            }
        }
        return null;
    }

    /**
     * The break right after the removal stops the for-each loop from going on over the changed
     * list.
     */
    private void removeGame(String packageName) {
        for (final AbsNode temp : _gameList) {
            final AppNode info = (AppNode) temp;
            if (info.getPackageName().equals(packageName)) {
                _gameList.remove(info);
                break;
            }
        }
    }

    /**
     * Places the game after the leading never-run entries, in front of the first entry with a run
     * count above zero, or at the end when there is none. For example, with A(0), B(0), C(3)
     * listed, info lands at index 2, giving A, B, info, C. An equal entry with a lower version
     * code is taken out first, while one with the same or higher version stays, and then info is
     * not added.
     */
    private void addToFirst(AppNode info) {
        int index = _gameList.indexOf(info);
        if (index != -1) {
            final AppNode tempInfo = (AppNode) _gameList.get(index);
            if (tempInfo.getVersionCode() < info.getVersionCode()) {
                _gameList.remove(index);
            }
        }
        index = 0;

        for (final AbsNode item : _gameList) {
            final AppNode temp = (AppNode) item;
            if (temp.getRunCount() > 0 && !_gameList.contains(info)) {
                _gameList.add(index, info);
                break;
            }
            index++;
        }

        if (index == _gameList.size() && !_gameList.contains(info)) {
            _gameList.add(info);
        }
        // Calls the listener directly on the current thread rather than through mHandler.
        notifyDataChangedListener(201);
    }

    /**
     * Returns the list itself, so callers see later changes and their own edits change it.
     */
    public List<AbsNode> getInstalledGame() {
        return _gameList;
    }

    public void notyfyDataChanged() {
        notifyDataChangedListener(201);
    }

    /**
     * Counts games never run plus games whose UpdateAppList entry has state 5; && binds tighter
     * than ||, so the state test applies only when an entry exists.
     */
    public int getNewItemCount() {
        int count = 0;
        for (final AbsNode item : _gameList) {
            final AppNode dInfo = (AppNode) item;
            final AppNode updateInfo = UpdateAppList.getInstance().get(dInfo.getPackageName());
            if (dInfo.getRunCount() == 0
                || updateInfo != null && updateInfo.getState() == 5) {
                count++;
            }
        }
        return count;
    }
}
