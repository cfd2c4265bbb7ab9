/*
 * Handles taps on app list rows by working out what to do from the tapped app's package name:
 * resume, restart or install a tracked download, prompt about an update, start a new download, or
 * launch the app. The lookups run in a fixed order: the download list first, then the update list,
 * then the item's own state. Whichever branch runs ends handling for that tap. Before a node is
 * acted on, it is tagged with a path built from mPath, the row position as a string and its name.
 */
package com.mellario.appstore.clickaction;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.opensky.androidho.ui.R;

/**
 * @Title: OnApplistItemClickAction.java
 * @Package com.mellario.appstore.clickaction
 * @Description: 应用列表的点击响应：只响应应用（App）的点击
 */
public class OnApplistItemClickAction implements AdapterView.OnItemClickListener {
    /**
     * Path prefix passed to setPath for every node handled here. It stays null unless it is given
     * explicitly or taken from a non-null fragment.
     */
    private String mPath = null;

    /**
     * Takes the path from the fragment's base path. With a null fragment mPath stays null, and any
     * later tap would fail on _fragment.
     */
    public OnApplistItemClickAction(BaseFragment activity, BaseAdapter adapter) {
        this._fragment = activity;
        this._adapter = adapter;
        if (_fragment != null) {
            mPath = _fragment.getBasePath();
        }
    }

    public OnApplistItemClickAction(BaseFragment activity,
            BaseAdapter adapter, String aPath) {
        this._fragment = activity;
        this._adapter = adapter;
        mPath = aPath;
    }

    protected BaseAdapter _adapter;
    protected BaseFragment _fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A position at or past getCount() is ignored, so getItem and the AppNode cast below run
        // only for rows the adapter holds.
        if (position < _adapter.getCount()) {
            AppNode item = (AppNode) _adapter.getItem(position);
            if ((item == null)
                    || TextUtils.isEmpty(item.getPackageName())) {
                // Both list lookups are keyed by package name, so an item without one cannot be
                // matched and the tap does nothing.
                return;
            }

            // 先根据packagename判断下载列表中是否已经有该显示条目；
            // 有则取下载列表中的条目对象
            AppNode downloadinfo = DownloadAppList.getInstance()
                    .get(item.getPackageName());
            if (downloadinfo != null) {
                // The position is turned into text for the path; row 3, for example, contributes
                // "3".
                downloadinfo.setPath(mPath, Integer.toString(position),
                        downloadinfo.getName());
                switch (downloadinfo.getState()) {
                case -1:
                case 0:
                    // States -1 and 0 are moved to 2 before the intent is built, so the service
                    // receives the node already in its new state.
                    downloadinfo.setState(2);
                    _fragment.getActivity().startService(
                            DownloadHelper.newIntent(downloadinfo));
                    break;
                case 2:
                case 3:
                    // States 2 and 3 restart only when downloading is allowed and this node's
                    // download is not already running. The node is set to -1 before the service
                    // starts.
                    if (AppUtil.canDownload()
                            && !DownloadServiceDelegate
                                    .isDownloadRunning(downloadinfo)) {
                        downloadinfo.setState(-1);
                        _fragment.getActivity().startService(
                                DownloadHelper.newIntent(downloadinfo));
                    }
                    break;
                case 4: // 下载已经完成
                    AppUtil.installApk(downloadinfo, _fragment.getActivity());
                    break;
                default:
                    break;
                }

                // A node found in the download list never reaches the update check or the
                // item-state switch below.
                return;
            }

            item.setPath(mPath, Integer.toString(position), item.getName());
            // 如果有更新，则对话框提示
            AppNode updateinfo = UpdateAppList.getInstance().get(
                    item.getPackageName());
            if (updateinfo != null) {
                updateinfo.setPath(mPath, Integer.toString(position),
                        updateinfo.getName());
                // 取到更新列表中的对象，进行对话框提示
                _fragment.showDialog(27, item);
                return;
            }

            switch (item.getState()) {
            case 1:
                // 未忽略该版本时才下载
                if (item.getIgnoreVersion() <= 0) {
                    // 判断是否符合条件下载
                    if (AppUtil.canDownload()) {
                        // With connectState 0, a no-connection toast is shown instead of starting
                        // the download service.
                        if (HttpUtil.connectState == 0) {
                            ToastUtil.showToast(_fragment.getString(R.string.no_connect_hint));
                        } else {
                            _fragment.getActivity().startService(
                                    DownloadHelper.newIntent(item));
                        }
                    }
                }
                break;
            case 6:
                AppUtil.startApp(item);
                break;

            default:
                break;
            }
        }
    }
}
