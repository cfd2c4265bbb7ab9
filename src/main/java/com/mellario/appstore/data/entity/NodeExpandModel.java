/*
 * Serializable per-node statistics: node id, total entries inside the node and visit count.
 */
package com.mellario.appstore.data.entity;

import java.io.Serializable;

public final class NodeExpandModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nodeId;
    public int nodeToatl; // 节点内的总数目
    public int nodeVisitTimes; // 节点的访问次数
}
