/*
 * Click listener for a single node row. It stamps the node with the given path, then opens the
 * detail screen for app nodes or the list screen for list and title nodes; any other node type
 * only receives the path. The dispatch matches OnListButtonClickAction, except that app nodes open
 * their detail screen instead of acting on download state.
 */
package com.mellario.appstore.clickaction;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.listdata.TitleNode;

/**
 * @Title: OnNodeItemClickAction.java
 * @Package com.mellario.appstore.clickaction
 * @Description: 节点列表条目点击响应
 */

public class OnNodeItemClickAction implements View.OnClickListener {
    private final AbsNode node;
    private final Context context;
    private final String path;

    public OnNodeItemClickAction(Context context, AbsNode node, String path) {
        this.node = node;
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        node.setPath(path);
        if (node instanceof AppNode) {
            AppUtil.gotoDetailedActivity(context, (AppNode) node);
        } else if (node instanceof ListNode) {
            AppUtil.gotoListAcitivity(context, node);
        } else if (node instanceof TitleNode) {
            AppUtil.gotoListAcitivity(context, node);
        }
    }
}
