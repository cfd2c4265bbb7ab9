/*
 * Item listener for user lists that opens the tapped user's main page. It passes an access path
 * made of the base path and the row index.
 */
package com.mellario.appstore.clickaction;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mellario.appstore.adapter.UserAdapter;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.data.listdata.UserNode;

/**
 * @Title: OnUserItemClickAction.java
 * @Package com.mellario.appstore.clickaction
 * @Description: 用户列表条目点击触发事件
 */

public class OnUserItemClickAction implements AdapterView.OnItemClickListener {
    private final UserAdapter adapter;
    private final Context context;
    private final String path;

    public OnUserItemClickAction(Context context, UserAdapter adapter,
            String path) {
        this.adapter = adapter;
        this.context = context;
        this.path = path;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or past the adapter count are ignored.
        if (i < adapter.getCount()) {
            UserNode node = adapter.getItem(i);
            // The access path gets the row index appended; base path "p" and row 2, for example,
            // give "p:2".
            showUserDetail(node, this.path + ":" + i);
        }
    }

    private void showUserDetail(UserNode node, String accesspath) {
        // A null row item is skipped, so no page opens.
        if (node != null) {
            FriendUtil.enterUserMainPage(context, node, accesspath);
        }
    }
}
