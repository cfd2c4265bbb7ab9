package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.data.entity.feed.FeedInfo;

import java.util.List;

/**
 * 获取UserFeed.
 *
 * 
 */
public class UserFeedLoadedEvent extends BaseFeedLoadedEvent {
    /**
     * Names whose feed this event carries; public and not final, so any holder can reassign it.
     */
    public String uid;

    /**
     * 常规数据返回时的构造函数.
     *
     * @param orgList 该次数据源
     * @param listStart 数据范围在全数据中的起始位置
     * @param listEnd 数据范围在全数据中的结束位置
     * @param isEnd 是否从服务器而来
     * @param fromFile 是否从文件中读取出
     * @param startFeedId 数据范围中第一个feedId
     * @param endFeedId 数据范围中最后一个feedId
     * @param direction 加载方向
     */
    public UserFeedLoadedEvent(String uid, List<FeedInfo> orgList, int listStart, int listEnd,
            boolean isEnd, boolean fromFile, long startFeedId, long endFeedId, int direction) {
        // Range and feed ids belong to BaseFeedLoadedEvent; uid is assigned after super, as Java
        // requires.
        super(orgList, listStart, listEnd, isEnd, fromFile, startFeedId, endFeedId,
                direction);
        this.uid = uid;
    }

    /**
     * 出错时的构造函数.
     *
     * @param posStart 精确加载时，本身加载的start
     * @param anchorId 设置锚id.
     * @param direction 加载方向
     */
    public UserFeedLoadedEvent(String uid, int posStart, long anchorId, int direction) {
        // On the error path only the position, anchor id and direction reach the base class.
        super(posStart, anchorId, direction);
        this.uid = uid;
    }
}
