/*
 * Lists the installed apps that are neither system apps nor the store itself, split into two tabs:
 * apps on internal storage and apps already on external storage. Each resume sets a static send
 * flag and submits a GetInstallAPKRunable to the thread pool. The runnable scans the package
 * manager and builds AppNode entries. It posts sorted snapshots to the main thread, which refills
 * the shared InstalledAppList lists that both MovableAdapters were constructed on. While the flag
 * is set, each refill is followed by a LocalInstallAPKRefreshEvent, whose handler rebinds the
 * adapters; the final event clears the flag.
 */
package com.mellario.appstore.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.applist.MovableAdapter;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.LocalInstallAPKRefreshEvent;
import com.mellario.appstore.receiver.StoreActionReciverDelegate;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.appstore.widgets.newWidget.AppListView;
import com.mellario.opensky.androidho.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AppMoveFragment extends AnimTabFragment implements StoreUiFacade.OnSdcardChangeListener {
	static class GetInstallAPKRunable implements Runnable {
		/**
		 * Shared by every runnable instance. It starts at 0, which equals STATE_FINISH, so the
		 * first run always scans.
		 */
		private static int curState = 0;
		/**
		 * Set true by loadMoveApp and false by the final refresh event or onDestroy. It is read on
		 * the main thread just before an event would be posted.
		 */
		private static Boolean needSendEvent = false;
		/**
		 * Sorts ascending by the movable byte, and the difference of two bytes cannot overflow an
		 * int. Example: movable 2 against 0 returns 2, so the 0 node goes first. External nodes
		 * all carry 0, and Collections.sort is stable, so they keep their scan order.
		 */
		final Comparator<AbsNode> LABLE_COMPARATOR = new Comparator<AbsNode>() {
			@Override
			public int compare(AbsNode object1, AbsNode object2) {
				AppNode obj1 = (AppNode) object1;
				AppNode obj2 = (AppNode) object2;
				return obj1.getMovable() - obj2.getMovable();
			}
		};
		/**
		 * Counts nodes added since the last partial refresh.
		 */
		private int index = 0;
		private final List<AbsNode> mPhoneNodes = new ArrayList<AbsNode>();
		private final List<AbsNode> mSdcardNodes = new ArrayList<AbsNode>();

		public GetInstallAPKRunable() {
		}

		private static Boolean getNeedSendEvent() {
			return needSendEvent;
		}

		public static void setNeedSendEvent(Boolean isNeed) {
			needSendEvent = isNeed;
		}

		private static int getState() {
			return curState;
		}

		private static Boolean isLoading() {
			return getState() == AppMoveFragment.GetInstallAPKRunable.STATE.STATE_RUNNING ? true : false;
		}

		private static void setState(int state) {
			curState = state;
		}

		@Override
		public void run() {
			// A runnable started while the shared state reads running returns without scanning.
			if (!isLoading()) {
				setState(STATE.STATE_RUNNING);
				getAllAPK();
			}
		}

		private void getAllAPK() {
			// Results are collected into this runnable's own lists; the shared lists are only
			// changed on the main thread.
			mPhoneNodes.clear();
			mSdcardNodes.clear();

			PackageManager pm = StoreInfo.getContext().getApplicationContext().getPackageManager();

			Iterator<ApplicationInfo> itor = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES).iterator();
			index = 0;
			while (itor.hasNext()) {
				ApplicationInfo aInfo = itor.next();
				// Skips system apps and the store's own package.
				if ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !StoreInfo.getPackageName().equals(aInfo.packageName)) {

					PackageInfo packInfo;
					byte movable;
					try {
						packInfo = pm.getPackageInfo(aInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
						// Any exception from the lookup or from getInsLoc drops that package and
						// moves on to the next one.
						movable = AppUtil.getInsLoc(aInfo, packInfo);
					} catch (Exception e) {
						continue;
					}

					// File.length returns 0 for a missing file, so apps whose source file cannot
					// be read are left out.
					int movesize = (int) new File(aInfo.sourceDir).length();
					if (movesize != 0) {
						AppNode itemInfo = new AppNode();
						itemInfo.setAppid(-1);
						itemInfo.setName(aInfo.loadLabel(pm).toString());
						itemInfo.setFileSize(movesize);
						itemInfo.setPackageName(aInfo.packageName);
						itemInfo.setVersionName(packInfo.versionName);
						itemInfo.setVersionCode(packInfo.versionCode);

						// Apps already on external storage are given movable 0. Internal apps keep
						// the value computed by getInsLoc.
						if ((aInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
							itemInfo.setMovable((byte) 0);
							mSdcardNodes.add(itemInfo);
						} else {
							itemInfo.setMovable(movable);
							mPhoneNodes.add(itemInfo);
						}
						// notify the UI after every few collected apps
						index++;
						// Example: with 9 qualifying apps, partial refreshes go out after the 4th
						// and 8th, then the final refresh carries all 9.
						if (index >= 4) {
							index = 0;
							refreshUI(false);
						}
					}
				}
			}
			// The state is set to finished before the last post, so a new runnable can start
			// scanning even while that post is still pending.
			setState(STATE.STATE_FINISH);
			refreshUI(true);
		}

		private void refreshUI(final Boolean isFinish) {
			// Copies are sorted on this pool thread. The main thread refills the shared lists in
			// place, because both adapters were built on these same list objects. When the flag
			// is false, no event is posted.
			final List<AbsNode> phone = new ArrayList<AbsNode>(mPhoneNodes);
			final List<AbsNode> sdcard = new ArrayList<AbsNode>(mSdcardNodes);
			Collections.sort(phone, LABLE_COMPARATOR);
			Collections.sort(sdcard, LABLE_COMPARATOR);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					AppMoveFragment.getPhoneList().clear();
					AppMoveFragment.getPhoneList().addAll(phone);
					AppMoveFragment.getSdcardList().clear();
					AppMoveFragment.getSdcardList().addAll(sdcard);
					if (getNeedSendEvent()) {
						// isFinish is true only for the post made after the scan loop ends.
						BusProvider.get().post(new LocalInstallAPKRefreshEvent(isFinish));
					}
				}
			});
		}

		public class STATE {
			public static final int STATE_FINISH = 0;
			public static final int STATE_RUNNING = 1;
		}
	}

	/**
	 * Created once by buildMovableView and reused. refreshList and onDestroy dereference the
	 * adapters of these views.
	 */
	private AppListView mPhoneInstedView;
	private AppListView mSdcardInstedView;
	/**
	 * Each container holds at most one child, which setTabContent replaces.
	 */
	private FrameLayout contentView1;
	private FrameLayout contentView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.get().register(this);
		// Stored in a static field. onDestroy clears it only while it still points to this
		// fragment.
		StoreActionReciverDelegate.mSdcardListener = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		initTitle(R.string.manager_move_text);

		contentView1 = new FrameLayout(context);
		contentView2 = new FrameLayout(context);

		getTabSpec().addTab(AppUtil.createTitleView(context, getString(R.string.tool_phone))).addContent(contentView1);

		getTabSpec().addTab(AppUtil.createTitleView(context, getString(R.string.tool_sdcard))).addContent(contentView2);
		// Called with true here, so the first content of each tab depends only on whether its
		// shared list is empty at this moment.
		buildMovableView(true);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a new scan with refresh events enabled.
		loadMoveApp();
	}

	/**
	 * A null view or a position other than 0 or 1 is ignored.
	 */
	private void setTabContent(View view, int pos) {
		if (view == null)
			return;

		if (pos == 0) {
			contentView1.removeAllViews();
			contentView1.addView(view);
		} else if (1 == pos) {
			contentView2.removeAllViews();
			contentView2.addView(view);
		}
	}

	private View getTabContent(int pos) {
		if (pos == 0) {
			return contentView1.getChildAt(0);
		} else if (1 == pos) {
			return contentView2.getChildAt(0);
		} else {
			return null;
		}
	}

	/**
	 * For each tab it picks the unused-storage message when storage is disabled, the empty message
	 * when the list is empty, and otherwise the list view. The list view is attached only if it is
	 * not already the child.
	 */
	private void buildMovableView(boolean isSdcardEnable) {
		if (mPhoneInstedView == null) {
			initPhoneMovable();
		}

		if (mSdcardInstedView == null) {
			initSdcardMovableView();
		}

		if (!isSdcardEnable) {
			setTabContent(buildEmptyView(getString(R.string.tool_sdcard_unused)), 0);
		} else if (getPhoneList().size() == 0) {
			setTabContent(buildEmptyView(getString(R.string.tool_movble_null)), 0);
		} else if (mPhoneInstedView != getTabContent(0)) {
			setTabContent(mPhoneInstedView, 0);
		}

		if (!isSdcardEnable) {
			setTabContent(buildEmptyView(getString(R.string.tool_sdcard_unused)), 1);
		} else if (getSdcardList().size() <= 0) {
			setTabContent(buildEmptyView(getString(R.string.tool_movble_null)), 1);
		} else if (mSdcardInstedView != getTabContent(1)) {
			setTabContent(mSdcardInstedView, 1);
		}
	}

	/**
	 * Only tabs with a non-empty list are touched, so a tab showing the empty view keeps it until
	 * its list gains nodes. setList receives the same shared list object the adapter was built on.
	 */
	private void refreshList() {
		if (getPhoneList().size() > 0) {
			if (mPhoneInstedView != getTabContent(0)) {
				setTabContent(mPhoneInstedView, 0);
			}
			List<AbsNode> aNodeList = getPhoneList();
			if (aNodeList.size() > 0) {
				MovableAdapter aAdapter = (MovableAdapter) mPhoneInstedView.getAdapter();
				aAdapter.setList(aNodeList);
				aAdapter.notifyDataSetChanged();
			} else {
				setTabContent(buildEmptyView(getString(R.string.tool_movble_null)), 0);
			}
		}

		if (getSdcardList().size() > 0) {
			if (mSdcardInstedView != getTabContent(1)) {
				setTabContent(mSdcardInstedView, 1);
			}
			List<AbsNode> aNodeList = getSdcardList();
			if (aNodeList.size() > 0) {
				MovableAdapter aAdapter = (MovableAdapter) mSdcardInstedView.getAdapter();
				aAdapter.setList(aNodeList);
				aAdapter.notifyDataSetChanged();
			} else {
				setTabContent(buildEmptyView(getString(R.string.tool_movble_null)), 1);
			}
		}
	}

	/**
	 * The final event turns events off, so later scans only update the lists silently until the
	 * next resume.
	 */
	public void onEventMainThread(LocalInstallAPKRefreshEvent event) {
		if (event != null) {
			if (event.getIsFinish()) {
				GetInstallAPKRunable.setNeedSendEvent(false);
			}
			refreshList();
		}
	}

	/**
	 * Returns true whenever a view tagged with the icon key is found, whatever the state, so the
	 * caller skips the second list. The icon is reloaded only for state 202.
	 */
	private Boolean refreshList(AppListView listview, ImageLoadedEvent imageLoadedEvent) {
		Boolean ret = false;
		if (listview != null) {
			String key = imageLoadedEvent.getNode().getIconKey();
			ImageView imageView = (ImageView) listview.findViewWithTag(key);
			if (imageView != null) {
				ret = true;
				switch (imageLoadedEvent.getState()) {
				case 202:
					AsyncImageLoader.getInstance().loadIcon(context, imageLoadedEvent.getNode(), imageView, false);
					break;
				default:
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * The phone list is searched first; the sdcard list is searched only if no matching view was
	 * found there.
	 */
	public void onEventMainThread(ImageLoadedEvent imageLoadedEvent) {
		Boolean isDeal = false;
		if (mPhoneInstedView != null) {
			isDeal = refreshList(mPhoneInstedView, imageLoadedEvent);
		}

		if (!isDeal && mSdcardInstedView != null) {
			refreshList(mSdcardInstedView, imageLoadedEvent);
		}
	}

	@Override
	public void onDestroy() {
		// Stops any pending or running scan from posting refresh events to this fragment.
		GetInstallAPKRunable.setNeedSendEvent(false);
		BusProvider.get().unregister(this);
		if (StoreActionReciverDelegate.mSdcardListener == this) {
			StoreActionReciverDelegate.mSdcardListener = null;
		}
		if (mPhoneInstedView != null) {
			MovableAdapter aAdapter = (MovableAdapter) mPhoneInstedView.getAdapter();
			if (aAdapter != null) {
				aAdapter.destroy();
			}
		}

		if (mSdcardInstedView != null) {
			MovableAdapter aAdapter = (MovableAdapter) mSdcardInstedView.getAdapter();
			if (aAdapter != null) {
				aAdapter.destroy();
			}
		}
		super.onDestroy();
	}

	public void loadMoveApp() {
		// The flag is set before submitting, so the scan's posts produce events.
		GetInstallAPKRunable.setNeedSendEvent(true);
		ThreadPool.submit(new GetInstallAPKRunable());
	}

	private void initSdcardMovableView() {
		mSdcardInstedView = new AppListView(context);
		MovableAdapter inistedAdapter = new MovableAdapter(context, getSdcardList(), R.drawable.move_sdcard);
		mSdcardInstedView.setAdapter(inistedAdapter);
	}

	private void initPhoneMovable() {
		mPhoneInstedView = new AppListView(context);
		MovableAdapter inistedAdapter = new MovableAdapter(context, getPhoneList(), R.drawable.move_phone);
		mPhoneInstedView.setAdapter(inistedAdapter);
	}

	/**
	 * Shared static lists, written only by the main-thread post in refreshUI.
	 */
	private static List<AbsNode> getPhoneList() {
		return InstalledAppList.mInternalList;
	}

	private static List<AbsNode> getSdcardList() {
		return InstalledAppList.mExternalList;
	}

	@Override
	public void onSdcardChangeEnable(boolean isEnable) {
		// Only loss of external storage is handled; becoming available again does nothing here.
		if (!isEnable) {
			finish();
		}
	}
}
