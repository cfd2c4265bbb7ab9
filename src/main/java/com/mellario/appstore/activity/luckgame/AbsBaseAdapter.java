/*
 * Base adapter for a list view that loads its items page by page and its icons asynchronously. A
 * subclass's getView calls asynLoadItems and asynLoadIcons while binding rows. Paging starts
 * through onItemsLoadBegin, and a page result is delivered to onBizExectueSuccess, which hands the
 * list to onItemsLoadDone. mLoadItemsStatus is the state these steps share, so only one page
 * request is in flight at a time.
 */
package com.mellario.appstore.activity.luckgame;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.data.loader.AsyncImageLoader;

import java.util.List;

public abstract class AbsBaseAdapter extends BaseAdapter implements BizEventListener {

	/**
	 * Holds one of the STATUS_LOADITEM_* values and starts at STATUS_LOADITEM_IDLE, because int
	 * fields default to 0.
	 */
	protected int mLoadItemsStatus;
	protected int mLoadIconsStatus;

	protected static final int STATUS_LOADICON_IDLE = 0;
	protected static final int STATUS_LOADICON_LOADING = 1;

	protected static final int STATUS_LOADITEM_IDLE = 0;
	protected static final int STATUS_LOADITEM_LOADING = 1;
	protected static final int STATUS_LOADITEM_FINISHED = 2;
	protected static final int STATUS_LOADITEM_ERROR = 3;

	/**
	 * Page size: the count asked for in each request, and the threshold that marks the last page.
	 */
	private static final int OFFSET = 20;

	protected AbsListView listView;
	private AsyncImageLoader mAsyncImageLoader = null;

	public AbsBaseAdapter(AbsListView listView) {
		this.listView = listView;
		mAsyncImageLoader = AsyncImageLoader.getInstance();
	}

	protected void asynLoadItems(int position, long startPos) {
		// Requests when the bound row is within five of the end: with 20 items, position 15
		// triggers (15 + 5 >= 20) but position 14 does not. Any status other than IDLE blocks the
		// request.
		if (position + 5 >= getCount() && this.mLoadItemsStatus == STATUS_LOADITEM_IDLE) {
			// Set before the callback so rows bound while the request is pending do not start
			// another one.
			this.mLoadItemsStatus = STATUS_LOADITEM_LOADING;
			onItemsLoadBegin(this, startPos, OFFSET);
		}
	}

	protected void asynLoadIcons(int position, String url) {
		// The model carries the row position and URL so the completion event can find the row to
		// update.
		ImageModel aModel = new ImageModel();
		aModel.mPos = position;
		aModel.mUrl = url;
		mAsyncImageLoader.loadImage(url, aModel, 209);
	}

	protected abstract void onItemsLoadBegin(BizEventListener bizAction, long start, int offset);

	protected abstract void onItemsLoadDone(List<?> list);

	@Override
	public void onBizExectueSuccess(int bizCode) {
	}

	@Override
	public void onBizExectueDone(int bizCode, int bizRspCode) {
	}

	@Override
	public void onBizExectueSuccess(int bizCode, Object result) {
		// Results for BIZEVENT_GETITEMIMAGE are ignored. Any other code is treated as a page, and
		// a result that is not a ListModel throws ClassCastException.
		switch (bizCode) {
		case BIZEVENT_GETITEMIMAGE:
			break;

		default:
			ListModel listModel = (ListModel) result;
			if (listModel != null && listModel.getList() != null) {
				List<?> list = listModel.getList();
				onItemsLoadDone(list);
				// A full page of 20 returns to IDLE so more can be requested, while a page of 12
				// ends paging. When the last page is exactly full, one more request is made.
				if (list.size() < OFFSET) {
					this.mLoadItemsStatus = STATUS_LOADITEM_FINISHED;
				} else {
					this.mLoadItemsStatus = STATUS_LOADITEM_IDLE;
				}
				this.notifyDataSetChanged();
			} else {
				// A missing model or list ends paging for good.
				this.mLoadItemsStatus = STATUS_LOADITEM_FINISHED;
			}
			break;
		}
	}

	@Override
	public void onBizExectueError(int bizCode) {
		// A failed page request re-arms paging so a later bind can retry it.
		if (bizCode != BIZEVENT_GETITEMIMAGE && this.mLoadItemsStatus == STATUS_LOADITEM_LOADING) {
			this.mLoadItemsStatus = STATUS_LOADITEM_IDLE;
		}
	}

	/**
	 * Only mPos and mUrl hold data; every interface method returns a default or does nothing.
	 */
	protected class ImageModel implements IIconLoader {
		public int mPos;
		public String mUrl;

		@Override
		public String getIconKey() {
			return null;
		}

		@Override
		public int getDefaultIconId() {
			return 0;
		}

		@Override
		public int getImageState() {
			return 0;
		}

		@Override
		public void setImageState(int imageState) {
		}

		@Override
		public int getImageRetryCount() {
			return 0;
		}

		@Override
		public void setImageRetryCount(int imageRetryCount) {
		}

		@Override
		public int getIconType() {
			return 0;
		}

		@Override
		public void setIconType(int type) {
		}

		@Override
		public void setImageUrl(String url) {
		}

		@Override
		public String getImageUrl() {
			return null;
		}
	}
}
