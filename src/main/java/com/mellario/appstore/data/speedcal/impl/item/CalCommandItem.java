/*
 * Timing item for one request. ActionSpeedCal.addFrameData passes it a finished timing record and
 * the request url. setData trims the url to its path and queues the item, and getJsonObj renders
 * it under the single-command category with that path as CMD_TYPE.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.data.speedcal.impl.manager.CalDataManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class CalCommandItem extends CalBase {
	String  commadStr = null;
	public CalCommandItem()
	{	
		// 35 is CalType.TYPE_ACTION_SINGLE_FRAME.
		setCalType(35);
	}
	protected String getCommadStr() {
		return commadStr;
	}

	protected void setCommadStr(String commadStr) {
		String url = commadStr;
		//去掉域名
		if (url.startsWith("http://")) {
			int hpos = url.indexOf("/","http://".length() + 1);
			if (hpos != -1) {
				url = url.substring(hpos);
			}
		}
		
		this.commadStr = url;
	}
	
	@Override
	public JSONObject getJsonObj() {
		CalNormalData nData = getNormalData();
		JSONObject tJsonObj = null;
		// With no timing record there is nothing to report, so the result is null.
		if (nData == null) {
			return null;
		}
		tJsonObj = new JSONObject();
		try {
			tJsonObj.put("@LogCategory","mpgame.speed.cmd.single");
			tJsonObj.put("SESSION_ID", getSessionId()); //会话ID
			tJsonObj.put("SOURCE_IP", nData.getServer());      //资源来源IP
			tJsonObj.put("NET_TYPE", nData.getNetType());      //网络类型 0表示Wifi，1表示2G，2表示3G
			tJsonObj.put("BEGIN_TIME",DateUtils.convertDate2String(new Date(nData.getStartTime()), DateUtils.LONG_DATE_FORMAT_MILLI)); 
			tJsonObj.put("END_TIME",DateUtils.convertDate2String(new Date(nData.getEndTime()), DateUtils.LONG_DATE_FORMAT_MILLI));
			tJsonObj.put("DOWNLOAD_SIZE",nData.getDataSize());                 //下载流量
			tJsonObj.put("BIZ_CODE", nData.getRet());   				              //业务返回码
			tJsonObj.put("CMD_TYPE", getCommadStr());              //请求命令
			return tJsonObj;
		} catch (JSONException e) {
			return null;
		}
	}
	
	public void setData(CalNormalData itemData,String commadStr)
	{
		// Only a non-null record is stored and queued. The url must then be non-null for
		// setCommadStr.
		if (itemData != null) {
			setNormalData(itemData);
			setCommadStr(commadStr);
			CalDataManager.getOnlyInstance().addCalItem(this);
		}
	}

}
