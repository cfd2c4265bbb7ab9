package com.mellario.appstore.data.entity;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.database.InviteMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance per process. The list, timestamp, offset and new-message count are serialized
 * together to the byte cache, under a key built per user uid.
 */
public class InviteMessageList implements Serializable {
    private List<InviteMessage> msgList = new ArrayList<InviteMessage>();
    private long timeStamp = 0;
    private int offset;
    /**
     * Fixed so that bytes stored before compatible field changes can still be read back by
     * fromBytes.
     */
    private static final long serialVersionUID = 1L;

    private int unAcceptInviteNum = 0;
    private int newMessage = 0;

    private final static String INVITE_LIST_CACHE_KEY = "INVMSG";

    /**
     * Created eagerly, so the null checks in getInstance only matter if this field is ever reset.
     */
    private static InviteMessageList inviteList = new InviteMessageList();

    private InviteMessageList() {
    }

    /**
     * @return the msgList
     */
    public List<InviteMessage> getMsgList() {
        if (msgList == null) {
            msgList = new ArrayList<InviteMessage>();
        }
        return msgList;
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * @param offset the amount to add to the offset
     */
    public void addAndSetOffset(int offset) {
        this.offset += offset;
    }

    public static InviteMessageList getInstance() {
        if (inviteList == null) {
            synchronized (InviteMessageList.class) {
                if (inviteList == null) {
                    inviteList = new InviteMessageList();
                }
            }
        }
        return inviteList;
    }

    /**
     * Counts invites whose buddy is neither a friend nor accepted. It is recomputed from scratch
     * on each call, so it follows FriendUtil's current state.
     */
    public void calUnAcceptInviteNum() {
        unAcceptInviteNum = 0;
        for (InviteMessage item : getMsgList()) {
            if (!FriendUtil.isFriend(item.getBuddyId()) && !FriendUtil.isAccepted(item.getBuddyId())) {
                // 没有加为好友也没有同意
                unAcceptInviteNum++;
            }
        }

    }

    public int getUnAcceptInviteNum() {
        calUnAcceptInviteNum();
        return unAcceptInviteNum;
    }

    public int getNewMessage() {
        return newMessage;
    }

    /**
     * Caps newMessage at the current unaccepted count. For example, newMessage 5 with 3 unaccepted
     * invites becomes 3.
     */
    private void checkNewMessageNumber() {
        int unAccept = getUnAcceptInviteNum();
        if (newMessage > unAccept) {
            newMessage = unAccept;
        }
    }

    public void setNewMessage(int newMessage, boolean save) {
        VLog.i("DEBUG", "setNewMessage:" + newMessage);
        this.newMessage = newMessage;
        checkNewMessageNumber();
        if (save) {
            saveToDisk();
        }
    }

    public void addAndSetNewMessage(int newMessage) {
        VLog.i("DEBUG", "setNewMessage:" + newMessage);
        this.newMessage += newMessage;
        checkNewMessageNumber();
        saveToDisk();
    }

    /**
     * Merges the stored list into the current one, deduplicating by inviteId. newMessage is taken
     * as stored, without the cap from checkNewMessageNumber.
     */
    private void copy(InviteMessageList list) {
        if (list.getMsgList() != null) {
            saveList(list.getMsgList(), false);
        }
        this.timeStamp = list.getTimeStamp();
        this.offset = list.getOffset();
        this.newMessage = list.getNewMessage();
        VLog.i("DEBUG", "copy INVITELIST:" + this.newMessage);
    }

    /**
     * Uses save=false so that resetting state never overwrites the stored copy on disk.
     */
    private void clear() {
        getMsgList().clear();
        setNewMessage(0, false);
        setTimeStamp(0);
        setOffset(0);
    }

    public void saveToDisk() {
        ByteCache byteCache = ByteCache.getInstance();
        byte[] data = toBytes();
        String key = INVITE_LIST_CACHE_KEY + PhoneInfo.uid;
        byteCache.update(key, data, null);
    }

    /**
     * Clears first, so a logged-out user or an empty cache entry leaves empty state, and the merge
     * in copy reproduces exactly the stored list.
     */
    public void restoreFromDisk() {
        clear();
        if (!AccountUtil.isUserLoggedIn()) {
            return;
        }
        ByteCache byteCache = ByteCache.getInstance();
        String key = INVITE_LIST_CACHE_KEY + PhoneInfo.uid;
        byte[] data = byteCache.get(key);
        if (data == null || data.length == 0) {
            return;
        }
        InviteMessageList list = fromBytes(data);
        if (list != null) {
            copy(list);
        }
    }

    // -------------------------------------------------------------------------------------------------
    // 序列化
    // -------------------------------------------------------------------------------------------------

    private byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bs;
        try {
            ObjectOutputStream sOut = new ObjectOutputStream(out);
            // Writes the whole object graph, msgList included. An element that is not Serializable
            // throws an IOException here, and null is returned.
            sOut.writeObject(this);
            sOut.flush();
            bs = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            bs = null;
        }
        return bs;
    }

    private InviteMessageList fromBytes(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        try {
            ObjectInputStream sIn = new ObjectInputStream(in);
            return (InviteMessageList) sIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<InviteMessage> getAllData() {
        return getMsgList();
    }

    public void deleteItem(InviteMessage msg, boolean save) {
        boolean isFind = false;
        for (InviteMessage item : getMsgList()) {
            if (item.getInviteId() == msg.getInviteId()) {
                isFind = true;
                // Removing inside the for-each is only valid because the loop breaks at once.
                // Continuing to iterate would throw ConcurrentModificationException.
                getMsgList().remove(item);
                break;
            }
        }
        if (isFind && save) {
            saveToDisk();
        }
    }

    /**
     * Returns true when an item with the same inviteId already exists, in which case nothing is
     * added or saved.
     */
    public boolean saveItem(InviteMessage msg, boolean save) {
        boolean isFind = false;
        for (InviteMessage item : getMsgList()) {
            if (item.getInviteId() == msg.getInviteId()) {
                isFind = true;
                break;
            }
        }

        if (!isFind) {
            getMsgList().add(msg);
            if (save) {
                saveToDisk();
            }
        }
        return isFind;
    }

    /**
     * Only clears memory. The disk copy stays until saveToDisk is called.
     */
    public void deleteAll() {
        getMsgList().clear();
    }

    /**
     * Returns how many items were actually new. For example, 4 items of which 1 is already present
     * returns 3.
     */
    public int saveList(List<InviteMessage> list, boolean save) {
        int newSize = 0;
        if (list == null || list.size() <= 0) {
            return newSize;
        }

        for (InviteMessage item : list) {
            if (!saveItem(item, false)) {
                newSize++;
            }
        }
        if (save) {
            saveToDisk();
        }
        return newSize;
    }
}
