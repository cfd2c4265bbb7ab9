/*
 * Click listener that tries to switch to the tab whose id matches the node's playing id, looking
 * up the tab index through FrameControl. When no tab matches (index -1), it builds a list node
 * from the collection's name and playing id and opens the list screen. Otherwise it posts a
 * tab-index event on the bus.
 */
package com.mellario.appstore.clickaction;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SetTabIndexEvent;

/**
 * 应用商店-分类和主界面跳转到游戏tab
 */

public class OnPlayingNextClickAction implements View.OnClickListener {
    private final CollectionNode node;
    private final Context context;

    public OnPlayingNextClickAction(Context context, CollectionNode node) {
        this.node = node;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int index = FrameControl.getInstance().getTabIndexById(
                node.getPlayingID());
        goPlayingTabOrActivity(index);
    }

    private void goPlayingTabOrActivity(int index) {
        //没有对应的tab，则打开列表页
        if (index == -1) {
            ListNode listNode = new ListNode();
            listNode.setName(node.getName());
            listNode.setId(node.getPlayingID());
            // ":更多" is appended to the collection's path; a path "p", for example, becomes "p:更多".
            listNode.setPath(node.getPath() + ":更多");
            AppUtil.gotoListAcitivity(context, listNode);
        } else {
            BusProvider.get().post(
                    new SetTabIndexEvent(index));
        }
    }

}
