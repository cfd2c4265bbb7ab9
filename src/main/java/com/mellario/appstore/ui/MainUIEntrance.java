/*
 * Prepares the store before its first screen opens. loadFrame starts two background tasks.
 * InitData fills local installed and download data and posts InitDbDataEvent. InitDataFromServer
 * sets up network config, asks DataService to load the frame, starts login and update checks, and
 * loads the first page of recommended apps. FrameLoadedEvent and InitDbDataEvent both call
 * enterMarket, which opens a screen only after init has succeeded and FrameControl has at least
 * one tab. Recommended apps then page in through OldVersionAppListLoadedEvent, and SelfUpdateEvent
 * may start a plugin update at most once an hour.
 */
package com.mellario.appstore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.application.IMainUIEntrance;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.Init;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.RecommendListIdInfo;
import com.mellario.appstore.data.handler.AppListLoader;
import com.mellario.appstore.data.handler.CheckVersionLoader;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FrameLoadedEvent;
import com.mellario.appstore.eventbus.event.InitDbDataEvent;
import com.mellario.appstore.eventbus.event.OldVersionAppListLoadedEvent;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.MyGamesFragment;
import com.mellario.appstore.fragment.RewardsMissionFragment;
import com.mellario.appstore.net.DataService;
import com.mellario.plugin.api.PluginConfig;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;
import com.mellario.plugin.api.util.PluginUtil;

import org.apache.commons.lang.StringUtils;

public class MainUIEntrance implements IMainUIEntrance {
	private static final String TAG = MainUIEntrance.class.getSimpleName();

	/**
	 * Set by loadFrame(String, byte[]); enterMarket uses it to pick which fragment to open.
	 */
	private String mEntry = null;
	private byte[] mEntryData = null;
	private boolean frameLoder = false;
	/**
	 * Static so the static nested InitDataFromServer and the paging handler share one loader.
	 */
	private static AppListLoader _recAppLoader;
	public static final String path = "我的游戏";
	private static int _recListId = 0;
	/**
	 * Running total of recommended items received, used as the start offset of the next page.
	 */
	private int _recLoadedCount = 0;
	/**
	 * Volatile because InitData's thread writes it while InitDataFromServer's thread polls it.
	 */
	private static volatile boolean _initDataDone = false;

	public MainUIEntrance() {
		Log.d(TAG, "MainUIEntrance");
		frameLoder = false;
		BusProvider.get().register(this, FrameLoadedEvent.class); // 框架初始化完成事件
		BusProvider.get().register(this, InitDbDataEvent.class);
		BusProvider.get().register(this, SelfUpdateEvent.class);
		// The constructor ignores the result, so a low-storage warning does not stop construction.
		checkBeforeEntry();
	}

	@Override
	public boolean checkBeforeEntry() {
		// 10485760 bytes is 10 MiB; a Toast needs a looper thread, so off the UI thread it is
		// posted to the main looper.
		if (!AppUtil.checkPhoneHavEnghStorage(10485760L)) {
			if (AppUtil.isCurrentThreadUiThread()) {
				Toast.makeText(PluginUtil.getRootContext(),
						2131099667, Toast.LENGTH_LONG).show();
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PluginUtil.getRootContext(),
								2131099667, Toast.LENGTH_LONG)
								.show();
					}
				});
			}
			return false;
		}

		return false;
	}

	@Override
	public void loadFrame(String entry, byte[] entryData) {
		mEntry = entry;
		mEntryData = entryData;

		_recAppLoader = new AppListLoader();
		// Reset before the tasks start so the server task waits for this run's InitData rather
		// than an earlier one.
		_initDataDone = false;
		// 初始化数据
		ThreadPool.submitTask(new InitData());
		ThreadPool.submitTask(new InitDataFromServer());
	}

	/**
	 * Same start-up without setting mEntry, so enterMarket later uses whatever entry was stored
	 * before, or the home tab when none was.
	 */
	public void loadFrame() {
		_recAppLoader = new AppListLoader();
		_initDataDone = false;
		ThreadPool.submitTask(new InitData());
		ThreadPool.submitTask(new InitDataFromServer());
	}

	@Override
	public View getLogo(Context context) {
		return null;
	}

	private void enterMarket() {
		// Recomputed from the tab count here, so the flag set in the FrameLoadedEvent handler does
		// not alone decide entry.
		frameLoder = FrameControl.getInstance().getTabCount() > 0;
		Log.d(TAG, "enterMarket " + StoreInfo.isInitSuccess + " " + frameLoder);
		if (StoreInfo.isInitSuccess && frameLoder) {
			if ("goto_MyGames".equals(mEntry)) {
				Intent intent = new Intent();
				// Without a top activity, launching from the root context needs
				// FLAG_ACTIVITY_NEW_TASK, as Android requires for non-activity contexts.
				Activity topActivity = ActivityStack.getActivityStack().peek();
				if (topActivity != null) {
					FGUtil.launchActivity(topActivity, intent,
							MyGamesFragment.class.getCanonicalName());
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					FGUtil.launchActivity(PluginUtil.getRootContext(), intent,
							MyGamesFragment.class.getCanonicalName());
				}
			} else if ("Entry_Mission".equals(mEntry)) {
				Intent intent = new Intent();
				intent.putExtra("path",
						"\u684c\u9762\u63d0\u9192");
				if (ActivityStack.getActivityStack().getLogoActivity() == null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					FGUtil.launchActivity(PluginUtil.getRootContext(), intent,
							RewardsMissionFragment.class.getCanonicalName());
				} else {
					FGUtil.launchActivity(ActivityStack.getActivityStack()
							.getLogoActivity(), intent,
							RewardsMissionFragment.class.getCanonicalName());
				}

			} else {
				// Any other entry opens the home tab, passing the raw entry string and data
				// through as extras.
				Intent intent = new Intent();
				intent.putExtra("Entry_Data", mEntryData);
				intent.putExtra("Entry", mEntry);
				if (ActivityStack.getActivityStack().getLogoActivity() == null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					FGUtil.launchActivity(PluginUtil.getRootContext(), intent,
							HomeTabFragment.class.getCanonicalName());
				} else {
					FGUtil.launchActivity(ActivityStack.getActivityStack()
							.getLogoActivity(), intent,
							HomeTabFragment.class.getCanonicalName());
				}
			}
		}

	}

	/**
	 * InitDbDataEvent(true) is posted even when fillInstalledAndDownloadApp returns false;
	 * enterMarket then sees isInitSuccess false and opens nothing.
	 */
	private static final class InitData implements Runnable {
		@Override
		public void run() {
			Long time0 = SystemClock.uptimeMillis();
			Log.v(TAG, "Start InitData Run!! " + time0);
			// 启动初始化
			if (!StoreInfo.isInitSuccess) {
				initBaseData();
			}
			Long time1 = SystemClock.uptimeMillis();
			Log.v(TAG, "End InitData Run!! post [" + time1 + "] total:["
					+ (time1 - time0) + "]");
			_initDataDone = true;
			BusProvider.get().post(new InitDbDataEvent(true));
		}

		private void initBaseData() {
			Constants.IGNORE_APP_MAP = AppUtil.getIgnoreApp();
			Log.v(TAG, "Start InitData getIgnoreApp!! ");
			SelfUpdateInfo.init();
			Log.v(TAG, "Start InitData init!! ");
			// The result of filling installed and downloaded apps decides whether start-up counts
			// as successful.
			StoreInfo.isInitSuccess = DatabaseManager.DownloadAppControl.getInstance()
					.fillInstalledAndDownloadApp();

		}
	}

	private static final class InitDataFromServer implements Runnable {
		@Override
		public void run() {
			Init.init();

			Long time0 = SystemClock.uptimeMillis();
			Log.v("DEBUG", "Start InitDataFromServer Run!! " + time0);

			Long time1 = SystemClock.uptimeMillis();
			VLog.v("DEBUG", "Start checkCdnServerDomain!! " + time1 + " diff:"
					+ (time1 - time0));

			try {
				GlobalData.checkCdnServerDomain(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Long time2 = SystemClock.uptimeMillis();
			VLog.v("DEBUG", "---Start loadMenuData!! " + time2 + " diff "
					+ (time2 - time1));

			// The monitor is held while loadFrame is called, so a loader that notifies on this
			// lock cannot do so before wait releases it. With no notify, the task moves on after
			// 5000 ms.
			Object lock = new Object();
			if (lock != null) {
				try {
					synchronized (lock) {
						DataService.getInstance().loadFrame(lock);
						lock.wait(5000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Init.initLogin(StoreInfo.getContext());

			VLog.v("DEBUG", "Start checkSelfUpdate in LogoActivity");
			GlobalData.checkSelfUpdate(null, 1, true);

			try {
				DataLoadImpl.loadRecommendListIds();
			} catch (Exception e) {
				VLog.d(TAG, "获取推荐列表出现错误" + e);
			}

			// Polls every 100 ms until InitData has finished, because CheckVersionLoader needs the
			// installed-app list that InitData fills. An interrupted sleep is logged and polling
			// continues.
			while (true) {
				if (StoreInfo.isInitSuccess() || _initDataDone) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			CheckVersionLoader
					.getInstance()
					.load(InstalledAppList.getInstance().getData());
			Long time4 = SystemClock.uptimeMillis();
			VLog.v("DEBUG", "---Start loadRecommendListIds!! " + time4
					+ " diff " + (time4 - time2));
			// 初始化推荐
			_recListId = RecommendListIdInfo.getInstance().getItem(1);
			if (_recListId > 0) {
				if (_recAppLoader == null) {
					_recAppLoader = new AppListLoader();
				}
				SharedPreferences tPre = SettingData
						.getDefaultSharedPreferences();
				SharedPreferences.Editor tEdit = tPre.edit();
				tEdit.putInt("mygames_recommend_list_id", _recListId);
				tEdit.commit();
				_recAppLoader.syncLoadAppList(_recListId, null, 0, 19, path);
			}
			Long time5 = SystemClock.uptimeMillis();
			VLog.v("DEBUG", "Start initMessagesInCenter!! " + time5 + " diff "
					+ (time5 - time4));
		}
	}

	/**
	 * Pages through the recommended list; only messages whose what is 203 are handled.
	 */
	public void onEventMainThread(OldVersionAppListLoadedEvent event) {
		Message msg = event.msg;
		if (msg.what == 203) {
			ItemModel itemModel = (ItemModel) msg.obj;
			if (itemModel == null || itemModel.itemCont == null) {
				return;
			}
			VLog.v(TAG, "OnAppListLoaded itemModel count:" + itemModel.count);
			_recLoadedCount += itemModel.itemCont.size();
			// cdn和非cdn的推荐列表最大条数时20条
			if (19 < itemModel.itemCont.size()) {
				if (_recAppLoader == null) {
					_recAppLoader = new AppListLoader();
				}
				_recAppLoader.syncLoadAppList(_recListId, itemModel.dataVersion,
						_recLoadedCount, _recLoadedCount
								+ 19, path);
			} else {
				if (_recAppLoader != null) {
					_recAppLoader = null;
				}
			}
		}
	}

	/**
	 * On failure, the no-network dialog goes over the logo activity if one exists; otherwise only
	 * a toast is shown.
	 */
	public void onEventMainThread(FrameLoadedEvent event) {
		Log.d(TAG, "onEventMainThread FrameLoadedEvent");
		if (event.getResult()) {
			frameLoder = true;
			enterMarket();

		} else {

			Activity logoActivity = ActivityStack.getActivityStack()
					.getLogoActivity();
			if (logoActivity != null) {
				AppUtil.showDialogForNoNetWork(logoActivity);
			} else {
				ToastUtil.showToast(PluginUtil.getRootContext(),
						2131099657);
			}

		}

	}

	public void onEventMainThread(InitDbDataEvent event) {
		Log.d(TAG, "onEventMainThread InitDbDataEvent");
		if (event.getResult()) {
			enterMarket();
		}
	}

	/**
	 * An update starts only if plugin checks are enabled, more than an hour has passed since the
	 * last check, this is not the first check, and the state is 0 or 400.
	 */
	public void onEventMainThread(SelfUpdateEvent event) {
		if (PluginConfig.checkPluginUpdate) {
			if (canCheck()) {
			//第一次不做升级
				if (!SettingData.getCheckUpdateFirstTime()) {
					if (event.getState() == 0
							|| event.getState() == 400) {
						checkPluginUpdate();
					}
				}
			}
		}

	}

	private static void checkPluginUpdate() {
		startPluginsUpdate();

	}

	public static void startPluginsUpdate() {
		String appname = PluginUtil.getRootContext().getPackageName() + "_"
				+ StoreInfo.getVersionCode();
		if (StringUtils.isNotEmpty(PhoneInfo.entryId)) {
			appname += "__" + PhoneInfo.entryId;
		}
		if (!(Constants.PEER_COMMPROTOCOL.startsWith("http://"))) {
			Constants.PEER_COMMPROTOCOL = "http://"+ Constants.PEER_COMMPROTOCOL;
		}
		PluginUtil.checkAndUpdatePlugins(Constants.PEER_COMMPROTOCOL, appname);
		SettingData.setCheckUpdateLastTime(System.currentTimeMillis());
	}

	/**
	 * abs makes a clock set backwards still count as elapsed distance. The limit is 3,600,000 ms,
	 * so a check 30 minutes ago returns false.
	 */
	private static boolean canCheck() {
		return Math.abs(System.currentTimeMillis()
				- SettingData.getCheckUpdateLastTime()) > (60 * 60 * 1000L);
	}

}
