/*
 * Abstract base list adapter for a feed of FeedInfo items with a trailing load-more row. It copies
 * the given list, maps each feed type to one of seven view types, and leaves each feed's view to
 * subclasses through buildFeedViewByType. A shared click listener for recommended-game buttons
 * reads the AppNode from the clicked view's tag. It drives the download for apps already in the
 * download list, shows the upgrade dialog for apps in the update list, and otherwise starts a
 * download or opens the app according to its state. The path taken from the fragment or the
 * constructor is stamped onto those nodes.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.entity.feed.FeedInfo;
import com.mellario.appstore.data.entity.feed.FeedType;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.opensky.androidho.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract public class FeedsAdapter extends LoadMoreAdapter {

    /**
     * The adapter's own copy of the caller's list; later changes to the caller's list appear only
     * through resetData.
     */
    private final List<FeedInfo> feedInfoList;
    BaseFragment fragment;
    private String path = null;

    private static final int ITEM_SIGNATURE = 0; // 发布签名
    private static final int ITEM_RECOMMENDATION = 1; // 分享推荐应用
    private static final int ITEM_ADD_FRIEND = 2; // 添加好友
    private static final int ITEM_AUTHENTICATION = 3; // 认证
    private static final int ITEM_INSTALL_APP = 4; // 安装应用
    private static final int ITEM_MISSION = 5; // 完成任务
    private static final int ITEM_MORE = 6; // 显示更多
    private static final int ITEM_MAX = 7;

    protected static final int MAX_ITEM_PER_FEED = 4;

    public FeedsAdapter(final BaseFragment context, final List<FeedInfo> list) {
        super(context.getActivity());
        this.fragment = context;
        this.feedInfoList = new ArrayList<FeedInfo>();

        if (list == null || list.size() == 0) {
        } else {
            this.feedInfoList.addAll(list);
        }

        // If getBasePath throws, the path falls back to an empty string.
        try {
            this.path = context.getBasePath();
        } catch (Exception e) {
            this.path = "";
        }

        // The loading status starts at 3, and getCount treats any value other than 1 as showing a
        // trailing loading row.
        this.setLoadingStatus(3);

    }

    /**
     * Same as the first constructor, but the path is given directly instead of read from the
     * fragment.
     */
    public FeedsAdapter(final BaseFragment context, final List<FeedInfo> list, final String path) {
        super(context.getActivity());
        this.fragment = context;
        this.feedInfoList = new ArrayList<FeedInfo>();

        if (list == null || list.size() == 0) {
        } else {
            this.feedInfoList.addAll(list);
        }

        this.path = path;

        this.setLoadingStatus(3);

    }

    /**
     * An empty feed gives 0 rows with no loading row. Otherwise the count is the feed size plus
     * one loading row unless the status is 1; for example 5 feeds with status 3 give 6.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (this.feedInfoList.size() != 0) {
            count += this.feedInfoList.size();
            count += this.getLoadingStatus() == 1 ? 0 : 1; // 加载状态不为1时末尾多一项加载视图
        }
        return count;
    }

    @Override
    public FeedInfo getItem(final int position) {
        return this.feedInfoList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * The position equal to the feed count is the trailing load-more row. Every other position
     * maps from its feed type, and unknown types fall back to the signature layout.
     */
    @Override
    public int getItemViewType(final int position) {
        int itemType = ITEM_SIGNATURE;
        if (position != 0 && position == this.feedInfoList.size()) {
            itemType = ITEM_MORE;
        } else {
            FeedInfo itemInfo = this.feedInfoList.get(position);
            switch (itemInfo.getFeedType()) {
            case SIGNATURE:
                itemType = ITEM_SIGNATURE;
                break;
            case RECOMMENDATION:
                itemType = ITEM_RECOMMENDATION;
                break;
            case ADDFRIEND:
                itemType = ITEM_ADD_FRIEND;
                break;
            case AUTHENTICATION:
                itemType = ITEM_AUTHENTICATION;
                break;
            case INSTALLAPP:
                itemType = ITEM_INSTALL_APP;
                break;
            case FINISHMISSION:
                itemType = ITEM_MISSION;
                break;
            default:
                itemType = ITEM_SIGNATURE;
                break;

            }
        }

        return itemType;
    }

    /**
     * Seven types, 0 to 6, match the values getItemViewType returns, so recycled views are only
     * handed to rows of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return ITEM_MAX;
    }

    @Override
    protected View initConvertView(final ViewGroup parent) {
        // do nothing
        return null;
    }

    /**
     * A row counts as the loading view exactly when it is the trailing ITEM_MORE position.
     */
    @Override
    protected boolean isLoadingView(final int position) {
        return ITEM_MORE == this.getItemViewType(position);
    }

    /**
     * Formats as year-month-day, three spaces, then 24-hour time with seconds, creating a new
     * formatter on every call.
     */
    protected String getTimeString(final Date pDate) {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        return sf1.format(pDate);
    }

    /**
     * Returns the activity of the fragment currently held, which setContext can replace, and not
     * the activity passed to the super constructor.
     */
    @Override
    public Context getContext() {
        return this.fragment.getActivity();
    }

    public void setContext(final BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears the list and refills it while holding the adapter's lock, then refreshes the list; a
     * null argument makes addAll throw after the list is already cleared.
     */
    public synchronized void resetData(final List<FeedInfo> recomendAppList) {
        this.feedInfoList.clear();
        this.feedInfoList.addAll(recomendAppList);
        this.notifyDataSetChanged();
    }

    protected abstract View buildFeedViewByType(View convertView, FeedInfo feedInfo);

    protected View.OnClickListener recGameBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // 应用数据
            AppNode appNode = (AppNode) v.getTag();

            // Views without a node tag, or with an empty package name, are ignored.
            if (appNode == null || TextUtils.isEmpty(appNode.getPackageName())) {
                return;
            }

            // 下载管理器, 是否在管理列表中
            AppNode appInfo = DownloadAppList.getInstance().get(appNode.getPackageName());
            if (null != appInfo) {

                appInfo.setPath(FeedsAdapter.this.path, appInfo.getName());

                // 下载控制
                switch (appInfo.getState()) {
                // States -1 and 0 become 2 and are sent to the download service. States 2 and 3
                // restart with state -1 only when downloading is allowed and this app's download
                // is not already running. State 4 installs the APK, and any other state does
                // nothing.
                case -1:
                case 0:
                    appInfo.setState(2);
                    FeedsAdapter.this.fragment.getActivity().startService(
                            DownloadHelper.newIntent(appInfo));
                    break;

                case 2:
                case 3:
                    if (AppUtil.canDownload()) {
                        if (!DownloadServiceDelegate.isDownloadRunning(appInfo)) {
                            appInfo.setState(-1);
                            FeedsAdapter.this.fragment.getActivity().startService(
                                    DownloadHelper.newIntent(appInfo));
                        }
                    }
                    break;

                case 4:
                    AppUtil.installApk(appInfo, FeedsAdapter.this.fragment.getActivity());
                    break;

                default:

                    break;

                }

                // An app found in the download list is fully handled above, so the update and
                // state checks below are skipped.
                return;
            }

            // 应用是否可以升级
            appNode.setPath(FeedsAdapter.this.path, appNode.getName());
            AppNode updateApp = UpdateAppList.getInstance().get(appNode.getPackageName());

            // When an update exists, dialog 27 is shown with the tapped node rather than the
            // update entry.
            if (updateApp != null) {
                updateApp.setPath(FeedsAdapter.this.path, updateApp.getName());
                FeedsAdapter.this.fragment.showDialog(27, appNode);
                return;
            }

            // 下载控制和打开应用
            switch (appNode.getState()) {

            // State 1 downloads only when no version is ignored (ignoreVersion of 0 or less) and
            // downloading is allowed. With connectState 0, a no-connection toast is shown instead.
            // State 6 opens the installed app.
            case 1:
                if (appNode.getIgnoreVersion() <= 0) {
                    if (AppUtil.canDownload()) {

                        if (HttpUtil.connectState == 0) {
                            ToastUtil
                                    .showToast(FeedsAdapter.this.fragment.getActivity().getString(
                                            R.string.no_connect_hint));
                        } else {
                            FeedsAdapter.this.fragment.getActivity().startService(
                                    DownloadHelper.newIntent(appNode));
                        }

                    }
                }
                break;
            case 6:
                AppUtil.startApp(appNode);
                break;

            default:
                break;
            }

        }
    };

}
