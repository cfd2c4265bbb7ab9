/*
 * Click listener that acts on one app node according to its current state. Depending on the state
 * it starts or restarts a download through the download service, installs a finished package,
 * downloads the newer version held in the update list, or uninstalls the app. The node's path is
 * set first, so any intent built afterwards carries it. Unlike the row handlers, this one adds no
 * position to the path.
 */
package com.mellario.appstore.clickaction;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;

public class OnDownLoadStatusClick implements View.OnClickListener {
    private final AppNode mInfo;
    private final Context mContext;
    private final String mPath;

    public OnDownLoadStatusClick(Context context, AppNode info, String path) {
        this.mInfo = info;
        this.mContext = context;
        this.mPath = path;
    }

    @Override
    public void onClick(View v) {
        performActionByStatus();
    }

    /**
     * 根据应用当前状态进行相应的点击处理
     */
    protected void performActionByStatus() {

        // Two-argument setPath: the path holds only the given prefix and the name, with no row
        // index.
        mInfo.setPath(mPath, mInfo.getName());
        VLog.i("download", "3 performActionByStatus() state："
                + mInfo.getState());

        switch (mInfo.getState()) {
        case -1:
            // State -1 is moved to 2 before the intent is built, as in the app list handler.
            mInfo.setState(2);
            mContext.startService(DownloadHelper.newIntent(mInfo));
            break;

        case 0:
            // State 0 acts only when the delegate reports the node as waiting. It then moves to 7
            // and the service is started again.
            if (DownloadServiceDelegate.isWaitDownload(mInfo)) {
                mInfo.setState(7);
                mContext.startService(DownloadHelper.newIntent(mInfo));
            }
            break;


        case 2:
            // State 2 restarts only when downloading is allowed and nothing is running for this
            // node. State 3 below checks only canDownload.
            if (AppUtil.canDownload()
                    && !DownloadServiceDelegate.isDownloadRunning(mInfo)) {
                mInfo.setState(-1);
                mContext.startService(DownloadHelper.newIntent(mInfo));
            }
            break;

        case 4:// 下载完成待安装
            try {
                // Any exception from installApk is caught and logged, and the click then has no
                // further effect.
                AppUtil.installApk(mInfo, mContext);
            } catch (Exception e) {
                VLog.e("installApk error: " + e);
            }
            break;

        case 3:
            if (AppUtil.canDownload()) {
                mInfo.setState(-1);
                mContext.startService(DownloadHelper.newIntent(mInfo));
            }
            break;

        case 1:
        case 5: // 更新条目的点击，直接下载更新列表中的版本
        {
            // States 1 and 5 download the update-list node, not mInfo. Nothing happens when there
            // is no update entry, the version is ignored, or downloading is not allowed.
            AppNode nodeup = UpdateAppList.getInstance().get(
                    mInfo.getPackageName());

            // 如果有更新且未忽略该版本，则开始下载；否则不做处理
            if (nodeup != null) {
                if (nodeup.getIgnoreVersion() <= 0) {
                    // 判断是否符合条件下载
                    if (AppUtil.canDownload()) {
                        mContext.startService(DownloadHelper.newIntent(nodeup));
                    }
                }

            }
        }
            break;

        case 6:
            // 游戏卸载
            AppUtil.uninstall(mContext, mInfo);
            break;

        default:
            break;

        }
    }

}
