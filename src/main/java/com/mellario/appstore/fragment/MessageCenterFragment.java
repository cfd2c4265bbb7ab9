/*
 * Shows the message center list, where list positions 0 and 1 act as the invite-list and
 * system-message entries and message i of mMessages sits at position i + 2. mMessages is a local
 * copy of MessageControl's messages, refilled whenever MessageControl reports a change. The
 * adapter holds the same list object, so a refresh only needs notifyDataSetChanged. Tapping a
 * message opens MessageDetailFragment, marks it read and logs the action; a long press asks for
 * confirmation and then deletes it from MessageControl and the local copy. onDestroy clears the
 * callbacks registered with the control singletons.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellario.appstore.adapter.MessageCenterAdapter;
import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.business.SystemMessageControl;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.widgets.CustomNotifyDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends WithTitleBaseFragment implements
		InviteMessageControl.IGetInviteList, SystemMessageControl.IGetSystemMessage,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		MessageControl.OnMessageInCenterChanged {

	/**
	 * Final and only cleared and refilled, never replaced, because the adapter keeps a reference
	 * to this list object.
	 */
	private final List<GameMessage> mMessages = new ArrayList<GameMessage>();
	private ListView mMessageListView;
	private MessageCenterAdapter mAdapter;
	View contentView;
	/**
	 * Index into mMessages (list position minus 2) picked by the last long press; -1 until one
	 * happens.
	 */
	private int curPosition = -1;

	private CustomNotifyDialog dialog = null;

	private int getCurPosition() {
		return curPosition;
	}

	private void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		initTitle(R.string.message_center);
		contentView = inflater.inflate(R.layout.activity_message_center, null);
		setContent(contentView);
		mMessageListView = (ListView) contentView
				.findViewById(R.id.message_list);
		// Filled before the adapter is built, so the first layout already shows the current
		// messages.
		mMessages.addAll(MessageControl.getInstance().getMessagesInCenter());
		mAdapter = new MessageCenterAdapter(context, mMessageListView,
				mMessages);
		mMessageListView.setAdapter(mAdapter);
		mMessageListView.setOnItemClickListener(this);
		mMessageListView.setOnItemLongClickListener(this);
		initMessageList();
		// Registered only after the adapter exists, so a change callback can refresh it; onDestroy
		// unregisters.
		MessageControl.getInstance().regesiterOnMessageInCenterChanged(this);
		return v;
	}

	private void initMessageList() {
	}

	private void gotoMessageActivity(int index) {
		// index is the list position minus 2, and onItemClick only passes positions of 2 or more,
		// so only the upper bound needs checking.
		if (index < mMessages.size()) {
			Intent intent = new Intent();
			GameMessage curMessage = mMessages.get(index);
			Bundle bundle = new Bundle();
			bundle.putSerializable(MessageDetailFragment.getParamMessage(),
					curMessage);
			intent.putExtra("bundle", bundle);
			// getPath joins a fixed label, the index and the title with colons, for example index
			// 3 gives the label, ":3:" and then the message title.
			intent.putExtra(MessageDetailFragment.getParamPath(),
					getPath(index));
			intent.putExtra(MessageDetailFragment.getParamType(),
					MessageDetailFragment.ENTER_TYPE_FULL);
			FGUtil.launchActivity(context, intent, MessageDetailFragment.class.getCanonicalName());
			// Marked read after the detail screen is launched, then the adapter is refreshed so
			// the read state shows in the list.
			MessageControl.getInstance().setMessageRead(curMessage);
			refreshAdapter();
			ActionLogger.buildMessageJSONObject(getPath(index),
					2, curMessage.getId(),
					curMessage.getType(), 0);
		}
	}

	private void gotoInviteListActivity() {
		clearNewMessageTips();
		FGUtil.launchActivity(context, new Intent(), InviteListFragment.class.getCanonicalName());
	}

	private void gotoSystemListActivity() {
		FGUtil.launchActivity(context, new Intent(), SystemMessageFragment.class.getCanonicalName());
	}

	private String getPath(int position) {
		StringBuilder sb = new StringBuilder();
		sb.append("消息中心").append(":").append(position).append(":")
				.append(mMessages.get(position).getTitle());
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		closeDialog();
		// Clears the singleton listeners so neither control calls back into this destroyed
		// fragment.
		InviteMessageControl.getInstance().setListener(null);
		SystemMessageControl.getInstance().setListener(null);
		MessageControl.getInstance().unRegesiterOnMessageInCenterChanged();
		destroyAdapter();
		super.onDestroy();
	}

	private void destroyAdapter() {
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}
	}

	private void clearNewMessageTips() {
		InviteMessageControl.getInstance().setNewMessage(0);
		refreshAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}

	@Override
	public void onMessageInCenterChanged() {
		mMessages.clear();
		mMessages.addAll(MessageControl.getInstance().getMessagesInCenter());
		refreshUI();
	}

	@Override
	public void onGetInviteList(Boolean hasList, Boolean newMessage) {
		// The listener is dropped after the first invite-list answer, so later answers no longer
		// refresh this screen.
		InviteMessageControl.getInstance().setListener(null);
		refreshUI();
	}

	@Override
	public void onGetList(Boolean hasList) {
		// The system-message callback refreshes the list only when a list was returned.
		if (hasList) {
			refreshUI();
		}
	}

	private void refreshAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void refreshUI() {
		refreshAdapter();
	}

	private boolean isInviteMessage(int position) {
		return position == 0;
	}

	private boolean isSystemMessage(int position) {
		return position == 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isInviteMessage(position)) {
			gotoInviteListActivity();
		} else if (isSystemMessage(position)) {
			gotoSystemListActivity();
		} else {
			// Example: a tap at list position 5 opens mMessages index 3.
			gotoMessageActivity(position - 2);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long presses on the two fixed entries are consumed without offering a delete.
		if (isInviteMessage(position) || isSystemMessage(position)) {
			return true;
		}
		setCurPosition(position - 2);
		showDialogForDelete();
		return true;

	}

	private void showDialogForDelete() {
		dialog = CustomNotifyDialog
				.confirmNormalDialog(
						context,
						getString(R.string.invite_list_delete_tip),
						getString(R.string.cancel_text),
						getString(R.string.del),
						new CustomNotifyDialog.NotifyDialogListener() {

							@Override
							public void onRightClick() {
								MessageCenterFragment.this.onRightButton();
							}

							@Override
							public void onLeftClick() {
								MessageCenterFragment.this.onLeftButton();
							}

							@Override
							public boolean onKey(int keyCode, KeyEvent event) {
								return false;
							}

							@Override
							public void onClickSubtitle() {
							}
						});
		dialog.show();
	}

	private void onLeftButton() {
		closeDialog();
	}

	private void onRightButton() {
		closeDialog();
		// Deletes the message remembered at long-press time, not whatever row is now selected.
		deleteMessage(getCurPosition());

	}

	private void deleteMessage(int curPosition) {
		// Covers the -1 start value and a list that shrank between the long press and the
		// confirmation.
		if (curPosition < 0 || curPosition >= mMessages.size()) {
			return;
		}
		GameMessage message = mMessages.get(getCurPosition());
		MessageControl.getInstance().deleteMessage(message);
		// The local copy is shortened by hand so the list updates at once.
		mMessages.remove(curPosition);
		refreshUI();
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
