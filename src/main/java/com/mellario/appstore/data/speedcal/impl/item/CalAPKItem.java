/*
 * Report item for one APK download. ActionSpeedCal.addAPKData fills it through setData, which
 * stores the timing and app records and queues the item. getJsonObj later renders both records
 * into one JSON log entry.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.data.speedcal.impl.CalAPKData;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.data.speedcal.impl.manager.CalDataManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class CalAPKItem extends CalBase {
	private CalAPKData apkData = null;
	public CalAPKItem()
	{
		// 30 is CalType.TYPE_ACTION_APK. addAPKData may replace it with the self-update type.
		setCalType(30);
	}
	protected CalAPKData getApkData() {
		return apkData;
	}
	protected void setApkData(CalAPKData apkData) {
		this.apkData = apkData;
	}
	@Override
	public JSONObject getJsonObj() {
		
		CalNormalData nData = getNormalData();
		CalAPKData apkData = getApkData();
		JSONObject tJsonObj = null;
		// Both records are needed, so a missing one yields null, the same result as a JSON error.
		if (nData == null || apkData == null) {
			return null;
		}
		tJsonObj = new JSONObject();
		try {
			/******************日志类别****************/
			if (StoreInfo.getPackageName().equals(apkData.getPackageName())) {
				tJsonObj.put("@LogCategory","mpgame.speed.selfupdate.download");
			}
			else {
				tJsonObj.put("@LogCategory","mpgame.speed.apk.download");
			}
			/*********************************************/

			tJsonObj.put("SESSION_ID", getSessionId());            //会话ID
			tJsonObj.put("SOURCE_IP", nData.getServer());          //资源来源IP
			tJsonObj.put("NET_TYPE", nData.getNetType());          //网络类型
			// Both stamps are formatted with DateUtils.LONG_DATE_FORMAT_MILLI.
			tJsonObj.put("BEGIN_TIME",DateUtils.convertDate2String(new Date(nData.getStartTime()), DateUtils.LONG_DATE_FORMAT_MILLI));   //开始时间
			tJsonObj.put("END_TIME",DateUtils.convertDate2String(new Date(nData.getEndTime()), DateUtils.LONG_DATE_FORMAT_MILLI));       //结束时间
			tJsonObj.put("DOWNLOAD_SIZE",nData.getDataSize());    //下载流量
			tJsonObj.put("APP_ID", apkData.getAppid());           //应用ID
			tJsonObj.put("APP_VER", apkData.getAppVer());         //应用程序版本 
			tJsonObj.put("STATUS", nData.getRet());               //状态 
			tJsonObj.put("APK_OFFSET",apkData.getStartPos());    //文件偏移位置(字节) 
			tJsonObj.put("APK_SIZE",apkData.getApkSize());        //文件大小 
			// A null or empty MD5 becomes "", which keeps the key present, since org.json drops a
			// key whose value is null.
			tJsonObj.put("APK_MD5",!TextUtils.isEmpty(apkData.getApkMd5()) ? apkData.getApkMd5() :"");          //文件MD5 

			return tJsonObj;
		} catch (JSONException e) {
			return null;
		}		
	}
	/**
	 * Queues only when both arguments are non-null, and only after both fields are set, so the
	 * manager never holds a half-filled item.
	 */
	public void setData(CalNormalData itemData, CalAPKData apkData)
	{
		if (itemData != null && apkData != null) {
			setNormalData(itemData);
			setApkData(apkData);
			CalDataManager.getOnlyInstance().addCalItem(this);
		}
		
	}
}
