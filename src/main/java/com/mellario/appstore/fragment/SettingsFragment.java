/*
 * Builds the settings screen from Pref items that each own their view, stacks those views in one
 * vertical layout, and writes changed values back to SettingData. init() fills prefList in display
 * order, and onCreateView then gives each non-title item a grouped background based on its
 * neighbours, so init must run first. Value changes come through one shared PrefCallback that
 * routes by key in valueSetting. Clicks on labels and buttons reach onClick by view id and open
 * dialogs through numeric ids in showDialog. MyHandler reports cache clearing, and an event-bus
 * subscription held from onCreateView to onDestroyView refreshes the update badge on the about
 * label.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.Dialog.MyDialogFragment;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.event.CreateShortCutEvent;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.data.entity.pref.Pref;
import com.mellario.appstore.data.entity.pref.PrefButton;
import com.mellario.appstore.data.entity.pref.PrefCheckbox;
import com.mellario.appstore.data.entity.pref.PrefLabel;
import com.mellario.appstore.data.entity.pref.PrefList;
import com.mellario.appstore.data.entity.pref.PrefTitle;
import com.mellario.appstore.data.entity.pref.Type;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends WithTitleBaseFragment implements
		View.OnClickListener {
	/**
	 * Display order of all items; getBackgroundByPosition reads the neighbours on both sides, so
	 * the order decides each item's background.
	 */
	public List<Pref> prefList = new ArrayList<Pref>();
	private LinearLayout prefView;
	/**
	 * List item whose choice dialog is open; showAdapterDialog replaces it and showDialog(14)
	 * builds the dialog from it.
	 */
	private PrefList mPrefList;
	private PrefCallback prefCallback;
	View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		setBasePath("设置");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		initTitle(R.string.set);
		contentView = inflater.inflate(R.layout.settings, null);
		setContent(contentView);
		// init must come before the loop below, because the loop walks the prefList that init
		// fills.
		init();
		// 将元素添加布局
		prefView = (LinearLayout) contentView
				.findViewById(R.id.pref_scroll_layout);
		int length = prefList.size();
		for (int i = 0; i < length; i++) {
			/******* 代码生成元素与元素布局 **********/
			Type type = prefList.get(i).type;
			View itemView = prefList.get(i).view;
			// Titles get no background and act as group separators for the rounded backgrounds of
			// the items between them.
			if (type.equals(Type.TITLE)) {
				prefView.addView(itemView);
			} else {
				// Example: for the sequence title, checkbox, checkbox, title, the two checkboxes
				// get the up and down backgrounds; a lone item between two titles gets the single
				// background.
				int gbResId = getBackgroundByPosition(i);
				prefList.get(i).setItemBackground(gbResId);
				prefView.addView(itemView);
			}
		}
		// Registered here and unregistered in onDestroyView, so onEventMainThread only runs while
		// aboutLable and the views exist.
		BusProvider.get().register(this);
		return v;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		BusProvider.get().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Array size for init: 21 slots hold 20 fixed items plus one conditional checkbox, so a new
	 * item needs this raised or the next write overflows the array.
	 */
	private static final int PREF_MAX = 21;
	private PrefLabel aboutLable;

	private void init() {
		getLayoutInflater();

		// 设置项取值变化时保存
		prefCallback = new PrefCallback() {
			@Override
			public void callback(String key, String value) {
				// prefView is assigned only after init returns, so value changes are stored only
				// once the views are laid out.
				if (prefView != null) {
					valueSetting(key, value);
				}
			}
		};
		int i = 0;
		Pref pref[] = new Pref[PREF_MAX];
		// 一级标题
		pref[i++] = new PrefTitle(this, null);

		pref[i++] = new PrefCheckbox(this, prefCallback,
				getResources().getString(R.string.free_auto_dl),
				"free_steam_switch", SettingData.getFreeStreamOpen());

		pref[i++] = new PrefCheckbox(this, prefCallback,
				getResources().getString(R.string.wifi_auto_dl),
				"isAutoDownloadWithWifi", SettingData.isAutoDownloadWithWifi());

		// 同时下载任务数
		List<Map<String, String>> taskCountList = getListByResArray(
				R.array.taskCountSetValue, R.array.taskCountSetText, 0);
		pref[i++] = new PrefList(
				this,
				prefCallback,
				taskCountList,
				"taskCountSet",
				Integer.toString(SettingData.getDownloadTaskCount()),
				getResources().getString(R.string.taskCountSet));

		// 仅在开启应用运行通知时显示更新提醒
		StoreUiFacade uiFacade = StoreUiFacade.getInstance();
		// When this item is skipped, every later item moves up one slot and the last slot stays
		// null; the copy loop at the end drops it.
		if (null != uiFacade && uiFacade.QueryAppRunNotifySwitch()) {
			pref[i++] = new PrefCheckbox(this, prefCallback,
					getResources().getString(R.string.isNotifyUpdates),
					"isNotifyUpdates", SettingData.isNotifyUpdates());
		}

		pref[i++] = new PrefCheckbox(this, prefCallback, getResources()
				.getString(R.string.isNotifyFinishMission),
				"isNotifyFinishMission", SettingData.isNotifyFinishMission());
		// 我的游戏创建图标入口
		pref[i++] = new PrefTitle(this, null);

		pref[i++] = new PrefButton(this, R.string.createMygamesShortcut,
				R.string.click_to_create,
				getString(R.string.mygamesShortcutDetail), this);

		// 二级标题
		pref[i++] = new PrefTitle(this, null);

		pref[i++] = new PrefCheckbox(this, prefCallback, getResources()
				.getString(R.string.isDeleteApkAfterInstall),
				"isDeleteApkAfterInstall", SettingData.isDeleteApkAfterInstall);

		// 下载安装包存放位置选择
		pref[i++] = new PrefList(this, prefCallback, getEnableLocationList(),
				"down_location", SettingData.downLocation, getResources()
						.getString(R.string.downLocation));

		// Label items pass this fragment as click listener; onClick tells them apart by the string
		// resource id passed here, which must be the item view's id.
		pref[i++] = new PrefLabel(this, R.string.manager_move_text, null, true,
				this);
		// 缓存扫除
		pref[i++] = new PrefLabel(this, R.string.clearDataItem, getCacheSize(),
				true, this);

		// 是否显示图片
		pref[i++] = new PrefCheckbox(this, prefCallback, getResources()
				.getString(R.string.imageDisplayMode), getResources()
				.getString(R.string.imageDisplayModeDetail), "imageDisplayMode",
				SettingData.getImageDisplayMode().equals("0") ? false : true);
		// 二级标题
		pref[i++] = new PrefTitle(this, null);

		// checkUpdate version
		String ver = getResources().getString(R.string.old_version)
				+ StoreInfo.versionName;
		// Sets the update badge from the current update state; onEventMainThread recomputes it
		// when state 202 arrives.
		Boolean newVersion = SelfUpdateInfo.getInstance().needShowUpdate();

		aboutLable = new PrefLabel(this, R.string.manager_about_text, ver,
				true, this);
		aboutLable.showUpdateIcon(newVersion);
		pref[i++] = aboutLable;

		pref[i++] = new PrefLabel(this, R.string.manager_help_text, null, true,
				this);
		pref[i++] = new PrefLabel(this, R.string.manager_feedback_text, null,
				true, this);

		String nickname = null;
		if (AccountUtil.isUserLoggedIn()) {
			nickname = getResources().getString(R.string.pretitle_now)
					+ AccountUtil.getNickname();
		} else {
			nickname = getResources().getString(R.string.unlogined_now);
		}
		pref[i++] = new PrefLabel(this, R.string.manager_change_account,
				nickname, true, this);

		// 二级标题
		pref[i++] = new PrefTitle(this, null);

		pref[i++] = new PrefTitle(this, null);

		// init runs on every onCreateView, so clearing first keeps a recreated view from listing
		// each item twice.
		prefList.clear();
		// Copies only filled slots, which drops the unused last slot when the conditional checkbox
		// is absent.
		for (int j = 0; j < PREF_MAX; j++) {
			if (pref[j] != null) {
				prefList.add(pref[j]);
			}
		}
	}

	/***
	 * 数组对应列表
	 * 
	 * @param valueArrayId
	 *            值
	 * @param textArrayId
	 *            显示文字
	 * @return
	 */
	private List<Map<String, String>> getListByResArray(int valueArrayId,
			int textArrayId, int explainArrayId) {
		// Builds one map per index with keys "value", "text" and "explain"; an array id of 0
		// leaves that key out. The loop length comes from the value array, so valueArrayId must be
		// non-zero and the other arrays at least as long.
		List<Map<String, String>> arraylist = new ArrayList<Map<String, String>>();
		String[] value = null;
		String[] text = null;
		String[] explain = null;
		if (valueArrayId != 0)
			value = this.getResources().getStringArray(valueArrayId);
		if (textArrayId != 0)
			text = this.getResources().getStringArray(textArrayId);
		if (explainArrayId != 0)
			explain = this.getResources().getStringArray(explainArrayId);

		for (int i = 0; i < value.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (value != null) {
				map.put("value", value[i]);
			}
			if (text != null) {
				map.put("text", text[i]);
			}
			if (explain != null) {
				map.put("explain", explain[i]);
			}
			arraylist.add(map);
		}
		return arraylist;
	}

	private String getCacheSize() {
		String cacheString = "";
		// Below 1 MiB the size shows in KB, otherwise in MB, with up to three decimals and
		// trailing zeros dropped. Example: 1536 bytes gives "1.5KB", and 3670016 bytes gives
		// "3.5MB".
		long cacheSize = GlobalData.getCacheSize();
		if (cacheSize < (1024 * 1024)) {
			DecimalFormat decimalFormat = new DecimalFormat("#.###");
			String cacheSizeStr = decimalFormat.format(cacheSize / 1024f);
			cacheString = cacheSizeStr + "KB";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("#.###");
			String cacheSizeStr = decimalFormat.format(cacheSize
					/ (1024f * 1024f));
			cacheString = cacheSizeStr + "MB";
		}
		return cacheString;
	}

	/**
	 * redirect the setting value
	 * 
	 * @param key
	 * @param value
	 */
	public void valueSetting(String key, String value) {

		// Keys match the key strings given to the Pref constructors in init. Checkbox values count
		// as on only when they equal "1", and unknown keys are ignored.
		if (key.equals("isOnlyDownloadWithWifi")) {
			SettingData.setOnlyDownloadWithWifi(value.equals("1"));
		} else if (key.equals("isAutoDownloadWithWifi")) {
			SettingData.setAutoDownloadWithWifi(value.equals("1"));
		} else if (key.equals("isNightMode")) {
			SettingData.isNightMode = value.equals("1");
		} else if (key.equals("isPortraitLock")) {
			SettingData.isPortraitLock = value.equals("1");
		}  else if (key.equals("isNotifyUpdates")) {
			SettingData.setIsNotifyUpdates(value.equals("1"));
		} else if (key.equals("isNotifyFinishMission")) {
			SettingData.setIsNotifyFinishMission(value.equals("1"));
		} else if (key.equals("isPush")) {
			SettingData.isPush = value.equals("1");
		} else if (key.equals("isDeleteApkAfterInstall")) {
			SettingData.isDeleteApkAfterInstall = value.equals("1");
		} else if (key.equals("taskCountSet")) {
			// The value comes from the taskCountSetValue array, so it must parse as an integer or
			// parseInt throws NumberFormatException.
			SettingData.setDownloadTaskCount(Integer.parseInt(value));
		} else if (key.equals("imageDisplayMode")) {
			SettingData.setImageDisplayMode(value);
		} else if (key.equals("auto_down_sets")) {
			SettingData.downloadSetting = value;
			// This key is also written to the shared preferences, and commit() writes
			// synchronously before the callback returns.
			SharedPreferences.Editor mEditor = SettingData.getDefaultSharedPreferences().edit();
			if (value.equals("1")) {
				mEditor.putBoolean("auto_down_ask", true);
			} else {
				mEditor.putBoolean("auto_down_ask", false);
			}
			mEditor.commit();
		} else if (key.equals("down_location")) {
			SettingData.downLocation = value;
		} else if (key.equals("free_steam_switch")) {
			SettingData.isFreeloadWithWifi = value.equals("1");
			// parseInt here expects the checkbox value to be numeric; it is logged as the switch
			// state.
			ActionLogger.buildSwitchJSONObject(
					"设置", Integer.parseInt(value),
					"免流量下载");
		}
	}

	/**
	 * 根据序列判断点击背景
	 * 
	 * @param position
	 *            位置参数
	 * @return 该序列点击选择背景
	 */
	private int getBackgroundByPosition(int position) {// 根据位置 返回背景 数字-1为上一个元素的序列
		int resId = 0;
		// Position 0 or an item after a title starts a group. Index position + 1 is read only when
		// position is not the last, so there is no read past the end.
		if (position == 0 || prefList.get(position - 1).type.equals(Type.TITLE))// 如果元素为第一个
			// 或者上一个元素为标题
		{
			if (position == prefList.size() - 1
					|| prefList.get(position + 1).type.equals(Type.TITLE)) { // 如果是最后一个元素
				// 或者下一个元素为标题则单个item
				resId = R.drawable.settings_single_select;
			} else {
				// 上部item
				resId = R.drawable.settings_up_select;
			}
		} else if (!prefList.get(position - 1).type.equals(Type.TITLE)) {
			// Inside a group, an item is the group's end when it is last or a title follows;
			// otherwise it is a middle item.
			if (position == prefList.size() - 1
					|| prefList.get(position + 1).type.equals(Type.TITLE)) { // 如果是最后一个元素
				// 或者下一个元素为标题
				resId = R.drawable.settings_down_select;
			} else {
				resId = R.drawable.settings_mid_select;
			}
		}
		return resId;
	}

	/**
	 * 根据本地分区 得到下载位置的列表
	 * 
	 * @return
	 */
	public List<Map<String, String>> getEnableLocationList() {
		// The fixed first entry has value "0", and one entry follows for each further key in the
		// location map, with values "1" up to size - 1.
		HashMap<String, String> downLocationMap = GlobalData
				.getDownLocationMap();

		List<Map<String, String>> arraylist = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("value", "0");
		map.put("text", "手机");
		arraylist.add(map);

		for (int i = 1; i < downLocationMap.size(); i++) {
			String value = "" + i;
			String text = "SD卡";
			// Numbers are added only when there is more than one card. Example: a map of size 3
			// gives "SD卡1" and "SD卡2", a map of size 2 gives plain "SD卡", and size 0 or 1 gives
			// only the first entry.
			if (downLocationMap.size() > 2) {
				text += value;
			}
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("value", value);
			map2.put("text", text);
			arraylist.add(map2);
		}

		return arraylist;
	}

	/**
	 * Every item reports its change as a key and a string value, which valueSetting maps to
	 * SettingData.
	 */
	public static interface PrefCallback {
		public void callback(String key, String value);
	}

	public void showAdapterDialog(PrefList prefList) {
		// Cancels the previous list before replacing it, so only one list owns the open choice
		// dialog.
		if (mPrefList != null) {
			mPrefList.onCancel();
		}
		mPrefList = prefList;
		this.showDialog(14);
	}

	@Override
	public void onClick(View v) {
		// View ids here are string resource ids, which the label and button items use as their
		// view ids.
		switch (v.getId()) {
		case R.string.checkUpdate:
			// 检查更新功能
			showDialog(4);
			break;
		case R.string.clearDataItem:
			showDialog(5);
			break;
		case R.string.manager_move_text:
			// Moving apps is opened only when external storage exists; otherwise a toast is shown.
			if (AppUtil.getExternalStorageDirectory() != null) {
				FGUtil.launchActivity(context, new Intent(),
						AppMoveFragment.class.getCanonicalName());
			} else {
				ToastUtil.showToast(context, R.string.no_sdcard);
			}
			break;
		case R.string.manager_help_text:
			FGUtil.launchActivity(context, new Intent(),
					HelpFragment.class.getCanonicalName());

			break;
		case R.string.manager_feedback_text:
			FGUtil.launchActivity(context, new Intent(),
					FeedbackFragment.class.getCanonicalName());
			break;
		case R.string.manager_about_text:
			// 点击关于时
			if (SelfUpdateInfo.getInstance().needUpdate()) {
				SelfUpdateInfo.getInstance().showUpdateDialog(this);
			} else {
				jumpAboutView();
			}
			break;
		case R.string.manager_change_account: // 更换登录帐号
			FGUtil.launchActivity(context, new Intent(),
					LoginFragment.class.getCanonicalName());
			break;
		case R.string.createMygamesShortcut: // 创建我的游戏入口
			// Posts to the default EventBus, not BusProvider, so the listener must be registered
			// there.
			EventBus.getDefault().post(new CreateShortCutEvent(0));
			break;
		}
	}

	@Override
	public void showDialog(int id) {
		// Ids 14, 5 and 4 are handled here (list choice, clear-cache confirmation, wait dialog);
		// any other id goes to the base class.
		if (id == 14) {
			nowDialogFragment = new MyDialogFragment(
					mPrefList.createDialog());
			nowDialogFragment.show(fm, "");
		} else if (id == 5) { // 清楚缓存提示
			nowDialogFragment = new MyDialogFragment(
					NotifyDialog
							.createNotifyDialog(
									context,
									id,
									new NotifyDialog.NotifyDialogKeyListener() {
										@Override
										public void onClick(View v) {
											try {
												// Dismisses before acting; if dismissing throws, the
												// click is dropped and the cache is not cleared.
												dismissDialog(5);
											} catch (Exception e) {
												return;
											}
											if (v.getId() == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
												// 确定
												TipDialog.show(
														context,
														getResources()
																.getString(
																		R.string.sanitiy_cache),
														null);

												// Passes the handler and code 6, which
												// MyHandler.handleMessage treats as cache cleared.
												GlobalData
														.sanitize(
																mHandle,
																6);
											}
										}

										@Override
										public boolean onKey(int which,
												int keyCode, KeyEvent event) {
											// Always returns false, so the back key is not
											// consumed even after the dialog is dismissed.
											if (keyCode == KeyEvent.KEYCODE_BACK) {// 后退关闭dialog
												try {
													dismissDialog(5);
												} catch (Exception e) {
													return false;
												}
											}
											return false;
										}
									}, null, null,
									getString(R.string.tip_clearAll)));

			nowDialogFragment.show(fm, "");

		} else if (id == 4) {
			// mHandle also acts as the cancel listener, so cancelling the wait dialog sets its
			// cancelled flag.
			nowDialogFragment = new MyDialogFragment(
					TipDialog.showWait(context, mHandle));
			nowDialogFragment.show(fm, "");
		} else
			super.showDialog(id);
	}

	protected void jumpAboutView() {
		this.showDialog(13);
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs this
	 * fragment.
	 */
	MyHandler mHandle = new MyHandler();

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler implements DialogInterface.OnCancelListener {

		/**
		 * Set by a dialog cancel and reset by every new send, so a cancel suppresses only messages
		 * handled before the next send.
		 */
		private boolean isCanceld;

		@Override
		public void onCancel(DialogInterface dialog) {
			isCanceld = true;
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			isCanceld = false;
			return super.sendMessageAtTime(msg, uptimeMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			if (isCanceld) {
				return;
			}

			switch (msg.what) {
			case 6: {
				// 缓存清理完成
				TipDialog.dissmissTip();
				// Finds the cache label by its string id and then its subtext view; this needs
				// prefView to still hold the layout.
				TextView clearDataItem = (TextView) prefView.findViewById(
						R.string.clearDataItem).findViewById(
						R.id.pref_label_subtext);
				clearDataItem.setText("0KB");

			}
				break;
			}
		}

	}

	public void onEventMainThread(SelfUpdateEvent event) {
		// Only state 202 refreshes the badge; all other states are ignored.
		switch (event.getState()) {
		case 202:
			Boolean newVersion = SelfUpdateInfo.getInstance().needShowUpdate();
			aboutLable.showUpdateIcon(newVersion);
			break;
		default:
			break;
		}
	}
}
