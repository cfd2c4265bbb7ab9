/*
 * Keeps a per-process friend list for the user in PhoneInfo.uid, fetched from DataService in pages
 * and rebuilt from the bus events those requests produce. loadFriendList starts a paging run, and
 * each FriendsListLoadedEvent merges one page, moves the offset and caches the whole object
 * through ByteCache under a per-user key. The handler then either requests the next page or posts
 * FriendsListLoadCompleteEvent. The combined list holds every stored item, while managers and
 * friends split, by isManager, the items added through the list overload. A UserLoggedInEvent
 * resets the state, restores the cached copy for the new uid and starts loading again.
 */
package com.mellario.appstore.data.entity;

import android.text.TextUtils;
import android.util.Log;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FriendsListLoadCompleteEvent;
import com.mellario.appstore.eventbus.event.FriendsListLoadedEvent;
import com.mellario.appstore.eventbus.event.FriendsListRefreshEvent;
import com.mellario.appstore.eventbus.event.UserLoggedInEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.FriendItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendList implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = FriendList.class.getSimpleName();

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object; destroy sets it back to null.
     */
    private static volatile FriendList instance = null;

    /**
     * Holds every item kept, managers and friends together; it is not final because copy replaces
     * it with the list read back from the cache.
     */
    private ArrayList<FriendItem> friendListData;
    private final ArrayList<FriendItem> managers;
    private final ArrayList<FriendItem> friends;

    /**
     * Server timestamp of the data held; pages with an older one are dropped, and a newer one
     * clears the lists first.
     */
    private long timeStamp;
    /**
     * offset counts the items received so far in the current paging run, totalCount is the
     * server's friendCount, and isFinish becomes true once offset reaches totalCount.
     */
    private int offset;
    private boolean isFinish;
    private int totalCount;
    /**
     * Set while a paging run is in progress so loadFriendList ignores repeated calls; it is
     * cleared on each path that ends the run and by clear.
     */
    private boolean isLoading;

    /**
     * Counts failed responses in a row; it is reset by any accepted page and after giving up.
     */
    private int retry_times;

    private static final int MAX_RETRY_TIMES = 2;
    private static final String FRIEND_LIST_CACHE_KEY = "friend_list_";

    public static FriendList getInstance() {
        if (instance == null) {
            synchronized (FriendList.class) {
                if (instance == null) {
                    instance = new FriendList();
                }
            }
        }
        return instance;
    }

    private FriendList() {
        friendListData = new ArrayList<FriendItem>();
        managers = new ArrayList<FriendItem>();
        friends = new ArrayList<FriendItem>();
        timeStamp = 0;
        isFinish = false;
        totalCount = 0;
        isLoading = false;
        retry_times = 0;
        // Registering here means the object gets friend and login events as soon as it exists,
        // until destroy unregisters it.
        BusProvider.get().register(this);
    }

    /**
     * Returns true only when the item was appended; a duplicate leaves the list unchanged and
     * returns false. Only the combined list changes here, not managers or friends.
     */
    public boolean add(FriendItem item) {
        boolean resultItem = false;
        for (FriendItem dbItem : friendListData) {
            // && binds tighter than ||, so there are two cases: a non-manager item with the same
            // friendshipId and buddyId as any stored item, or a manager item with the same buddyId
            // as a stored manager.
            if (!item.isManager() && dbItem.getFriendshipId() == item.getFriendshipId()
                && dbItem.getBuddyId().equals(item.getBuddyId())
                ||
                item.isManager() && dbItem.isManager()
                    && item.getBuddyId().equals(dbItem.getBuddyId())) {
                // 当前已经保存有相同ID
                return resultItem;
            }
        }
        resultItem = friendListData.add(item);
        return resultItem;
    }

    /**
     * Only items accepted by add(FriendItem) go on to managers or friends, so here the split lists
     * gain nothing the combined list refused.
     */
    public void add(List<FriendItem> itemList) {

        for (FriendItem item : itemList) {
            if (add(item)) {
                if (item.isManager()) {
                    managers.add(item);
                } else {
                    friends.add(item);
                }
            }
        }
    }

    /**
     * Resets the lists and paging state but keeps totalCount; the next loadFriendList then asks
     * for offset 0 with timestamp 0.
     */
    public void clear() {
        friendListData.clear();
        managers.clear();
        friends.clear();
        timeStamp = 0;
        offset = 0;
        isFinish = false;
        retry_times = 0;
        isLoading = false;
    }

    public ArrayList<FriendItem> getData() {
        return friendListData;
    }

    public ArrayList<FriendItem> getManagers() {
        return managers;
    }

    public ArrayList<FriendItem> getFriends() {
        return friends;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isLoading() {
        return isLoading;
    }

    protected boolean remove(FriendItem friend) {
        return remove(friend.getFriendshipId());
    }

    /**
     * Removes the first item with this friendshipId and lowers totalCount by one; returning at
     * once ends the loop before it goes on over the changed list. Returns false with nothing
     * changed when no item matches.
     */
    public boolean remove(int friendshipId) {
        for (FriendItem item : friendListData) {
            if (item.getFriendshipId() == friendshipId) {
                totalCount--;
                return friendListData.remove(item);
            }
        }
        return false;
    }

    public int size() {
        return friendListData == null ? 0 : friendListData.size();
    }


    /**
     * Takes the combined list, timestamp and paging fields from a list read back from the cache;
     * managers, friends and the loading and retry state stay as they are.
     */
    private void copy(FriendList list) {
        this.friendListData = list.friendListData;
        timeStamp = list.timeStamp;
        offset = list.offset;
        isFinish = list.isFinish;
        totalCount = list.totalCount;
    }

    /**
     * The key is the prefix plus the current uid, so each user has a separate cache entry.
     */
    private void saveToDisk() {
        ByteCache byteCache = ByteCache.getInstance();

        byte[] byteArray = toBytes();
        String filename = FRIEND_LIST_CACHE_KEY + PhoneInfo.uid;
        byteCache.update(filename, byteArray, null);
    }

    /**
     * Does nothing when there is no entry, the entry is empty, or it can't be deserialized.
     */
    private void restoreFromDisk() {
        ByteCache byteCache = ByteCache.getInstance();
        String filename = FRIEND_LIST_CACHE_KEY + PhoneInfo.uid;
        byte[] byteArray = byteCache.get(filename);
        if (byteArray != null && byteArray.length != 0) {
            FriendList list = fromBytes(byteArray);
            if (list != null) {
                copy(list);
            }
        }
    }

    /**
     * Serializes the object held in instance with Java serialization; returns null if writing
     * fails.
     */
    private byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] byteArray = null;
        try {
            ObjectOutputStream sOut = null;
            sOut = new ObjectOutputStream(out);
            sOut.writeObject(instance);
            sOut.flush();
            byteArray = out.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;

    }

    /**
     * Returns null when the bytes can't be read or name a class that can't be found.
     */
    private FriendList fromBytes(byte[] data) {
        FriendList list = null;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ObjectInputStream sIn;
        try {
            sIn = new ObjectInputStream(in);
            list = ((FriendList) sIn.readObject());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Starts a run only for a logged-in uid and only when none is already running; the event
     * handler below carries the run on from there.
     */
    public void loadFriendList() {
        if (!TextUtils.isEmpty(PhoneInfo.uid) && !isLoading) {
            isLoading = true;

            loadFriendListInternal();
        }
    }

    private void loadFriendListInternal() {
        // After the full count was reached, a new request starts again at offset 0 with the stored
        // timestamp. Otherwise it continues from the number of items received.
        if (isFinish()) {
            // 已到达请求总数
            DataService.getInstance().getBuddyList(PhoneInfo.uid, // 用户id
                timeStamp, // 时间戳
                0 // 获取好友列表起始偏移量
                );
        } else {
            DataService.getInstance().getBuddyList(PhoneInfo.uid, timeStamp, offset);
        }
    }

    /**
     * Handles each page response. A response for another user is ignored, so a reply that arrives
     * after the uid changed leaves this list untouched.
     */
    public synchronized void onEventBackgroundThread(FriendsListLoadedEvent event) {
        if (TextUtils.isEmpty(event.userId) || !event.userId.equals(PhoneInfo.uid))
            return;

        if (event.isSuccess) {
            // A negative or older timestamp ends the run without touching the stored data.
            if (event.timeStamp < 0) {
                isLoading = false;
                Log.v(TAG, "当前数据获取异常，时间戳需要大于等于0!");
                return;
            } else if (event.timeStamp < timeStamp) {
                isLoading = false;
                Log.v(TAG, "获取好友列表数据没有本地数据新!");
                return;
            }
            retry_times = 0;

            // 时间戳一致或不需要重新全量更新
            if (event.isNewest) {
                isLoading = false;
                Log.v(TAG, "本地数据已是最新，不需要更新数据");
                return;
            } else {
                if (event.buddyList == null || event.buddyList.size() == 0) {
                    Log.v(TAG, "获取好友列表数据为空!");
                    BusProvider.get().post(new FriendsListLoadCompleteEvent(managers, friends));
                    isLoading = false;
                    return;
                }

                // 服务端数据更新，清空本地数据
                if (event.timeStamp > timeStamp) {
                    friendListData.clear();
                    managers.clear();
                    friends.clear();
                    timeStamp = event.timeStamp;
                }

                add(event.buddyList);
                totalCount = event.friendCount;
                // Worked example: 20 items received with friendCount 50 gives offset 20 and
                // isFinish false, so the next request starts at 20.
                offset = (isFinish ? 0 : offset) + event.buddyList.size();
                isFinish = offset >= totalCount;
                FriendUtil.refreshInviteList();
                FriendUtil.refreshAcceptList();
                BusProvider.get().post(new FriendsListRefreshEvent());
                // The cache is rewritten after every page, so after the next login a partial run
                // resumes from the stored offset.
                saveToDisk();

                // Requests the next page at once while isLoading stays true; the completion event
                // and isLoading false come only once offset reaches totalCount.
                if (!isFinish()) {
                    loadFriendListInternal();
                } else {
                    BusProvider.get().post(
                        new FriendsListLoadCompleteEvent(managers, friends));
                    isLoading = false;
                }
            }
        } else {
            // 获取好友列表数据失败
            if (retry_times < MAX_RETRY_TIMES) {
                loadFriendListInternal();
                retry_times++;
            } else {
                BusProvider.get().post(new FriendsListLoadCompleteEvent(managers, friends));
                retry_times = 0;
                isLoading = false;
            }
        }
    }

    /**
     * Reset, restore and load run in this order so the first request for the new user sends the
     * restored timestamp and offset; clear has set isLoading false, so loadFriendList starts a
     * fresh run.
     */
    public synchronized void onEventBackgroundThread(UserLoggedInEvent event) {
        clear();
        restoreFromDisk();
        loadFriendList();
        FriendUtil.clearInviteList();
        FriendUtil.clearAcceptList();
    }

    /**
     * Unregisters this object from the bus; the next getInstance builds a new one that registers
     * itself again.
     */
    public void destroy() {
        BusProvider.get().unregister(this);
        instance = null;
    }

}
