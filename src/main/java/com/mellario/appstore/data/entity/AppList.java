/*
 * Keeps an in-memory list of app nodes and finds or removes them by package name, app id, or
 * package name plus version code. Before storing, add swaps the argument for a cached instance
 * from ItemCache when one exists, so the list and the cache share objects. It replaces an equal
 * stored node only when the incoming version code is higher. Lookups and removals are linear scans
 * that cast every element to AppNode. Subclasses report changes through notifyDataChangedListener.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;

import java.util.ArrayList;

/**
 * AppList 类用于存储来源不同的应用列表，方便 存储和查询操作。 注意: 不同的 AppNode 只有 标识应用的属性 一致，
 * 就认为是同一个应用。 特殊物流的应用数据列表 有待自拓展。
 * 
 */
public class AppList {
    protected final ArrayList<AbsNode> mData = new ArrayList<AbsNode>();

    public AppNode add(AppNode info) {
        AppNode temp = ItemCache.getInstance().findSingle(info);
        // 统一对象
        if (null != temp) {
            info = temp;
        }
        // 版本比较
        int index = mData.indexOf(info);
        if (-1 != index) {
            AppNode tempInfo = (AppNode) (mData.get(index));
            if (tempInfo.getVersionCode() < info.getVersionCode()) {
                mData.remove(index);
            }
        }
        // 添加到内存集合中。
        if (!mData.contains(info)) {
            mData.add(info);
        }

        // Returns the argument or its cached instance, which may not be the element kept in the
        // list when an equal node was already there.
        return info;
    }

    /**
     * 清除所有的应用数据。
     */
    public void clear() {
        mData.clear();
    }

    public AppNode get(String packageName) {
        AppNode appNode;

        int size = mData.size();
        for (int i = 0; i < size; i++) {
            appNode = (AppNode) mData.get(i);

            if (appNode.getPackageName().equals(packageName)) {
                return appNode;
            }
        }

        return null;
    }

    public AppNode get(int appid) {
        AppNode app_node = null;
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            app_node = (AppNode) mData.get(i);
            if (appid == app_node.getAppid()) {
                return app_node;
            }
        }
        return null;
    }

    /**
     * 查询应用数据。注意：当参数中的版本不同时，会返回null
     */
    public AppNode get(String packageName, int versionCode) {
        AppNode appNode;

        int size = mData.size();
        for (int i = 0; i < size; i++) {
            appNode = (AppNode) mData.get(i);

            if (appNode.getPackageName().equals(packageName)) {
                if (appNode.getVersionCode() == versionCode) {
                    return appNode;
                }
            }
        }

        return null;
    }

    public ArrayList<AbsNode> getData() {
        return mData;
    }

    protected void notifyDataChangedListener(int msgid) {
        // Calls from other threads are dropped without any event.
        if (!AppUtil.isCurrentThreadUiThread()) {
            return;
        }

        final DataChangedEvent event = new DataChangedEvent(msgid);
        BusProvider.get().post(event);
    }

    protected AppNode remove(AppNode info) {
        AppNode appNode;
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            appNode = (AppNode) mData.get(i);
            // Matches on package name and version code rather than equals, and stops at the first
            // match.
            if (appNode.getPackageName().equals(info.getPackageName())) {
                if (appNode.getVersionCode() == info.getVersionCode()) {
                    if (mData.remove(i) != null) {
                        return appNode;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 移除特定的 应用数据。
     */
    public AppNode remove(String packageName) {
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            AppNode appNode = (AppNode) mData.get(i);
            if (appNode.getPackageName().equals(packageName)) {

                // Only the first node with this package name is removed, whatever its version.
                return (AppNode) mData.remove(i);
            }
        }

        return null;
    }

    /**
     * 移除特定的 应用数据。注意：当参数中的版本不同时，会返回null
     */

    protected AppNode remove(String packageName, int versionCode) {
        AppNode info = new AppNode(packageName, versionCode);
        return remove(info);
    }

    public int size() {
        return null == mData ? 0 : mData.size();
    }

}
