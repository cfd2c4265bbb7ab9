/*
 * Queues action-log records as JSON objects and, once the base queue worker hands over a batch,
 * either uploads them or stores them locally, depending on the current HTTP connection state.
 * Uploads run on the shared thread pool through UploadLOGDataRunnable. That runnable normalises
 * each record, cuts the list into fragments of at most MAX records and wraps each fragment as
 * {"json": [...]}. It zips the result into a tagged request along with session, entry/project,
 * client type and, if positive, store id. A failed fragment is persisted for a later attempt, and
 * a successful one triggers restore() to reload persisted records.
 */
package com.mellario.appstore.data.log;

import android.content.Context;
import android.util.Log;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.Init;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.ZipUtil;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;
import com.mellario.appstore.relqueue.BaseQueueWorker;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LoggerWorker extends BaseQueueWorker {
	
	/**
	 * Largest number of records sent in one request; run() slices the list into fragments of this
	 * size.
	 */
	protected final int MAX = 120;

	
	public LoggerWorker(Context context) {
		super(context, "actionlog.data");
	}
	
	public boolean isShutdown() {
		return this.executor.isShutdown();
	}
	
	@Override
	public int getBatchSize() {
		return 20;
	}

	@Override
	public int getIntervalTime() {
		// Returns 120000 (2000 × 60).
		return 2000 * 60;
	}

	@Override
	public void handler(List<Object> list) throws Exception {
		// Only states 1 and 2 lead to an upload attempt; any other value writes the batch to local
		// storage for later.
		int code = HttpUtil.connectState;
		if (code == 1 || code == 2) {
			ThreadPool.submitTask(new UploadLOGDataRunnable(list));
		} else {
			persistenceWrite(list); //无网络，则持久化存储
		}
		
	}
	
	/**
	 * Skips the queue and uploads a single record at once; if that upload fails, the runnable
	 * persists it like any other fragment.
	 */
	public void uploadNow(Object obj) {
		List<Object> list = new ArrayList<Object>();
		list.add(obj);
		ThreadPool.submitTask(new UploadLOGDataRunnable(list));
	}

	@Override
	public void handlerError(Throwable ex, List<Object> list) {
		// The error is only printed; the list is neither retried nor persisted here.
		ex.printStackTrace();
	}

	@Override
	protected String getExceptionPersistencePath() {
		return ActionLogger.getCacePath();
	}
	
	private class UploadLOGDataRunnable implements Runnable {
		List<Object> jsonList = null;
		/**
		 * Starts at 1, so a list of up to MAX records, even an empty one, goes through run() in a
		 * single pass.
		 */
		int fragmentNum = 1;

		int size = 0;

		public UploadLOGDataRunnable(List<Object> list) {
			jsonList = new ArrayList<Object>();
			// SESSION_ID为空时补上当前会话的session_id
			for (Object object : list) {
				// Each element must be a JSONObject; a ClassCastException is not caught by the
				// handlers below.
				try {
					// The session id is filled in only when the key exists, its value is exactly
					// "", and a session id is set; those bytes are decoded as UTF-8.
					if (((JSONObject) object).has("SESSION_ID")
							&& ((JSONObject) object).getString("SESSION_ID")
									.equals("")
							&& Constants.sessionId != null) {
						((JSONObject) object).put("SESSION_ID", new String(
								Constants.sessionId, "utf-8"));
					}
					if (((JSONObject) object).has("error_desc")) {
						// 过滤异常信息中的"\0"
						((JSONObject) object).put("error_desc", ((JSONObject) object)
								.getString("error_desc").replace("\0", ""));
					}
				} catch (JSONException e) {
					// If editing fails, the record is still added below in whatever state it
					// reached.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			
				jsonList.add(object);
			}

			size = jsonList.size();
			// Example: 250 records gives 250 % 120 = 10, so 250 / 120 + 1 = 3 fragments, [0,120),
			// [120,240) and [240,250); 240 records gives exactly 2.
			if (jsonList.size() > MAX) { //按MAX条分片
				fragmentNum = size%MAX==0?size/MAX:size/MAX+1;
			}
		}

		/**
		 * Returns null for a null list; otherwise copies the elements in order, casting each to
		 * JSONObject.
		 */
		private Vector<JSONObject> list2vector(List<Object> list) {
			if (list == null)
				return null;
			else {
				Vector<JSONObject> vector = new Vector<JSONObject>(list.size());
				for (Object obj : list) {
					vector.add((JSONObject) obj);
				}
				return vector;
			}
		}

		 @Override
		 public void run() {
			for(int i=0; i<fragmentNum; ++i) {
				 int startPos = i*MAX;
				 // Clamps the last fragment's end to size so subList never runs past the list.
				 int endPos = startPos+MAX>=size?size:startPos+MAX;
				 // subList is a view backed by jsonList, and that view is what persistenceWrite
				 // receives on failure.
				 List<Object> tempList = jsonList.subList(startPos, endPos);
				 
				 VLog.d("QueueConsumer", "日志分片[" + (i+1) + "],list size:" + tempList.size());
					JSONObject jobj = new JSONObject();
					byte[] buffer = null;
					try {
						Vector<JSONObject> vector = list2vector(tempList);
						jobj.put("json", new JSONArray(vector));
						buffer = AppUtil.getBytes(jobj.toString());
					} catch (JSONException e) {// 容错防止报错
						Log.d("QueueConsumer", e.getMessage());
						// The return ends the whole run, so this fragment and every later one is
						// neither uploaded nor persisted.
						return;
					} catch (OutOfMemoryError e) {
						Log.d("QueueConsumer", e.getMessage());
						return;
					}			
					// An empty encoding skips only this fragment, without persisting it.
					if (buffer == null || buffer.length <= 0) {
						continue;
					}
	
					VLog.d("QueueConsumer", "上传日志数据的长度[" + buffer.length + "]");
					WriteBuffer writeBuffer = new WriteBuffer();
					writeBuffer.appendTagLengthByte(100, Constants.sessionId);
					if (null == PhoneInfo.entryId) {
						try {
							// If this throws, entryId stays null and the concatenation below sends
							// the text "null" in front of the project value.
							PhoneInfo.entryId = Init.getChannelId();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					writeBuffer.appendTagLengthByte(83, AppUtil
							.getBytes(PhoneInfo.entryId
									+ ActionLogger.getMellaRioProject()));
					writeBuffer.appendTagLengthInt(80,
							PhoneInfo.client_type);
					// If no store id is set, it falls back to the value saved under "mellario_b".
					// The tag is sent only when the id is positive.
					if (PhoneInfo.getStoreId() <= 0) {
						byte[] storeIdData = AppUtil.readP("mellario_b");
						if (storeIdData != null) {
							// Reads an int from offset 0 of the saved bytes; it is cached in
							// PhoneInfo.storeId, so the lookup repeats only while the id is not
							// positive.
							PhoneInfo.storeId = ReadBuffer
									.getInt(storeIdData, 0);
						}
					}
					if (PhoneInfo.storeId > 0) {
						writeBuffer.appendTagLengthInt(84, PhoneInfo
								.storeId);
					}
					writeBuffer.appendTagLengthByte(2033, ZipUtil
							.zip(buffer));
					VLog.v("QueueConsumer", "Upload log from " + "/mpgamelog/clientLog" + " \n "
							+ jobj.toString());
					byte[] recv = null;
					try {
						// A DataException leaves recv null, which is handled the same way as a
						// failed upload.
						recv = HttpUtil.recvBufFromWebLongConn("/mpgamelog/clientLog",
								writeBuffer);
					} catch (DataException e1) {
						e1.printStackTrace();
					}
					// Failure persists only this fragment, and the loop still tries the following
					// fragments.
					if (recv == null) {
						VLog.d("QueueConsumer", "上传日志时失败,持久化..");
						// 如果上传不成功，持久化log数据，等待下次上传
						LoggerWorker.this.persistenceWrite(tempList);
					} else {
						// restore() runs after every successful fragment, not once per run.
						LoggerWorker.this.restore(); //上传成功时从本地恢复日志数据
					}
			 } //for end;
			
		 }
	}

}
