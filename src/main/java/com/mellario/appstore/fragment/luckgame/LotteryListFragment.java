/*
 * Shows the user's prize records in a list backed by the shared LotteryListDataManager.
 * onCreateView binds a LotteryAdapter to the list, registers it with the manager, starts the first
 * fetch, then shows a loading tip. The onRefresh callback switches to the list on success or to a
 * no-data tip otherwise, and the adapter is destroyed in onDestroy.
 */
package com.mellario.appstore.fragment.luckgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.activity.luckgame.IListRefresh;
import com.mellario.appstore.activity.luckgame.LotteryAdapter;
import com.mellario.appstore.activity.luckgame.LotteryListDataManager;
import com.mellario.opensky.androidho.ui.R;

/**
 * 抽取信息的列表界面
 */
public class LotteryListFragment extends AppBaseFragment implements IListRefresh {

	private ListView listView = null;
	private TextView txtView = null;
	private LotteryAdapter listAdapter = null;
	/**
	 * Holds one of the CONTENTSTATE values; it only records the last state passed to setContent.
	 */
	private int curState = CONTENTSTATE.CS_DOWNLOADING;
	private View mainView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_mylottery, null);
		initCommonView(mainView, getString(R.string.mylottery_label));
		setListView();
		setTipsText();
		// Runs after both views are looked up; the enable helpers do nothing for a view that was
		// not found.
		setContent(CONTENTSTATE.CS_DOWNLOADING);
		return mainView;
	}

	@Override
	public void onDestroy() {
		if (listAdapter != null) {
			listAdapter.destroy();
		}
		super.onDestroy();
	}

	private class CONTENTSTATE {
		public static final int CS_DOWNLOADING = 0; // 下载中
		public static final int CS_LISTVIEW = 1; // 显示列表
		public static final int CS_NODATA = 2; // 无数据
	}

	private void setTipsText() {
		txtView = (TextView) mainView.findViewById(R.id.lottery_tips);
		if (txtView != null) {
			// Starts invisible, but setContent in onCreateView shows it straight away with the
			// loading text.
			txtView.setVisibility(View.INVISIBLE);
		}
	}

	private void enableTextView(Boolean enable, String txt) {
		if (txtView != null) {
			if (enable) {
				txtView.setText(txt);
				txtView.setVisibility(View.VISIBLE);
			} else {
				txtView.setVisibility(View.GONE);
			}
		}
	}

	private void enableListView(Boolean enable) {
		if (listView != null) {
			if (enable) {
				listView.setVisibility(View.VISIBLE);
				listView.invalidate();
			} else {
				// The list keeps its layout space while hidden (INVISIBLE), whereas the tip uses
				// GONE and gives its space up.
				listView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setContent(int state) {
		curState = state;
		switch (curState) {
		case CONTENTSTATE.CS_DOWNLOADING:
			enableListView(false);
			enableTextView(true, getString(R.string.mylottery_loading));
			break;
		case CONTENTSTATE.CS_LISTVIEW:
			enableListView(true);
			enableTextView(false, "");
			break;
		case CONTENTSTATE.CS_NODATA:
		// Any unknown state falls back to the no-data display.
		default:
			enableListView(false);
			enableTextView(true, getString(R.string.mylottery_nodata));
			break;
		}
	}

	private void setListView() {
		listView = (ListView) mainView.findViewById(R.id.lottery_list);
		listAdapter = new LotteryAdapter(this,context, LotteryListDataManager.getInstance(),
				listView, this);

		// The adapter cannot be null right after construction, so this really tests whether the
		// layout has the list view; without it, no data is requested.
		if (listView != null && listAdapter != null) {
			listView.setAdapter(listAdapter);
			listView.setFadingEdgeLength(0);
			listView.setCacheColorHint(0);
			listView.setDivider(getResources().getDrawable(R.color.color_divide));
			listView.setDividerHeight(1);
			// The adapter becomes the manager's listener before getUserGoodsInfoFirst starts the
			// first request with this fragment.
			LotteryListDataManager.getInstance().setAdapterListener(listAdapter);
			LotteryListDataManager.getInstance().getUserGoodsInfoFirst(this);
		}
	}

	@Override
	public void onRefresh(Boolean result) {
		if (result) {
			setContent(CONTENTSTATE.CS_LISTVIEW);
		} else {
			setContent(CONTENTSTATE.CS_NODATA);
		}
	}
}
