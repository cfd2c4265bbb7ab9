package com.mellario.appstore.data.entity;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.loader.resp.SystemMessageItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统信息列表
 */
public class SystemMessageList implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * entering the lock.
     */
    private static SystemMessageList instance = new SystemMessageList();
    private List<SystemMessageItem> msgList = new ArrayList<SystemMessageItem>();
    private int newMessage = 0;
    private static final String SYSTEM_LIST_CACHE_KEY = "SYSMSG";

    private SystemMessageList() {
    }

    public static SystemMessageList getInstance() {
        if (instance == null) {
            synchronized (SystemMessageList.class) {
                if (instance == null) {
                    instance = new SystemMessageList();
                }
            }
        }
        return instance;
    }

    public List<SystemMessageItem> getMsgList() {
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        return msgList;
    }

    public void setMsgList(List<SystemMessageItem> msgList) {
        this.msgList = msgList;
    }

    /**
     * Reloads the current user's list from the cache, then recounts unread items without writing
     * back, since the data has just been read from disk.
     */
    public  void initData() {
        restoreFromDisk();
        calNewMessage(false);
    }
    public int getNewMessage() {
        return newMessage;
    }

    /**
     * Recounts unread items from zero each time; a null list gives 0. Pass save=true to persist
     * the list together with the new count.
     */
    public void calNewMessage(boolean save) {
        newMessage = 0;
        if (msgList != null){
            for (SystemMessageItem item : msgList) {
                if (!item.isRead()) {
                    newMessage++;
                }
            }
        }
        if (save) {
            saveToDisk();
        }
        VLog.i("DEBUG", "calNewMessage " +",size:"+newMessage);
    }

    private void setNewMessage(int msgCount) {
        VLog.i("DEBUG", "setNewMessage:" + msgCount);
        newMessage = msgCount;
        saveToDisk();
    }

    /**
     * Takes over the restored list by reference rather than copying its items, and keeps the
     * unread count that was stored with it.
     */
    private void copy(SystemMessageList list) {
        if (list.getMsgList() == null) {
            getMsgList().clear();
        } else {
            setMsgList(list.getMsgList());
        }
        newMessage = list.getNewMessage();

        VLog.i("DEBUG", "copy SystemMessageList:" + newMessage);
    }

    private void clear() {
        getMsgList().clear();
        setNewMessage(0);
    }

    /**
     * The cache key is per user: for uid 123 it is SYSMSG123. The whole object is serialized,
     * unread count included.
     */
    public void saveToDisk() {
        ByteCache byteCache = ByteCache.getInstance();
        byte[] data = toBytes();
        String key = SYSTEM_LIST_CACHE_KEY + PhoneInfo.uid;

        byteCache.update(key, data, null);
    }

    /**
     * Starts from an empty list; only a logged-in user gets cached messages back.
     */
    private void restoreFromDisk() {
        clear();
        if (AccountUtil.isUserLoggedIn()) {
            ByteCache byteCache = ByteCache.getInstance();
            String key = SYSTEM_LIST_CACHE_KEY + PhoneInfo.uid;

            byte[] data = byteCache.get(key);
            if (data != null && data.length != 0) {
                SystemMessageList list = fromBytes(data);
                if (list != null) {
                    copy(list);
                }
            }
        }
    }

    /**
     * Returns null if serialization fails, and that null is passed on to the cache as it is.
     */
    private byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ObjectOutputStream sOut = new ObjectOutputStream(out);
            sOut.writeObject(this);
            sOut.flush();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the bytes cannot be read back as this class.
     */
    private SystemMessageList fromBytes(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        try {
            ObjectInputStream sIn = new ObjectInputStream(in);
            return (SystemMessageList) sIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    //输出Listview数据
    public List<SystemMessageItem> getAllData() {
        return getMsgList();
    }

    //删除，并存盘
    public void deleteItem(SystemMessageItem msg, Boolean save) {
        // Matches on id and removes only the first match. The loop stops right after the remove,
        // so it never keeps iterating over the changed list.
        for (SystemMessageItem item : getMsgList()) {
            if (item.getId() == msg.getId()){
                getMsgList().remove(item);
                if (save) {
                    saveToDisk();
                }
                break;
            }
        }
    }

    //保存 新消息，返回是否有重复项
    public Boolean saveItem(SystemMessageItem msg, Boolean save) {
        // Returns true when an item with the same id is already held. In that case the list is
        // left unchanged and nothing is saved.
        Boolean isFind = false;
        for (SystemMessageItem item : getMsgList()) {
            if (item.getId() == msg.getId()){
                isFind = true;
                break;
            }
        }
        if (isFind == false){
            getMsgList().add(msg);
            if (save) {
                saveToDisk();
            }
        }
        return isFind;
    }

    public void setMessageRead(SystemMessageItem msg) {
        Boolean isFind = false;
        // Only an item that goes from unread to read triggers a recount and save. Unknown ids and
        // items already read change nothing.
        for (SystemMessageItem item : getMsgList()) {
            if (item.getId() == msg.getId()){
                if (item.isRead() != true) {
                    isFind = true;
                    item.setRead(true);
                }
                break;
            }
        }
        if (isFind) {
            calNewMessage(true);
        }
    }

    //删除所有记录
    public void deleteAll() {
        // Clears memory only; the unread count and the cached copy stay as they were.
        getMsgList().clear();
    }

    public int saveList(List<SystemMessageItem> listItem) {
        // Adds each item without saving, then writes once at the end. Returns how many were new: 5
        // items of which 2 are already held gives 3. Null or empty input writes nothing and
        // returns 0.
        int newSize = 0;
        if (listItem != null && listItem.size() > 0) {
            for (SystemMessageItem item : listItem) {
                if (!saveItem(item,false)) {
                    newSize++;
                }
            }
            saveToDisk();
        }
        return newSize;
    }

}
