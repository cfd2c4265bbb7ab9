/*
 * Runs the app store's download service. onStartCommand reads an intent and takes one of two
 * paths: a batch code becomes a DownloadBeatch runnable handed to ThreadPool for bulk update,
 * stop, delete, start, silent or free-flow runs; a package and version pair is routed through
 * downInfoAction's state switch. All work goes through one DownloadManager kept in the feature
 * registry and created lazily with the static service, so resignSelf must supply the service
 * first. Batch runnables report back through Handler messages that refresh the download and update
 * lists. A one-minute timer, started by free-flow runs, stops downloads away from the home screen
 * and restarts free-flow work on it.
 */
package com.mellario.appstore.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.service.IDownloadService;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.util.FeatureRegistryHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SettingData's task-count listener, so onTaskChanged runs both when that setting
 * changes (onCreate registers the listener) and at the start of each non-null command.
 */
public class DownloadServiceDelegate implements SettingData.OnTaskCountListener, IDownloadService {

    /**
     * Static so that static helpers can build the DownloadManager; set by resignSelf, cleared in
     * onDestroy, and read by RefreshTask to check the home screen.
     */
    static Service service;
    /**
     * Created in onCreate on that thread's looper; baseHandler and the delayed retry in
     * insertWaitTaskToFirst both use it, so they require onCreate to have run.
     */
    static Handler baseHandle;

    /**
     * One shared timer: only batch action 6 creates it, and only when it is null; action 2,
     * onDestroy and RefreshTask (once no free-flow work is left) cancel it and set it back to
     * null.
     */
    static Timer homeCheckTimer = null;
    
    /**
     * True while the manager reports any task in its downloading set; asking creates the manager
     * if none is registered yet.
     */
    public static Boolean isDownloading() {
        if (getDownloadManager().getDownloadingTaskSize() != 0) {
            return true;
        }

        return false;
    }

    /**
     * Queries the registry and, on a miss, registers a new DownloadManager built with the static
     * service and queries again, so later calls share that one instance. The manager receives
     * whatever service holds at that moment, which is null before resignSelf.
     */
    static DownloadManager getDownloadManager() {
        DownloadManager manager = (DownloadManager) FeatureRegistryHolder
                .getFeatureRegisry().queryFeature(DownloadManager.class);
        if(manager == null) {
        	FeatureRegistryHolder.getFeatureRegisry().registerFeature(
        			DownloadManager.class, new DownloadManager(service));
        	manager = (DownloadManager) FeatureRegistryHolder
        			.getFeatureRegisry().queryFeature(DownloadManager.class);
        }
        return manager;
    }

    /**
     * Nodes to start later. onTaskChanged refills it from setMax, insertWaitTaskToFirst fills it
     * with tasks that failed to restart, and downInfoAction adds converted silent tasks. The
     * delayed retry in insertWaitTaskToFirst reads this list when it fires, not a copy, so changes
     * made in the meantime change what is retried.
     */
    private final List<AppNode> restartInfoId = new ArrayList<AppNode>();

    /**
     * Set true on every non-null command and false for the delete-all batch.
     */
    static boolean mCallback = true;

    public void init() {

    }


    /**
     * Binding is refused; clients drive the service only through start intents.
     */
    public IBinder onBind(Intent intent) {

        throw new UnsupportedOperationException("Cannot bind to DownloadService");
    }

    /**
     * Registering this object as the listener means later task-count changes reach onTaskChanged.
     */
    public void onCreate() {

        baseHandle = new Handler();
        SettingData.setTaskListener(this);
    }

    /**
     * Wraps a node in a message taken from baseHandle's pool; notifyChanged carries it inside a
     * DownloadProcessEvent rather than sending it to baseHandle.
     */
    private Message baseHandler(int msgKey, AppNode info) {
        Message msg = baseHandle.obtainMessage(msgKey);
        msg.obj = info;
        return msg;
    }

    public void onStart(Intent intent, int startId) {

    }

    /**
     * Serves as both the batch job and its result handler. run executes on a ThreadPool thread,
     * while the messages it sends are handled on the looper of the thread that constructed it, so
     * construction needs a looper, which is why RefreshTask prepares one. Action codes match the
     * intent extra: 1 update all, 2 stop all, 3 delete all, 4 start all, 5 silent, 6 free flow.
     */
    class DownloadBeatch extends Handler implements Runnable {

        int mAction;

        DownloadBeatch(int action) {
            mAction = action;
        }
        
        public void run() {
            switch (mAction) {
            case 1:
                startBeatchUpdate();
                break;
            case 2:
            case 3:
                // Codes 2 and 3 share one path: 2 stops and 3 deletes. Only stopping also cancels
                // the home-check timer, so a later free-flow batch creates a fresh one.
                stopOrDeltBeatchDownload(mAction == 2);
                if(mAction == 2) {
                	if(homeCheckTimer != null) {
                    	homeCheckTimer.cancel();
                    	homeCheckTimer = null;
                    }
                }
                break;
            case 4:
                startDownloads();
                break;
            case 5:
                startSilentDownloads();
                break;
            case 6:
                startFreeFlowDownloads();
                // The timer is created only when absent, so repeated free-flow runs, including
                // those RefreshTask itself submits, keep a single one-minute timer.
                if(homeCheckTimer == null) {
                	homeCheckTimer = new Timer();
                    homeCheckTimer.schedule(new RefreshTask(),
                    		RFEFRESH_TIME, RFEFRESH_TIME);
                }
                break;
            }
            // Posted after every action, including codes that match no case.
            BusProvider.get().post(new DataChangedEvent(201));
        }

        private void startBeatchUpdate() {
            VLog.v("download", "Update all!");
            List<AbsNode> infos = UpdateAppList.getInstance().getData();
            for (AbsNode temp : infos) {
                AppNode info = (AppNode) temp;
                // Skips nodes that already have a manager task and nodes in state 4. Each other
                // node is reset to state 0 and stored in the database and the download list before
                // it starts.
                if (!getDownloadManager().isExistTask(info) && info.getState() != 4) {
                    info.setLastPath("全部更新:" + info.getName());
                    info.setState(0);
                    DatabaseManager.DownloadAppControl.getInstance().insertInfo(info);
                    DownloadAppList.getInstance().add(info, false);
                    getDownloadManager().startDownload(info);                                  
                    ActionLogger.buildDownloadJSONObject(info.getLastPath(), info.getAppid(), info.getName(), info.getVersionCode(), 11, 
                            info.getRefrenceId(), null, true);
                }
            }

            // Message 1 makes handleMessage refresh both lists on the constructing thread.
            sendMessage(obtainMessage(1));
        }

        /**
         * 停止、删除所有下载中的任务
         */
        private void stopOrDeltBeatchDownload(boolean isStop) {
            // Deletion walks mDownloading. Nodes with no manager task get progress 0 and a state
            // from changeStateOnDelete. Nodes with a task are marked 8 if running, or reset like
            // idle nodes if not, and are then deleted from the manager.
            if (!isStop) {
                VLog.v("download", "Delete all!");
                // Obtained before the loop but sent after it, so the database and list cleanup in
                // handleMessage case 3 follows all the deletes.
                Message msg = obtainMessage(3);
                for (AbsNode item : DownloadAppList.mDownloading) {
                    AppNode info = (AppNode) item;
                    info.setLastPath("全部删除:" + info.getName());
                    if (!getDownloadManager().isExistTask(info)) {
                        info.setDownloadProgress(0);
                        AppNode temp = InstalledAppList.getInstance().get(
                                info.getPackageName());
                        changeStateOnDelete(info, temp);
                    } else {
                        if (getDownloadManager().isAlive(info)) {
                            info.setState(8);
                        } else {
                            info.setDownloadProgress(0);
                            AppNode temp = InstalledAppList.getInstance().get(
                                    info.getPackageName());
                            changeStateOnDelete(info, temp);
                        }
                        getDownloadManager().deleteTask(info, true);
                    }
                }
                sendMessage(msg);
            } else {
            	Log.e("hdt", "停止所有的任务");
                VLog.v("download", "Stop all!");
                // Stopping needs no work per node here; message 2 only refreshes the lists.
                getDownloadManager().stopAllTask();
                Message msg = obtainMessage(2);
                sendMessage(msg);
            }
        }

        private void startSilentDownloads() {
            if (DownloadAppList.getSilentList().size() > 0) {
                VLog.v("download", "Start all silent!");
                // Waits 50 ms on this object's monitor before starting; an interrupt only prints
                // the stack trace, and the passes still run.
                synchronized(this) {
                    try {
                        this.wait(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // first pass starts only the store's own package, second pass the rest
                for (int i = 0; i < 2; i++) {
                    for (AbsNode temp : DownloadAppList.getSilentList()) {
                        AppNode info = (AppNode) temp;
                        boolean isInit = false;
                        // Pass 0 skips every package except the store's own. Pass 1 skips none, so
                        // the store node is passed over there only because pass 0 set it to state
                        // 0, which the switch ignores, unless startDownload has moved it back to
                        // 1, 2, 3 or 5.
                        if (i != 1 && !info.getPackageName().equals(StoreInfo.getPackageName())) {
                            continue;
                        }
                        // States 1 and 5 set isInit and fall through into the 2 and 3 case, so all
                        // four restart but only 1 and 5 are rewritten in the database.
                        switch (info.getState()) {
                            case 1 :
                            case 5 :
                                isInit = true;
                            case 2 :
                            case 3 :
                                VLog.i("download", "Silent start " + info.getPackageName() + " state:"
                                        + info.getState());
                                info.setLastPath("静默:全部开始:" + info.getName());
                                info.setState(0);
                                if (isInit) {
                                    DatabaseManager.DownloadAppControl.getInstance().updateInfo(info);
                                }
                                getDownloadManager().startDownload(info);
                                break;
                            default :
                                break;
                        }
                    }
                }
            }
        }

        private void startFreeFlowDownloads() {
        	VLog.i("hdt", "Start all FreeFlowDownloads!");
            if (DownloadAppList.mDownloadFreeFlow.size() > 0) {
                VLog.v("download", "Start all FreeFlowDownloads!" + DownloadAppList.mDownloadFreeFlow.size());
                for (AbsNode temp : DownloadAppList.mDownloadFreeFlow) {
                    AppNode info = (AppNode) temp;
                    Log.i("hdt", "开启免流量下载" + info.getName() + " state:"
                                        + info.getState());
                    boolean isInit = false;
                    // Works like the silent case, except that state 0 also counts as initial, so
                    // nodes already at 0 are restarted and saved again.
                    switch(info.getState()) {
                    case 0:
                    case 1:
                    case 5:
                        isInit = true;
                    case 2:
                    case 3:
                        info.setState(0);
                        // Only origin types 2 and 3 get a new last path; other types keep their
                        // previous one.
                        if(info.originType == 2) {
                            info.setLastPath("免流量偷偷H:" + info.getName());
                        } else if(info.originType == 3) {
                            info.setLastPath("免流量偷偷B:" + info.getName());
                        }
                        HashMap<String, String> downLocationMap = GlobalData.getDownLocationMap();
                        // A missing location map, or no entry for the chosen location, returns
                        // from the whole method. This node is left at state 0 with no task, and
                        // the rest of the list is not visited.
                        if (downLocationMap == null || downLocationMap.get(SettingData.downLocation) == null) return;
                        VLog.i("download", "FreeFlow start " + info.getPackageName() + " state:"
                                + info.getState());
                        // The temp path is location + rootDir + save path + ".tmp"; for example,
                        // location "/sdcard/", rootDir "store/" and save path "app1" give
                        // "/sdcard/store/app1.tmp".
                        String dir = downLocationMap.get(SettingData.downLocation);
                        dir += DownloadHelper.rootDir;
                        dir += DownloadHelper.getDownladSavePath(info) + ".tmp";
                        info.setFilePath(dir);
                        if (isInit) {
                            DatabaseManager.DownloadAppControl.getInstance().updateInfo(info);
                        }
                        
                        ActionLogger.buildDownloadJSONObject(info.getLastPath(), info.getAppid(), info.getName(), info.getVersionCode(), 11, 
                                info.getRefrenceId(), null, true);
                        getDownloadManager().startDownload(info);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        
        private void startDownloads() {
            VLog.i("download", "Start all");
            for (AbsNode temp : DownloadAppList.mDownloading) {
                AppNode info = (AppNode) temp;
                boolean isInit = false;
                // State 1 also writes to the database; -1, 2, 3 and 5 restart without that write.
                // Each restarted node is re-added to the download list with false before it
                // starts.
                switch (info.getState()) {
                case 1 :
                    isInit = true;
                case -1 :
                case 2 :
                case 3 :
                case 5 :
                    info.setLastPath("全部开始:" + info.getName());
                    info.setState(0);
                    DownloadAppList.getInstance().add(info, false);
                    if (isInit) {
                        DatabaseManager.DownloadAppControl.getInstance().updateInfo(info);
                    }
                    getDownloadManager().startDownload(info);
                    break;
                default :
                    break;
                }
            }
            // Message 4 triggers the same list refresh as the update and stop batches.
            sendMessage(obtainMessage(4));
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the constructing thread. Codes 1, 2 and 4 refresh the download list (0) and
            // the update list (201). Code 3 calls deleteInfoLessthan(3), deletes all download logs
            // and clears the in-memory download list.
            int what = msg.what;
            switch (what) {
            case 2:
            case 1:
            case 4:
                DownloadAppList.getInstance().notifyDataChanged(0);
                UpdateAppList.getInstance().notifyDataChanged(201);
                
                break;
            case 3:
            	DatabaseManager.DownloadAppControl.getInstance()
                .deleteInfoLessthan(3);
		            	DatabaseManager.DownloadLogControl.getInstance().deleteAll();
		                DownloadAppList.getInstance().clear();
		                UpdateAppList.getInstance().notifyDataChanged(201);
                break;
            }
        }

        
    }

  /**
   * Always returns 0, whichever path runs. A null intent does nothing; otherwise the task count is
   * applied first, and only the open action goes any further.
   */
  public int onStartCommand(Intent intent, int flag, int startId) {

      VLog.i("download", "DownloadService onStart()");

      if(intent != null) {
    	 mCallback = true;
          String action = intent.getAction();
          onTaskChanged(SettingData.getDownloadTaskCount());
          if (Constants.DOWNLOAD_SERVICE_ACTION_OPEN.equals(action)) {
              // -1, which is also what a missing extra gives, selects the single-app path below;
              // any other value is treated as a batch code.
              int batchAction = intent.getIntExtra("infos:beatch",
                      -1);
              if(batchAction != -1) {
            	  // Each batch code is dropped early when its source is empty (for example, code 2
            	  // with zero manager downloads), and unknown codes return without work, so
            	  // DownloadBeatch runs only when it has something to do.
            	  switch (batchAction) {
            	  case 1: {
            		  if(UpdateAppList.getInstance().size() <= 0) {
            			  return 0;
            		  }
            		  break;
            	  }
            	  case 2:
            		  if(getDownloadManager().getDownloadNum() <= 0) {
            			  return 0;
            		  }
            		  break;
            	  case 3: {
            		  if(DownloadAppList.getInstance().size() <= 0) {
            			  return 0;
            		  }
            		  mCallback = false;
            	  	  break;
            	  }
            	  case 4: {
                  	  if(DownloadAppList.getInstance().size() <= 0) {
                  		  return 0;
                  	  }	
                  	  break;
            	  }
                  case 5: {
            		  if(DownloadAppList.getSilentList().size() <= 0) {
            			  VLog.v("download", "Start all Silent == null, return");
            			  return 0;
            		  }
            		  break;
            	  }
            	  case 6: {
            		  if(DownloadAppList.mDownloadFreeFlow.size() <= 0) {
            			  VLog.v("download", "Start all FreeFlow == null, return");
            			  return 0;
            		  }
            		  break;
            	  }
            	  default:
            		  return 0;
            	  }
            	  // DownloadBeatch is constructed here on the calling thread, so its handler
            	  // callbacks come back to this thread.
            	  ThreadPool.submitHideTask(new DownloadBeatch(batchAction));
          	} else {
              String key = intent.getStringExtra("info:packagename");
              // A missing version extra defaults to 0, which is still passed on for the lookup.
              int vercode = intent.getIntExtra("info:vercode", 0);
              downInfoAction(key, vercode);
            }
          }
        }
      return 0;
  }


/**
 * Sets a node's state from the installed copy. For example, available version 12 against installed
 * 10 gives 5, and equal versions give 6. An older version, or no installed copy, gives 1 with
 * progress 0.
 */
private static void changeStateOnDelete(AppNode dest, AppNode src) {
    if (src != null) {

        if (dest.getVersionCode() > src.getVersionCode()) {
            // 有新版本可下载
            dest.setState(5);
        } else if (dest.getVersionCode() == src.getVersionCode()) {
            // 已安装
            dest.setState(6);
        } else {
            // 未安装
            dest.setState(1);
            dest.setDownloadProgress(0);
        }

    } else {
        // 未安装
        dest.setState(1);
        dest.setDownloadProgress(0);
    }
}

/**
 * Makes a silent twin of a node. The copy takes the silent flag, a prefixed path, the state, the
 * reference id and the install level. The source is turned into a visible task with reference id
 * and install level set to 0. Both are marked as self downloads.
 */
private AppNode copyDownloadInfoForSilent(AppNode info) {
    AppNode bInfo = new AppNode();
    bInfo.copy(info);
    
    bInfo.setPath("静默:" + info.getPath());
    bInfo.setDownloadUrl(info.getDownloadUrl());
    bInfo.setSilentDownload(true);
    bInfo.setState(info.getState());
    bInfo.setRefrenceId(info.getRefrenceId());
    bInfo.setIsSelfDownload(true);
    bInfo.setInstallLevel(info.getInstallLevel());
    info.setSilentDownload(false);
    info.setIsSelfDownload(true);
    info.setRefrenceId(0);
    info.setInstallLevel(0);

    return bInfo;
}

/**
 * Prefers a silent node already in the download list for this package and version. Otherwise it
 * copies baseInfo, and it returns null when both are absent.
 */
private AppNode getSilentDownloadInfo(AppNode baseInfo, String packName, int version) {
    AppNode info = DownloadAppList.getInstance().getSilentDownloadInfo(packName, version);
    if (info == null && baseInfo != null) {
        info = copyDownloadInfoForSilent(baseInfo);
    }
    return info;
}

/**
 * Picks the silent flag for the three-argument version: from the cached node if there is one, else
 * from a silent node in the download list. With neither, nothing happens.
 */
private void downInfoAction(String packageName, int versionCode) {
	 AppNode info = ItemCache.getInstance().get(packageName, versionCode);
	 if (info != null) {
		     downInfoAction(packageName, versionCode, info.isSilentDownload());
	 } else {
			VLog.d("download", "DownloadService downInfoAction AppNode null: "
                    + packageName + " " + versionCode);
			info = DownloadAppList.getInstance().getSilentDownloadInfo(packageName, versionCode);
		    if(info == null) {
			    VLog.d("download", "DownloadService downInfoAction getSilentDownloadInfo null");
			    return;
		    }
		    downInfoAction(packageName, versionCode, info.isSilentDownload());
	 }
}
/**
 * Handles a single app. The node comes from ItemCache, or from getSilentDownloadInfo for silent
 * requests with no cached node or with a node in state 1, 5, -1 or 0. Free-position nodes may
 * install a finished APK first. The node's state then picks the action: 1 and 5 start and add it,
 * 2 stops, 7 jumps the queue, -1, 0 and 3 restart, 8 deletes, and any other state is ignored.
 */
private void downInfoAction(String packageName, int versionCode,
                            boolean invisiable) {
    VLog.i("download", "downInfoAction(): packageName=" + packageName
            + " versionCode=" + versionCode + "invisiable=" +invisiable);
    AppNode info = ItemCache.getInstance().get(packageName, versionCode);
    if(invisiable) {
        if(info == null || (info.getState() == 1
                || info.getState() == 5
                || info.getState() == -1
                || info.getState() == 0)) {
            info = getSilentDownloadInfo(info, packageName, versionCode);
        } 
    }

    if (info == null) {
        VLog.i("download", "info==null");
    } else {
        VLog.v("download", "downInfoAction() packageName=" + packageName + " state:" + info.getState());
        // For a free-position node with a stored path, the free-flow list is emptied first. If the
        // file exists, a finished .apk is installed when an activity is on the stack, and a .tmp
        // path is relabelled and continues as a normal download.
        if(info.isFreePosition) {
        	String apkPath = DatabaseManager.DownloadAppControl.getInstance().getPathByAppNode(info);
    		if(apkPath != null) {
    			DownloadAppList.mDownloadFreeFlow.clear();
    			File file = new File(apkPath);
    			if(file.exists()) {
    				
    				info.setFilePath(apkPath);
    				
    				if(apkPath.endsWith(".apk")) {
                		// With no activity on the stack, the .apk case falls through to the state
                		// switch below.
                		if(ActivityStack.getActivityStack().peek() != null) {
                       		if(AppUtil.installApk(info, ActivityStack.getActivityStack().peek())) {
                       			info.setState(10);
                               	// Success sets state 10, and the progress event is posted only
                               	// when IsSupportBGInstall returns 0.
                               	if(AppUtil.IsSupportBGInstall() == 0) {
                               		notifyChanged(baseHandler(0, info));
                               	}
                       			return;
                       		} else {
                       			// On failure, the database row is rewritten only if the file at
                       			// the path is gone; either way the method returns.
                       			if(!new File(info.getFilePath()).exists()) {
                       				DatabaseManager.DownloadAppControl.getInstance().updateInfo(info);
                       			}
                       			
                       			return;
                       		}
                		}
                    } else if(apkPath.endsWith(".tmp")) {
                    	info.setLastPath("免流量转普通下载:"+info.getName() + info.getLastPath());
                    	info.setPath("免流量转普通下载:"+info.getName());
                    }
    			} 
    		}
        }
        String key = new StringBuilder(String.valueOf(packageName)).append(versionCode).toString();
        boolean isAdd = false;
        // Only states 1 and 5 count as fresh additions. State 2 acts as a pause: it stops the task
        // and returns, updating list status only for origin types below 2.
        switch (info.getState()) {
            case 1:
            case 5:
            	isAdd = true;
                info.saveLastState();
                break;
            case 2:
            	info.setLastPath(info.getPath());
            	Log.w("hdt", info.getName() + "stopTask");
                getDownloadManager().stopTask(info);
                if(info.originType < 2) {
                    DownloadAppList.getInstance().modifyStatus(info, !info.isSilentDownload());
                }
                return;
            case 7:
            	insertWaitTaskToFirst(info);
            	return;
            case -1:
            case 0:
            case 3: {
            	break;
            }
            case 8:
            	info.setLastPath(info.getPath());
                getDownloadManager().deleteTask(info, true);
                return;
            default:
                return;
        }

        // With no manager task yet, the node is reset to state 0 and stored in the database. The
        // store's own package goes through insertWaitTaskToFirst so it starts ahead of queued
        // tasks; other packages start normally.
        if (!getDownloadManager().isExistTask(info)) {
            VLog.i("download", "!downs.containsKey(key) isAdd=" + isAdd);
            info.setLastPath(info.getPath());
            info.setState(0);
            info.setIsSelfDownload(true);
            if (isAdd) {
                DownloadAppList.getInstance().add(info, true);
                notifyChanged(baseHandler(1002, info));
                ActionLogger.buildDownloadJSONObject(info.getLastPath(), info.getAppid(), info.getName(), info.getVersionCode(), 11, 
                        info.getRefrenceId(), null, true);
            } else {
                DownloadAppList.getInstance().modifyStatus(info, true);
            }

            DatabaseManager.DownloadAppControl.getInstance().insertInfo(info);
            if (info.getPackageName().equals(StoreInfo.getPackageName())) {
            	insertWaitTaskToFirst(info);
            } else {
            	Log.w("hdt", info.getName() + " startDownload " );
            	getDownloadManager().startDownload(info);
            }   
            
        } else if(!invisiable){
        	
        	// Origin types above 1 get download type 1 once they are requested visibly.
        	if(info.originType > 1) {
        		info.setDownloadType(1);
        	}
            if(info.isSilentDownload()) {
                VLog.v("download", "Download app from silent");
                DownloadAppList.getInstance().remove(info, false);
                DownloadAppList.getInstance().add(info, true);
                ActionLogger.buildDownloadJSONObject(info.getPath(), info.getAppid(), info.getName(), info.getVersionCode(), 11, 
                        0, null, true);
                // Apart from state 4, the silent task is stopped and set to -1, a state the
                // recursive call's switch passes to the start path. The node is marked non-silent
                // first, so this branch cannot be entered again.
                if(info.getState() != 4) {
                    getDownloadManager().stopTask(info);
                    restartInfoId.add(info);
                    info.setState(-1);
                    info.setSilentDownload(false);
                    downInfoAction(packageName, versionCode, false);
                }
            }
        }
    }
}

/**
 * Posts the progress event only for visible nodes whose origin type is 1 or less; msg.obj must be
 * a non-null AppNode.
 */
public static void notifyChanged(Message msg) {
    AppNode info = (AppNode) msg.obj;

    if(!info.isSilentDownload() && info.originType <= 1) {
        BusProvider.get().post(new DownloadProcessEvent(msg));
    }
}

/**
 * Stores the service in the static field, which getDownloadManager needs the first time it creates
 * the manager.
 */
public void resignSelf(Service service) {
    this.service = service;
}

/**
 * Stops every task and the home-check timer, then drops the service, so a manager created
 * afterwards would receive null.
 */
public void onDestroy() {
    VLog.i("DownloadService", "DownloadService onDestroy!");

    VLog.i("download", "DownloadService onDestroy!");
    getDownloadManager().stopAllTask();

    if(homeCheckTimer != null) {
    	homeCheckTimer.cancel();
    	homeCheckTimer = null;
    }
    service = null;
}

/**
 * When the count differs from the manager's current maximum, setMax returns the nodes to restart;
 * they replace restartInfoId and each one is started. Equal values do nothing, for example count 3
 * with maximum 3.
 */
public void onTaskChanged(int count) {
    VLog.v("download", "DownloadService onTaskChanged() count:" + count + "core:" + DownloadServiceDelegate.getDownloadManager().getLoadingMax());

    if (count != DownloadServiceDelegate.getDownloadManager().getLoadingMax()) {
        restartInfoId.clear();
        restartInfoId.addAll(DownloadServiceDelegate.getDownloadManager().setMax(count));
        for (AppNode app : restartInfoId) {
        	DownloadServiceDelegate.getDownloadManager().startDownload(app);
        }
    }
}
/**
 * Unlike the other helpers, this only queries the registry, so it never creates a manager; having
 * no manager counts as empty.
 */
public static boolean isTaskEmpty() {
	DownloadManager manager = (DownloadManager) FeatureRegistryHolder
    .getFeatureRegisry().queryFeature(DownloadManager.class);
	return manager == null || manager.getDownloadNum() == 0;
}
/**
 * One minute in milliseconds, used as both the first delay and the period of the home-check timer.
 */
final static long RFEFRESH_TIME = 60 * 1000;
/**
 * Runs on the Timer thread every minute. Away from the home screen it stops all downloads. On the
 * home screen with nothing downloading, it ends the timer when the free-flow list is empty and
 * otherwise submits another free-flow batch. On the home screen with downloads running, it does
 * nothing.
 */
class RefreshTask extends TimerTask {
	@Override
	public void run() {
		if(AppUtil.isHome(service.getApplication()) == false) {
			if(isDownloading()) {
				getDownloadManager().stopAllTask();
				Log.i("hdt", "没有在桌面，停止下载");
			} else {
				Log.i("hdt", "没有在桌面，但是没有下载任务");
			}
		} else {
			if(!isDownloading()) {
				if(DownloadAppList.mDownloadFreeFlow == null || !(DownloadAppList.mDownloadFreeFlow.size() > 0)){
					homeCheckTimer.cancel();
					homeCheckTimer = null;
					return ;
				}
				try {
					// the timer thread is reused, so only prepare its looper once
					if (Looper.myLooper() == null) {
						// DownloadBeatch is a Handler, and constructing one on a thread without a
						// looper throws, so the timer thread needs a looper before the batch is
						// created.
						Looper.prepare();
					}
					ThreadPool.submitHideTask(new DownloadBeatch(6));
					Log.i("hdt", "在桌面，开启免流量安装下载");
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
/**
 * True for a node the manager holds but does not report as alive; null gives false.
 */
public static Boolean isWaitDownload(AppNode info) {
	if(info == null) {
		return false;
	} 
	if(getDownloadManager().hasNode(info) && 
			!getDownloadManager().isAlive(info)) {
		return true;
	}
	return false;
}

/**
 * Null gives false; otherwise it returns whether the manager has any task for the node.
 */
public static Boolean isDownloadRunning(AppNode info) {
	if(info == null) {
		return false;
	}

    return getDownloadManager().isExistTask(info);
}
/**
 * Moves a node to the front. The manager stops all waiting tasks plus one running task and returns
 * them, the node is started if it has no task, and each returned node is restarted at state 0.
 * Those whose startDownload returns false are collected in restartInfoId and retried once after
 * 5000 ms on baseHandle.
 */
private void insertWaitTaskToFirst(AppNode info) {
	if(info == null )return;
	VLog.v("download", "DownloadService insertWaitTaskToFirst() packname:" + info.getPackageName());
	info.setState(0);
    ArrayList<AppNode> apps = getDownloadManager().stopAllWaitingTasksAndOneAliveTask(info);                
    if (!DownloadServiceDelegate.getDownloadManager().isExistTask(info)) {
    	DownloadServiceDelegate.getDownloadManager().startDownload(info);
    }
    restartInfoId.clear();
        if (!apps.isEmpty()) {
            for (AppNode app : apps) {
            	app.setState(0);
            	if(getDownloadManager().startDownload(app)) {
            		VLog.v("download", "DownloadService insertWaitTaskToFirst() restart... " + app.getPackageName());
            		continue;
            	}
                restartInfoId.add(app);
            }
            if(restartInfoId.size() > 0) {
            	baseHandle.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						for(AppNode app : restartInfoId) {
							getDownloadManager().startDownload(app);
						}
					}
				}, 5000);
            }
            

}
}
}
