/*
 * Shows one app set list whose id, title and optional path come from the launching intent, and
 * finishes when the id is 0 or the title is missing. Building the view registers on the event bus
 * and asks DataService for the first page. The matching first-page AppListLoadedEvent creates an
 * AppSetAdapter with paging parameters and binds it to the list view. Image events reload the
 * icons of visible rows, and the install-all button delegates to the adapter.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mellario.appstore.adapter.compositelist.AppSetAdapter;
import com.mellario.appstore.business.ListPageParam;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.opensky.androidho.ui.R;

public class AppSetListFragment extends WithTitleBaseFragment {
	private RelativeLayout view;
	private String title = null;
	private int listID = 0;
	private AppSetAdapter adapter = null;
	private ListView listview = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// The extra defaults to 0, so a missing id leads to finish below.
			listID = intent.getIntExtra(getListIDStr(), 0);
			title = intent.getStringExtra(getTabNameStr());
			String path = intent.getStringExtra(getPathStr());
			// An empty or missing path falls back to the title as the base path.
			if (TextUtils.isEmpty(path)) {
				setBasePath(title);
			} else {
				setBasePath(path);
			}
		}
		if ((listID == 0) || (title == null)) {
			VLog.d("BaseListActivity id is abnormal,id:" + listID);
			finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view = (RelativeLayout) View.inflate(context, R.layout.activity_appset, null);
		initTitle(title);
		setContent(view);

		listview = (ListView) view.findViewById(R.id.item_list);
		if (listview == null) {
			VLog.d("BaseListActivity can't find listview");
			finish();
		}

		initButton();
		initListView();

		loadList(listID, null);

		return v;
	}

	private void installAll() {
		if (adapter != null) {
			adapter.InstallAll();
		}
	}

	private void initButton() {
		Button button = (Button) view.findViewById(R.id.install_all);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				installAll();
			}
		});

		if (title != null) {
			setTitleText(title);
		}
	}

	private void initListView() {
		// The same 8dp value, converted to pixels, is used for the side padding, the bottom
		// padding and the divider height.
		final int margin = DisplayUtil.dip2px(context, 8.0F);
		listview.setPadding(margin, 0, margin, margin);
		listview.setDividerHeight(margin);
		// With FOCUS_AFTER_DESCENDANTS the list takes focus only when no child view in a row wants
		// it.
		listview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	private void loadList(final int listid, final String listVersion) {
		VLog.i("BaseListActivity listid:" + listid);
		// Registration happens here rather than in onCreate, so no events arrive before the list
		// view exists. onDestroy unregisters.
		BusProvider.get().register(this);
		// Requests the first page from offset 0, with a null list version and the page size from
		// Constants.
		DataService.getInstance().loadList(getBasePath(), listid, listVersion, 0, Constants.List_PAGESIZE, false);
	}

	public void onEventMainThread(AppListLoadedEvent event) {
		VLog.i("BaseListActivity AppListLoadedEvent");

		ListData listData = event.getListData();
		// Events for other list ids are ignored, and so are later pages, which the adapter
		// appends itself. State -1 is only logged.
		if ((listData != null) && (listID == listData.getListId()) && (listData.getStartOffset() <= 0)) {
			if (event.getState() == -1) {
				VLog.d("DEBUG", "BaseList error");
			} else if ((listData != null) && (listData.getNodeSize() > 0)) {
				// Every first page builds a new adapter that replaces the one on the list view.
				adapter = new AppSetAdapter(this, listData.getNodes(), listData.getListId(), listData.getVersion(), listData.getDescripe(), listData.getDescripeEx(), listData.getBigImgUrl(), getBasePath());
				listview.setAdapter(adapter);
				ListPageParam param = new ListPageParam();
				// Records the end offset and whether a next page exists, so the adapter can
				// request further pages itself.
				param.setDoubleType(listData.getShowType()).setEndIndex(listData.getEndOffset()).setHasNext(event.isNextPage()).setListID(listData.getListId()).setListVersion(listData.getVersion());
				adapter.setListParam(param);
				adapter.setListView(listview);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only state 202 triggers a reload, and only for a view currently tagged with the node's icon
	 * key.
	 */
	public void onEventMainThread(ImageLoadedEvent imageLoadedEvent) {
		switch (imageLoadedEvent.getState()) {
		case 202:
			String key = imageLoadedEvent.getNode().getIconKey();
			ImageView imageView = (ImageView) listview.findViewWithTag(key);
			if (imageView != null) {
				AsyncImageLoader.getInstance().loadIcon(context, imageLoadedEvent.getNode(), imageView, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering first keeps events from reaching an adapter that is being destroyed.
		BusProvider.get().unregister(this);
		if (adapter != null) {
			adapter.destroy();
		}
		adapter = null;
		super.onDestroy();
	}

}
