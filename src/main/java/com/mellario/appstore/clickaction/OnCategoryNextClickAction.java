/*
 * Click listener that opens the list screen for its fixed collection node, but only when the
 * node's id is positive. An id of zero or below makes the click do nothing.
 */
package com.mellario.appstore.clickaction;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.CollectionNode;

/**
 * 应用商店-分类界面-点击跳转到下一页
 */

public class OnCategoryNextClickAction implements View.OnClickListener {
    private final CollectionNode node;
    private final Context context;

    public OnCategoryNextClickAction(Context context, CollectionNode node) {
        this.node = node;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (node.getId() > 0) {
            AppUtil.gotoListAcitivity(context, node);
        }
    }

}
