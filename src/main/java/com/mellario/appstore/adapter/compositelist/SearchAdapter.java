/*
 * Adapter for search results that builds rows through ViewFactory as ListBaseAdapter does and
 * pages more results through SearchControl and DataService. When a row within five of the end is
 * bound and SearchControl reports more pages, loadNextList sets state 1, refreshes, and asks
 * DataService to continue the search from SearchControl's end offset. The reply arrives as a
 * SearchGameEvent on the main thread; states 1 and 2 reset the state to 0 and append
 * SearchControl's game list. The nested SameCategoryAdapter pages same-kind rankings for one app,
 * matching replies by its package name plus version code.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.mellario.appstore.business.SearchControl;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.SearchGameEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.view.ViewFactory;
import com.mellario.opensky.androidho.ui.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends AbsListAdapter implements
		android.widget.AbsListView.OnScrollListener {
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_MORE = 3;

	private final SearchControl searchControl;

	public SearchAdapter(Context context, List<CompositeNode> list, String key) {
		// The base gets null and the nodes are copied into a new list, so addData and resetData
		// change that copy, never the caller's list; list must be non-null since the loop walks
		// it.
		super(context, null, key);
		searchControl = SearchControl.getInstance();
		List<CompositeNode> result = new ArrayList<CompositeNode>();
		for (CompositeNode node : list) {
			result.add(node);
		}
		setList(result);
	}

	private View getLoadingView(View convertView) {
		return ViewFactory.getInstance().getLoadingView(getContext(),
				convertView, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (showLoading(position)) {
			view = getLoadingView(convertView);
		} else {
			loadNextPage(position);
			CompositeNode section = getItem(position);
			view = convertView;
			if (view != null && view.getTag() instanceof Integer) {
				// A reused view carries its type as an Integer tag; one without it is replaced by
				// a new view below.
				int tag = ((Integer) view.getTag()).intValue();
				if (tag == ViewFactory.getViewType(section)) {
					setCollectionView(view, section);
				} else {
					VLog.d("DEBUG", "ListBaseAdapter getView type :" + tag
							+ "node type:" + ViewFactory.getViewType(section));
					view = createCollectionView(section);
				}
			} else {
				view = createCollectionView(section);
			}
		}
		return view;
	}

	/**
	 * Appends without notifying; onEventMainThread calls notifyDataSetChanged right after.
	 */
	public void addData(List<CompositeNode> rst) {
		getList().addAll(rst);
	}

	public void resetData() {
		// Tolerates a list that was never set.
		if (getList() != null)
			getList().clear();
	}

	public void flushStatus() {
	}

	/**
	 * The next page starts at the current row count, e.g. 20 loaded rows give 20.
	 */
	protected int getStartPos() {
		return getList().size();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView absListView, int i, int count, int total) {
	}

	private View createCollectionView(CompositeNode compositeNode) {
		return ViewFactory.getInstance().createView(getContext(),
				compositeNode, getListParam());
	}

	private void setCollectionView(View view, CompositeNode compositeNode) {
		ViewFactory.getInstance().setView(view, compositeNode);
	}

	public void onEventMainThread(SearchGameEvent searchGameEvent) {
		// Only continued-search events are handled; a state other than 1 or 2 returns and leaves
		// the current state and data untouched.
		if (searchGameEvent.isContinueSearch()) {
			int state = searchGameEvent.getState();
			if(state == 1 || state == 2){
				setCurState(0);
			}else{
				return;
			}
			addData(searchControl.getGameList());
			notifyDataSetChanged();
		}
	}

	@Override
	protected void loadNextPage(int position) {
		if(searchControl.getHasNext()){
			// Example: with getCount 20, binding position 15 triggers a load (20 is not below 20)
			// while position 14 does not; isLoading blocks a repeat request.
			if (!((position + 5) < getCount()) && !isLoading()) {
				if (null != AppUtil.getActiveNetworkType()) {
					loadNextList();
				} else {
					// count position from 0
					if ((position + 1) == getCount()) {
						Toast.makeText(context, R.string.biz_error_info_lowlevel,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	private void loadNextList() {
		// State is set and the list refreshed before the request goes out, so the loading state is
		// in place when the reply event resets it.
		setCurState(1);
		notifyDataSetChanged();
		DataService.getInstance().continueSearchGame(
				searchControl.getKeyWord(), searchControl.getEndOffset(),
				searchControl.getSearchId());
	}

	/**
	 * Paged list of apps of the same kind as one app; tabIndex stays 0 when the shorter
	 * constructor is used.
	 */
	public static class SameCategoryAdapter extends ListBaseAdapter {
		private final AppNode info;
		private int tabIndex;

		public SameCategoryAdapter(Context context, List<CompositeNode> list,
				AppNode info, String key) {
			super(context, list, key);
			this.info = info;
		}

		public SameCategoryAdapter(Context context, List<CompositeNode> list,
				AppNode info, int tabIndex, String key) {
			this(context, list, info, key);
			this.tabIndex = tabIndex;
		}

		@Override
		protected void requestDataFromServer() {
			// Asks for the range after the current end: with end index 19 it requests from 20 to
			// 20 plus List_PAGESIZE.
			DataService.getInstance().getSameKindRankItemResponseBean(
					info,
					getListParam().getRequestUrl(),
					getListParam().getEndIndex() + 1,
					getListParam().getEndIndex() + 1 + Constants.List_PAGESIZE,
					tabIndex);
		}

		private String getListTag() {
			return info.getPackageName() + info.getVersionCode();
		}

		@Override
		public void onEventMainThread(AppListLoadedEvent appListLoadedEvent) {
			if (getListParam() != null) {
				ListData listData = appListLoadedEvent.getListData();
				String key = appListLoadedEvent.getKey();
				// Events for other lists carry other keys and are ignored.
				if (key.equals(getListTag())) {
					setCurState(0);
					// State -1 only refreshes; otherwise nodes are appended only when the page
					// starts past offset 0, and the list param's hasNext and end index move to the
					// new page's values.
					if (appListLoadedEvent.getState() == -1) {
						notifyDataSetChanged();
					} else if (listData.getStartOffset() > 0) {
						if (getList() != null) {
							getList().addAll(listData.getNodes());
						}
						if (getListParam() != null) {
							getListParam().setHasNext(listData.isHasNextPage())
									.setEndIndex(listData.getEndOffset());
						}
						notifyDataSetChanged();
					}
				}
			}
		}
	}

}
