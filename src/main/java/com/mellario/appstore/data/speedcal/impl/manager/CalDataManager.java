/*
 * Collects JSON objects from measurement items in a shared vector and uploads them in batches.
 * addCalItem appends an object and arms a FunctionTimer. When the timer fires, timerCallback
 * submits UploadLOGDataRunnable, which snapshots and clears the vector under its lock. It wraps
 * the objects as {"json":[...]}, zips them and posts them with session, client type, entry id and
 * store id tags. After the upload attempt it checks the vector again, so items that arrived
 * meanwhile arm the timer once more.
 */
package com.mellario.appstore.data.speedcal.impl.manager;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.ZipUtil;
import com.mellario.appstore.data.speedcal.ActionSpeedCal;
import com.mellario.appstore.data.speedcal.impl.item.CalBase;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

public class CalDataManager implements FunctionTimer.Timerable{

	
    private static CalDataManager calDataManager =new CalDataManager();
	
  
    /**
     * The initial capacity is 30. The explicit synchronized blocks on this vector make
     * check-then-clear a single step.
     */
    private final  Vector<JSONObject> dataVector = new Vector<JSONObject>(30);
    

    private final int DELAYTIME=10*1000;
    /**
     * Starts at 10 seconds and is overwritten on every startUploadTimer call.
     */
    private int delayTimer = DELAYTIME;
    
    private FunctionTimer timer = new FunctionTimer();
    
    private CalDataManager()
    {
    	
    }
    public static CalDataManager getOnlyInstance()
    {
		if (calDataManager == null) {
			calDataManager = new CalDataManager();
		}
    	
    	return calDataManager;
    }
    
    
    /**
     * An item whose getJsonObj returns null is dropped and does not arm the timer.
     */
    public void addCalItem(CalBase item)
    {

    		JSONObject jobj = item.getJsonObj();
    		
    		if (jobj!=null) {
    			dataVector.add(jobj);
    			checkStartTimer();		
			}
    }
   
    
    private void checkStartTimer(){

    	synchronized (dataVector) {
			VLog.d(ActionSpeedCal.LOG_TAG, "checkStartTimer 222 leftsize="+ dataVector.size());
			if (dataVector.size()>0)
			{
				startUploadTimer();
			}
		}
    	
    }
    
    
    /**
     * The delay is 30 seconds when PhoneInfo.netType is positive and 10 seconds otherwise.
     * FunctionTimer ignores startTimer while a task is pending, so items added within one window
     * share a single upload.
     */
    private void startUploadTimer()
    {
	
		if (timer==null) {
			timer = new FunctionTimer();
		}
		
		timer.setTimerableObj(this);
		 
		//有网络的情况下30s间隔，否则10s间隔
		 if (PhoneInfo.netType>0) {
			 delayTimer = 30*1000;
		}
		 else
		 {
			 delayTimer = 10*1000;
		 }
		 
		 timer.setDelayTimer(delayTimer);
		 
		timer.startTimer();
    } 

    
       public class UploadLOGDataRunnable implements Runnable	
	    {
			 
				   		
		/**
		 * Returns true only when the reply holds tag 1 with value 2000. A null buffer, a null
		 * reply or a DataException all give false.
		 */
		private boolean UploadZipBuffer(byte[] zipBuffer) {
			boolean brc = false;
			do {
				if (zipBuffer == null) {
					break;
				}
				// 封装数据
				WriteBuffer writeBuffer = new WriteBuffer();

				writeBuffer.appendTagLengthByte(0x64,
						Constants.sessionId);

				writeBuffer.appendTagLengthShort(0x50, (short) PhoneInfo.client_type);

				writeBuffer.appendTagLengthByte(0x53, AppUtil.getBytes(PhoneInfo.entryId));

				writeBuffer.appendTagLengthInt(0x54, PhoneInfo.storeId);

				// The zipped JSON travels under tag 0x7f1 after the identity tags.
				writeBuffer.appendTagLengthByte(0x7f1, zipBuffer);

				// 提交服务器
				try {
					byte[] rst = HttpUtil.recvBufFromWebLongConn(
							"/mpgamelog/clientLog", writeBuffer);
					if (rst != null) {

						int pos = 0;
						int nLen = rst.length;
						while (pos < nLen) {
							int tag = ReadBuffer.getInt(rst, pos);
							pos += 4;
							int len = ReadBuffer.getInt(rst, pos);
							pos += 4;

							switch (tag) {
							case 1:// 结果
							{
								int rslt = ReadBuffer.getInt(rst, pos);
								if (rslt == 2000)
									brc = true;
							}

								break;
							}
							pos += len;
						}
						// Leaves the do/while once a non-null reply has been parsed.
						break;
					}
				} catch (DataException e) {
				}

			} while (false);

			return brc;
		}   		
			   		
			@Override
			public void run() {
				
				if (HttpUtil.isUnavailable()) {
					return;
				}
				
				Vector<JSONObject> vector = null;
				 			
				synchronized (dataVector)
				{								
						if (dataVector.size()>0) {
							
							// Copying and clearing under the same lock means each concurrently
							// added item lands in this batch or the next one.
							vector = (Vector<JSONObject>)dataVector.clone();
					    	dataVector.clear();
						}			
					}
								
				if (vector==null || vector.size()>0) {
					
				    JSONObject jobj= new JSONObject();
				      
				    try
					{
						jobj.put("json", new JSONArray(vector));  
					}
					catch (JSONException e)
					{
						return;
					}
					
				    if (jobj!=null)
				    {
					    String logStr = jobj.toString();
						byte[] buffer = logStr.getBytes();
						if (buffer!=null && buffer.length>0) {
							
							VLog.i(ActionSpeedCal.LOG_TAG, "Log: " + logStr);

							byte[] zipdata = ZipUtil.zip(buffer);
							
							VLog.i(ActionSpeedCal.LOG_TAG, "buffer.length="+buffer.length+" zipdata.length="+zipdata.length);
							{
								if (UploadZipBuffer(zipdata)) 
								{
									VLog.i(ActionSpeedCal.LOG_TAG, "success to send json data !");								
								}
								else {
									VLog.i(ActionSpeedCal.LOG_TAG, "failed to send json data");
								}
								
							}
							
						}
				    							
					}
				
	    		// Arms the timer again if items were added while this batch was being sent.
	    		checkStartTimer();	
				}
			}	
	    } 	   
       
	/**
	 * Runs on FunctionTimer's Timer thread and moves the upload onto the thread pool.
	 */
	@Override
	public void timerCallback() {
		//启动上传线程
		
		ThreadPool.submit(new UploadLOGDataRunnable());
	}    
       
}
