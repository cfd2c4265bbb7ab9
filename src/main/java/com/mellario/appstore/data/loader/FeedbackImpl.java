/*
 * Submits a user feedback question and fetches the user's earlier feedback list through the
 * long-connection HTTP helper. Both requests start from buildFeedBackBuf, which adds the session
 * id stored by CdnDomainLoader when one is present. Replies share one layout: 8 header bytes, a
 * status int at offset 8, then tag-length records. A status other than 2000 may carry error text
 * under tag 2. A successful list reply goes to TLVParser with a new instance as the callback, and
 * element collects one FeedBackBean per 600 record into mFeedBacks.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class FeedbackImpl implements TLVParser.TLVElement {

	private static final String TAG = FeedbackImpl.class.getSimpleName();
	
	/**
	 * Filled by element during a single parse; each loadFeedback call returns the list of its own
	 * fresh instance.
	 */
	private final List<FeedBackBean> mFeedBacks = new ArrayList<FeedBackBean>(25);

	/**
	 * Returns null on every path that does not throw. An error status whose first tag is 2 is
	 * raised as a DataException carrying the server text, and that text is null if decoding it
	 * fails.
	 */
	static String postFeedback(FeedbackCondition feedBack) throws DataException {
		VLog.d(TAG, "提交客服反馈..");
		WriteBuffer sendBuf = buildFeedBackBuf(feedBack.mConnType);
		sendBuf.appendTagLengthByte(4511,AppUtil.getBytes(feedBack.mQuestion));
		byte[] data = HttpUtil.recvBufFromWebLongConn("/appLog/uploadFeedBack", sendBuf,1);
		if (null == data || data.length < 12)
			return null;
		int tempPos = 8;
		int retCode = ReadBuffer.getInt(data, tempPos);
		tempPos += 4;
		if (retCode != 2000) {
			int tag = ReadBuffer.getInt(data, tempPos);
			tempPos += 4;
			if (tag == 2) {
				int length = ReadBuffer.getInt(data, tempPos);
				tempPos += 4;
				String msg = null;
				try {
					msg = new String(data, tempPos, length);
				} catch (Exception e) {
				}
				VLog.w(TAG, "提交客服反馈异常原因(服务端正常的返回):" + msg);
				throw new DataException(msg);
			}
		}
		return null;
	}

	/**
	 * feedBack.tag marks a request in flight, and a non-null tag makes this method return null at
	 * once. Otherwise the request sets tag to a key built from the connection type, imei, start
	 * and offset, and the failure and success paths below clear it again.
	 */
	static List<FeedBackBean> loadFeedback(FeedbackCondition feedBack) throws DataException {
		VLog.d(TAG, "获取我的反馈列表..feedBack.tag is null?["+ (feedBack.tag == null) + "]");
		if (feedBack.tag != null) {
			return null;
		}
		WriteBuffer sendBuf = buildFeedBackBuf(feedBack.mConnType);
		// Requests the range from start to start + offset; for example, start 20 and offset 10
		// send 20 and 30.
		sendBuf.appendTagLengthInt(3004,feedBack.start);
		sendBuf.appendTagLengthInt(3005, feedBack.start + feedBack.offset);
		StringBuilder sBuilder = new StringBuilder(feedBack.mConnType);
		sBuilder.append(PhoneInfo.imei);
		sBuilder.append(feedBack.start);
		sBuilder.append(feedBack.offset);
		String key = sBuilder.toString();
		feedBack.tag = key;
		byte[] data = null;
		long start = System.currentTimeMillis();
		try {
			data = HttpUtil.recvBufFromWebLongConn("/appLog/downloadFeedback", sendBuf);
		} catch (DataException e) {
			feedBack.tag = null;
			throw e;
		}
		if (null == data || data.length < 12) {
			feedBack.tag = null;
			return null;
		}
		
		VLog.i(TAG, "获取我的反馈列表,耗时:"+ (float) (System.currentTimeMillis() - start) / 1000f + " sec");
		int tempPos = 8;
		int retCode = ReadBuffer.getInt(data, tempPos);
		tempPos += 4;
		// An error status with non-empty tag-2 text raises a RuntimeException; unreadable or
		// missing text returns null instead.
		if (retCode != 2000) {
			String msg = null;
			try {
				int tag = ReadBuffer.getInt(data, tempPos);
				tempPos += 4;
				if (tag == 2) {
					int length = ReadBuffer.getInt(data, tempPos);
					tempPos += 4;
					msg = new String(data, tempPos, length);
				}
			} catch (Exception e) {
				return null;
			}
			finally{
				feedBack.tag = null;
			}
			if (!TextUtils.isEmpty(msg))
				throw new RuntimeException(msg);			
			else
				return null;
		}else {
			FeedbackImpl impl = new FeedbackImpl();
			try {
				TLVParser.parser(data , tempPos, data.length, impl);
			} finally {
				feedBack.tag = null;
			}
			return impl.mFeedBacks;
		}
	}

	/**
	 * Common request head: the session id only when one is stored, then the client type, the imei
	 * and the connection string under tag 4514.
	 */
	private static WriteBuffer buildFeedBackBuf(String connect) {
		WriteBuffer sendBuf = new WriteBuffer();

		if (null != Constants.sessionId) {
			sendBuf.appendTagLengthByte(100,Constants.sessionId);
		}
		sendBuf.appendTagLengthShort(80, (short) PhoneInfo.client_type);
		sendBuf.appendTagLengthByte(60,AppUtil.getBytes(PhoneInfo.imei));
		sendBuf.appendTagLengthByte(4514,AppUtil.getBytes(connect));
		return sendBuf;
	}

	/**
	 * Reads only the 3000 record. Each 600 child becomes one bean, and any other child is skipped
	 * because pos always advances by the child's length.
	 */
	@Override
	public void element(byte[] data, int tag, int pos, int tLength) {
		if (tag == 3000) {
			int j = tLength + pos;
			while (pos < j) {
				int tempTag = ReadBuffer.getInt(data, pos);
				pos += 4;
				int i = ReadBuffer.getInt(data, pos);
				pos+=4;
				if (tempTag == 600) {
					FeedBackBean feedback = byteToFeedBackBean(data,pos,i);
					mFeedBacks.add(feedback);
				}
				pos += i;
			}
		}
	}

	/**
	 * Fields 4511 (question) and 4512 (answer) are UTF-8 text. Field 4513 is a long millisecond
	 * time, formatted with Constants.SDATAFORMAT. A field that fails to decode stays unset, and
	 * unknown tags are skipped by their length.
	 */
	private FeedBackBean byteToFeedBackBean(byte[] data,int pos,int i) {
		FeedBackBean feedback = new FeedBackBean();
		int k = pos + i;
		int tempTag;
		int tempLength;
		while (pos < k) {
			tempTag = ReadBuffer.getInt(data, pos);
			pos += 4;
			tempLength = ReadBuffer.getInt(data, pos);
			pos += 4;
			switch (tempTag) {
			case 4511:
				try {
					feedback.mQuestion = new String(data, pos, tempLength,"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4513:
				try {
					long time = ReadBuffer.getLong(data, pos, true);
					feedback.mFeedBackTime = Constants.SDATAFORMAT
							.format(new Date(time));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4512:
				try {
					feedback.mAnswer = new String(data, pos, tempLength,
							"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			pos += tempLength;
		}

		return feedback;
	}
}
