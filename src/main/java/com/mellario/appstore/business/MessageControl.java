package com.mellario.appstore.business;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.BitmapUtil;
import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.common.MessageCode;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.database.DatabaseHelper;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.ui.StoreUiFacade;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MessageControl {

	private static MessageControl mMessageControl;

	private static OnMessageInCenterChanged onMessageInCenterChanged;

	private static final List<GameMessage> announcements = new ArrayList<GameMessage>();

	private static final List<GameMessage> notices = new ArrayList<GameMessage>();

	private static final List<GameMessage> reminds = new ArrayList<GameMessage>();

	private static final List<GameMessage> mesageInCenter = new ArrayList<GameMessage>();

	private static DatabaseHelper mHelper = StoreUiFacade.getHelper();

	private static boolean mInit = false;

	private static int mMessageCount = 0;

	private static List<OnMessageUnreadChanged> onMessageUnreadChanged = new ArrayList<OnMessageUnreadChanged>();

	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (OnMessageUnreadChanged observer : onMessageUnreadChanged) {
					observer.onMessageUnreadChanged(mMessageCount);
				}
				break;
			case 1:
				if (onMessageInCenterChanged != null)
					onMessageInCenterChanged.onMessageInCenterChanged();
				break;
			}
		};
	};

	public static MessageControl getInstance() {
		if (mMessageControl == null)
			mMessageControl = new MessageControl();
		return mMessageControl;
	}

	public void checkShowMessage(Handler handler) {
		if (showAnnouncements(handler) || showNotices(handler)
				|| showStartRemind(handler))
			;
	}

	/**
	 * 显示开机弹窗
	 * 
	 * @param handler
	 * @return true：存在，false：不存在。
	 */
	public boolean showAnnouncements(Handler handler) {
		boolean bShow = false;
		List<GameMessage> availables = new ArrayList<GameMessage>();
		for (GameMessage message : announcements) {
			if (isAvailable(message))
				availables.add(message);
		}
		if (availables.size() > 0) {
			handler.obtainMessage(MessageCode.MSG_CODE_MESSAGE_SHOW_ANNOUNCEMENTS,
					availables).sendToTarget();
			bShow = true;
		} else
			bShow = false;
		return bShow;
	}

	/**
	 * 显示一个公告
	 * 
	 * @param handler
	 * @return
	 */
	public boolean showNotices(Handler handler) {
		boolean bShow = false;
		List<GameMessage> availables = new ArrayList<GameMessage>();
		for (GameMessage message : notices) {
			if (isAvailable(message))
				availables.add(message);
		}
		if (availables.size() > 0) {
			handler.obtainMessage(MessageCode.MSG_CODE_MESSAGE_SHOW_NOTICES,
					availables.get(0)).sendToTarget();
			bShow = true;
		} else
			handler.obtainMessage(MessageCode.MSG_CODE_MESSAGE_CLOSE_NOTICES).sendToTarget();
		return bShow;
	}
	
	/**
	 * 保存弹出提醒完成后。
	 * 
	 */
	public static void saveStartRemindLastShow(){
		SharedPreferences sp = SharedPreferencesUtils
				.getDefaultSharedPreferences();
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("start_remind_last_show", getDayString());
		edit.commit();
	}
	
	/**
	 * 取上一次启动提醒时间标识。
	 * 
	 * @return
	 */
	private String getStartRemindLastShow() {
		SharedPreferences sp = SharedPreferencesUtils
				.getDefaultSharedPreferences();
		return sp
				.getString("start_remind_last_show", "");
	}
	
	/**
	 * 保存最后加载消息时间。
	 * 
	 */
	public void saveLastLoadedTime(){
		SharedPreferences sp = SharedPreferencesUtils
				.getDefaultSharedPreferences();
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("message_last_loaded_time", getDayString());
		edit.commit();
	}
	
	/**
	 * 是否当天加载过消息。
	 * 
	 */
	public boolean isLoadedToday(){
		String last = SharedPreferencesUtils
				.getDefaultSharedPreferences().getString("message_last_loaded_time", "");
		String today = getDayString();
		return last.equals(today);
	}

	/**
	 * 显示启动提醒。
	 * 
	 * @param handler
	 * @return
	 */
	public boolean showStartRemind(Handler handler) {
		boolean bShow = false;
		if (getStartRemindLastShow().equals(getDayString())|| StoreUiFacade.getInstance().QueryAppRunNotifySwitch() == false)
			return false;
		List<GameMessage> availables = new ArrayList<GameMessage>();
		for (GameMessage message : reminds) {
			if (message.getType() == GameMessage.MESSAGE_TYPE_REMIND_START
					&& isAvailable(message))
				availables.add(message);
		}
		if (availables.size() > 0) {
			GameMessage message = availables.get(getRandomInt(availables.size()));
			handler.obtainMessage(MessageCode.MSG_CODE_MESSAGE_SHOW_START_REMINDS, message)
					.sendToTarget();
			bShow = true;
		}
		return bShow;
	}

	/**
	 * 设置已读取
	 * 
	 * @param message
	 */
	public void setMessageRead(GameMessage message) {
		if (message.isRead() == false) {
			try {
				Dao<GameMessage, Integer> dao = mHelper.getMessageDao();
				message.setRead(true);
				dao.update(message);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (mMessageCount > 0)
				mMessageCount--;
			notifyUnreadCountChanged();
		}
	}

	/**
	 * 取得第一个可用的提醒
	 * 
	 * @param flag
	 * @return
	 */
	public GameMessage getRemind(int flag) {
		for (GameMessage message : reminds) {
			if (isAvailable(message))
				return message;
		}
		return null;
	}

	public List<GameMessage> getAnnouncement() {
		return announcements;
	}

	/**
	 * 按id取消息中心中的消息
	 * 
	 * @param gameMessage
	 */
	public GameMessage getMessageFromId(GameMessage gameMessage) {
		GameMessage message = null;
		for (GameMessage item : mesageInCenter) {
			if (item.getId() == gameMessage.getId()) {
				message = item;
				break;
			}
		}
		return message;

	}

	/**
	 * 添加一个消息
	 * 
	 * @param message
	 */
	public void addMessageInCenter(GameMessage message) {
		if (message != null)
			mesageInCenter.add(message);
	}

	/**
	 * 从数据库加载当前有效的弹窗、公告和提醒
	 */
	public void initMessages() {
		if (mInit == false) {
			mInit = true;
			announcements.clear();
			notices.clear();
			reminds.clear();
			try {
				long curTime = System.currentTimeMillis();
				Dao<GameMessage, Integer> dao = mHelper.getMessageDao();
				QueryBuilder<GameMessage, Integer> qb = dao.queryBuilder();
				Where<GameMessage, Integer> where = qb.where();
				where.or(where.eq("type", 1),
						where.eq("type", 4),
						where.eq("type", 3));
				where.and().le("activeBegin", curTime);
				where.and().ge("activeEnd", curTime);
				where.and().eq("isActivte", true);

				List<GameMessage> list = where.query();
				if (list != null) {
					announcements.addAll(list);
				}
				where.clear();
				where.eq("type", 2);
				where.and().le("activeBegin", curTime);
				where.and().ge("activeEnd", curTime);
				where.and().eq("isActivte", true);

				list = qb.query();
				if (list != null) {
					notices.addAll(list);
				}
				where.clear();
				where.or(where.eq("type", 5),
						where.eq("type", 6));
				where.and().le("activeBegin", curTime);
				where.and().ge("activeEnd", curTime);
				where.and().eq("isActivte", true);

				list = qb.query();
				if (list != null) {
					reminds.addAll(list);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取得消息中心所有消息
	 */
	public void initMessagesInCenter() {
		mesageInCenter.clear();
		try {
			Dao<GameMessage, Integer> dao = mHelper.getMessageDao();
			QueryBuilder<GameMessage, Integer> qb = dao.queryBuilder();
			qb.orderBy("id", false);
			Where<GameMessage, Integer> where = qb.where();
			where.eq("isInMessageCenter", true);
			List<GameMessage> messages = where.query();
			if (messages != null) {
				mesageInCenter.addAll(messages);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mMessageCount = 0;
		for (GameMessage message : mesageInCenter) {
			if (message.isRead() == false)
				mMessageCount++;
		}
		notifyMessageInCenterChanged();
		notifyUnreadCountChanged();
	}

	public List<GameMessage> getMessagesInCenter() {
		return mesageInCenter;
	}

	public int getNewMessageNumInCenterSize() {
		int count = InviteMessageControl.getInstance().getNewMessage();
		count += SystemMessageControl.getInstance().getNewMessage();
		count += getTotalUnreadMessage();
		return count;
	}

	/**
	 * 是否可用
	 * 
	 * @param message
	 * @return
	 */
	private boolean isAvailable(GameMessage message) {
		return isInTodayShowTime(message)
				&& isShowedToday(message) == false
				&& hasImage(message);
	}

	static private String getDayString() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", DateUtils.DEFAULT_DATE_LOCALE);
		return df.format(new Date());
	}

	private String transToDayString(long time) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", DateUtils.DEFAULT_DATE_LOCALE);
		return df.format(new Date(time));
	}

	/**
	 * 是否是有效期
	 * 
	 * @param message
	 * @return
	 */
	public boolean isValid(GameMessage message) {
		boolean bReal = false;
		try {
			Date begin = new Date(message.getValidBegin());
			Date end = new Date(message.getValidEnd());
			Date curTime = new Date();
			if (curTime.after(begin) && curTime.before(end))
				bReal = true;
			return bReal;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bReal;
	}

	/**
	 * 是否为今天的显示时间
	 * 
	 * @param message
	 * @return
	 */
	private boolean isInTodayShowTime(GameMessage message) {
		boolean bInTime = false;
		SimpleDateFormat df = new SimpleDateFormat("HH:mm", DateUtils.DEFAULT_DATE_LOCALE);
		try {
			Date begin = df.parse(message.getShowBegin());
			Date end = df.parse(message.getShowEnd());
			Date curTime = new Date();
			if (begin != null && end != null) {
				String t = df.format(curTime);
				curTime = df.parse(t);
				bInTime = curTime.after(begin) && curTime.before(end);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return bInTime;
	}

	/**
	 * 今天是否已经显示过
	 * 
	 * @param message
	 * @return
	 */
	private boolean isShowedToday(GameMessage message) {
		return getDayString().equals(
				transToDayString(message.getLastShowTime()));
	}

	/**
	 * 是否已取得图片
	 * 
	 * @param message
	 * @return
	 */
	public boolean hasImage(GameMessage message) {
		if ((message.getType() == GameMessage.MESSAGE_TYPE_ANNOUNCEMENT
				|| message.getType() == GameMessage.MESSAGE_TYPE_GOOD_NEWS
				|| message.getType() == GameMessage.MESSAGE_TYPE_PROGRAMS)
				&& !TextUtils.isEmpty(message.getImageUrl()))
			return BitmapUtil.existFileFromUrl(message.getImageUrl());
		return true;
	}

	/**
	 * 设置最后显示时间
	 * 
	 * @param message
	 */
	public void setLastShowTime(GameMessage message) {
		message.setLastShowTime(System.currentTimeMillis());
		try {
			Dao<GameMessage, Integer> dao = mHelper.getMessageDao();
			dao.update(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除消息中心中消息
	 * 
	 * @param message
	 */
	public void deleteMessage(GameMessage message) {
		try {
			Dao<GameMessage, Integer> dao = mHelper.getMessageDao();
			dao.delete(message);
			deleteMessageFromCenterList(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void deleteMessageFromCenterList(GameMessage message) {
		if (mesageInCenter == null || mesageInCenter.size() <= 0)
			return;
		for (int i = 0; i < mesageInCenter.size(); i++) {
			if (mesageInCenter.get(i).getId() == message.getId()) {
				mesageInCenter.remove(i);
				break;
			}
		}
	}

	public int getTotalUnreadMessage() {
		return mMessageCount;
	}

	private void notifyUnreadCountChanged() {
		mHandler.sendEmptyMessage(0);
	}

	private void notifyMessageInCenterChanged() {
		mHandler.sendEmptyMessage(1);
	}

	private int getRandomInt(int size) {
		Random random = new Random();
		return random.nextInt(size);
	}

	public void regesiterOnMessageUnreadChanged(OnMessageUnreadChanged l) {
		onMessageUnreadChanged.add(l);
	}

	public void unregesiterOnMessageUnreadChanged(OnMessageUnreadChanged l) {
		onMessageUnreadChanged.remove(l);
	}

	public void regesiterOnMessageInCenterChanged(OnMessageInCenterChanged l) {
		onMessageInCenterChanged = l;
	}

	public void unRegesiterOnMessageInCenterChanged() {
		onMessageInCenterChanged = null;
	}

	public interface OnMessageInCenterChanged {
		public void onMessageInCenterChanged();
	}

	public interface OnMessageUnreadChanged {
		public void onMessageUnreadChanged(int count);
	}

	public AbsNode createBaseItemModelFromMessage(GameMessage message) {
		AbsNode model = null;
		if (message.getAction() == 2
				|| message.getAction() == 1) {
			AppNode item = new AppNode();
			item.copy(message);
			model = ItemCache.getInstance().checkVersion(item);
		} else if (message.getAction() == 3
				|| message.getAction() == 5
				|| message.getAction() == 4) {
			ListNode item = new ListNode();
			item.copy(message);
			model = item;
		}
		return model;
	}
}
