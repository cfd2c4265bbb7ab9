/*
 * Holds the app store's self-update state in one lazily created instance. buildMarketInfo turns a
 * server response into an AppNode, a list of prompt texts and an update mode. The other methods
 * read that state to show a dialog in a fragment, post a status-bar notice, start a background
 * download or trigger a silent install. A per-type daily limit is kept as a formatted date string
 * in the default SharedPreferences, except for type 1, which uses an in-memory flag. Until
 * buildMarketInfo runs, info is null and updateMode is 0, so needUpdate returns false and nothing
 * else acts.
 */
package com.mellario.appstore.data;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.Dialog.CommonDialog;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SelfUpdateDialogEvent;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.MyGamesFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.RewardsMissionFragment;
import com.mellario.appstore.fragment.luckgame.LotteryCenterFragment;
import com.mellario.appstore.net.loader.resp.SelfUpdatePromptItemBean;
import com.mellario.appstore.net.loader.resp.SelfUpdateRspBean;
import com.mellario.appstore.notification.UpdateServiceNotification;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelfUpdateInfo {
	// 更新模式
	public static final int UPDATE_MODE_NONE = 0; // 无需升级
	/**
	 * The modes are ordered so that needUpdate treats every value from 1 up (notify, force,
	 * silent) as an update and only 0 as none.
	 */
	public static final int UPDATE_MODE_NOTI = 1; // 普通通知
	public static final int UPDATE_MODE_FORCE = 2; // 强制更新
	public static final int UPDATE_MODE_SILENT = 3; // 静默升级

	// 自更新类型
	public static final int NOTI_TYPE_MAIN = 1;
	/**
	 * These values are matched against the type of each prompt item. Types 7 and 8 feed the
	 * status-bar notice, and the rest select a dialog per screen.
	 */
	public static final int NOTI_TYPE_MYGAME = 2;
	public static final int NOTI_TYPE_MYPAGE = 3;
	public static final int NOTI_TYPE_LUCKYGAME = 4;
	public static final int NOTI_TYPE_MISSION = 5;
	public static final int NOTI_TYPE_REWARD = 6;
	public static final int NOTI_TYPE_NOTIBAR = 7;
	public static final int NOTI_TYPE_NOTIBAR_DL = 8;

	
	/**
	 * Describes the new version. It stays null until buildMarketInfo gets a response code other
	 * than 6000.
	 */
	private AppNode info;

	/**
	 * Static, yet it is set through the instance method setNotifyCount from the response's
	 * notification count. This class only ever writes it.
	 */
	public static int sMaxNotifyCount;// 最多提示几次

	private int updateMode;

	// 弹窗显示标识
	private CommonDialog notiDialog;

	/**
	 * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
	 */
	private static volatile SelfUpdateInfo instance;

	private boolean apkDownloaded = false;

	/**
	 * Double-checked locking: the lock is taken only while instance is still null, and the second
	 * check stops two threads from each creating and registering an instance.
	 */
	public static SelfUpdateInfo getInstance() {
		if (instance == null) {
			synchronized (SelfUpdateInfo.class) {
				if (instance == null) {
					instance = new SelfUpdateInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * 仅仅执行getInstance()
	 */
	static public void init() {
		getInstance();
	}

	/**
	 * Kept only in memory, so the type 1 dialog is limited to once per process lifetime, not once
	 * per calendar day.
	 */
	private boolean mainTypeNotified = false;// 主界面类型通知标记
	
	/**
	 * Rebuilt by buildMarketInfo on every response that reports an update. getPromptInfo returns
	 * the first entry whose type matches.
	 */
	private final ArrayList<PromptInfo> prompts = new ArrayList<PromptInfo>();

	/**
	 * Every construction registers one more event-bus subscriber, so the onEventMainThread handler
	 * of each instance receives SelfUpdateEvent.
	 */
	public SelfUpdateInfo() {
		// 订阅 event bus
		BusProvider.get().register(this);
	}

	public void setAppNode(AppNode info) {
		this.info = info;
	}

	public AppNode getAppNode() {
		return this.info;
	}

	public void setNotifyCount(int count) {
		sMaxNotifyCount = count;
	}

	public void setUpdateMode(int mode) {
		updateMode = mode;
	}

	public int getUpdateMode() {
		return updateMode;
	}

	public boolean needUpdate() {
		return getUpdateMode() >= UPDATE_MODE_NOTI;
	}
	

	/**
	 * 是否可以升级, 版本状态为 4 - 待安装
	 */
	public boolean needShowUpdate() {
		// Needs an update mode of at least 1 and a node in state 4, which the Javadoc calls ready
		// to install. A pending or failed download therefore never triggers the dialog.
		return needUpdate()
				&& getAppNode() != null
				&& getAppNode().getState() == 4;
	}


	/**
	 * 检测并弹窗
	 */
	public Dialog checkAndShowNotifyDialog(final Fragment fragment) {
		// Returns null when nothing is shown: no update is ready, the screen is MyGamesFragment,
		// there is no prompt for the mapped type, or the switch or daily check blocks it.
		Dialog dialog = null;
		if (needShowUpdate()) {
			// 更新通告显示依赖于其他
			if (fragment instanceof MyGamesFragment) {
				return dialog;
			}
			// Any fragment not matched below falls back to type 1, the main-screen prompt.
			int notyType = SelfUpdateInfo.NOTI_TYPE_MAIN;
			if (fragment instanceof HomeTabFragment) {
				notyType = SelfUpdateInfo.NOTI_TYPE_MAIN;
			} else if (fragment instanceof PersonalPageFragment) {
				notyType = SelfUpdateInfo.NOTI_TYPE_MYPAGE;
			} else if (fragment instanceof AppManagerFragment) {
				notyType = SelfUpdateInfo.NOTI_TYPE_MYGAME;
			} else if (fragment instanceof RewardsMissionFragment) {
				notyType = SelfUpdateInfo.NOTI_TYPE_MISSION;
			} else if (fragment instanceof LotteryCenterFragment) {
				notyType = SelfUpdateInfo.NOTI_TYPE_REWARD;
			}

			PromptInfo inf = getPromptInfo(notyType);
			if(inf ==null){
				return dialog;
			}
			// 检查界面是否会弹窗
			boolean isNotify = (notyType == SelfUpdateInfo.NOTI_TYPE_MAIN)
					|| StoreUiFacade.getInstance().QuerySelfUpdateNotiSwitch(
							notyType);
			boolean isNotified = isTodayNotified(notyType);
			if (isNotify && !isNotified) {
				dialog = showUpdateDialog(fragment, notyType);
				// The day is marked even if showUpdateDialog returned null because the node was
				// missing.
				markTodayNotified(notyType);// 当日已经弹窗
			}

		}
		return dialog;
	}

	/**
	 * 主界面显示自更新弹窗
	 * 
	 * @param activity
	 *            fragment showing the update dialog
	 **/
	public void showUpdateDialog(Fragment activity) {
		// This path skips the switch and the daily-notified check and
		// does not mark the day.
		showUpdateDialog(activity, NOTI_TYPE_MAIN);
	}

	/**
	 * 1. 每日至多通告1次 2. 每日在某一个模块仅仅通告1次
	 */
	public void checkAndShowNotification(int isDownload) {
		if (needUpdate()) {
			if (StoreUiFacade.getInstance().QuerySelfUpdateNotiSwitch(NOTI_TYPE_NOTIBAR) && !isTodayNotified(NOTI_TYPE_NOTIBAR)) {
				AppNode inf = getAppNode();
				if (null != inf) {
					// A type 8 prompt is preferred and type 7 is the fallback. The daily mark
					// always uses the type 7 key, so at most one status-bar notice is posted per
					// day either way.
					PromptInfo prompt = getPromptInfo(NOTI_TYPE_NOTIBAR_DL);
					if (prompt == null) {
						// 没有下载完成通知条
						prompt = getPromptInfo(NOTI_TYPE_NOTIBAR);
					}
					if (prompt != null) {
						final String title = prompt.getTitle();
						final String content = prompt.getContent();
						UpdateServiceNotification updateServiceNotification = UpdateServiceNotification.getInstance();
						
						// Flags the notification as a self-update notice before posting title and
						// content.
						updateServiceNotification.setFlagSelpUpdate();
						updateServiceNotification.notify(title, content);
						// 标记完成
						markTodayNotified(NOTI_TYPE_NOTIBAR);
					}
				}
			}
		}
	}

	/**
	 * 当日是否已经通知过
	 */
	public boolean isTodayNotified(int notifyType) {
		// For types other than 1, the stored date is compared with today's date in yyyy-MM-dd
		// form. For example, key update_notify_3 holding today's string means the notice was
		// already shown today.
		boolean isTodayNotified = true;
		if (notifyType == SelfUpdateInfo.NOTI_TYPE_MAIN) {
			return mainTypeNotified;
		} else {
			SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd",
					DateUtils.DEFAULT_DATE_LOCALE);
			String dateStr = dateFmt.format(new Date());
			final String keySuffix = "update_notify_";
			final String key = keySuffix + notifyType;
			SharedPreferences prefs = SettingData
					.getDefaultSharedPreferences();
			final String dateStrSelfUpdate = prefs.getString(key, "");
			// A missing key returns "", which never equals a formatted date, so a type never
			// stored counts as not yet notified.
			isTodayNotified = dateStrSelfUpdate.equals(dateStr);
		}

		return isTodayNotified;

	}

	/**
	 * 更新通告标记
	 */
	public void markTodayNotified(int notifyType) {
		if (notifyType == SelfUpdateInfo.NOTI_TYPE_MAIN) {
			mainTypeNotified = true;
		} else {
			SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd",
					DateUtils.DEFAULT_DATE_LOCALE);
			String dateStr = dateFmt.format(new Date());

			final String keySuffix = "update_notify_";
			final String key = keySuffix + notifyType;
			SharedPreferences settings = SettingData
					.getDefaultSharedPreferences();
			SharedPreferences.Editor tEdit = settings.edit();
			tEdit.putString(key, dateStr);
			// commit writes synchronously, so a check right after this call already sees the mark.
			tEdit.commit();
		}

	}

	/**
	 * 清除当日更新标记
	 */
	public void clearTodayNofified(int notifyType) {
		final String keySuffix = "update_notify_";
		final String key = keySuffix + notifyType;
		SharedPreferences settings = SettingData.getDefaultSharedPreferences();
		SharedPreferences.Editor tEdit = settings.edit();
		// "1970-1-1" can never equal today's yyyy-MM-dd string, so the next check reports not
		// notified. Only the stored key changes, so for type 1 the in-memory flag stays as it is.
		tEdit.putString(key, "1970-1-1");
		tEdit.commit();
	}

	/**
	 * 检查SkyMarket版本, 如果需要更新就在后台下载
	 */

	public boolean checkAndDownloadApp() {
		// 发现新版本
		boolean downloaded = false;

		// Cases by state: 1 or 5 sets 5 and downloads; 4 keeps the file if it exists, otherwise it
		// sets 5 and downloads; any other state except -1 sets -1 and downloads; -1 does nothing.
		// Only state 4 with an existing file returns true.
		if (needUpdate()) {
			if (null != getAppNode()) {
				// Reset on each call so that an earlier true does not carry over when the file has
				// since gone.
				apkDownloaded = false;
				// 如果新版本下载成功了，那么此处什么也不做
				AppNode mInfo = getAppNode();
				final int state = mInfo.getState();
				VLog.v("download", "SelfUpdateInfo checkAndDownloadApp state:"
						+ state);
				if (state == 1
						|| state == 5) {
					mInfo.setState(5);
					mInfo.setPath("自更新后台检查:静默下载:冒泡游戏");
					// 开启下载
					AppUtil.startOneDownload(mInfo, false);
				} else if (state == 4) {
					// 检查文件是否存在
					File temp = new File(mInfo.getFilePath());
					if (temp == null || !temp.exists()) {
						// 文件不存在,文件被删除了
						mInfo.setPath("自更新后台检查:静默下载:冒泡游戏");
						mInfo.setState(5);
						// 开启下载
						AppUtil.startOneDownload(mInfo, false);
					} else {
						// 静默升级无需安装
						apkDownloaded = true;
					}

				} else if (state != -1) {
					mInfo.setState(-1);
					// 开启下载
					AppUtil.startOneDownload(mInfo, false);
				}
				downloaded = apkDownloaded;
			}
		}
		return downloaded;
	}

	/**
	 * 检查版本, 
	 * 构造市场数据信息
	 */
	public void buildMarketInfo(SelfUpdateRspBean bean) throws Exception {
		// Code 6000 means no update: the mode goes to 0 and event 0 is posted. Any other code
		// posts event 200 and builds the node and the prompts.
		int responseCode = bean.getRespCode();
		VLog.v("download", "SelfUpdta responseCode:" + responseCode);
		// 无需更新
		if (6000 == responseCode) {
			setUpdateMode(SelfUpdateInfo.UPDATE_MODE_NONE);
			BusProvider.get().post(new SelfUpdateEvent(0));
		} else {
			BusProvider.get().post(new SelfUpdateEvent(200));
			AppNode temp = new AppNode();
			temp.setPackageName(StoreInfo.getPackageName());
			temp.setVersionCode(bean.getVersionCode());
			temp.setAppid(bean.getAppid());
			// checkVersion may return a different node that carries the cached download state. All
			// later setters act on that returned object.
			temp = ItemCache.getInstance().checkVersion(temp);
			VLog.v("download",
					"SelfUpdate build Info, AppNode state=" + temp.getState());
			temp.setName(PluginUtil.getRootContext().getString(
					R.string.app_name));
			temp.setVersionName(bean.getVersionName());
			temp.setFileSize(bean.getFileSize());
			temp.setNewFeature(bean.getNewFeatrue());
			
			setAppNode(temp);
			setNotifyCount(bean.getNotiCount());
			ArrayList<SelfUpdatePromptItemBean> sourceList = bean.getPromptes();
			prompts.clear();
			// With no prompt list from the server, a single type 8 status-bar prompt is built from
			// the app name.
			if(sourceList !=null){
				for (SelfUpdatePromptItemBean itemBean : sourceList) {
					PromptInfo item = new PromptInfo(itemBean.getType(),itemBean.getTitle(),itemBean.getContent());
					prompts.add(item);
				}
			}else{
				VLog.v("sam.lee", "responed code:" + responseCode + ",list is null");
				//<prompt type="8"  title="{0}发布新版本了" content="立即体验新版本的酷炫功能吧！"></prompt>
				
				PromptInfo item = new PromptInfo(8, StoreInfo.getmAppName() + "发布新版本了", "立即体验新版本的酷炫功能吧！");
				prompts.add(item);
			}
			// 容错
			if(getPromptInfo(SelfUpdateInfo.NOTI_TYPE_MAIN)==null){
				String title =  PluginUtil.getRootContext()
						.getString(R.string.updatedialog_title);
				String content = "";
				if(TextUtils.isEmpty(bean.getNewFeatrue())){
					content = PluginUtil.getRootContext()
							.getString(R.string.updatedialog_version_detail);
				}else{
					content = "<small>"+ PluginUtil.getRootContext().getResources().getString(R.string.updatedialog_version_detail2) + ":</small>" +
							"<br> <small>" + bean.getNewFeatrue().replaceAll("\n", "<br>") +"</small>";
				}
				PromptInfo item = new PromptInfo(SelfUpdateInfo.NOTI_TYPE_MAIN, title, content);
				prompts.add(item);
			}
			// 检测到升级
			if (6002 == responseCode
					&& bean.getNotiCount() == 0) {

				int installType = bean.getInstallType();
				VLog.v("sam.lee", "SelfUpdate force installType="
						+ installType);
				// 静默
				if (6003 == installType
						&& AppUtil.IsSupportBGInstall() == 0) {//需要后台触发安装&&支持后台安装
					setUpdateMode(SelfUpdateInfo.UPDATE_MODE_SILENT);
				} else {
					// 强制升级
					setUpdateMode(SelfUpdateInfo.UPDATE_MODE_FORCE);
				}
			} else {

				int installType = bean.getInstallType();
				VLog.v("sam.lee", "SelfUpdate installType=" + installType);
				// 静默
				if (6003 == installType
						&& AppUtil.IsSupportBGInstall() == 0) {
					setUpdateMode(SelfUpdateInfo.UPDATE_MODE_SILENT);
				} else {
					// 普通升级
					setUpdateMode(SelfUpdateInfo.UPDATE_MODE_NOTI);
				}
			}
		}

	}
	
	/**
	 * Linear scan that returns the first prompt of the given type, or null if there is none.
	 */
	private PromptInfo getPromptInfo(int notiType){
		PromptInfo result = null;
		for (PromptInfo promptInfo : prompts) {
			if(promptInfo.getType() == notiType){
				result = promptInfo;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 展示弹窗并返回dialog对象
	 * @param fragment
	 * @param notiType
	 * @return 弹出的对话框, 没有提示信息或版本信息时为null
	 */
	private Dialog  showUpdateDialog(final Fragment fragment,int notiType) {
		PromptInfo promptInfo = getPromptInfo(notiType);
		final AppNode appNode = getAppNode();
		if(promptInfo !=null && appNode!=null){
			// Dismisses any dialog still held, so the field tracks only the newest one.
			if (null != notiDialog) {
				// 处理原对话框
				notiDialog.dismiss();
			}
			notiDialog = new CommonDialog(fragment.getActivity(),
					(byte) 1);
			notiDialog
					.setDialogCallBack(new com.mellario.appstore.Dialog.CommonDialog.DialogInterface() {
						@Override
						public void onRightButtonClick() {
							// 下载
							if (null != notiDialog) {
								// cancel, unlike dismiss, runs the cancel listener, which clears
								// notiDialog and posts SelfUpdateDialogEvent.
								notiDialog.cancel();
							}
							final AppNode node = getAppNode();
							if (node != null) {
								// Logged operation: 4 when the downloaded package is installed, 1
								// when a download starts. The base path defaults to "主页" for
								// fragments that are not BaseFragment.
								int opType = 1;
								if (node.getState() == 4) {
									AppUtil.installApk(node,
											fragment.getActivity());
									opType = 4;
								} else {
									AppUtil.startOneDownload(node);
									ToastUtil.showToast(fragment.getActivity(),
											R.string.update_downloading);
									opType = 1;
								}
								String basePath = "主页";
								if(fragment instanceof BaseFragment){
									basePath = ((BaseFragment) fragment).getBasePath();
								}
								ActionLogger.buildSelfUpdateJSONObject(basePath, opType, 0, 0, info.getAppid(), info.getVersionCode());
								
							}

						}

						@Override
						public void onLeftButtonClick() {
							// 暂不更新
							if (null != notiDialog) {
								notiDialog.cancel();
								final AppNode node = getAppNode();
								int opType = 2;
								// Logged operation: 2 for "not now", or 5 if the package was
								// already downloaded (state 4).
								if(4 == node.getState()){
									opType = 5;
								}
								String basePath = "主页";
								if(fragment instanceof BaseFragment){
									basePath = ((BaseFragment) fragment).getBasePath();
								}
								ActionLogger.buildSelfUpdateJSONObject(basePath, opType, 0, 0, info.getAppid(), info.getVersionCode());
								
							}
						}

						@Override
						public View initContent() {
							LinearLayout layout = (LinearLayout) LayoutInflater
									.from(fragment.getActivity()).inflate(
											R.layout.dialog_update, null);
							TextView title = (TextView) layout
									.findViewById(R.id.title);
							// Uses the prompt captured when the dialog was built, not a later
							// lookup, so a rebuild of prompts does not change an open dialog.
							title.setText(promptInfo.getTitle());

							TextView version = (TextView) layout
									.findViewById(R.id.version);
							final String tmp = fragment
									.getActivity()
									.getResources()
									.getString(R.string.updatedialog_version,
											appNode.getVersionName());
							version.setText(tmp);
							TextView content = (TextView) layout
									.findViewById(R.id.content);
							// Content is parsed as HTML, which is why the fallback prompt uses
							// <small> and <br> markup.
							Spanned htmlContent = Html.fromHtml(promptInfo
									.getContent());
							content.setText(htmlContent);
							return layout;
						}

						@Override
						public String getLeftButtonString() {
							return fragment.getString(R.string.not_now);
						}

						@Override
						public String getRightButtonString() {
							return fragment.getString(R.string.update_now);
						}

					});
			// Clearing the field here makes isNotifyDialogShowing false once the dialog is
			// cancelled.
			notiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					notiDialog = null;
					BusProvider.get().post(
							new SelfUpdateDialogEvent(fragment));
				}
			});
			notiDialog.show();
			
			return notiDialog;
		}else{
			return null;
		}

	}

	/**
	 * True from show until the cancel listener clears the field.
	 */
	public boolean isNotifyDialogShowing() {
		return notiDialog != null;
	}
	
	/**
	 * 静默升级模式且支持后台安装时, 触发后台安装
	 * @return 是否处于可后台安装的静默升级模式
	 */
	public boolean checkAndInstallSelfSilent() {
		// Returns true whenever silent mode, a node and background-install support all hold, even
		// when the install is skipped because the versions match.
		VLog.v("sam.lee", "checkAndInstallSelfSilent");
		// 需要后台触发安装
		if (SelfUpdateInfo.UPDATE_MODE_SILENT == getUpdateMode()
				&& getAppNode() != null
				&& AppUtil.IsSupportBGInstall() == 0) {
			VLog.v("sam.lee", "checkAndInstallSelfSilent 2");
			AppNode node = getAppNode();
			// Installs only when the target version code differs from the running one.
			if(node.getVersionCode() != StoreInfo.getVersionCode()){
				// Sets install level 1 on the node before the background install call.
				node.setInstallLevel(1);
				// 需要后台触发安装
				AppUtil.installApkEx(node, ActivityStack.getActivityStack()
						.getLastActivity(), true);
			}
			return true;
		}
		return false;
	}
	

	/**
	 * 静默升级的事件监听
	 */
	public void onEventMainThread(SelfUpdateEvent event) {
		// Only event state 201 with a known node is handled here. Every other state is ignored.
		if (event.getState() != 201 || getAppNode() == null) {
			return;
		}
		VLog.v("sam.lee", "SelfUpdateEvent.DOWNLOAD_FINISH");
		// In silent mode with background install available, nothing is posted and the package
		// waits for checkAndInstallSelfSilent. Otherwise event 202 is posted.
		if (SelfUpdateInfo.UPDATE_MODE_SILENT == getUpdateMode()
				&& AppUtil.IsSupportBGInstall() == 0) {
			// 下载完成,等待安装
			VLog.v("sam.lee", "UPDATE_MODE_SILENT");
		} else {
			BusProvider.get().post(new SelfUpdateEvent(202));
		}
	}
	
	/**
	 * Inner non-static class, so each instance is tied to its SelfUpdateInfo.
	 */
	class PromptInfo {
		private int type;
		private String title;
		private String content;
		public PromptInfo(int type, String title, String content) {
			super();
			this.type = type;
			// The constructor trims title and content and leaves null as null. The setters store
			// their values untrimmed.
			this.title = title == null ? title : title.trim();
			this.content = content == null ? content : content.trim();
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
	}

}
