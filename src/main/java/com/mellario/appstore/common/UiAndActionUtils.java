/*
 * Maps an app's download or install state, or a message's action type, to button labels and
 * styles, and carries out the matching action: install, start a download, launch the app, or open
 * a message or category screen. An app found in DownloadAppList by package name takes precedence
 * over the passed AppNode in both doInstall and updateRightButtonStatus. The two methods therefore
 * rely on the same state numbers to stay in step.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.fragment.MessageDetailFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class UiAndActionUtils {

    /**
     * Both states keep the button visible; only the style, text color and enabled flag differ.
     */
    public static void enableButton(Context context, Button button, boolean enabled) {

        if (enabled) {
            button.setBackgroundResource(R.drawable.btn_blue);
            button.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.btn_gray);
            button.setTextColor(context.getResources().getColor(
                    R.color.dialog_btn_gray));
        }
        button.setVisibility(View.VISIBLE);
        button.setEnabled(enabled);
    }

    /**
     * Does nothing for a null node or an empty package name. For a node in the download list, only
     * state 4 triggers an install. Otherwise state 1 starts a download, state 6 launches the app,
     * and any other state is ignored.
     */
    public static void doInstall(Context context, AppNode info, String path) {
        if (info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        AppNode downloadinfo = DownloadAppList.getInstance().get(info.getPackageName());
        if (downloadinfo != null) {
            // 如果该应用在下载列表中
            downloadinfo.setPath(path, downloadinfo.getName());
            switch (downloadinfo.getState()) {
                case 4:
                    AppUtil.installApk(downloadinfo, context);
                    break;
            }
        } else {
            info.setPath(path, info.getName());
            switch (info.getState()) {
                case 1:

                    // Checked before the storage and network checks, so an ignored version never
                    // shows the no-connection toast.
                    if (info.getIgnoreVersion() > 0) { //ignore
                        break;
                    }

                    if (!AppUtil.canDownload()) {
                        break;
                    }
                    // A connect state of 0 is treated as offline: the user gets a toast instead of
                    // a download service start.
                    if (HttpUtil.connectState == 0) {
                        ToastUtil.showToast(context.getString(R.string.no_connect_hint));
                    } else {
                        context.startService(DownloadHelper.newIntent(info));
                    }

                    break;
                case 6:
                    AppUtil.startApp(info);
                    break;
            }
        }
    }

    /**
     * Action type 1 sets the label from the app's state; types 2 to 5 show an enabled view button;
     * any other type hides it. States not listed, for example a download-list entry in state 1,
     * leave the button's text and style as they were.
     */
    static public void updateRightButtonStatus(Context context, Button btnInstall, int actionType,
            AppNode info) {

        if (btnInstall == null) {
            return;
        }
        switch (actionType) {

            case 1:
                if (info == null || TextUtils.isEmpty(info.getPackageName())) {
                    break;
                }
                AppNode downloadinfo = DownloadAppList.getInstance().get(info.getPackageName());
                if (downloadinfo != null) {
                    // 如果该应用在下载列表中
                    switch (downloadinfo.getState()) {
                        case -1:
                        case 0:
                        case 2:
                        case 3:
                            btnInstall.setText(R.string.added);
                            enableButton(context, btnInstall, false);
                            break;
                        case 4:
                            btnInstall.setText(R.string.continue_install);
                            enableButton(context, btnInstall, true);
                            break;
                    }
                } else {
                    switch (info.getState()) {
                        case 1:
                            btnInstall.setText(R.string.run_install);
                            enableButton(context, btnInstall, true);
                            break;
                        case 6:
                            btnInstall.setText(R.string.run_app);
                            enableButton(context, btnInstall, true);
                            break;
                    }
                }
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                // 查看
                btnInstall.setText(R.string.go_see);
                enableButton(context, btnInstall, true);
                break;
            default:
                btnInstall.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Type 1 gets its own label; every other type, including unknown ones, falls through to the
     * cancel label.
     */
    static public void updateLeftButtonStatus(Button btnCancel, int actionType) {

        if (btnCancel == null) {
            return;
        }
        switch (actionType) {

            case 1:
                btnCancel.setText(R.string.go_not_install);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            default:
                btnCancel.setText(R.string.cancel_text);
                break;
        }
    }

    /**
     * The intent names the fragment class and is handed to FGUtil with its canonical name; 0 is
     * passed as the fragment's type parameter.
     */
    static public void goMessageContent(Context context, GameMessage message) {
        // 启动消息内容的 Activity
        Intent intent = new Intent(context, MessageDetailFragment.class);
        intent.putExtra(MessageDetailFragment.getParamMessage(), message);
        intent.putExtra(MessageDetailFragment.getParamType(), 0);
        FGUtil.launchActivity(context, intent,
                MessageDetailFragment.class.getCanonicalName());
    }
    
    /**
     * Builds a minimal list node from the message's app id and name plus the given path. Only
     * action 5 changes the list type; other actions keep the node's default.
     */
    static public void goSet(Context context, GameMessage message, String path) {

        ListNode itemInfo = new ListNode();
        itemInfo.setId(message.getAppid());
        itemInfo.setName(message.getAppName());
        itemInfo.setPath(path);
        if (message.getAction() == 5) {
            itemInfo.setListType(5);
        }
        AppUtil.buildCategoryIntent(context, itemInfo, null);
    }
}
