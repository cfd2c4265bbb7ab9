/*
 * Lists the system messages held by SystemMessageControl, or shows a no-data text when there are
 * none. The choice is made once in onCreateView, and the list is not refreshed afterwards.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.SystemMessageListAdapter;
import com.mellario.appstore.business.SystemMessageControl;
import com.mellario.appstore.net.loader.resp.SystemMessageItem;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class SystemMessageFragment extends WithTitleBaseFragment {
	private RelativeLayout view;
	private ListView listView = null;
	private List<SystemMessageItem> messageList = null;
	private SystemMessageListAdapter adapter = null;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Starts at -1 until setPosition is called.
	 */
	private int position = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		view = (RelativeLayout) View.inflate(context,
				R.layout.activity_system_message, null);
		initTitle(getString(R.string.invite_list_systemmsg));
		setContent(view);

		retView = (TextView) view.findViewById(R.id.data_state);
		listView = (ListView) view.findViewById(R.id.item_list);
		messageList = SystemMessageControl.getInstance().getMsgList();
		// getMsgList must return a non-null list, since size() is called on it directly.
		if (messageList.size() > 0) {
			showList();
		} else {
			showError();
		}
		return v;
	}

	private TextView retView;

	private void showError() {
		listView.setVisibility(View.GONE);
		retView.setVisibility(View.VISIBLE);
		retView.setText(R.string.messae_load_nodata);
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		// Re-reads the list and reuses an existing adapter through setList instead of creating a
		// new one.
		messageList = SystemMessageControl.getInstance().getMsgList();
		if (adapter == null) {
			adapter = new SystemMessageListAdapter(context, listView,
					messageList);
		} else {
			adapter.setList(messageList);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		retView.setVisibility(View.GONE);
	}
}
