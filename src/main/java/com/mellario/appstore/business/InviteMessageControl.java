/*
 * Coordinates friend-invite messages between server calls made through DataService, the stored
 * InviteMessageList, and UI callbacks. Requests go out through DataService, and results come back
 * as bus events handled by the onEventMainThread methods, which update the store and call
 * whichever listener was last set. A loading flag keeps a second invite-list request from starting
 * until a GetInviteListEvent arrives. Logging in as a different uid reloads the store from disk
 * and fetches invites again. Paging uses the store's timestamp and offset: a type 0 response
 * resets both, while other types advance the offset.
 */
package com.mellario.appstore.business;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.InviteMessageList;
import com.mellario.appstore.database.InviteMessage;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AcceptBuddyEvent;
import com.mellario.appstore.eventbus.event.GetInviteListEvent;
import com.mellario.appstore.eventbus.event.RejectBuddyEvent;
import com.mellario.appstore.eventbus.event.UserLoggedInEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.InviteItems;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InviteMessageControl {
	/**
	 * Created when the class loads, so getInstance only builds a new instance after destroy has
	 * cleared this field.
	 */
	private static InviteMessageControl instance = new InviteMessageControl();
	/**
	 * The uid whose data was last loaded; a login event for the same uid does not trigger a
	 * reload.
	 */
	private String currUid = null;
	/**
	 * Each listener field holds a single slot; setting one replaces the previous one, and only the
	 * latest receives results.
	 */
	private IGetInviteList listener = null;
	private IAcceptListener acceptListener = null;
	private IRejectListener rejectListener = null;
	private int loadState = LOADING_STATE.LS_IDLE;
	private final InviteMessageList database;

	private InviteMessageControl() {
		database = InviteMessageList.getInstance();
		// Constructing the instance subscribes it, which is how bus events reach the
		// onEventMainThread handlers.
		EventBus.getDefault().register(this);
	}

	public static InviteMessageControl getInstance() {
		if (instance == null) {
			synchronized (InviteMessageControl.class) {
				if (instance == null) {
					instance = new InviteMessageControl();
				}
			}
		}
		return instance;
	}

	private IGetInviteList getListener() {
		return listener;
	}

	public InviteMessageControl setListener(IGetInviteList listener) {
		this.listener = listener;
		return this;
	}

	public List<InviteMessage> getMsgList() {
		return this.getDatabase().getMsgList();
	}

	public int getNewMessage() {
		return this.getDatabase().getNewMessage();
	}

	public void setNewMessage(int n) {
		this.getDatabase().setNewMessage(n, true);
	}

	public int getUnAcceptInviteNum() {
		return this.getDatabase().getUnAcceptInviteNum();
	}

	public void getInviteMessage() {
		// Calls made while a request is in flight are ignored. When no user is logged in, a bare
		// GetInviteListEvent is posted instead, so the handler can reset the flag and notify the
		// listener without a network call.
		if (!isLoading()) {
			setLoadState(LOADING_STATE.LS_LOADING);

			if (!AccountUtil.isUserLoggedIn()) {
				BusProvider.get().post(new GetInviteListEvent());
			} else {
				// The stored timestamp and offset choose which page the server returns.
				getDataService().getInviteList(getDatabase().getTimeStamp(), getDatabase().getOffset());
			}
		}
	}

	private DataService getDataService() {
		return DataService.getInstance();
	}

	/**
	 * The listener is stored before the request so the AcceptBuddyEvent handler can reach it; a
	 * null message returns without changing the listener.
	 */
	public void acceptInvite(InviteMessage msg, IAcceptListener listener) {
		if (msg == null) {
			return;
		}
		this.setAcceptListener(listener);
		getDataService().acceptBuddy(msg.getInviteId(), msg.getBuddyId());
	}

	private boolean isValidPosition(int position) {
		Boolean ret = false;
		if (position >= 0 && position < this.getMsgList().size()) {
			ret = true;
		}
		return ret;
	}

	public void rejectInvite(int position, IRejectListener listener) {
		this.setRejectListener(listener);
		// An out-of-range position posts a failed RejectBuddyEvent instead of contacting the
		// server.
		if (!this.isValidPosition(position)) {
			BusProvider.get().post(new RejectBuddyEvent(false, 0));
			return;
		}
		InviteMessage msg = this.getMsgList().get(position);
		this.setRejectListener(listener);
		getDataService().rejectBuddy(msg.getInviteId(), msg.getBuddyId());
	}

	public void deleteMessage(int position) {
		if (!this.isValidPosition(position)) {
			return;
		}
		InviteMessage message = this.getMsgList().get(position);
		// The position indexes the current getMsgList, so it must come from that same list.
		this.getDatabase().deleteItem(message, true);
	}

	private void callAcceptListener(Boolean result) {
		if (acceptListener != null) {
			acceptListener.onAcceptResult(result);
		}
	}

	public void setAcceptListener(IAcceptListener acceptListener) {
		this.acceptListener = acceptListener;
	}

	public void setRejectListener(IRejectListener rejectListener) {
		this.rejectListener = rejectListener;
	}

	private void callRejectListener(Boolean result) {
		if (this.rejectListener != null) {
			this.rejectListener.onRejectResult(result);
		}
	}

	private boolean isLoading() {
		return this.getLoadState() == LOADING_STATE.LS_LOADING;
	}

	private int getLoadState() {
		return this.loadState;
	}

	private void setLoadState(int state) {
		this.loadState = state;
	}

	private List<InviteMessage> getInviteMessageList(List<InviteItems> list) {
		if (list == null || list.size() <= 0)
			return null;
		List<InviteMessage> list1 = new ArrayList<InviteMessage>();
		for (InviteItems item : list) {
			InviteMessage msg = new InviteMessage(item);
			list1.add(msg);
		}
		return list1;
	}

	public void onEventMainThread(AcceptBuddyEvent event) {
		if (event == null) {
			return;
		}
		if (event.isSuccess) {
			// On success, the buddy id is recorded before the listener runs.
			FriendUtil.addToAcceptList(event.buddyId);
		}
		this.callAcceptListener(event.isSuccess);
	}

	public void onEventMainThread(UserLoggedInEvent event) {
		// Acts only for a non-empty uid that differs from the last one loaded, so repeated login
		// events for the same user do nothing.
		if (event != null && !TextUtils.isEmpty(PhoneInfo.uid) && !PhoneInfo.uid.equals(this.currUid)) {
			this.currUid = PhoneInfo.uid;
			this.getDatabase().restoreFromDisk();
			this.getInviteMessage();
		}
	}

	public void onEventMainThread(RejectBuddyEvent event) {
		if (event == null) {
			return;
		}
		this.callRejectListener(event.isSuccess);
	}

	public void onEventMainThread(GetInviteListEvent event) {
		// The flag is cleared and the request time saved before any check, so even null or stale
		// events allow the next load.
		setLoadState(LOADING_STATE.LS_IDLE);
		SettingData.setInviteReqTime(System.currentTimeMillis());
		if (event == null)
			return;
		Boolean hasNext = true;
		if (event.isSuccess) {
			// ignore responses older than the stored data
			if (event.time < getDatabase().getTimeStamp()) {
				return;
			}
			if (null != event.inviteList) {
				List<InviteMessage> msgList = getInviteMessageList(event.inviteList);

				if (msgList != null && msgList.size() > 0) {
					VLog.i("DEBUG", "GETINVITELIST,SIZE:" + msgList.size());
					// Example: a type 0 response with 10 items sets the offset to 10 and the
					// timestamp to event.time; a later non-zero type with 5 items raises the
					// offset to 15 and keeps the timestamp.
					if (event.type == 0) {
						this.getDatabase().setOffset(msgList.size());
						this.getDatabase().setTimeStamp(event.time);
					} else {
						this.getDatabase().addAndSetOffset(msgList.size());
					}
					// With totalCount 10 and offset 10, 10 <= 10 holds, so there are no more pages.
					// hasNext stays true on failure or an empty list.
					if (event.totalCount <= this.getDatabase().getOffset()) {
						hasNext = false;
					}
					// The count that saveList returns is added to the new-message counter.
					int newSize = this.getDatabase().saveList(msgList, true);
					this.getDatabase().addAndSetNewMessage(newSize);
				}
			}
		} else {
			VLog.d("DEBUG", "getInviteMessage,failed");
		}

		// Stale responses returned earlier, so this listener is never called for them.
		if (this.getListener() != null) {
			this.getListener().onGetInviteList(event.isSuccess, hasNext);
		}
	}

	private InviteMessageList getDatabase() {
		return this.database;
	}

	public interface IAcceptListener {
		public void onAcceptResult(Boolean result);
	}

	public interface IRejectListener {
		public void onRejectResult(Boolean result);
	}

	public interface IGetInviteList {
		public void onGetInviteList(Boolean isSuccess, Boolean hasNext);
	}

	/**
	 * Unregisters from the bus and drops the singleton; the next getInstance builds and registers
	 * a fresh instance.
	 */
	public void destroy() {
		BusProvider.get().unregister(this);
		instance = null;
	}

	/**
	 * Int constants for loadState, where only LS_LOADING blocks getInviteMessage.
	 */
	private class LOADING_STATE {
		public static final int LS_IDLE = 0;
		public static final int LS_LOADING = 1;
	}
}
