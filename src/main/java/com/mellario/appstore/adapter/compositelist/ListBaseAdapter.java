/*
 * Generic adapter for composite sections whose rows are built and rebound by ViewFactory, which
 * also assigns each node a view type. getView shows a loading row where the base class asks for
 * one; otherwise it triggers next-page loading, then reuses the recycled view when its Integer tag
 * matches the node's type and builds a new view otherwise. destroy unregisters the adapter from
 * the event bus.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.widgets.view.ViewFactory;

import java.util.List;

public class ListBaseAdapter extends AbsListAdapter {
	public ListBaseAdapter(Context context, List<CompositeNode> list,
			String key) {
		super(context, list, key);
	}

	protected View getLoadingView(View convertView) {
		return ViewFactory.getInstance().getLoadingView(getContext(),
				convertView, true);
	}

	@Override
	public void destroy() {
		BusProvider.get().unregister(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (showLoading(position)) {
			view = getLoadingView(convertView);
		} else {
			// Called on each data-row bind, before the item is read, so paging can start as the
			// user nears the end.
			loadNextPage(position);
			CompositeNode section = getItem(position);
			view = convertView;
			if (view != null && view.getTag() instanceof Integer) {
				// A reused view carries its type as an Integer tag; one without it is replaced by
				// a new view below.
				int tag = ((Integer) view.getTag()).intValue();
				// A type mismatch means the recycled view has another layout, so a new view is
				// built instead of rebinding.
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

	@Override
	public int getViewTypeCount() {
		// Must stay above every value getItemViewType returns (0, 9 and whatever
		// ViewFactory.getViewType yields), since Android's list views index their recycle bins by
		// type.
		return 14;
	}

	@Override
	public int getItemViewType(int position) {
		// While loading, the last row is the loading row and reports type 9; e.g. with getCount
		// 21, position 20 is type 9.
		if (isLoading() && ((position + 1) == getCount())) {
			return 9;
		} else if (position < getList().size()) {
			CompositeNode section = getItem(position);
			return ViewFactory.getViewType(section);
		} else {
			// 返回无效项目，避免类型为空时出现异常
			return 0;
		}
	}

	private View createCollectionView(CompositeNode compositeNode) {
		return ViewFactory.getInstance().createView(getContext(),
				compositeNode, getListParam());
	}

	private void setCollectionView(View view, CompositeNode compositeNode) {
		ViewFactory.getInstance().setView(view, compositeNode);
	}

}
