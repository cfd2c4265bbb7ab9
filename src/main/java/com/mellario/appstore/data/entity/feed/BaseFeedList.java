/*
 * Holds one feed timeline as a list of FeedInfo plus paging markers: a start position and feed id,
 * an end position and feed id, and an end-reached flag. refresh folds a loaded event into the
 * list, either replacing it or merging through FeedUtil, and moves the markers for the side given
 * by the event's direction. saveToDisk and restoreFromDisk pass the whole object through Java
 * serialization into ByteCache under a key the caller chooses. Subclasses decide when to call
 * them.
 */
package com.mellario.appstore.data.entity.feed;

import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.FeedUtil;
import com.mellario.appstore.eventbus.event.BaseFeedLoadedEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态基类列表
 * 
 */
public class BaseFeedList implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<FeedInfo> feedListData = new ArrayList<FeedInfo>();
    private boolean isEnd = false;
    // 动态开始位置
    private int startPos = 0;
    private long startFeedId = 0;
    // 动态结束位置
    private int endPos = 0;
    private long endFeedId = 0;

    protected BaseFeedList() {

    }

    public boolean add(FeedInfo item) {
        // FeedInfo.equals decides what counts as a duplicate. It is identity unless a subclass
        // overrides it (FeedSignatureInfo and FeedAuthenticationInfo compare feedId). A repeated
        // item returns false and is not added.
        return feedListData.contains(item) ? false : feedListData.add(item);
    }

    /**
     * Returns true even when every item was a duplicate; a null list throws NullPointerException.
     */
    public boolean add(List<FeedInfo> itemList) {
        for (FeedInfo item : itemList) {
            add(item);
        }
        return true;
    }

    public void clear() {
        feedListData.clear();
    }

    public List<FeedInfo> getData() {
        // Returns the live list, so changes a caller makes show up here and in later saves.
        return feedListData;
    }

    public void setData(List<FeedInfo> list) {
        // A null list is replaced by an empty one, so later add calls have a list to work on.
        if (list == null) {
            this.feedListData = new ArrayList<FeedInfo>();
        } else {
            this.feedListData = list;
        }
    }

    public int size() {
        return feedListData == null ? 0 : feedListData.size();
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public long getStartFeedId() {
        return startFeedId;
    }

    public void setStartFeedId(long startFeedId) {
        this.startFeedId = startFeedId;
    }

    public long getEndFeedId() {
        return endFeedId;
    }

    public void setEndFeedId(long endFeedId) {
        this.endFeedId = endFeedId;
    }

    public void refresh(BaseFeedLoadedEvent e) {
        if (e.refresh) {
            setData(e.feedInfoList);
        } else {
            // 合并两个list
            List<FeedInfo> feedInfoList = FeedUtil.mergeFeedInfoList(getData(), e.feedInfoList, e.direction);
            setData(feedInfoList);
        }
        // Direction 2 moves the start markers and isEnd; any other value moves only the end
        // markers.
        if (2 == e.direction) {
            startPos = e.startPos;
            startFeedId = e.startFeedId;
            isEnd = e.isEnd;
            // 如果上次第一次获取数据为空
            if (endPos ==0 || 0 == endFeedId) {
                endPos = e.endPos;
                endFeedId = e.endFeedId;
            }
        } else {
            endPos = e.endPos;
            endFeedId = e.endFeedId;
        }
    }

    /**
     * 从保存的BaseFeedList对象赋值
     */
    private void copy(BaseFeedList list) {
        // Takes over the list reference from the deserialized object instead of copying its items.
        this.feedListData = list.feedListData;
        this.startPos = list.startPos;
        this.endPos = list.endPos;
        this.startFeedId = list.startFeedId;
        this.endFeedId = list.endFeedId;
        this.isEnd = list.isEnd;
    }

    /**
     * 存储BaseFeedList对象
     */
    protected void saveToDisk(String key) {
        ByteCache byteCache = ByteCache.getInstance();
        byte[] data = toBytes();

        byteCache.update(key, data, null);
    }

    /**
     * 从缓存中读取BaseFeedList对象
     */
    protected void restoreFromDisk(String key) {
        ByteCache byteCache = ByteCache.getInstance();

        byte[] data = byteCache.get(key);
        // A missing or empty entry leaves the current state untouched, and so does one that fails
        // to deserialize.
        if (data != null && data.length != 0) {
            BaseFeedList list = fromBytes(data);
            if (list != null) {
                copy(list);
            }
        }
    }

    private byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ObjectOutputStream sOut = new ObjectOutputStream(out);
            // Writes this object including any subclass fields, so a FriendFeedList is stored
            // together with its existNewFeed flag.
            sOut.writeObject(this);
            sOut.flush();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private BaseFeedList fromBytes(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        try {
            // Deserialization skips the BaseFeedList and subclass constructors, so the object
            // returned is a detached copy that is never registered anywhere; copy moves its fields
            // into the live instance.
            ObjectInputStream sIn = new ObjectInputStream(in);
            return (BaseFeedList) sIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
