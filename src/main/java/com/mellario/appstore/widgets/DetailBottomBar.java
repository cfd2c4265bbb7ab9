/*
 * Shows an app's install or download state as a label over a progress bar and turns taps on it
 * into the matching action; the share button opens a RecommendPopWindow. setInfo stores the
 * AppNode and its path but changes nothing on screen. showStatus maps the node's state code to a
 * label and progress level. It runs again whenever a DownloadProcessEvent or PackageChangeEvent
 * for the same app arrives through the BusProvider bus, which the bar joins only while attached to
 * a window. Until setInfo runs, taps and events are ignored.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.opensky.androidho.ui.R;

public class DetailBottomBar extends RelativeLayout implements
		View.OnClickListener {
	private TextView stateTips;
	private ProgressBar progressBar;
	private ImageView share;
	private RelativeLayout frame;
	/**
	 * Captured once in setInfo; onClick passes this same base path to setPath on every tap.
	 */
	private String infoPath;
	private AppNode info;

	public DetailBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.bottom_bar_new, this);
		initView();
	}

	private void initView() {
		stateTips = (TextView) findViewById(R.id.progressbar_text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		frame = (RelativeLayout) findViewById(R.id.frame);
		frame.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (info != null) {
			info.setPath(infoPath, "详情");
			VLog.v(info.getPath() + "");
			int id = v.getId();
			if (id == R.id.frame) {
				// State codes as labelled in showStatus. 1 and 5 start a download unless the
				// version is ignored. 2 resumes only if not already running. 3 retries. 2 and 3
				// set -1 before the service starts. 4 installs and logs errors. 6 launches.
				switch (info.getState()) {
				case 1:
				case 5:
					if (info.getIgnoreVersion() <= 0 && AppUtil.canDownload())
						getContext().startService(
								DownloadHelper.newIntent(info));
					break;
				case 2:
					if (AppUtil.canDownload()
							&& !DownloadServiceDelegate.isDownloadRunning(info)) {
						info.setState(-1);
						getContext().startService(
								DownloadHelper.newIntent(info));
					}
					break;
				case 3:
					if (AppUtil.canDownload()) {
						info.setState(-1);
						getContext().startService(
								DownloadHelper.newIntent(info));
					}
					break;
				case 4:
					try {
						AppUtil.installApk(info, getContext());
					} catch (Exception e) {
						VLog.i("DEBUG", "DetailBottomBar installApk failed: " + e);
					}
					break;
				case 6:
					AppUtil.startApp(info);
					break;
				default:
					break;
				}
			} else if (id == R.id.share) {
				doShare(v);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with unregister in onDetachedFromWindow, so a detached bar receives no events.
		BusProvider.get().register(this);
	}

	@Override
	public void onDetachedFromWindow() {
		BusProvider.get().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * info must be non-null; this does not refresh the display, so call showStatus afterwards.
	 */
	public void setInfo(AppNode info) {
		this.info = info;
		infoPath=info.getPath();
	}

	public void onEventMainThread(final DownloadProcessEvent event) {
		Message msg = event.msg;
		AppNode info1 = (AppNode) msg.obj;
		// Events for other apps are dropped by appid; a message with what 1000 carries an error
		// text under "info:err", which is toasted before the refresh.
		if (info1 != null && info != null && info.getAppid() == info1.getAppid()) {
			if (msg.what == 1000) {
				String reason = msg.getData().getString("info:err");
				if (reason != null) {
					ToastUtil.showToast(reason);
				}
			}
			reFreshStatus();
		}
	}
	
	public void onEventMainThread(final PackageChangeEvent event) {
		VLog.i("DEBUG", "DetailBottomBar onEvent PackageChangeEvent");
		// eventType 0 sets the node to state 6, which showStatus labels as installed; eventType 1
		// only refreshes with the node's existing state.
		if (event.eventType == 0) {
			if (info != null
					&& info.getPackageName().equals(event.packageName)) {
				info.setState(6);
				reFreshStatus();

			}
		} else if (event.eventType == 1) {
			if (info != null && event.packageName.equals(info.getPackageName())) {
				reFreshStatus();
			}
		}
	}

	private void reFreshStatus() {
		showStatus();
	}

	private void setProgressNormalColor() {
		progressBar.setMax(100);
		progressBar.setProgress(100);
	}

	public void showStatus() {
		if (info != null) {
			// Unknown state codes keep the previous label; -1 and 10 share the installing text.
			switch (info.getState()) {
			case -1:
				stateTips.setText(R.string.installing);
				break;
			case 0:
				stateTips.setText(R.string.download_wait);
				break;
			case 1:
				stateTips.setText(R.string.install);
				break;
			case 2:
				stateTips.setText(R.string.resume);
				break;
			case 3:
				stateTips.setText(R.string.retry);
				break;
			case 4:
				stateTips.setText(R.string.continue_install);
				break;
			case 5:
				stateTips.setText(R.string.appupdate);
				break;
			case 6:
				stateTips.setText(R.string.installed);
				break;
			case 10:
				stateTips.setText(R.string.installing);
				break;
			default:
				break;
			}
			setProgress();
		}
	}

	private void setProgress() {
		// These states show a full bar, 100 of 100.
		switch (info.getState()) {
		case 1:
		case 4:
		case 5:
		case 6:
		case 10:
			setProgressNormalColor();
			break;
		default:
			// Otherwise the bar shows downloaded progress against file size: a size of 2000 and
			// progress of 500 fill a quarter. If either value is 0, the bar empties but its max
			// keeps its previous value.
			if (info.getFileSize() != 0 && info.getDownloadProgress() != 0) {
				progressBar.setMax(info.getFileSize());
				progressBar.setProgress(info.getDownloadProgress());
			} else {
				progressBar.setProgress(0);
			}
			break;
		}
	}

	private void doShare(View v) {
		// A new popup is created on every tap and anchored to the tapped view.
		RecommendPopWindow popWindow = new RecommendPopWindow(getContext(), info);
		popWindow.show(v);
	}
}
