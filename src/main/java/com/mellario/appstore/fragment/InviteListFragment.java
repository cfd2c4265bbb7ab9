/*
 * Shows the friend invitation records held by the InviteMessageControl singleton, or a no-data
 * message when there are none. onCreateView reads the list once and picks either showList or
 * showError. onDestroy releases the adapter and calls setNewMessage(0) on the singleton.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.InviteListAdapter;
import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.database.InviteMessage;
import com.mellario.appstore.widgets.CustomNotifyDialog;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

/**
 * 邀请好友记录
 */
public class InviteListFragment extends WithTitleBaseFragment {

	/** 动作响应框 */
	CustomNotifyDialog dialog = null;
	/** 主视图内容 */
	private RelativeLayout view;
	/** ListView */
	private ListView listView = null;
	/** 数据为空时的返回提示语 */
	private TextView retView;
	/** 邀请记录内容 */
	private List<InviteMessage> inviteList = null;
	/** ListView item 的位置 */
	private int position = -1;
	/** 邀请记录适配器 */
	private InviteListAdapter adapter = null;

	/**
	 * Plain accessor for position, which starts at -1 until an item position is set.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view = (RelativeLayout) View.inflate(context,
				R.layout.activity_invite_list, null);
		setBasePath("好友邀请记录");
		initTitle(getString(R.string.invite_list));
		setContent(view);
		retView = (TextView) view.findViewById(R.id.data_state);
		listView = (ListView) view.findViewById(R.id.message_list);
		inviteList = InviteMessageControl.getInstance().getMsgList();
		// Only an empty list shows the no-data text. The records are not reloaded later in this
		// fragment, so the choice holds for the screen's lifetime.
		if (inviteList.size() > 0) {
			showList();
		} else {
			showError();
		}
		return v;
	}

	@Override
	public void onDestroy() {
		if (adapter != null) {
			adapter.destroy();
		}
		// Runs whenever the screen is destroyed, whether or not any record was shown.
		InviteMessageControl.getInstance().setNewMessage(0);
		super.onDestroy();
	}

	/**
	 * 无邀请记录时显示提示语
	 */
	private void showError() {
		listView.setVisibility(View.GONE);
		retView.setVisibility(View.VISIBLE);
		retView.setText(R.string.messae_load_nodata);
	}

	/**
	 * 显示邀请记录列表
	 */
	private void showList() {
		listView.setVisibility(View.VISIBLE);
		// Re-reads the list so the adapter gets the singleton's current contents. An existing
		// adapter is reused and given the new list rather than rebuilt.
		inviteList = InviteMessageControl.getInstance().getMsgList();
		if (adapter == null) {
			adapter = new InviteListAdapter(context, listView, inviteList);
		} else {
			adapter.setList(inviteList);
		}
		listView.setAdapter(adapter);
		// Lets a reused adapter redraw with the list it was just given.
		adapter.notifyDataSetChanged();
		retView.setVisibility(View.GONE);
	}

}
