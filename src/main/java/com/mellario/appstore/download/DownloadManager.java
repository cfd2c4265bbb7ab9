/*
 * Runs app downloads by pairing each AppNode with a DownloadEntity in two mirrored maps and
 * handing the entities to an IDownloadProvider that does the transfer. startDownload either
 * fetches a missing URL on a background HttpThread and re-enters itself on the main thread, or
 * builds or reuses an entity and starts it, retrying once after a delay. The provider reports
 * progress through the handler field, whose callbacks drive doSuccess, doFail and doPause;
 * deleteTask drives doDelete. Each of these updates the node's state, logs and stats, and
 * notifyChanged then posts a bus event only for non-silent nodes whose originType is at most 1.
 */
package com.mellario.appstore.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mellario.android.download.DownloadEntity;
import com.mellario.android.download.DownloadImpl;
import com.mellario.android.download.IDownloadProvider;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.ApkUrlLoader;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.data.speedcal.ActionSpeedCal;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.net.http.HttpThread;
import com.mellario.plugin.api.activity.ActivityStack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DownloadManager {
	
	private static final String TAG = "DownloadManager";

	/**
	 * Concurrency and task lookups are delegated to it; this class only tracks which AppNode owns
	 * which entity.
	 */
	private IDownloadProvider downloadProvider; // 提供下载功能

	/**
	 * Kept in step with entityMap through putDownloadEntity and removeDownloadEntity, so one entry
	 * should never exist without the other.
	 */
	private Map<AppNode, DownloadEntity> downloadMap; // 实体和下载实体的对应map

	/**
	 * Reverse lookup used by the callback handler and the stop methods, which only receive
	 * entities from the provider.
	 */
	private Map<DownloadEntity, AppNode> entityMap; // key与下载bean的对应map

	private String downloadPath; // 下载的根目录

	/**
	 * Save root for nodes with originType above 1; null when external storage is not mounted, in
	 * which case such nodes cannot start.
	 */
	private String freeStreamPath;

	/**
	 * Bound to the looper of the thread that builds this manager, so construction needs a thread
	 * with a Looper; it schedules the start retry.
	 */
	private Handler baseHandle;

	/**
	 * Any task count setting of zero or below falls back to 2 concurrent tasks. The handler null
	 * check passes because field initializers run before the constructor body.
	 */
	public DownloadManager(Context context) {
		// 初始化下载实体
		downloadProvider = new DownloadImpl(context);
		// 初始化并发下载任务数。可以根据需求变更
		downloadProvider.adjustmentTasks(
			SettingData.getDownloadTaskCount() <= 0 ? 2 : SettingData.getDownloadTaskCount());
		// 注册回调handler
		if (handler != null)
			DownloadImpl.regeditDownloadHandler(handler);
		downloadMap = new HashMap<AppNode, DownloadEntity>();
		entityMap = new HashMap<DownloadEntity, AppNode>();
		baseHandle = new Handler();
		reLoadPath();
	}

	/**
	 * 调整并发下载任务数
	 * 
	 * @param max
	 *            最大并发数
	 */
	public List<AppNode> setMax(int max) {

		// Returns the nodes owning the entities the provider hands back after the change; entities
		// with no entityMap entry are skipped, and null comes back when there is no provider or
		// max is not positive.
		if (downloadProvider != null && max > 0) {

			List<DownloadEntity<?>> entitys = downloadProvider.adjustmentTasks(max);

			ArrayList<AppNode> apps = new ArrayList<AppNode>();
			for (DownloadEntity<?> e : entitys) {
				if (entityMap.containsKey(e)) {
					apps.add(entityMap.get(e));
				}
			}
			return apps;

		}
		return null;
	}
	
	public int getLoadingMax(){
		if(downloadProvider != null) {
			return downloadProvider.getDownloadAtMax();
		} else {
			return 0;
		}
	}

	/**
	 * 设置下载的根目录
	 */
	public void reLoadPath() {
		HashMap<String, String> map = GlobalData.getDownLocationMap();
		// The root is the location chosen in settings plus the shared download subdirectory; a
		// failed mkdirs is only logged.
		downloadPath = map.get(SettingData.downLocation);
		downloadPath = downloadPath + DownloadHelper.rootDir;
		Log.d(TAG, "下载根目录为" +downloadPath);
		File downloadDir = new File(downloadPath);
		if (!downloadDir.exists()) {
			if(downloadDir.mkdirs()) {
				Log.d(TAG, "下载根目录创建成功");
			} else  {
				Log.d(TAG, "下载根目录创建失败");
			}
		}

		// 先判断sd卡是否挂载可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// If mkdirs fails here, freeStreamPath keeps whatever value it had before, which is
			// null on the first call.
			File differentFile = new File(Environment.getExternalStorageDirectory(), DownloadHelper.rootDir); // 免流量
			if (!differentFile.exists()) {
				if(differentFile.mkdirs())
					freeStreamPath = differentFile.getAbsolutePath();
			} else {
				freeStreamPath = differentFile.getAbsolutePath();
			}
		} else {
			freeStreamPath = null;
		}
	}

	public boolean startDownload(AppNode downloadInfo) {
		return startDownload(downloadInfo, true);
	}

	/**
	 * 开始下载
	 * 
	 * @param downloadInfo
	 */
	public boolean startDownload(final AppNode downloadInfo, boolean retry) {
		// Returns true only when the provider accepts the task during this call; the asynchronous
		// URL fetch and the delayed retry both report false.
		Log.d(TAG, "进入startDownload，准备下载");
		boolean result = false;
		// Nodes in states 4, 6, 10 or 11 are ignored; 4 and 10 are what doSuccess sets, so
		// finished downloads are not restarted.
		if (downloadInfo != null
			&& (downloadInfo.getState() != 6
				&& downloadInfo.getState() != 4
				&& downloadInfo.getState() != 11
				&& downloadInfo.getState() != 10)) {

			// A waiting notification goes out before any check below, so it is sent even if the
			// start later fails or returns early.
			Message msg = handler.obtainMessage(1000);
			msg.obj = downloadInfo;
			msg.arg1 = DownloadHelper.DOWNLOAD_WAIT;
			notifyChanged(msg);

			if (TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
				// 先去获得下载url
				getAppUrlAyns(downloadInfo);
			} else {

				if (Constants.IS_DOWNLOAD_METHOD_GET) {
					int runTaskCount = downloadProvider.getRunTasks();
					// The start is logged only when a slot is free, i.e. fewer tasks running than
					// the provider's maximum.
					if (runTaskCount < downloadProvider.getDownloadAtMax()) {
						ActionLogger.buildDownloadJSONObject(downloadInfo.getLastPath(), downloadInfo.getAppid(),
							downloadInfo.getName(), downloadInfo.getVersionCode(), 8,
							downloadInfo.getRefrenceId(), null, true);
					}
				}

				// 开始实际的下载工作
				DownloadEntity entity = downloadMap.get(downloadInfo);
				if (null == entity) {// 首次下载

					// A stored file path wins as the save directory; its parent is reused only
					// while that directory still exists.
					String saveDir = null;
					entity = new DownloadEntity(downloadInfo.getDownloadUrl());

					if (!TextUtils.isEmpty(downloadInfo.getFilePath())) {
						saveDir = new File(downloadInfo.getFilePath()).getParent() + File.separator;
					}

					if (saveDir == null || !new File(saveDir).exists()) {

						if (downloadInfo.originType > 1) {
							if (freeStreamPath == null) {
								// Free-flow nodes cannot fall back to downloadPath, so with no
								// mounted storage the start is abandoned after the waiting
								// notification.
								return false;
							}
							saveDir = freeStreamPath;
						} else {
							saveDir = downloadPath;
						}
					}

					entity.setCustomLocation(saveDir);

					entity.setCustomName(DownloadHelper.getDownladSavePath(downloadInfo) + ".apk");
					entity.userObject = downloadInfo;
					// Registering in both maps before starting lets the handler resolve callbacks
					// that arrive as soon as the task runs.
					putDownloadEntity(downloadInfo, entity);
					downloadInfo.setFilePath(entity.file);
				}
				// An entity the provider already reports alive is not restarted and the call
				// returns false.
				if (downloadProvider.isAlive(entity)) {
					// 说明此任务正在下载
					downloadInfo.isSilentDownload();
				} else {
					downloadInfo.setDownloadStartData();
					if (downloadProvider.startTask(entity)) {
						Log.d(TAG, "下载任务启动成功 " +downloadInfo.getName() +".Entity=" +entity);
						result = true;
					} else {
						Log.d(TAG, "下载任务启动失败." +downloadInfo.getName() +"Entity=" +entity);
						// The retry runs with retry set to false, so a failing start is attempted
						// at most twice, two seconds apart.
						if(retry) {
							baseHandle.postDelayed(new Runnable() {
							
								@Override
								public void run() {
									startDownload(downloadInfo, false);
								}
							}, 2000);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 开启线程获取下载apk的url
	 * 
	 * @param app
	 */
	private void getAppUrlAyns(final AppNode app) {
		new HttpThread("getApkUrl", 10) {
			@Override
			public void run() {
				try {
					// When several nodes come back, each overwrites the URL in turn, so the last
					// one wins; a null list ends the thread without any notification.
					ArrayList<AbsNode> appList = ApkUrlLoader.loadData(app);
					if (appList != null) {
						for (AbsNode node : appList) {
							AppNode appInfo = (AppNode) node;
							app.setDownloadUrl(appInfo.getDownloadUrl());
						}
						if (!TextUtils.isEmpty(app.getDownloadUrl())) {
							// Restarting goes through the main-thread handler so the maps and the
							// provider are touched from that thread; retry is off for this start.
							handler.post(new Runnable() {
								@Override
								public void run() {
									startDownload(app, false);
								}
							});
						} else {
							// doFail marks the node failed and notifies from this background
							// thread.
							doFail(app, "获取apk下载url为空", handler.obtainMessage(1000));
						}
					}
				} catch (DataException e) {
					e.printStackTrace();
					VLog.e(TAG, "get apk url error: " + e.getMessage());
					doFail(app, "获取apk下载url失败", handler.obtainMessage(1000));
				}
			}
		}.start();

	}

	/**
	 * 暂停下载
	 * 
	 * @param app
	 */
	public void stopTask(AppNode app) {
		// Only cancels through the provider; the node's state is left unchanged here.
		final DownloadEntity downloadEntity = downloadMap.get(app);
		if (downloadEntity != null) {
			cancelOneTask(downloadEntity, app);
		} else {
			Log.e("download", "downInfoAction downloadEntity is null,stop failed!");
		}
	}

	public void stopAllTask() {
		List<DownloadEntity<?>> entitys = downloadProvider.getDownloadTasks();
		for (DownloadEntity<?> e : entitys) {
			AppNode a = entityMap.get(e);
			if (e != null && a != null) {
				// The last path is a stats label; free-flow nodes of originType 2 and 3 get their
				// own label in place of the generic one.
				a.setLastPath("全部暂停:" + a.getName());
				
				//暂停执行统计
				if (a.originType == 2) {
					a.setLastPath("免流量偷偷H:暂停:" + a.getName());
				} else if(a.originType == 3) {
					a.setLastPath("免流量偷偷B:暂停:" + a.getName());
				}
				
				cancelOneTask(e, a);
			}
		}
	}

	/**
	 * Cancels every queued entity except the one owned by temp, compared by reference, plus the
	 * first alive entity found, and returns their nodes. A returned entry is null when an entity
	 * has no mapping.
	 */
	public ArrayList<AppNode> stopAllWaitingTasksAndOneAliveTask(AppNode temp) {
		List<DownloadEntity<?>> entitys = downloadProvider.getDownloadTasks();
		ArrayList<AppNode> apps = new ArrayList<AppNode>();
		DownloadEntity de = null;
		for(DownloadEntity<?> e :entitys) {
			if(!downloadProvider.isAlive(e)) {
				if(temp != entityMap.get(e)) {
					downloadProvider.cancelTask(e);
					apps.add(entityMap.get(e));
				}
			} else {
				if (de == null) {
					de = e;
				}
			}
		}
		if (de != null) {
			downloadProvider.cancelTask(de);
			apps.add(entityMap.get(de));
		}
		return apps;
	}

	private void cancelOneTask(DownloadEntity e, AppNode a) {
		if (downloadProvider.cancelTask(e)) {
			Log.i("hdt", a.getName() + " 执行停止成功");
		} else {
			Log.i("hdt", a.getName() + " 执行停止失败");
		}
	}

	/**
	 * 删除下载
	 * 
	 * @param app
	 * @param isDelFile
	 */
	public void deleteTask(AppNode app, boolean isDelFile) {
		DownloadEntity downloadEntity = downloadMap.get(app);
		if (downloadEntity != null) {
			// The map pair is dropped only when the provider confirms the cancel, so a failed
			// cancel leaves the node tracked.
			if (downloadProvider.cancelTask(downloadEntity, isDelFile)) {
				removeDownloadEntity(app, downloadEntity);
			}
		} else { // 从历史文件中删除
			if (isDelFile) {
				// With no entity the node only exists in history, so its file is deleted on a
				// separate thread when requested.
				final File f = new File(app.getFilePath());
				if (f != null && f.exists()) {
					new Thread() {
						public void run() {
							f.delete();
						}
					}.start();
				}
			}
		}

		// Runs whether or not an entity existed, so history-only nodes are still removed from
		// lists and reset.
		doDelete(app, downloadEntity, handler.obtainMessage(1000));// 通知各方来更新下载状态
	}

	private void putDownloadEntity(AppNode downloadInfo, DownloadEntity entity) {
		downloadMap.put(downloadInfo, entity);
		entityMap.put(entity, downloadInfo);
	}

	private void removeDownloadEntity(AppNode downloadInfo, DownloadEntity entity) {
		downloadMap.remove(downloadInfo);
		entityMap.remove(entity);
	}

	/**
	 * 得到当前正在下载的任务数
	 * 
	 * @return
	 */
	public int getDownloadingTaskSize() {
		return downloadProvider.getRunTasks();
	}

	/**
	 * 得到下载的数目
	 * 
	 * @return
	 */
	public int getDownloadNum() {
		return downloadProvider.getDownloadTasks() == null ? 0 : downloadProvider.getDownloadTasks().size();
	}

	public boolean isExistTask(AppNode app) {
		DownloadEntity de = downloadMap.get(app);
		// Differs from hasNode: the entity must also still be among the provider's tasks, not just
		// mapped.
		return de == null ? false : downloadProvider.getDownloadTasks().contains(de);
	}
	public boolean hasNode(AppNode app) {
		DownloadEntity de = downloadMap.get(app);
		return de != null;
	}
	public boolean isAlive(AppNode app) {
		DownloadEntity de = downloadMap.get(app);
		return de != null ? downloadProvider.isAlive(de) : false;
	}

	/**
	 * Sets state 3, clears start timing and attaches the error text under "info:err" before
	 * notifying.
	 */
	private void doFail(AppNode downApp, String info, Message msg) {
		msg.arg1 = DownloadHelper.DOWNLOAD_FAILURE;
		msg.obj = downApp;
		Bundle data = new Bundle();
		data.putString("info:err", info);
		msg.setData(data);

		ActionLogger.buildDownloadJSONObject(downApp.getLastPath(), downApp.getAppid(), downApp.getName(),
			downApp.getVersionCode(), 5, downApp.getRefrenceId(), info, true);
		ActionSpeedCal.speedCal.addDownLoadInfoData(downApp,
			2);
		downApp.clearDownloadStartData();
		downApp.setState(3);
		notifyChanged(msg);
	}

	/**
	 * Sets state 2 and persists the node so the stored record reflects the pause.
	 */
	private void doPause(AppNode downApp, DownloadEntity e, Message msg) {
		Log.w("hdt", "doPause...");
		msg.arg1 = DownloadHelper.DOWNLOAD_PAUSE;
		msg.obj = downApp;
		ActionLogger.buildDownloadJSONObject(downApp.getLastPath(), downApp.getAppid(), downApp.getName(),
			downApp.getVersionCode(), 2, downApp.getRefrenceId(), null, true);
		ActionSpeedCal.speedCal.addDownLoadInfoData(downApp,
			3);
		downApp.clearDownloadStartData();
		downApp.setState(2);
		DatabaseManager.DownloadAppControl.getInstance().updateInfo(downApp);
		notifyChanged(msg);
	}

	private void doDelete(AppNode downApp, DownloadEntity e, Message msg) {
		msg.arg1 = DownloadHelper.DOWNLOAD_DELETE;
		msg.obj = downApp;
		ActionSpeedCal.speedCal.addDownLoadInfoData(downApp,
			4);
		downApp.clearDownloadStartData();
		// The logged code depends on the state before the reset below: a node in state 4 logs 3,
		// any other state logs 4.
		ActionLogger
			.buildDownloadJSONObject(downApp.getLastPath(), downApp.getAppid(), downApp.getName(),
				downApp.getVersionCode(), downApp.getState() != 4 ?
					4 : 3, downApp
					.getRefrenceId(), null, true);
		// Lists and database records are only touched for nodes with originType below 2; free-flow
		// nodes keep theirs.
		if (downApp.originType < 2) {
			DownloadAppList.getInstance().remove(downApp.getPackageName(), downApp.getVersionCode());
			DatabaseManager.DownloadLogControl.getInstance().delete(downApp.getAppid());
			DatabaseManager.DownloadAppControl.getInstance().deleteInfo(downApp.getPackageName(), downApp.getVersionName(), downApp.getVersionCode());
			DownloadAppList.getInstance().modifyStatus(downApp, true);
		}
		AppNode temp = InstalledAppList.getInstance().get(downApp.getPackageName());
		// Must run after the logging above, because it overwrites the state that chose the logged
		// code.
		changeStateOnDelete(downApp, temp);
		if (!downApp.isSilentDownload()) {
			if (downApp.originType < 2) {
				notifyChanged(msg);
			}
		}
	}

	private void doSuccess(AppNode downApp, DownloadEntity e, Message msg) {

		ActionSpeedCal.speedCal.addDownLoadInfoData(downApp,
			1);
		downApp.clearDownloadStartData();
		ActionLogger.uploadDownloadOrSucess(downApp.getLastPath(), downApp.getAppid(),
			downApp.getName(), downApp.getVersionCode(), 1, downApp.getRefrenceId());
		downApp.setState(4);
		DownloadAppList.getInstance().modifyStatus(downApp, true);
		
		// For silent downloads the cached node replaces downApp when found, so the map removal,
		// message and database update below use that node.
		if (downApp.isSilentDownload()) {
			AppNode temp = ItemCache.getInstance().findSingle(downApp);
			if (temp != null) {
				downApp = temp;
			}
		}
		
		if(downApp.originType > 1) {
			DownloadAppList.mDownloadFreeFlow.remove(downApp); //清除已下载免流量应用
		}

		removeDownloadEntity(downApp, e);// 移除这个bean和e
		// When the finished package is the store itself, a self-update event is posted and no
		// install is started here.
		boolean isMarket = StoreInfo.getPackageName().equals(downApp.getPackageName());
		msg.arg1 = DownloadHelper.DOWNLOAD_SUCCESS;
		msg.obj = downApp;
		downApp.setPath(downApp.getLastPath());
		DatabaseManager.DownloadAppControl.getInstance().updateInfo(downApp);
		if (isMarket) {// 如果是应用商店，发布可安装消息
			BusProvider.get().post(new SelfUpdateEvent(201));
		} else {
			if(downApp.originType < 2) {
				// State 10 is set only when background install support reports 0; free-flow nodes
				// are queued for later install instead.
				if(AppUtil.IsSupportBGInstall() == 0) {
					downApp.setState(10);
				}
				AppUtil.installApkEx(downApp, ActivityStack.getActivityStack().peek(), isMarket ? false : true);
				notifyChanged(msg);
			} else {
				//免流量应用添加安装队列
				DownloadAppList.getInstance().addDownloadedFreeFlowApp(downApp);
			}
			
		}

	}

	/**
	 * Example: a download of version 12 with version 10 installed becomes state 5; equal versions
	 * give 6; a lower version, or nothing installed, gives 1 with progress reset to 0.
	 */
	private void changeStateOnDelete(AppNode dest, AppNode src) {
		if (src != null) {
			if (dest.getVersionCode() > src.getVersionCode()) {
				dest.setState(5);
			} else if (dest.getVersionCode() == src.getVersionCode()) {
				dest.setState(6);
			} else {
				dest.setState(1);
				dest.setDownloadProgress(0);
			}
		} else {
			dest.setState(1);
			dest.setDownloadProgress(0);
		}
	}

	private void notifyChanged(Message msg) {
		AppNode info = (AppNode) msg.obj;
		// Silent downloads and free-flow nodes never reach the bus, so the UI only tracks visible
		// store downloads.
		if (!info.isSilentDownload() && info.originType <= 1) {
			BusProvider.get().post(new DownloadProcessEvent(msg));
		}
	}

	/**
	 * 下载回调handler消息处理方法
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		// Per entity id, the byte count at the last progress log line.
		private ConcurrentMap<String, Integer> map = new ConcurrentHashMap<String, Integer>();
		// Per entity id, the time of the last progress notification, used to throttle UI updates.
		private ConcurrentMap<String, Long> timeInterMap = new ConcurrentHashMap<String, Long>();

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			DownloadEntity<?> downloadEntity = (DownloadEntity<?>) msg.obj; // 下载实体转过来了

			AppNode downloadInfo = entityMap.get(downloadEntity); // entityMap里用key关联的bean

			// Callbacks for entities with no entityMap entry, such as ones already removed after
			// success, are ignored.
			if (null != downloadInfo) {
				switch (msg.what) {
					case 0: { // 开始下载
						downloadInfo.setState(-1);
						Log.d(TAG, "开始下载：" + downloadInfo.toString());
						Log.i("hdt", downloadInfo.getName() + " 回调 开始下载");
						// Seeding both maps here is required: the progress case unboxes their
						// values and assumes this start callback came first for the id.
						map.put(downloadEntity.getId(), 0);
						timeInterMap.put(downloadEntity.getId(), System.currentTimeMillis());
						if (TextUtils.isEmpty(downloadInfo.getFilePath())) {
							downloadInfo.setFilePath(downloadEntity.file);
						}
						Message msg2 = baseHandle.obtainMessage(1000);
						msg2.obj = downloadInfo;
						notifyChanged(msg2);
						break;
					}
					case 1: { // 下载进行时
						downloadInfo.setDownloadProgress(downloadEntity.downloadedBytes);
						if (downloadInfo.getFileSize() == 0) {
							downloadInfo.setFileSize(downloadEntity.filesize);
						}
						// Logs roughly every 200 KiB: with 0 stored, a count of 204800 bytes logs
						// and stores 204800, and the next log waits for 409600.
						if (downloadEntity.downloadedBytes >= map.get(downloadEntity.getId()).intValue() + 200 * 1024) {
							Log.d(TAG, String.format("%s正在下载。已经下载了%s.DownloadEntity=%s", downloadInfo.getPackageName(),
								downloadEntity.downloadedBytes, downloadEntity.getId()));
							map.put(downloadEntity.getId(), downloadEntity.downloadedBytes);
						}
						long currentTime = System.currentTimeMillis();
						// Progress events go out at most once per 300 ms per entity; the timestamp
						// moves on even when the node is silent and nothing is posted.
						if (timeInterMap.get(downloadEntity.getId()) + 300 <= currentTime) {
							if (!downloadInfo.isSilentDownload() && downloadInfo.originType < 2) {
								Message msg3 = baseHandle.obtainMessage(1001);
								msg3.obj = downloadInfo;
								notifyChanged(msg3);
							}
							timeInterMap.put(downloadEntity.getId(), currentTime);
						}
						break;
					}
					case 2: { // 下载成功
						Log.d(TAG, "下载成功：" + downloadInfo.toString());
						downloadInfo.setFilePath(downloadEntity.file);
						doSuccess(downloadInfo, downloadEntity, handler.obtainMessage(1000));
						break;
					}
					case 3: // 下载失败
						Log.d(TAG, "下载失败：" + downloadInfo.toString());
						// Exception code 3 is treated as a user stop and routed to doPause; any
						// other code becomes a failure carrying the exception message.
						if (downloadEntity.getException().getCode() == 3) {
							Log.i("hdt", downloadInfo.getName() + " 停止成功");
							doPause(downloadInfo, downloadEntity, handler.obtainMessage(1000));
						} else {
							doFail(downloadInfo, downloadEntity.getException().getMessage(),
								handler.obtainMessage(1000));
						}

						break;
					default:
						break;
				}
			}
		}
	};

}
