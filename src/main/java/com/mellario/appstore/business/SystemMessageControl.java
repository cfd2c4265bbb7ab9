/*
 * Coordinates system messages for the signed-in user: it fetches them through DataService, stores
 * them in the SystemMessageList singleton and reports each outcome to one optional
 * IGetSystemMessage listener. getSystemMessage marks loading, then either asks DataService or, for
 * a logged-out user inside the two-hour window, posts a GetSystemMessageEvent straight away. Both
 * paths end in onEventMainThread(GetSystemMessageEvent), which clears the loading flag, records
 * the request time and saves any returned list. A UserInfoGettedEvent carrying a new uid reloads
 * storage, may add a local account-created message and starts a fetch.
 */
package com.mellario.appstore.business;

import android.content.Context;
import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.SystemMessageList;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.UserInfoGettedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.GetSystemMessageEvent;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.SystemMessageItem;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SystemMessageControl {

	private static SystemMessageControl instance = new SystemMessageControl();

	/**
	 * 有效时间为两个小时
	 */
	private static long VALID_TIME = 2 * 3600 * 1000;
	/**
	 * Fallback labels for when no activity is on the stack; createMessageContent overwrites these
	 * statics from string resources otherwise, and the new values persist for later calls.
	 */
	private static String title = "账号创建成功";
	private static String niclname = "昵  称";
	private static String game_account = "小游号";
	private static String password = "密  码";
	/**
	 * The "AAA" placeholder is replaced with the user's game account in createMessageContent.
	 */
	private static String game_tip = " 小游号代表你是第AAA位用户";

	/**
	 * Starts null, so the first non-empty uid seen always triggers a reload.
	 */
	private String currUid = null;

	public class LOADSTATE {
		public final static int LS_NONE = 0;
		public final static int LS_LOADING = 1;
	}

	private IGetSystemMessage listener = null;
	/**
	 * Blocks overlapping requests in getSystemMessage; only the GetSystemMessageEvent handler sets
	 * it back to LS_NONE.
	 */
	private int loadState = LOADSTATE.LS_NONE;
	private final SystemMessageList database;

	private SystemMessageList getDatabase() {
		return this.database;
	}

	private SystemMessageControl() {
		database = SystemMessageList.getInstance();
		// The instance is built when the class initializes, so from then on it receives
		// onEventMainThread callbacks.
		EventBus.getDefault().register(this);
	}

	public static SystemMessageControl getInstance() {

		if (instance == null) {

			synchronized (SystemMessageControl.class) {

				if (instance == null) {

					instance = new SystemMessageControl();
				}
			}
		}

		return instance;
	}

	private IGetSystemMessage getListener() {

		return listener;
	}

	public void setListener(IGetSystemMessage listener) {

		this.listener = listener;
	}

	public void initData() {

		getDatabase().initData();
	}

	public List<SystemMessageItem> getMsgList() {

		return getDatabase().getMsgList();
	}

	public int getNewMessage() {

		return getDatabase().getNewMessage();
	}

	/**
	 * True once at least two hours have passed since the stored time; e.g. last 1,000,000 ms and
	 * now 8,200,000 ms gives 8,200,000 >= 8,200,000, so true.
	 */
	private Boolean timeIsValid() {
		long lastTime = SettingData.getSystemReqTime();
		long curTime = System.currentTimeMillis();
		return (curTime >= lastTime + VALID_TIME) ? true : false;
	}

	/**
	 * 请求系统消息
	 */
	public void getSystemMessage() {
		
		if(isLoading()) {
			return;
		}
		setLoadState(LOADSTATE.LS_LOADING);
		// A logged-in user always reaches DataService. A logged-out user inside the window gets an
		// event built with the no-argument constructor, and its handler stamps the current time,
		// so each such call restarts the two-hour window.
		if (!AccountUtil.isUserLoggedIn() && !timeIsValid()) {
			BusProvider.get().post(new GetSystemMessageEvent());
		} else {
			getDataService().getSystemMessage();
		}
	}

	private DataService getDataService() {

		return DataService.getInstance();
	}

	/**
	 * Out-of-range positions make deleteMessage and setMessageRead do nothing.
	 */
	private Boolean isValidPosition(int position) {
		Boolean ret = false;
		if (position >= 0 && position < getMsgList().size()) {
			ret = true;
		}
		return ret;
	}

	public void deleteMessage(int position) {
		if (isValidPosition(position)) {
			SystemMessageItem message = getMsgList().get(position);
			getDatabase().deleteItem(message, true);
			// The new-message count is recomputed after each deletion.
			getDatabase().calNewMessage(true);
		}
	}

	public void setMessageRead(int position) {
		if (isValidPosition(position)) {
			SystemMessageItem message = getMsgList().get(position);
			getDatabase().setMessageRead(message);
		}
	}

	/**
	 * 是否正在加载中
	 * 
	 * @return Boolean
	 */
	private Boolean isLoading() {

		return getLoadState() == LOADSTATE.LS_LOADING ? true : false;
	}

	private int getLoadState() {

		return loadState;
	}

	private void setLoadState(int loadState) {

		this.loadState = loadState;
	}

	public void onEventMainThread(GetSystemMessageEvent event) {
		setLoadState(LOADSTATE.LS_NONE);
		// The time is stamped whether or not the fetch succeeded, including on the path that skips
		// the network.
		SettingData.setSystemReqTime(System.currentTimeMillis());
		if (event != null) {
			if (event.isSuccess() == true) {
				if (event.getMessageList() != null) {
					List<SystemMessageItem> msgList = event.getMessageList();
					// A successful but empty list saves nothing and keeps stored messages, yet the
					// listener is still notified below.
					if (null != msgList && msgList.size() > 0) {
						VLog.i("DEBUG",
								"system message,SIZE:" + msgList.size());
						getDatabase().saveList(msgList);
						getDatabase().calNewMessage(true);
					}
				}
			} else {
				VLog.d("DEBUG", "getInviteMessage,failed");
			}

			if (getListener() != null) {
				getListener().onGetList(event.isSuccess());
			}
		}
	}

	public interface IGetSystemMessage {
		void onGetList(Boolean event);
	}

	public void onEventMainThread(UserInfoGettedEvent event) {
		VLog.v("EventBus", "SystemMessageControl UserInfoGettedEvent");
		if (event != null && event.isSuccess()) {
			// Repeated events for the same uid do nothing, and an empty uid leaves currUid
			// unchanged.
			if (!TextUtils.isEmpty(PhoneInfo.uid) && !PhoneInfo.uid.equals(currUid)) {
				currUid = PhoneInfo.uid;
				initData();
				if (event.isRegis()) {
					addRegisSuccessMessage();
				}
				getSystemMessage();
			}

		}
	}

	private void addRegisSuccessMessage() {
		SystemMessageItem item = new SystemMessageItem();
		String content = createMessageContent();
		// A local message with the fixed id -1000 and type 9, saved unread so calNewMessage counts
		// it.
		item.setType(9)
				.setTitle(title).setOperate(0)
				.setContent(content)
				.setShowStatus(1).setRead(false)
				.setId(-1000L);

		getDatabase().saveItem(item, true);
		getDatabase().calNewMessage(true);

	}

	private String createMessageContent() {
		UserinfoBean userInfo = PhoneInfo.userInfo.getUserinfoBean();
		// The activity on top of the stack supplies resources; if it is null, the static fallback
		// strings are used.
		Context context = ActivityStack.getActivityStack().peek();
		if (context != null) {
			title = context.getResources().getString(R.string.account_success);
			niclname = context.getResources().getString(R.string.nickname_align);
			game_account = context.getResources().getString(
					R.string.game_account);
			password = context.getResources().getString(
					R.string.password_align);
			game_tip = context.getResources().getString(R.string.game_tips);
		}
		String content = new StringBuilder().append(niclname).append(": ")
				.append(userInfo.getNickname()).append("<br>")
				.append(game_account).append(": ")
				.append(userInfo.getGameaccount()).append("<br>")
				.append(password).append(": ").append(PhoneInfo.passWord)
				.append("<br>")
				.append(game_tip.replace("AAA", userInfo.getGameaccount()))
				.toString();
		return content;
	}

	public void destroy() {
		// Clearing instance makes the next getInstance call build and register a fresh object.
		BusProvider.get().unregister(this);
		instance = null;
	}
}
