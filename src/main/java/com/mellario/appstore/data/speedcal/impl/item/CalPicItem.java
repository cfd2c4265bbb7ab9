/*
 * Timing item for one picture load. ActionSpeedCal.addPicData passes it a finished timing record
 * and a picture type. setData queues the item, and getJsonObj renders it under the single-picture
 * category with the type as ICON_TYPE.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.data.speedcal.impl.manager.CalDataManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class CalPicItem extends CalBase {
	int picType = 0;
	public CalPicItem()
	{
		// 34 is CalType.TYPE_ACTION_SINGLE_PIC.
		setCalType(34);
	}
	protected int getPicType() {
		return picType;
	}

	protected void setPicType(int picType) {
		this.picType = picType;
	}
	@Override
	public JSONObject getJsonObj() {
		CalNormalData nData = getNormalData();
		JSONObject tJsonObj = null;
		// With no timing record the result is null, and nothing is reported.
		if (nData == null) {
			return null;
		}
		tJsonObj = new JSONObject();
		try {
			
			tJsonObj.put("@LogCategory","mpgame.speed.pic.single");
			tJsonObj.put("SESSION_ID", getSessionId());  //会话ID
			tJsonObj.put("SOURCE_IP", nData.getServer());      //资源来源IP
			tJsonObj.put("NET_TYPE", nData.getNetType());      //网络类型 0表示Wifi，1表示2G，2表示3G
			tJsonObj.put("BEGIN_TIME",DateUtils.convertDate2String(new Date(nData.getStartTime()), DateUtils.LONG_DATE_FORMAT_MILLI)); 
			tJsonObj.put("END_TIME",DateUtils.convertDate2String(new Date(nData.getEndTime()), DateUtils.LONG_DATE_FORMAT_MILLI));
			tJsonObj.put("DOWNLOAD_SIZE",nData.getDataSize());                 //下载流量
			tJsonObj.put("BIZ_CODE", nData.getRet());   				              //业务返回码
			// The type is reported as given, with no range check.
			tJsonObj.put("ICON_TYPE", getPicType());              //图片类型
			return tJsonObj;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * A null record skips both storing and queueing. The type is set before queueing so the queued
	 * item is complete.
	 */
	public void setData(CalNormalData itemData,int picType)
	{
		if (itemData != null) {
			setNormalData(itemData);
			setPicType(picType);
			CalDataManager.getOnlyInstance().addCalItem(this);
		}
	}

}
