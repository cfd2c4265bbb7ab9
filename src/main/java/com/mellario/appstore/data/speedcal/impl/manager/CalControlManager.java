/*
 * Holds seven on/off speed-measurement switches, stored as 1 (on) or 0 (off) in an array of
 * AtomicIntegers indexed by the ControlType constants. startTimer schedules a single task 5
 * seconds later, and that task hands a GetCalControl job to the thread pool. The job posts the
 * session and entry ids to the server and walks the tag-length-value reply. It forces the main
 * switch on, sets the sub switches from a text field, then persists all seven values to shared
 * preferences. getConfigParam restores those values, and the getters read the current values from
 * any thread.
 */
package com.mellario.appstore.data.speedcal.impl.manager;

import android.content.SharedPreferences;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.speedcal.ActionSpeedCal;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CalControlManager
{
	
	/**
	 * These values are indexes into the control array, so each must stay below TOTAL_CONTROL and
	 * the array length of 7.
	 */
	public static class ControlType {
		public static final int CT_MAIN = 0;				//<!--总体的测速控制-->
		public static final int CT_APK = 1;				//<!--应用下载的测速控制-->
		public static final int CT_SELFUPDATE = 2;		//<!--软件升级的测速控制-->
		public static final int CT_PIC = 3;				//<!--图片的测速控制-->
		public static final int CT_COMMAND = 4;			//<!--命令的测速控制-->
		public static final int CT_WALLPAPER = 5;			//<!--壁纸下载的测速控制-->
		public static final int CT_RING = 6;				//<!--铃声资源下载速度测速控制-->	
	}
	
	/**
	 * The number of milliseconds startTimer waits before asking the server for switches.
	 */
	private final int DELAY_TIMER_LENGTH = 5000;
	/**
	 * The key prefix for preferences; the switch index is appended, so the picture switch is saved
	 * as "CalControlType=3".
	 */
	private static final String CALCONTROLTYPE = "CalControlType=";	
	
	/**
	 * The instance is created when the class loads, so getOnlyInstance normally returns this
	 * object without building another.
	 */
	private static CalControlManager onlyInstance = new CalControlManager();
	
	private static final int TOTAL_CONTROL=7;	
	/**
	 * Holds one switch per ControlType, and all start at 1 until preferences or a server reply
	 * change them. Atomic values let the pool thread write while other threads read.
	 */
	private final AtomicInteger control[] = { new AtomicInteger(1),new AtomicInteger(1),new AtomicInteger(1),new AtomicInteger(1),new AtomicInteger(1),new AtomicInteger(1),new AtomicInteger(1) };
	
	private CalControlManager()
	{

	}
	
	
	public static CalControlManager getOnlyInstance()
	{
		if (onlyInstance == null) {
			onlyInstance = new CalControlManager();
		}
		
		return onlyInstance;
	}	
	
	/**
	 * Any nonzero value is stored as 1, so an input of 5 ends up as 1.
	 */
	private void setMainControl(int value)
	{
		if (value==0) {
			control[ControlType.CT_MAIN].set(0);
		}
		else
		{
			control[ControlType.CT_MAIN].set(1);
		}
			
	}
	
	/**
	 * Used only when the sub-control string is null; the main switch is left as it is.
	 */
	private void setDefaultSubControls()
	{
		control[ControlType.CT_APK].set(1);
		control[ControlType.CT_SELFUPDATE].set(1);
		control[ControlType.CT_PIC].set(1);
		control[ControlType.CT_COMMAND].set(1);
		control[ControlType.CT_WALLPAPER].set(1);
		control[ControlType.CT_RING].set(1);
	}
		
	public int getMainControl()
	{
		return control[ControlType.CT_MAIN].get();
	}

	public int getCOMMANDControl()
	{
		return control[ControlType.CT_COMMAND].get();
	}		
	public int getPICControl()
	{
		return control[ControlType.CT_PIC].get();
	}	
	
	public int getAPKControl()
	{
		return control[ControlType.CT_APK].get();
	}
	
	public int getSelfUpdataControl()
	{
		return control[ControlType.CT_SELFUPDATE].get();
	}
	
	public int getWallpaperControl()
	{
		return control[ControlType.CT_WALLPAPER].get();
	}	
	
	public int getRingControl()
	{
		return control[ControlType.CT_RING].get();
	}	
			

	
	/**
	 * Parses text such as "1:0,3:1" by searching for each key "n:" and reading the single
	 * character after the colon. "1" turns that switch on and any other character turns it off,
	 * while a key that is absent leaves its switch unchanged. For example, "1:0,3:1" gives APK 0
	 * and PIC 1 and keeps the rest. The do/while(false) lets the null case break out before any
	 * parsing.
	 */
	private void setSubControls(String strControls)
	{
		do
		{	
			String subStr;
			
			if (strControls == null)
			{
				setDefaultSubControls();
				break;
			}
								
			
			int pos = strControls.indexOf("1:");	
			if (pos != -1)
			{
				// Takes exactly the one character that follows the "n:" key.
				subStr = strControls.substring(pos+2,pos+3);
				if (subStr!=null && subStr.equals("1")) {
					control[ControlType.CT_APK].set(1);
				}
				else
				{
					control[ControlType.CT_APK].set(0);
				}
	
			}
	
			pos = strControls.indexOf("2:");	
			if (pos != -1)
			{
				subStr = strControls.substring(pos+2,pos+3);
				if (subStr!=null && subStr.equals("1")) {
					control[ControlType.CT_SELFUPDATE].set(1);
				}	
				else
				{
					control[ControlType.CT_SELFUPDATE].set(0);
				}
	
			}
			pos = strControls.indexOf("3:");	
			if (pos != -1)
			{
				subStr = strControls.substring(pos+2,pos+3);
				if (subStr!=null && subStr.equals("1")) {
					control[ControlType.CT_PIC].set(1);
				}
				else
				{
					control[ControlType.CT_PIC].set(0);
				}
	
			}
			pos = strControls.indexOf("4:");	
			if (pos != -1)
			{
				subStr = strControls.substring(pos+2,pos+3);
				if (subStr!=null && subStr.equals("1")) {
					control[ControlType.CT_COMMAND].set(1);
				}
				else
				{
					control[ControlType.CT_COMMAND].set(0);
				}
	
			}
			pos = strControls.indexOf("5:");	
			if (pos != -1)
			{
				subStr = strControls.substring(pos+2,pos+3);
				if (subStr!=null && subStr.equals("1")) {
					control[ControlType.CT_WALLPAPER].set(1);
				}
				else
				{
					control[ControlType.CT_WALLPAPER].set(0);
				}	
	
			}
			pos = strControls.indexOf("6:");	
			if (pos != -1)
			{
				subStr = strControls.substring(pos+2,pos+3);
				if (subStr!=null && subStr.equals("1")) {
					control[ControlType.CT_RING].set(1);
				}
				else
				{
					control[ControlType.CT_RING].set(0);
				}	
	
			}			

		} while (false);
		
		
	}
	
	/**
	 * Reads all seven keys and uses 1 for any key never saved. Call it before the getters to bring
	 * back the state that was last persisted.
	 */
	public void getConfigParam()
	{
		SharedPreferences share = SharedPreferencesUtils.getDefaultSharedPreferences();
		
		for (int i=0;i<TOTAL_CONTROL;i++)
		{
			int tmpValue = share.getInt(CALCONTROLTYPE+i, 1);
			control[i].set(tmpValue);
		}
	}
	
	 /**
	  * Writes every switch, not just the ones that changed; commit writes synchronously on the
	  * calling thread.
	  */
	 private void saveConfigParam()
	 {
    	SharedPreferences.Editor tEdit = SharedPreferencesUtils.getDefaultSharedPreferences().edit();

    	for (int i=0;i<TOTAL_CONTROL;i++)
    	{
    	    tEdit.putInt(CALCONTROLTYPE+i,control[i].get()); 		
    	}
		
		tEdit.commit();
	 }
		
	/**
	 * An inner class, so that it can update the enclosing manager's switches and save them.
	 */
	public class GetCalControl implements Runnable	
	{	
 
		
		/**
		 * Sends the session id under tag 0x64 and the entry id under tag 0x53 to
		 * /appLog/reqSwitch. It returns true whenever a non-null reply is parsed, even if the
		 * result code is not 2000. It returns false on a null reply or on DataException.
		 */
		private boolean UploadBuffer()
   		{
	    	// 封装数据
			WriteBuffer writeBuffer = new WriteBuffer();	    	
			writeBuffer.appendTagLengthByte(0x64,Constants.sessionId);
			writeBuffer.appendTagLengthByte(0x53, AppUtil.getBytes( PhoneInfo.entryId));
	    	
			// 提交服务器
			try {				
				byte[] rst = HttpUtil.recvBufFromWebLongConn("/appLog/reqSwitch", writeBuffer);
				if (rst != null) {

					// The reply is a run of records, each a 4-byte tag, a 4-byte length and then
					// len bytes of value. For example, tag 2035 with len 1 takes up 9 bytes.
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
							{
								VLog.i(ActionSpeedCal.LOG_TAG, "receive cal success");
							}
							else
							{
								VLog.i(ActionSpeedCal.LOG_TAG, "receive cal failed");
							}															
						}
						break;
						case 2034://time
						{
							int time = ReadBuffer.getInt(rst, pos);
							VLog.i(ActionSpeedCal.LOG_TAG, "receive time = " + time);																						
						}
						break;
						case 2035://main
						{
							byte value = rst[pos];
							VLog.i(ActionSpeedCal.LOG_TAG, "receive main control = " + value);	
							
							// The received value is only logged and then replaced, so the main
							// switch always ends up on.
							value=1;// 总开关固定为开
							
							setMainControl(value);
						}
						break;
						case 2036://sub controls
						{
							// Decodes len bytes using the platform's default charset.
							String controls = new String(rst, pos, len);
							VLog.i(ActionSpeedCal.LOG_TAG, "receive sub controls = " + controls);	
							setSubControls(controls);
												
						}
						break;
						}
						// Moves past the value whether or not the tag was handled, so unknown tags
						// are skipped cleanly.
						pos += len;
					}
					
					// Saves once after the whole reply, so the next getConfigParam sees the
					// server's values.
					saveConfigParam();
					return true;
						
				}
			} catch (DataException e) {
			}	 
    						           		
			return false;
   		
   		}

		
		@Override
		public void run() {
			// 请求测速控制开关
			if (HttpUtil.isUnavailable()) {
				return;
			}
			
			if (UploadBuffer())
			{
				//后面不用做
				VLog.i(ActionSpeedCal.LOG_TAG, "success to get control");
			}
			else
			{
				//失败没操作
				VLog.i(ActionSpeedCal.LOG_TAG, "failed to get control");
			}
			
		}	
		
	}		
	
	private void reqCalControls() {

		 // 请求测速控制开关
		ThreadPool.submit(new GetCalControl());
		
	}
	
	/**
	 * Each call creates a new Timer with a single task. After 5 seconds the task passes the
	 * network work to the thread pool instead of running it on the timer thread.
	 */
	public void startTimer() {

		Timer getParamTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				
				reqCalControls();
			}
		};

		if (getParamTimer != null && timerTask != null) {
			getParamTimer.schedule(timerTask, DELAY_TIMER_LENGTH);
		}
	}	

}
