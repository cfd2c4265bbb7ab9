/*
 * Serializable per-app statistics: download count, comment star rating and comment count.
 */
package com.mellario.appstore.data.entity;

import java.io.Serializable;

public final class LeafExpandModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int appId;
    public int downloadTimes;
    public byte commentStar = 0;// 评论的星星
    public int commentTimes; // 评论的次数
}
