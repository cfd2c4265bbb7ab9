/*
 * Runs the app-update check in the background and fills the shared UpdateAppList with its result.
 * A lazily created instance guards against concurrent checks through UpdateAppList's status. The
 * worker clears the old data, asks DataLoadImpl which of the given nodes have updates, stores
 * them, and posts NOTIFY_UPDATELIST_LOADED on the event bus. Afterwards it backs up the
 * installed-app list.
 */
package com.mellario.appstore.data.handler;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Notify;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;

import java.util.List;

public class CheckVersionLoader {

    private static CheckVersionLoader mCheckVersionLoader;

    private CheckVersionLoader() {

    }

    /**
     * Lazy creation without locking; destroy() drops the instance, and the next call builds a
     * fresh one.
     */
    public static CheckVersionLoader getInstance() {
        if (mCheckVersionLoader == null) {
            mCheckVersionLoader = new CheckVersionLoader();
        }
        return mCheckVersionLoader;
    }

    public static void destroy() {
        if (mCheckVersionLoader != null) {
            mCheckVersionLoader = null;
        }
    }

    public void load(List<AbsNode> list) {
        // status 1 = check already running
        if (UpdateAppList.getInstance().getStatus() != UpdateAppList.STATUS_LOADING) {
            // The status is set before submitting, so a second load() made while this one is
            // queued or running returns without doing anything.
            UpdateAppList.getInstance().setStatus(UpdateAppList.STATUS_LOADING);
            ThreadPool.submitTask(new SetupDataRunnable(list));
        }
    }

    private static class SetupDataRunnable implements Runnable {
        List<AbsNode> mList;

        public SetupDataRunnable(List<AbsNode> list) {
            this.mList = list;
        }

        @Override
        public void run() {
        	// Old results are cleared before the check, so readers see an empty list while it
        	// runs.
        	UpdateAppList.getInstance().getData().clear();
            try {
                List<AppNode> applist = DataLoadImpl.checkAppUpdate(mList, false);
                UpdateAppList.getInstance().addAll(applist, false);
                BusProvider.get().post(new DataChangedEvent(Notify.NOTIFY_UPDATELIST_LOADED));
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, null is stored with the flag set to true, and no DataChangedEvent is
                // posted from this path.
                UpdateAppList.getInstance().addAll(null, true);
            }
            try {
            	// Backup errors are swallowed so they cannot affect the update result that has
            	// already been stored.
            	AppUtil.backupInstalledList();
            } catch (Exception e) {}
        }

    }

}
