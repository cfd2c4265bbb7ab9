/*
 * A base list adapter that keeps a list of AppNode items, puts their icons into the rows of an
 * AppListView and starts download, install or uninstall actions from each item's state. The
 * constructor registers the adapter on the event bus, and destroy unregisters it.
 * Download-progress, package, data-change and image-loaded events then arrive through the
 * onEventMainThread overloads and update the visible rows. Subclasses supply the click handling,
 * the status-view update and the mapping between list rows and item positions. Icon updates use
 * the in-memory ImageCache first and fall back to AsyncImageLoader.
 */
package com.mellario.appstore.adapter.applist;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.adapter.ViewHolder;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.LoadingView;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.util.PluginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsAppListAdapter extends BaseAdapter implements
		View.OnClickListener {

	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> mInfoTypeMap = new HashMap(25);
	protected BaseFragment mContext;
	protected LayoutInflater mInflater;
	protected AsyncImageLoader _asyncImageLoader;
	protected ImageCache mImageCache;
	protected List<AppNode> mAppList;
	protected Map<Integer, Integer> mMarks;
	public AppListView mListView;
	public AppNode mSelectedInfo;
	/**
	 * Negative tag ids can never clash with real app ids stored in ViewHolder.mTagId;
	 * TAG_INVALID_APPID makes getViewHolderByAppId return null at once.
	 */
	public static final int TAG_INVALID_APPID = -1;
	public static final int TAG_HEADER = -2;
	public static final int TAG_FOOTER = -3;
	public static final int TAG_CATEGORY = -4;
	public static final int TAG_CATEGORYCHILD = -5;
	public static final int TAG_LOADITEM_RETRY = -6;
	public static final int TAG_CUSTOM = -7;

	public AbsAppListAdapter(BaseFragment context, List<AppNode> appList,
			Map<Integer, Integer> marks) {
		InitAbsAppListAdapter(context, appList, marks);
	}

	/**
	 * Called from the constructor, so registration on the bus happens on every construction;
	 * destroy must be called to undo it.
	 */
	protected void InitAbsAppListAdapter(BaseFragment context,
			List<AppNode> appList, Map<Integer, Integer> marks) {
		mAppList = appList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext
				.getActivity());
		mImageCache = ImageCache.getInstance();
		_asyncImageLoader = AsyncImageLoader.getInstance();
		BusProvider.get().register(this);
		mMarks = marks;
	}

	public void setIconType(boolean isBigIcon) {
	}

	public void setListView(AppListView listView) {
		mListView = listView;
	}

	public List<AppNode> getAppList() {
		return mAppList;
	}

	public abstract void onClick(View v);

	/**
	 * Despite the flag's name, the icon is loaded only when the list view exists, is refreshable,
	 * and i lies in [first visible position, list size + header count).
	 */
	protected void syncLoadIcon(ImageView imageView, List<AppNode> list, int i) {
		boolean bRefreshable = true;
		if ((this.mListView != null) && (this.mListView.isRefreshable())
				&& (i < list.size() + mListView.getHeaderViewsCount())
				&& (i >= this.mListView.getFirstVisiblePosition())) {
			bRefreshable = false;
		}
		if (!bRefreshable)
			this._asyncImageLoader.loadIcon(this.mContext.getActivity(),
					list.get(i), imageView, true);
	}

	public void remove(AppNode object) {
		if (this.mAppList != null) {
			this.mAppList.remove(object);
			super.notifyDataSetChanged();
		}
	}

	/**
	 * The selection is cleared even when it was not found in the list; the view refreshes only on
	 * an actual removal.
	 */
	public boolean removeSelectedItem() {
		boolean bool = false;
		if (this.mSelectedInfo != null) {
			bool = this.mAppList.remove(this.mSelectedInfo);
			this.mSelectedInfo = null;
			if (bool)
				super.notifyDataSetChanged();
		}
		return bool;
	}

	protected abstract int getAppListPosByListRow(int row, int column);

	protected abstract int getViewPosByAppListPos(int appListPos);

	/**
	 * Maps a list row to its attached child view by subtracting the first visible position and
	 * adding the header count, e.g. first visible 10, one header, aRow 12 gives child 3. Rows
	 * outside the visible range are ignored, and only icons already in memory are applied.
	 */
	protected void updateAppIcon(int aRow, int aCol) {
		if (mListView != null) {
			int firstPos = mListView.getFirstVisiblePosition();
			int lastPos = mListView.getLastVisiblePosition();
			if ((aRow >= firstPos) && (aRow <= lastPos)) {
				View view = mListView.getChildAt(aRow - firstPos
						+ mListView.getHeaderViewsCount());
				if (view != null) {
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					if ((viewHolder != null) && (viewHolder.mItemModel != null)) {
						String key = viewHolder.mItemModel.getIconKey();
						Bitmap bitmap = mImageCache.getFromInMemery(key);
						if (bitmap != null) {
							viewHolder.mIconView
									.setBackgroundDrawable(new BitmapDrawable(
											this.mContext.getResources(),
											bitmap));
							setMarkRelease(
									viewHolder,
									viewHolder.mItemModel instanceof AppNode ? true
											: false);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks every attached child; cached icons are set directly, and missing ones are loaded only
	 * when isLoad is true.
	 */
	public void updateAllAppIcon(boolean isLoad) {
		if ((this.mListView != null) && (this.mAppList != null)
				&& (getCount() != 0)) {
			int headerCount = mListView.getHeaderViewsCount();
			int childCount = mListView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = mListView.getChildAt(i);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if ((viewHolder != null) && (viewHolder.mItemModel != null)) {
					String key = viewHolder.mItemModel.getIconKey();
					Bitmap bitmap = mImageCache.getFromInMemery(key);
					if (bitmap != null) {
						viewHolder.mIconView
								.setBackgroundDrawable(new BitmapDrawable(
										this.mContext.getResources(), bitmap));
						setMarkRelease(
								viewHolder,
								viewHolder.mItemModel instanceof AppNode ? true
										: false);
					} else if (isLoad) {
						// The item index is the child index minus the headers plus the item
						// position of the first visible row, e.g. child 3, one header, first row
						// mapped to 4 gives 3 - 1 + 4 = 6.
						syncLoadIcon(viewHolder.mIconView, this.mAppList, i
								- headerCount
								+ getAppListPosByListRow(
										mListView.getFirstVisiblePosition(), 0));
					}
				}
			}
		}
	}

	public void updateAllAppIcon() {
		updateAllAppIcon(true);
	}

	public int getCount() {
		return mAppList == null ? 0 : mAppList.size();
	}

	protected abstract void updateApkStatusView(ViewHolder viewHolder,
			AppNode appNode);

	/**
	 * Skips updates while flinging, unless the view is near the top (first visible plus headers at
	 * most 3) or near the end. For example, with 20 items and one header, a last visible position
	 * of 18 or more still updates.
	 */
	public void onIconLoaded(int aRow, int aCol) {
		if (mListView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| mListView.getFirstVisiblePosition()
						+ mListView.getHeaderViewsCount() <= 3
				|| mListView.getLastVisiblePosition() >= getCount() - 3
						+ mListView.getHeaderViewsCount())
			updateAppIcon(aRow, aCol);
	}

	/**
	 * The item's path gets the fragment's base path and the position before the state is read. The
	 * branches act by state: 3 restarts a download when allowed, 6 uninstalls, -1 and 0 start a
	 * download as state 2, 1 and 5 start a download only if no version is ignored, 4 installs, and
	 * 2 restarts only when no download is running.
	 */
	protected void performActionByStatus(AppNode itemInfo, int position) {
		String pos = Integer.toString(position);
		itemInfo.setPath(mContext.getBasePath(), pos, itemInfo.getPath());
		VLog.i("download", "0 performActionByStatus() state：" + itemInfo.getState());
		switch (itemInfo.getState()) {
		case 3:
			if (AppUtil.canDownload()) {
				itemInfo.setState(-1);
				mContext.getActivity().startService(
						DownloadHelper.newIntent(itemInfo));
			}
			break;
		case 6:
			AppUtil.uninstall(mContext.getActivity(), itemInfo);
			break;
		case -1:
		case 0:
			itemInfo.setState(2);
			mContext.getActivity().startService(
					DownloadHelper.newIntent(itemInfo));
			break;
		case 1:
		case 5:
			// This branch starts the service from the plugin root context rather than the
			// fragment's activity.
			if ((itemInfo.getIgnoreVersion() <= 0)
					&& (AppUtil.canDownload()))
				PluginUtil.getRootContext().startService(
						DownloadHelper.newIntent(itemInfo));
			break;
		case 4:
			// Install failures are only logged, so the click has no visible effect.
			try {
				AppUtil.installApk(itemInfo, mContext.getActivity());
			} catch (Exception e) {
				VLog.e("installApk error: " + e);
			}
			break;
		case 2:
			if (AppUtil.canDownload()) {
				if (!DownloadServiceDelegate.isDownloadRunning(itemInfo)) {
					itemInfo.setState(-1);
					mContext.getActivity().startService(DownloadHelper.newIntent(itemInfo));
				}
			}
			break;
		}
	}

	protected int getDefaultDrawable() {
		return R.drawable.default_icon;
	}

	/**
	 * Tagging the icon view with its key lets the ImageLoadedEvent handler find it later through
	 * findViewWithTag. A recycled bitmap counts as missing, so the view shows the default
	 * drawable, and no load starts while the list is flinging.
	 */
	protected void inflateHolderIcon(ViewHolder viewHolder, AbsNode itemInfo,
			int position) {
		String key = itemInfo.getIconKey();
		Bitmap bitmap = mImageCache.getFromInMemery(key);
		viewHolder.mIconView.setTag(key);
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			viewHolder.mIconView.setBackgroundDrawable(new BitmapDrawable(
					this.mContext.getResources(), bitmap));
			// isLeaf is true for any node that is not a ListNode.
			setMarkRelease(viewHolder,
					!(itemInfo instanceof ListNode) ? true : false);
		} else {
			viewHolder.mIconView.setBackgroundResource(getDefaultDrawable());
			if (this.mListView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				syncLoadIcon(viewHolder.mIconView, this.mAppList,
						getAppListPosByListRow(position, 0));
		}
	}

	/**
	 * The base version hides the corner icon whatever isLeaf is.
	 */
	protected void setMarkRelease(ViewHolder viewHolder, boolean isLeaf) {
		viewHolder.mCornerIcon.setVisibility(View.GONE);
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only attached children are scanned, and both the app id and the version code must match, so
	 * another version of the same app gets no updates.
	 */
	protected ViewHolder getViewHolderByAppId(int appId, int versionCode) {
		if (appId != TAG_INVALID_APPID) {
			int count = mListView.getChildCount();
			for (int i = 0; i < count; i++) {
				View tmpView = mListView.getChildAt(i);
				ViewHolder temp = (ViewHolder) tmpView.getTag();
				if ((temp != null && temp.mTagId == appId) && temp.mVersionCode == versionCode){
					return temp;
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same fling rule as onIconLoaded but without the header offset: with 20 items, a
	 * last visible position of 17 or more passes.
	 */
	public void onEventMainThread(DownloadProcessEvent event) {
		if ((mListView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				|| (mListView.getFirstVisiblePosition() <= 3)
				|| (mListView.getLastVisiblePosition() >= getCount() - 3)) {
			Message msg = event.msg;
			AppNode info = (AppNode) msg.obj;
			if (info != null) {
				ViewHolder viewHolder = getViewHolderByAppId(info.getAppid(),
						info.getVersionCode());
				if ((viewHolder != null) && (viewHolder.mItemModel != null)) {
					String reason = null;
					// For state 3, a toast shows the error text from the message bundle, or the
					// no-connection string when there is none.
					if (info.getState() == 3) {
						reason = msg.getData().getString("info:err");
						if (reason != null) {
							ToastUtil.showToast(reason);
						} else {
							ToastUtil.showToast(this.mContext.getActivity(),
									R.string.no_connect_hint);
						}
					}
					switch (msg.what) {
					// When state is 3, case 1000 skips its toast because one was already shown. It
					// then falls through to 1001 so the status view is still refreshed, while 1002
					// redraws the whole list.
					case 1000:
						reason = msg.getData().getString("info:err");
						if ((reason != null) && (info.getState() != 3)) {
							ToastUtil.showToast(reason);
						}
					case 1001:
						updateApkStatusView(viewHolder, info);
						break;
					case 1002:
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Clearing the fields and unregistering stops further bus events; methods that use mContext or
	 * mAppList need those fields set again before they run.
	 */
	public void destroy() {
		this.mAppList = null;
		this.mContext = null;
		this.mInflater = null;
		this.mImageCache = null;
		if (this._asyncImageLoader != null)
			this._asyncImageLoader = null;
		BusProvider.get().unregister(this);
	}

	protected ViewGroup createLoadingView() {
		return new LoadingView(mContext.getActivity());
	}

	/**
	 * Switches the footer to the loading look: the icon is hidden, the progress bar shown and the
	 * hint set to the loading text.
	 */
	protected void startLoadingView(ViewGroup mFootViewGroup) {
		((ImageView) mFootViewGroup.findViewById(R.id.loading_icon))
				.setVisibility(View.GONE);
		mFootViewGroup.findViewById(R.id.load_progress).setVisibility(
				View.VISIBLE);
		((TextView) mFootViewGroup.findViewById(R.id.hint))
				.setText(R.string.loaditem_loading);
	}

	/**
	 * A ViewHolder tagged TAG_LOADITEM_RETRY is attached to the footer, its icon and its hint. The
	 * hint's clicks go to this adapter's onClick, which can recognise the retry row by that tag.
	 */
	protected void stopLoading(ViewGroup mFootViewGroup) {
		ViewHolder retryViewHolder = new ViewHolder();
		retryViewHolder.mTagId = TAG_LOADITEM_RETRY;
		mFootViewGroup.setTag(retryViewHolder);
		ImageView bar = (ImageView) mFootViewGroup.findViewById(R.id.loading_icon);
		bar.setVisibility(View.VISIBLE);
		bar.setBackgroundResource(R.drawable.load_failed);
		bar.setTag(retryViewHolder);
		mFootViewGroup.findViewById(R.id.load_progress).setVisibility(
				View.GONE);
		TextView hint = (TextView) mFootViewGroup.findViewById(R.id.hint);
		hint.setText(R.string.try_again);
		hint.setOnClickListener(this);
		hint.setTag(retryViewHolder);
	}

	public void onEventMainThread(PackageChangeEvent event) {
		notifyDataSetChanged();
	}

	/**
	 * The refresh is skipped when the list is empty.
	 */
	public void onEventMainThread(DataChangedEvent event) {
		if (mAppList.size() > 0) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Only state 202 is handled. The icon view is looked up by the key set in inflateHolderIcon
	 * and reloaded with the last argument false; rows that have scrolled away are skipped.
	 */
	public void onEventMainThread(ImageLoadedEvent event) {
		switch (event.getState()) {
		case 202:
			IIconLoader itemInfo = event.getNode();
			String key = itemInfo.getIconKey();
			ImageView imageView = (ImageView) this.mListView.findViewWithTag(key);
			if (imageView != null) {
				_asyncImageLoader.loadIcon(mContext.getActivity(),
						itemInfo, imageView, false);
			}
			break;
		}
	}

}
