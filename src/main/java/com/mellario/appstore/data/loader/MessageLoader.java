/*
 * Fetches in-app messages and boot reminds from the server, parses the tag-length-value replies
 * into GameMessage objects, syncs them into the local message table and saves their images to
 * disk. loadMessages and loadReminds each send the last stored version and pass the reply to
 * ByteToMessages. ByteToMessages walks the top-level entries and hands each message entry to
 * byteToMessage, with hasBytes bounding every read. Work runs on ThreadPool: MessageRunnable does
 * the daily full sync and then signals a Handler, while SingleMessageRunnable fetches one message
 * by id and posts a MessageLoadedEvent. Both versions persist in the default SharedPreferences
 * between runs.
 */
package com.mellario.appstore.data.loader;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.business.SystemMessageControl;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.BitmapUtil;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.MessageCode;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.eventbus.event.MessageLoadedEvent;
import com.mellario.appstore.net.ReadBuffer;
import com.mellario.appstore.ui.StoreUiFacade;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageLoader {

    /**
     * Selects the parsing variant: LOADTYPE_REMIND shifts the type and forces the action in
     * byteToMessage, while LOADTYPE_MESSAGE keeps the values as sent. LOADTYPE_MESSAGE is also the
     * type reported in MessageLoadedEvent.
     */
    private static final int LOADTYPE_MESSAGE = 1;
    private static final int LOADTYPE_REMIND = 2;

    /**
     * Returns null when the request throws DataException, no reply arrives or the reply fails to
     * parse. It returns a possibly empty list when the server answers with result 2000, so callers
     * can tell a failed fetch from an empty one.
     */
    private static List<GameMessage> loadMessages(long key) {
        List<GameMessage> gamemessages = null;
        MessageData msgdata = null;

        // 发送消息请求
        WriteBuffer writeBuf = MenuInfosLoader.buildStartWriteBuffer(null);
        // Sends the stored message version under tag 50310009, the same tag the reply uses to
        // carry the new version back. "0" is sent when none has been saved yet.
        writeBuf.appendTagLengthByte(50310009,
                AppUtil.getBytes(getMessageVersion()));
        // 增加版本号
        writeBuf.appendTagLengthByte(50310018,
                AppUtil.getBytes(String.valueOf(StoreInfo.getVersionCode())));
        // A positive key requests one message by id; zero or a negative key requests the full
        // list.
        if (key > 0) {
        	writeBuf.appendTagLengthLong(50310001, key);
        }

        try {
            byte[] response = HttpUtil
                    .recvBufFromWebLongConn("/mpgame/imcenterMessage",
                            writeBuf);

            // 解析应答信息
            if (null != response) {
                msgdata = ByteToMessages(LOADTYPE_MESSAGE, response);
            }

            if (msgdata != null) {
                // Only a full fetch advances the stored version, so fetching a single message
                // never makes the next full sync skip messages.
                if(key <= 0){
                    saveMessageVersion(msgdata.version);
                }

                gamemessages = msgdata.messages;
            }

        } catch (DataException e) {
            e.printStackTrace();
        }

        return gamemessages;
    }

    /**
     * Same flow as loadMessages but against the remind endpoint. It sends no app version code and
     * no key, and always saves the returned version on success.
     */
    private static List<GameMessage> loadReminds() {
        List<GameMessage> gamemessages = null;
        MessageData msgdata = null;

        WriteBuffer writeBuf = MenuInfosLoader.buildStartWriteBuffer(null);
        writeBuf.appendTagLengthByte(50310009,
                AppUtil.getBytes(getRemindVersion()));

        try {
            byte[] response = HttpUtil.recvBufFromWebLongConn(
                    "/mpgame/bootRemind", writeBuf);

            if (null != response) {
                msgdata = ByteToMessages(LOADTYPE_REMIND, response);
            }

            if (msgdata != null) {
                // If the reply has no version tag, msgdata.version is null and null is what gets
                // stored here.
                saveRemindVersion(msgdata.version);

                gamemessages = msgdata.messages;
            }

        } catch (DataException e) {
            e.printStackTrace();
        }

        return gamemessages;
    }

    /**
     * Reply layout after an 8-byte header: a 4-byte result, then entries of 4-byte tag, 4-byte
     * length and value. Any entry that runs past the buffer makes the whole reply null, not a
     * partial list.
     */
    private static MessageData ByteToMessages(int loadtype, byte[] originBuf) {
        MessageData message = new MessageData();

        // Skips the fixed 8-byte header; a reply shorter than 12 bytes fails the next check and
        // yields null.
        int pos = 8;
        int bufLen = originBuf.length;

        if (!hasBytes(pos, 4, bufLen)) {
            return null;
        }
        int result = ReadBuffer.getInt(originBuf, pos);
        pos += 4;

        // Any result other than 2000 is treated as failure and returns null, even if entries
        // follow.
        if (result == 2000) {
            int tag = 0;
            int len = 0;
            List<GameMessage> gamemessages = new ArrayList<GameMessage>();

            while (pos < bufLen) {
                // Checks that both the tag and the length word fit before reading either, so a
                // trailing fragment of 1 to 7 bytes returns null rather than reading past the
                // array.
                if (!hasBytes(pos, 8, bufLen)) {
                    return null;
                }
                tag = ReadBuffer.getInt(originBuf, pos);
                pos += 4;

                switch (tag) {
                // Tag 2 carries a text that is only logged and not kept in the result.
                case 2:
                    len = ReadBuffer.getInt(originBuf, pos);
                    pos += 4;
                    if (!hasBytes(pos, len, bufLen)) {
                        return null;
                    }
                    String msg = new String(originBuf, pos, len);
                    Log.i("", msg);
                    pos += len;
                    break;

                case 50310009:
                    len = ReadBuffer.getInt(originBuf, pos);
                    pos += 4;
                    if (!hasBytes(pos, len, bufLen)) {
                        return null;
                    }
                    message.version = new String(originBuf, pos, len);
                    pos += len;
                    break;

                // The entry's value holds nested tag-length-value fields; byteToMessage receives
                // pos + len as its end, so it cannot read into the next entry.
                case 50320002:
                    len = ReadBuffer.getInt(originBuf, pos);
                    pos += 4;
                    if (!hasBytes(pos, len, bufLen)) {
                        return null;
                    }
                    GameMessage msgItem = byteToMessage(loadtype, originBuf,
                            pos, pos + len); // 自定义函数，从数据流中获取数据并放入实体类
                    if (msgItem == null) {
                        return null;
                    }
                    pos += len;
                    gamemessages.add(msgItem);
                    break;
                // Unknown tags are skipped using their length word, which lets the server add
                // fields without breaking parsing.
                default:
                    len = ReadBuffer.getInt(originBuf, pos);
                    pos += 4;
                    if (!hasBytes(pos, len, bufLen)) {
                        return null;
                    }
                    pos += len; /* 跳过不认识的TAG */
                }
            }

            // Messages keep the order in which they appear in the reply.
            message.messages = gamemessages;

            return message;
        } else {
            return null;
        }
    }

    /**
     * bufLen is the end offset of this entry inside originBuf, not the array length. A field that
     * overruns that end returns null, and the caller then drops the whole reply.
     */
    private static GameMessage byteToMessage(int loadtype, byte[] originBuf,
            int pos, int bufLen) {
        GameMessage msg = new GameMessage();

        int tag = 0;
        int len = 0;

        while (pos < bufLen) {
            if (!hasBytes(pos, 8, bufLen)) {
                return null;
            }
            tag = ReadBuffer.getInt(originBuf, pos);
            pos += 4;

            switch (tag) {
            case 50310001:
                // For fixed-size fields the length word is stepped over unread, and the value size
                // is taken from the field type: 8 bytes for longs, 4 for ints.
                pos += 4;
                if (!hasBytes(pos, 8, bufLen)) {
                    return null;
                }
                msg.setId(ReadBuffer.getLong(originBuf, pos, true));
                pos += 8;
                break;
            case 50310002:
                pos += 4;
                if (!hasBytes(pos, 4, bufLen)) {
                    return null;
                }
                // Remind types are stored 4 higher than sent; for example a remind with type 1 is
                // saved with type 5.
                if (loadtype == LOADTYPE_REMIND) {
                    msg.setType(ReadBuffer.getInt(originBuf, pos)
                            + 4);
                }else {
                    msg.setType(ReadBuffer.getInt(originBuf, pos));
                }
                pos += 4;
                break;
            case 50310003:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setTitle(new String(originBuf, pos, len));
                pos += len;
                break;

            case 50310004:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setContent(new String(originBuf, pos, len));
                pos += len;
                break;

            case 50310005:
                pos += 4;
                if (!hasBytes(pos, 4, bufLen)) {
                    return null;
                }
                msg.setAction(ReadBuffer.getInt(originBuf, pos));
                pos += 4;
                break;

            case 50310007:
                pos += 4;
                if (!hasBytes(pos, 8, bufLen)) {
                    return null;
                }
                msg.setActiveBegin(ReadBuffer.getLong(originBuf, pos, true));
                pos += 8;
                break;

            case 50310008:
                pos += 4;
                if (!hasBytes(pos, 8, bufLen)) {
                    return null;
                }
                msg.setActiveEnd(ReadBuffer.getLong(originBuf, pos, true));
                pos += 8;
                break;

            case 50310015:
                pos += 4;
                if (!hasBytes(pos, 4, bufLen)) {
                    return null;
                }

                // The flag is true only when the sent value is 0; any other value, such as 1,
                // gives false.
                int temp = ReadBuffer.getInt(originBuf, pos);
                msg.setInMessageCenter(temp == 0);
                pos += 4;
                break;

            case 50310011:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setShowBegin(new String(originBuf, pos, len));
                pos += len;
                break;

            case 50310012:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setShowEnd(new String(originBuf, pos, len));
                pos += len;
                break;

            case 50310013:
                pos += 4;
                if (!hasBytes(pos, 4, bufLen)) {
                    return null;
                }
                msg.setShowType(ReadBuffer.getInt(originBuf, pos));
                pos += 4;
                break;

            case 50310016:
                pos += 4;
                if (!hasBytes(pos, 8, bufLen)) {
                    return null;
                }
                msg.setValidBegin(ReadBuffer.getLong(originBuf, pos, true));
                pos += 8;
                break;

            case 50310017:
                pos += 4;
                if (!hasBytes(pos, 8, bufLen)) {
                    return null;
                }
                msg.setValidEnd(ReadBuffer.getLong(originBuf, pos, true));
                pos += 8;
                break;

            case 50310014:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setImageUrl(new String(originBuf, pos, len));
                pos += len;
                break;

            case 2000:
                pos += 4;
                if (!hasBytes(pos, 4, bufLen)) {
                    return null;
                }
                msg.setAppid(ReadBuffer.getInt(originBuf, pos));
                pos += 4;
                break;

            case 2001:
                pos += 4;
                if (!hasBytes(pos, 4, bufLen)) {
                    return null;
                }
                msg.setAppver(ReadBuffer.getInt(originBuf, pos));
                pos += 4;
                break;

            case 2002:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setVersionName(new String(originBuf, pos, len));
                pos += len;
                break;

            case 2003:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setPackageName(new String(originBuf, pos, len));
                pos += len;
                break;

            case 2013:
                len = ReadBuffer.getInt(originBuf, pos, true);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                msg.setAppName(new String(originBuf, pos, len));
                pos += len;
                break;

            // Skips unknown fields by their length, so the fields around them are still read.
            default:
                len = ReadBuffer.getInt(originBuf, pos);
                pos += 4;
                if (!hasBytes(pos, len, bufLen)) {
                    return null;
                }
                pos += len; /* 跳过不认识的TAG */
                break;
            }
        }

        // Reminds always get action 1, whatever tag 50310005 carried.
        if (loadtype == LOADTYPE_REMIND) {
            msg.setAction(1);
        }

        // Every parsed message gets the same fixed params string, since none is read from the
        // reply.
        msg.setParams("0/0/");

        return msg;
    }

    /**
     * Written as count <= end - pos instead of pos + count <= end so that a huge length word
     * cannot overflow the sum. For example, pos 10, count 4, end 12 gives 4 <= 2, which is false.
     */
    private static boolean hasBytes(int pos, int count, int end) {
        return count >= 0 && pos >= 0 && pos <= end && count <= end - pos;
    }

    /**
     * commit() writes synchronously; this is fine here because callers run on ThreadPool threads.
     */
    private static void saveMessageVersion(String version) {
        SharedPreferences settings = SharedPreferencesUtils.getDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("message_version", version);
        editor.commit();
    }

    private static void saveRemindVersion(String version) {
        SharedPreferences settings = SharedPreferencesUtils.getDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("remind_version", version);
        editor.commit();
    }

    /**
     * Defaults to "0" so a first run sends a version even though none has been stored.
     */
    private static String getMessageVersion() {
        SharedPreferences settings = SharedPreferencesUtils.getDefaultSharedPreferences();
        return settings.getString("message_version", "0");
    }

    private static String getRemindVersion() {
        SharedPreferences settings = SharedPreferencesUtils.getDefaultSharedPreferences();
        return settings.getString("remind_version", "0");
    }

    /**
     * Returns at once; the result arrives later as a MessageLoadedEvent on the default EventBus.
     */
    public static void loadSingleMessage(long key){
        ThreadPool.submitTask(new SingleMessageRunnable(key));
    }

    /**
     * The handler gets MSG_CODE_MESSAGE_LOADED once the background sync, or its skip, finishes.
     */
    public static void loadCenterMessage(Handler handler) {
        ThreadPool.submitTask(new MessageRunnable(handler));
    }

    /**
     * The listener is set before the fetch starts, so the control has somewhere to deliver its
     * result.
     */
    public static void loadInviteMessage(InviteMessageControl.IGetInviteList listener) {
        InviteMessageControl.getInstance().setListener(listener);
        InviteMessageControl.getInstance().getInviteMessage();
    }

    public static void loadSystemMessage(SystemMessageControl.IGetSystemMessage listener) {
        SystemMessageControl.getInstance().setListener(listener);
        SystemMessageControl.getInstance().getSystemMessage();
    }

    /**
     * version is the string from tag 50310009, or null if absent; messages is never null once
     * ByteToMessages returns a value.
     */
    private final static class MessageData {
        String version;
        List<GameMessage> messages;
    }

    /**
     * Does the full sync at most once per day as judged by MessageControl, but always rebuilds the
     * in-memory lists and notifies the handler.
     */
    private static class MessageRunnable implements Runnable {

        Handler mHandle;

        MessageRunnable(Handler h) {
            mHandle = h;
        }

        @Override
        public void run() {

            // When today's load is done, the network and database sync are skipped and only the
            // cached data is reloaded below.
            if (!MessageControl.getInstance().isLoadedToday()) {

                // Key 0 requests the full list and lets a successful reply advance the stored
                // message version.
                List<GameMessage> messages = MessageLoader.loadMessages(0);

                List<GameMessage> reminds = MessageLoader.loadReminds();

                // Recorded before the null list is replaced with an empty one, because an empty
                // list must not wipe every stored row when the fetch itself failed.
                boolean messagesLoaded = messages != null;

                if (messages == null) {
                    messages = new ArrayList<GameMessage>();
                }
                // A failed remind fetch just adds nothing; it does not block the message sync.
                if ((reminds != null) && (reminds.size() > 0)) {
                    messages.addAll(reminds);
                }

                try {
                    Dao<GameMessage, Integer> dao = StoreUiFacade.getHelper()
                            .getMessageDao();
                    AndroidDatabaseConnection connection = new AndroidDatabaseConnection(
                            StoreUiFacade.getHelper().getWritableDatabase(),
                            true);

                    // Sync order is: mark every row inactive, reactivate the ids sent without
                    // title or content, create or update the rest, then delete rows still
                    // inactive. Rows the server no longer lists are removed, unless the message
                    // fetch failed, in which case nothing is marked inactive.
                    UpdateBuilder<GameMessage, Integer> bulider = dao
                            .updateBuilder();
                    connection.setAutoCommit(false);
                    try {
                        if (messagesLoaded) {
                            bulider.updateColumnValue("isActivte", false);
                            bulider.update();
                            bulider.clear();
                        }
                        bulider.updateColumnValue("isActivte", true);

                        // Seeds the OR chain with id -1 so later or() calls have a left side. When
                        // no message lacks both title and content, the reactivation update targets
                        // only id -1.
                        Where<GameMessage, Integer> where = bulider.where();
                        where.eq("id", -1);

                        for (GameMessage messageinfo : messages) {

                            // A message sent with neither title nor content only keeps its
                            // existing row alive; its stored text is left as it was.
                            if ((TextUtils.isEmpty(messageinfo.getContent()))
                                    && (TextUtils.isEmpty(messageinfo.getTitle()))) {
                                where.or().eq("id", messageinfo.getId());

                            } else {

                                dao.createOrUpdate(messageinfo);

                            }

                            // 更新消息到达
                            ActionLogger.buildMessageJSONObject("",
                                    1, messageinfo.getId(), messageinfo.getType(), 0);
                        }

                        bulider.update();

                        DeleteBuilder<GameMessage, Integer> deleteBuiler = dao
                                .deleteBuilder();
                        where = deleteBuiler.where();
                        where.eq("isActivte", false);

                        deleteBuiler.delete();

                        connection.commit(null);
                    } catch (Exception e) {
                        connection.rollback(null);
                        // Rethrown to the outer catch, which logs it; the image downloads are then
                        // skipped for this run.
                        throw e;
                    }

                    // Reads back the whole table after the sync, so images are checked for every
                    // stored message, not only those just received.
                    messages = dao.queryForAll();

                    List<String> imgs = new ArrayList<String>();

                    // Only messages MessageControl reports as lacking an image are queued for
                    // download.
                    for (GameMessage msg : messages) {

                        if (!MessageControl.getInstance().hasImage(msg)) {
                            imgs.add(msg.getImageUrl());
                        }
                    }

                    // A request that throws skips only that URL; the remaining images are still
                    // tried.
                    for (String imgurl : imgs) {
                        InputStream is = null;
                        try {
                            is = HttpUtil.sendRequest(imgurl,
                                    4);
                        } catch (Exception e) {
                            VLog.v("LoadImageWithUrlRunnable",
                                    "httpGet TimeOut.");
                            continue;
                        }
                        // Each image is decoded and written to a disk file named from its URL.
                        byte[] imgBuffer = AppUtil.inputStreamToByte(is);

                        if (null != imgBuffer && imgBuffer.length > 0) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(
                                    imgBuffer, 0, imgBuffer.length);

                            BitmapUtil.writeBitmapToDisk(new File(BitmapUtil
                                    .getFileNameFromUrl(imgurl)), bitmap);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the catch, so a run that threw still records today's load, unless
                // the message fetch failed.
                if (messagesLoaded) {
                    MessageControl.getInstance().saveLastLoadedTime();
                }
            }

            // Runs on both paths, so the in-memory lists reflect the database whether or not a
            // sync happened.
            MessageControl.getInstance().initMessages();

            MessageControl.getInstance().initMessagesInCenter();

            // Posted even when the sync threw, so the UI side is always told that loading ended.
            mHandle.obtainMessage(MessageCode.MSG_CODE_MESSAGE_LOADED).sendToTarget();
        }
    }

    /**
     * Load a single message and download it's image
     * Broadcast the result when it finishes
     */
    private static class SingleMessageRunnable implements Runnable{
        private final long messageID;

        public SingleMessageRunnable(long messageID){
            this.messageID = messageID;
        }
        @Override
        public void run() {
            GameMessage message = null;

            // A non-positive id would make loadMessages do a full fetch and save the version, so
            // it is rejected with a failure event first.
            if(messageID <=0){
            	EventBus.getDefault().post(new MessageLoadedEvent(LOADTYPE_MESSAGE, false, null));
                return;
            }

            // Only the first message of the reply is used, even if the server returns more.
            List<GameMessage> messages = MessageLoader.loadMessages(messageID);
            if(messages != null && messages.size() > 0){
                message = messages.get(0);

                try{
                    Dao<GameMessage, Integer> dao = StoreUiFacade.getHelper().getMessageDao();
                    AndroidDatabaseConnection connection = new AndroidDatabaseConnection(
                            StoreUiFacade.getHelper().getWritableDatabase(),
                            true);
                    connection.setAutoCommit(false);
                    try {
                        // The row is written only when content is present, yet the arrival is
                        // still logged and the message still reaches the center below.
                        if(!TextUtils.isEmpty(message.getContent())){
                            dao.createOrUpdate(message);
                        }

                        ActionLogger.buildMessageJSONObject("",
                                1, message.getId(), message.getType(), 0);
                        connection.commit(null);
                    } catch (Exception e) {
                        connection.rollback(null);
                        throw e;
                    }

                    // Runs only after a successful commit; a database error skips the image
                    // download.
                    checkSingleImage(message);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Reached even if the database write or image download threw, because that catch
                // only logs; the event below still reports success.
                MessageControl.getInstance().addMessageInCenter(message);

                // Send broadcast if succeed
            	EventBus.getDefault().post(new MessageLoadedEvent(LOADTYPE_MESSAGE, true, message));
                return;
            }
            EventBus.getDefault().post(new MessageLoadedEvent(LOADTYPE_MESSAGE, false, null));
        }

        /**
         * Queues the image only when MessageControl reports it missing, so an already saved image
         * is not fetched again.
         */
        private void checkSingleImage(GameMessage loadedMessage) {
            List<String> imgs = new ArrayList<String>();
            if (!MessageControl.getInstance().hasImage(loadedMessage)) {
                imgs.add(loadedMessage.getImageUrl());
            }
            downloadImage(imgs);
        }

        /**
         * Any URL whose request throws is skipped, and an empty stream writes nothing.
         */
        private void downloadImage(List<String> urls){
            if(urls == null || urls.size() <=0 ){
                return;
            }
            for (String imgurl : urls) {
                InputStream is;
                try {
                    is = HttpUtil.sendRequest(imgurl,
                            4);
                } catch (Exception e) {
                    VLog.v("LoadImageWithUrlRunnable",
                            "httpGet TimeOut.");
                    continue;
                }
                byte[] imgBuffer = AppUtil.inputStreamToByte(is);

                if (null != imgBuffer && imgBuffer.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                            imgBuffer, 0, imgBuffer.length);

                    BitmapUtil.writeBitmapToDisk(new File(BitmapUtil
                            .getFileNameFromUrl(imgurl)), bitmap);
                }
            }
        }
    }
}
