/*
 * Download-button listener for list and title rows. It stamps the node with a path, runs app nodes
 * through a state-based action, and sends list or title nodes to the list screen. Nodes of any
 * other type are only tagged with the path.
 */
package com.mellario.appstore.clickaction;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.listdata.TitleNode;

/**
 * 以list和title样式显示的列表（里边是app），点击游戏的下载按钮的反应
 */

public class OnListButtonClickAction implements View.OnClickListener {
    private final AbsNode node;
    private final Context context;
    private final String path;

    public OnListButtonClickAction(Context context, AbsNode node, String path) {
        this.node = node;
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // setPath runs before the type checks, so every node gets the path even when nothing else
        // happens.
        node.setPath(path);
        if (node instanceof AppNode) {
            clickApp((AppNode) node);
        } else if (node instanceof ListNode) {
            AppUtil.gotoListAcitivity(context, node);
        } else if (node instanceof TitleNode) {
            AppUtil.gotoListAcitivity(context, node);
        }
    }

    /*
     * 根据应用状态处理下载按钮的点击
     */
    private void clickApp(AppNode node) {

        VLog.i("DEBUG", "onClick name:" + node.getName() + ",appid:"
                + node.getAppid() + ",state:" + node.getState());
        if (node == null) {
            return;
        }

        // This switch does no canDownload check before startOneDownload, unlike the
        // download-status listener.
        switch (node.getState()) {
        case 1:
            AppUtil.startOneDownload(node);
            break;
        case 6:
            AppUtil.startApp(node);
            break;
        case 5:
            node.setState(5);
            AppUtil.startOneDownload(node);
            break;
        case 2:
        case 3:
            // States 2 and 3 are reset to -1 before the download is started again.
            node.setState(-1);
            AppUtil.startOneDownload(node);
            break;
        case 4:
            // State 4 hands the node to installApk with this listener's context.
            AppUtil.installApk(node, context);
            break;
        default:
            break;
        }
    }

}
