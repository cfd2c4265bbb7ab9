/*
 * Runs the exit flow: exitApp chooses one of three confirm dialogs based on active downloads, the
 * network type and newly installed, never-launched games, and the dialog's buttons decide how the
 * app shuts down. A single fullExit flag, reset to true by getInstance, is cleared when work
 * should continue, toggled by the dialog's subtitle checkbox and finally read by onExit to choose
 * the shutdown call. Confirming may also start the free-flow download service, or wait for its
 * data to finish loading. The static activity is replaced on every getInstance call and is used to
 * build the dialog and start the service.
 */
package com.mellario.appstore.business;

import android.app.Activity;
import android.view.KeyEvent;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.DialogGridViewAdapter;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.eventbus.event.DownFreeLoadedEvent;
import com.mellario.appstore.widgets.CustomNotifyDialog;
import com.mellario.opensky.androidho.ui.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 监听事件: DownFreeLoadedEvent
 * 事件响应: onEventMainThread(DownFreeLoadedEvent event)
 */
public class AppExitManager {

    private static Activity activity;
    private static AppExitManager appEixt = new AppExitManager();
    /**
     * true makes onExit call GlobalData.undoubtedExit; false selects GlobalData.destroy instead.
     */
    private Boolean fullExit = true;   // 标示是否是完全退出模式
    private CustomNotifyDialog exitDialog = null;  // 退出时对话框
    private static final int MAX_GAMESIZE = 4;
    /**
     * Reused across calls; setNewGameList refills it and the type 2 dialog displays it.
     */
    private final List<AppNode> gameList = new ArrayList<>();  // 首次安装本地添加新游戏项

    public static AppExitManager getInstance(Activity activity) {

        setActivity(activity);
        if (appEixt == null) {
            synchronized (AppExitManager.class) {
                if (appEixt == null) {
                    appEixt = new AppExitManager();
                }
            }
        }

        // Each call resets the choice, so toggles from an earlier dialog do not carry into the
        // next exit.
        appEixt.fullExit = true;
        return appEixt;
    }

    private AppExitManager() {
    }

    public static void setActivity(Activity act) {

        activity = act;
    }

    private static Activity getActivity() {

        return activity;
    }

    private boolean getIsWifi() {

        boolean bool = false;
        // Null when no network is active, which counts as not WiFi; otherwise the type name must
        // be exactly "WIFI".
        bool = AppUtil.getActiveNetworkType() != null ? "WIFI".equals(AppUtil
                .getActiveNetworkType().getTypeName()) : false;

        return bool;
    }

    /**
     * 退出总入口
     */
    public void exitApp() {

        // Dialog types: 1 when downloads are running off WiFi, 2 when there are new games, 0
        // otherwise. Downloads on WiFi clear fullExit and then fall through to type 2 or 0, so the
        // default becomes a partial exit.
        boolean isWifi = getIsWifi();
        /********************************** 展示逻辑判断开始 ***************************************************/
        if (getDownloadingSize() > 0) {
            if (!isWifi) {
                showDialogForTrueExit(getActivity(), 1);
                return;
            } else {
                // WIFI 情况
                setFullExit(false);
            }
        }
        // hasNewApp also fills gameList, which the type 2 dialog then shows.
        if (hasNewApp()) {
            showDialogForTrueExit(getActivity(), 2);
        } else {
            showDialogForTrueExit(getActivity(), 0);
        }
        /********************************** 展示逻辑判断结束 ***************************************************/
    }

    private Boolean getFullExit() {

        return fullExit;
    }

    private void setFullExit(Boolean fullExit) {

        this.fullExit = fullExit;
    }

    /**
     * 免流数据初始化 下载线程初始化成功后,事件触发开始下载 onEventMainThread 主线程执行
     *
     * @param event
     */
    public void onEventMainThread(DownFreeLoadedEvent event) {

        // Registered only when free-flow data was still loading at exit, so it unregisters first
        // to handle the event once, then reloads the queue and starts.
        EventBus.getDefault().unregister(this);
        DownloadAppList.reloadFreeFlowAppsFromDB();
        startFreeDown();
    }

    /**
     * 真正开始进行免流数据下载
     */
    private void startFreeDown() {

        // Starts the service only when queued free-flow apps exist; otherwise fullExit is left
        // unchanged.
        if (DownloadAppList.mDownloadFreeFlow.size() > 0) {
            setFullExit(false);
            activity.startService(DownloadHelper.newStartFreeFlowIntent());
        }
    }

    /**
     * 退出设置提醒对话框
     */
    private void showDialogForTrueExit(final Activity activity, int type) {

        int subIconId = 0;
        String exitTips = activity.getString(R.string.exit_text);
        if (type == 1) {
            /**
             * 有正在下载的应用时提示下载数量
             */
            subIconId = R.drawable.checked;
            exitTips = activity.getString(R.string.exit_downloading);
            // For example, 3 running downloads give "3" followed by the exit_downloading text.
            exitTips = Integer.toString(getDownloadingSize()) + exitTips;
            setFullExit(false);
        }

        exitDialog = CustomNotifyDialog.confirmDialog(type, activity,
                R.layout.dialog_app_confirm, R.drawable.icon_exit, subIconId, exitTips,
                activity.getString(R.string.cancel_text), activity.getString(R.string.exit),
                new CustomNotifyDialog.NotifyDialogListener() {

                    @Override
                    public void onRightClick() {

                        HashMap<String, String> downLocationMap = GlobalData.getDownLocationMap();

                        // pluginUpdate 2 forces a full exit and 1 a partial one, overriding the
                        // checkbox; only other values reach the free-flow check.
                        if (StoreInfo.pluginUpdate == 2) {
                            setFullExit(true);
                        } else if (StoreInfo.pluginUpdate == 1) {
                            setFullExit(false);
                        } else if (SettingData.getFreeStreamOpen()
                                // 免流打开或自动免流打开
                                && getIsWifi() // 是否为WiFi
                                && !("0".equals(SettingData.downLocation)) // 下载位置判断
                                && (AppUtil.checkStorageRom(
                                new File(downLocationMap.get(SettingData.downLocation)),
                                209715200L))) { // 是否有足够的存储空间(200MB)
                            // While free-flow data is still loading, the start is deferred to
                            // onEventMainThread(DownFreeLoadedEvent); otherwise the queue is
                            // reloaded from the database when empty and started now.
                            if (!DownloadAppList.isFreeIniting) {
                                if (DownloadAppList.mDownloadFreeFlow == null
                                        || DownloadAppList.mDownloadFreeFlow.size() == 0) {
                                    DownloadAppList.reloadFreeFlowAppsFromDB();
                                }
                                // 进入免流程序下载
                                startFreeDown();
                            } else {
                                setFullExit(false);
                                EventBus.getDefault().register(AppExitManager.this);
                            }
                        }
                        // The dialog closes and the activity finishes before onExit, which reads
                        // fullExit as the branches above left it.
                        closeDialog(exitDialog);
                        activity.finish();
                        onExit(getFullExit(), "提醒对话框");
                    }

                    @Override
                    public void onLeftClick() {

                        closeDialog(exitDialog);
                    }

                    @Override
                    public boolean onKey(int keyCode, KeyEvent event) {

                        return false;
                    }

                    @Override
                    public void onClickSubtitle() {

                        // Flips the exit mode and swaps the checkbox icon to match.
                        if (!getFullExit()) {
                            setFullExit(true);
                        } else {
                            setFullExit(false);
                        }
                        exitDialog.setSubTitleIcon(getSubTitleIconId());

                    }
                });
        if (type == 2) {
            // 展示新安装的游戏列表
            exitDialog.setAdapter(new DialogGridViewAdapter(getActivity(), getGameList()));
        }
        exitDialog.show();
    }

    /**
     * 返回复选框是否选中状态的标示
     *
     * @return
     */
    private int getSubTitleIconId() {

        // checked_i is shown while a full exit is selected, and checked otherwise.
        return getFullExit() ? R.drawable.checked_i : R.drawable.checked;
    }

    private void closeDialog(CustomNotifyDialog dialog) {

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onExit(boolean isTrue, String aPath) {
        // The action logger is shut down on both exit paths; aPath is passed on as a label for
        // where the exit came from.
        ActionLogger.destroy();
        if (isTrue) {
            GlobalData.undoubtedExit(aPath);
        } else {
            GlobalData.destroy(aPath);
        }
    }

    private int getDownloadingSize() {

        return DownloadAppList.mDownloading != null ? DownloadAppList.mDownloading.size() : 0;
    }

    /**
     * 设置本地安装游戏中新安装的4个游戏项
     */
    private void setNewGameList() {

        // Keeps, in list order, up to MAX_GAMESIZE installed games whose getIsSelfDownload is true
        // and whose run count is zero; each element is cast to AppNode.
        gameList.clear();// 防止重复添加,先清空
        List<AbsNode> list;
        list = InstalledAppList.getInstance().getInstalledGame();
        if ((list != null) && (list.size() > 0)) {
            int newSize = 0;
            int listSize = list.size();
            for (int i = 0; i < listSize && newSize < MAX_GAMESIZE; i++) {
                AppNode node = (AppNode) list.get(i);
                if (node.getIsSelfDownload() && node.getRunCount() == 0) {
                    gameList.add(node);
                    newSize++;
                }
            }
        }
    }

    private List<AppNode> getGameList() {

        return gameList;
    }

    private Boolean hasNewApp() {

        setNewGameList();
        return gameList.size() > 0 ? true : false;
    }

}
