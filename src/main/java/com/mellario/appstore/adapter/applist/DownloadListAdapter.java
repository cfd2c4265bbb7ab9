/*
 * Drives the download manager list, where each row shows an app's name, icon, size or progress,
 * and one button whose label and click action follow the app's download state. getView fills a
 * nested ViewHolder and makes this adapter the button's click listener. onClick runs
 * performActionByStatus, which usually changes the state and starts the download service, then
 * relabels the row at once. Event bus handlers registered in the constructor redraw one visible
 * row, matched by app id and version code, or refresh the whole list.
 */
package com.mellario.appstore.adapter.applist;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class DownloadListAdapter extends AbsAppAdapter implements View.OnClickListener {

	protected ImageCache imageCache = ImageCache.getInstance();

	private final AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();

	protected ListView listView;

	public DownloadListAdapter(Context context, List<AbsNode> list, ListView listView) {
		super(context, list);
		this.listView = listView;
		BusProvider.get().register(this);
	}

   
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With no list, getView returns null instead of a row.
		if (getList() == null) {
			return view;
		}

		// Every item must be an AppNode, or this cast throws ClassCastException.
		AppNode itemInfo = (AppNode) getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.appitem_download, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setItemInfo(itemInfo);
		holder.setPosition(position);
        // App id and version code are the keys getViewHolderByAppId matches when a download event
        // arrives, so they are reset on every bind of a recycled row.
        holder.mTagId = itemInfo.getAppid();
        holder.mVersionCode = itemInfo.getVersionCode();

		// The holder rides on the button's tag, so the single shared listener can find the row's
		// item and position in onClick.
		holder.button.setTag(holder);
		holder.button.setOnClickListener(DownloadListAdapter.this);
		inflateHolderView(holder, itemInfo);

		inflateHolderIcon(holder.icon, itemInfo);

		return convertView;
	}

	private void inflateHolderView(ViewHolder viewHolder, AppNode itemInfo) {
		// inflate the view component
		viewHolder.appname.setText(itemInfo.getName());
		updateApkStatusView(viewHolder, itemInfo);

	}

	/**
	 * Each known state maps to one button label, for example -1 to pause, 2 to resume and 4 to
	 * continue install. Any state without a case logs an error and shows the download label.
	 */
	protected void updateApkStatusView(ViewHolder viewHolder, AppNode info) {
		int state = info.getState();
		int strId;

		switch (state) {
		case -1:
			strId = R.string.pause;
			break;
		case 0:
			strId = R.string.download_wait;
			break;
		case 1:
			strId = R.string.install;
			break;
		case 2:
			strId = R.string.resume;
			break;
		case 3:
			strId = R.string.retry;
			break;
		case 4:
			strId = R.string.continue_install;
			break;
		case 5:
			strId = R.string.update;
			break;
		case 6:
			strId = R.string.run_app;
			break;
		case 10:
			strId = R.string.installing;
			break;
		default:
			VLog.e("errror!!!");
			strId = R.string.download;
			break;
		}
		viewHolder.button.setText(strId);

		// States -1, 2 and 0 show downloaded and total size, the percent and the bar. For example,
		// progress 1024 of file size 4096 sets the bar to max 4096 and progress 1024. Other states
		// show the version and total size and hide the bar.
		if (state == -1 || state == 2 || state == 0) {

			viewHolder.version.setText(AppUtil.buildEffictiveSize(info.getDownloadProgress()) + "/"
					+ AppUtil.buildEffictiveSize(info.getFileSize()));
			viewHolder.size.setText(AppUtil.getPercentText(info));

			// Only an INVISIBLE bar is made visible here, so a bar that is GONE stays hidden.
			if (viewHolder.progressBar.getVisibility() == View.INVISIBLE) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			}

			viewHolder.progressBar.setMax(info.getFileSize());
			viewHolder.progressBar.setProgress(info.getDownloadProgress());
		} else {
			viewHolder.version.setText(getContext().getString(R.string.version) + info.getVersionName());
			viewHolder.size.setText(AppUtil.buildEffictiveSize(info.getFileSize()));

			viewHolder.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The item comes from the holder at click time, so a recycled row acts on the item it was last
	 * bound to. The row is relabelled at once from the changed state, without waiting for a
	 * download event.
	 */
	@Override
	public void onClick(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			AppNode itemInfo = holder.getItemInfo();
			if (itemInfo != null) {
				performActionByStatus(itemInfo, holder.getPosition());

				updateApkStatusView(holder, itemInfo);
			}
		}
	}

	protected void performActionByStatus(AppNode itemInfo, int position) {
		VLog.i("download", "1 performActionByStatus() state：" + itemInfo.getState());
		// The path is set before the state switch, so it is recorded even when the state leads to
		// no action.
		itemInfo.setPath("下载管理", Integer.toString(position), itemInfo.getName());

		switch (itemInfo.getState()) {
		case -1:
			itemInfo.setState(2);
			getContext().startService(DownloadHelper.newIntent(itemInfo));
			break;

		case 0:
			// A waiting item is moved to state 7 and resent only while the download delegate still
			// reports it as waiting; otherwise the tap does nothing.
			if (DownloadServiceDelegate.isWaitDownload(itemInfo)) {
				itemInfo.setState(7);
				getContext().startService(DownloadHelper.newIntent(itemInfo));
			}
			break;

		case 1:
		case 5:
			// For states 1 and 5 the intent is built from the UpdateAppList entry, not from the
			// tapped item. It is sent only when that entry exists, its ignore version is at most 0
			// and AppUtil allows downloading, and the item's own state is left unchanged.
			AppNode info = UpdateAppList.getInstance().get(itemInfo.getPackageName());
			if (info != null && info.getIgnoreVersion() <= 0) {

				if (AppUtil.canDownload()) // 更新
					getContext().startService(DownloadHelper.newIntent(info));
			}
			break;

		case 2:
			// Resume is not sent for a download that the delegate reports as already running.
			if (AppUtil.canDownload() && !DownloadServiceDelegate.isDownloadRunning(itemInfo)) {
				itemInfo.setState(-1);
				getContext().startService(DownloadHelper.newIntent(itemInfo));
			}
			break;

		case 3:
			if (AppUtil.canDownload()) {
				itemInfo.setState(-1);
				getContext().startService(DownloadHelper.newIntent(itemInfo));
			}
			break;

		case 4:
			// Install exceptions are caught and logged, so they do not leave the click handler.
			try {
				AppUtil.installApk(itemInfo, getContext());
			} catch (Exception e) {
				VLog.e("installApk error: " + e);
			}
			break;

		case 6:
			AppUtil.startApp(itemInfo);
			break;
		}

	}

	public void onEventMainThread(ImageLoadedEvent event) {
		String key = event.getNode().getIconKey();
		ImageView imageView = (ImageView) listView.findViewWithTag(key);
		if (imageView != null) {
			VLog.i("Adapter","get imageView by tag:" + imageView);
			switch (event.getState()) {
			case 202: {
				asyncImageLoader.loadIcon(context, event.getNode(), imageView, false);
				break;
			}
			}
		}
	}

	/**
	 * Rows are matched by app id and version code instead of package name. For message 1000 the
	 * row is redrawn and then the whole list is refreshed.
	 */
	public void onEventMainThread(DownloadProcessEvent event) {
		Message msg = event.msg;

		AppNode info = (AppNode) msg.obj;
		if (info == null) {
			return;
		}

		ViewHolder viewHolder = getViewHolderByAppId(info.getAppid(),info.getVersionCode());
		if (viewHolder == null || viewHolder.getItemInfo() == null) {
			return;
		}

		// This toast depends only on state 3. For message 1000 a present reason is toasted below
		// only when the state is not 3.
		if (info.getState() == 3) {
			String reason = msg.getData().getString("info:err");
			if (reason != null) {
				ToastUtil.showToast(reason);
			} else {
				ToastUtil.showToast(context, R.string.no_connect_hint);
			}
		}

		String reason;
		switch (msg.what) {
		case 1000:

			// 下载報錯
			reason = msg.getData().getString("info:err");
			if (reason != null && info.getState() != 3) {
				ToastUtil.showToast(reason);
			}
			updateApkStatusView(viewHolder, info);
			notifyDataSetChanged();
			break;
		case 1001:
			// 更新下载进度

			updateApkStatusView(viewHolder, info);
			break;

		case 1002:
			notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Only attached rows are scanned, and -1 skips the lookup. Both app id and version code must
	 * match, so a row for another version of the same app is not touched.
	 */
	protected ViewHolder getViewHolderByAppId(int appId,int versionCode) {
		ViewHolder viewHolder = null;
		if (appId != -1) {
			int count = listView.getChildCount();
			ViewHolder temp;
			View tmpView;
			for (int i = 0; i < count; i++) {
				tmpView = listView.getChildAt(i);
				temp = (ViewHolder) tmpView.getTag();
				if (temp != null && temp.mTagId == appId && temp.mVersionCode == versionCode) {
					viewHolder = temp;
					break;
				}
			}
		}
		return viewHolder;
	}

	public final class ViewHolder {

		public ImageView icon;
		public TextView appname;
		public ProgressBar progressBar;
		public TextView version;
		public TextView size;
		public Button button;
		public RelativeLayout detailLayout;
		public int mTagId;
		public int mVersionCode;

		private int position;

		private AppNode itemInfo;

		public AppNode getItemInfo() {
			return itemInfo;
		}

		public void setItemInfo(AppNode itemInfo) {
			this.itemInfo = itemInfo;
		}

		/**
		 * Each lookup is null-checked, but getView and updateApkStatusView use appname, button,
		 * progressBar, version and size without checks, so the row layout must contain those ids.
		 */
		public ViewHolder(View view) {
			View tempView;

			tempView = view.findViewById(R.id.appname);
			if (tempView != null) {
				appname = (TextView) tempView;
			}
			tempView = view.findViewById(R.id.icon);
			if (tempView != null) {
				icon = (ImageView) tempView;
			}
			tempView = view.findViewById(R.id.down_progress);
			if (tempView != null) {
				progressBar = (ProgressBar) tempView;
			}
			tempView = view.findViewById(R.id.item_version);
			if (tempView != null) {
				version = (TextView) tempView;
			}
			tempView = view.findViewById(R.id.item_size);
			if (tempView != null) {
				size = (TextView) tempView;
			}
			tempView = view.findViewById(R.id.button);
			if (tempView != null) {
				button = (Button) tempView;
			}
			tempView = view.findViewById(R.id.item_detail);
			if (tempView != null) {
				detailLayout = (RelativeLayout) tempView;
			}
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    public void onEventMainThread(PackageChangeEvent event)
    {
	    // Only event types 0 and 1 refresh the list; other package events are ignored.
	    if (event.eventType == 0 || event.eventType == 1)
        {
            notifyDataSetChanged();
        }
    }

}
