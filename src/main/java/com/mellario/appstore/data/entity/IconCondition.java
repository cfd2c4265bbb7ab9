/*
 * Condition of type 5 built from a node list; offset starts at the list size, capped at 1 when
 * HttpUtil.connectState is 1 and at 2 otherwise.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.common.HttpUtil;

import java.util.List;

public final class IconCondition extends Condition {
    public static final long serialVersionUID = 1L;

    public boolean isNode;

    public IconCondition(List<?> node_list, boolean isNode) {
        this.isNode = isNode;
        this.nodes = node_list;
        if (nodes != null && nodes.size() > 0) {
            offset = Math.min(nodes.size(), HttpUtil.connectState != 1 ? 2 : 1);
        }
        mType = 5;
    }
}
