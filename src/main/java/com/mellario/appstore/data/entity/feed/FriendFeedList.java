/*
 * Keeps one in-memory friend feed list that saves itself per logged-in user. Each refresh writes
 * the whole list to ByteCache under a key built from PhoneInfo.uid. A login event clears the
 * state, reloads that user's cached list and asks DataService whether newer feeds exist after the
 * restored end feed id; the reply event then sets existNewFeed.
 */
package com.mellario.appstore.data.entity.feed;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.BaseFeedLoadedEvent;
import com.mellario.appstore.eventbus.event.ExistNewFeedEvent;
import com.mellario.appstore.eventbus.event.UserLoggedInEvent;
import com.mellario.appstore.net.DataService;

/**
 * 生存在内存中的FriendFeedList，是个单例
 *
 */
public class FriendFeedList extends BaseFeedList {
    
    private static final long serialVersionUID = 1L;
    private static final String FRIEND_FEED_LIST_CACHE_KEY = "friend_feed_list_";
    /**
     * Created lazily with no locking; destroy sets it back to null.
     */
    private static FriendFeedList instance;
    private boolean existNewFeed = false;

    private FriendFeedList() {
        BusProvider.get().register(this);
    }

    public static FriendFeedList getInstance() {
        if (instance == null) {
            instance = new FriendFeedList();
        }
        return instance;
    }

    @Override
    public void refresh(BaseFeedLoadedEvent e) {
        super.refresh(e);
        // Saving after every refresh keeps the cache for the current uid in step with memory.
        String key = FRIEND_FEED_LIST_CACHE_KEY + PhoneInfo.uid;
        saveToDisk(key);
    }

    @Override
    public void clear() {
        // Besides the list, every paging marker returns to 0, so the next direction-2 refresh
        // fills the end markers again.
        super.clear();
        setEnd(false);
        setStartPos(0);
        setStartFeedId(0L);
        setEndPos(0);
        setEndFeedId(0L);
    }

    public boolean isExistNewFeed() {
        return existNewFeed;
    }

    public void setExistNewFeed(boolean existNewFeed) {
        this.existNewFeed = existNewFeed;
    }

    /**
     * With no cached entry, the list stays cleared and 0 is passed to existNewFeed as the end feed
     * id.
     */
    public void onEventBackgroundThread(UserLoggedInEvent e) {
        clear();
        String key = FRIEND_FEED_LIST_CACHE_KEY + PhoneInfo.uid;
        restoreFromDisk(key);
        DataService.getInstance().existNewFeed(getEndFeedId());
    }

    public void onEventBackgroundThread(ExistNewFeedEvent e) {
        // A failed check leaves the previous flag as it was.
        if(e.isSuccess){
            existNewFeed = e.isExist;
        }
    }

    /**
     * A later getInstance builds and registers a fresh object.
     */
    public void destroy() {
        BusProvider.get().unregister(this);
        instance = null;
    }
}
