/*
 * Times network work and turns each measurement into a speed-report item queued with
 * CalDataManager. For a request or picture, the caller gets a CalNormalData from
 * setStartNormalData, completes it with setEndNormalData, then passes it to addFrameData or
 * addPicData. An APK download goes through addDownLoadInfoData instead, which builds the whole
 * timing record from the AppNode. Each add method first reads the CalControlManager switches and
 * creates no item when the main switch or its own switch is zero or below.
 */
package com.mellario.appstore.data.speedcal;

import android.os.SystemClock;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.speedcal.impl.CalAPKData;
import com.mellario.appstore.data.speedcal.impl.CalConstant.CalType;
import com.mellario.appstore.data.speedcal.impl.CalConstant.NetType;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.data.speedcal.impl.item.CalAPKItem;
import com.mellario.appstore.data.speedcal.impl.item.CalCommandItem;
import com.mellario.appstore.data.speedcal.impl.item.CalPicItem;
import com.mellario.appstore.data.speedcal.impl.manager.CalControlManager;

public class ActionSpeedCal {
	/**
	 * The single instance is created eagerly, and the private constructor below stops other
	 * classes from making more.
	 */
	public static ActionSpeedCal speedCal = new ActionSpeedCal();
	public static String LOG_TAG = "ActionSpeedCal";
	private ActionSpeedCal()
	{
	}
	
	/**
	 * Null returns false, and so does a url that begins with the client-log path, so sending the
	 * speed log is not measured itself. The test matches only when the path is at position 0, so a
	 * url with a scheme and host in front returns true.
	 */
	public Boolean NeedRecordFrameData(String url)
	{
		if (url == null) {
			return false;
		}
		//日志上报请求本身不统计
		if (url.indexOf("/mpgamelog/clientLog") == 0)
			return false;

		return true;
	}
	/**
	 * Any positive input maps to 2G or 3G by PhoneInfo.netType2, where above 2 gives 3G. Zero or
	 * below gives 0, which is TYPE_NET_WIFI. Example: input 1 with netType2 equal to 3 gives 2.
	 */
	private int getNetType(int oldNetype)
	{
		int netType = 0;
		if (oldNetype > 0)
		{
			if(PhoneInfo.netType2 > 2)
				netType = NetType.TYPE_NET_3G;
			else
				netType = NetType.TYPE_NET_2G;
		}
		return netType;
	}
	
	private String getGoodDNS(String dns)
	{
		String tmpDns = dns;
		if (dns == null) {
			tmpDns = null;
		}else {
			//如果含有http:// 则去掉
			if (dns.startsWith("http://")) {
				int pos = "http://".length();
				tmpDns = dns.substring(pos);
			}
			//去掉端口或路径
			int hpos = tmpDns.indexOf(":");
			if (hpos > 0) {
				tmpDns = tmpDns.substring(0,hpos);
			}else {
				hpos = tmpDns.indexOf("/");
				if (hpos > 0) {
					tmpDns = tmpDns.substring(0,hpos);
				}
			}
			
		}
		return tmpDns;
	}
	/**
	 * Uptime in milliseconds. The start and end stamps of a request record both come from this
	 * clock, so their difference is the elapsed time.
	 */
	public long getCurrentTick()
	{
		return SystemClock.uptimeMillis();
	}
	/**
	 * Stamps the start tick and network type, then resolves the url's host to an IP through
	 * HttpUtil.getDNSIP. If no IP comes back, the server stays null. Size, end time and result
	 * stay unset until setEndNormalData is called.
	 */
	public CalNormalData setStartNormalData(String url)
	{
		CalNormalData nData = new CalNormalData();
		nData.setStartTime(getCurrentTick());
		nData.setNetType(getNetType(PhoneInfo.netType));
		
		String dnsName = getGoodDNS(url);
		String serverip = HttpUtil.getDNSIP(dnsName);
		if (serverip != null) {
			nData.setServer(serverip);
		}else {
			nData.setServer(null);
		}		
		return nData;
	}
	/**
	 * Completes a record made by setStartNormalData. A null record is ignored.
	 */
	public void setEndNormalData(CalNormalData nData,long dSize,int ret,int code)
	{
		if(nData != null)
		{
			nData.setDataSize(dSize);
			nData.setEndTime(getCurrentTick());
			nData.setRespCode(code);
			nData.setRet(ret);
			
		}
	}
	
	/**
	 * The item queues itself inside setData, so nothing is returned. A null record or null url
	 * queues nothing, and setCommadStr needs that non-null url.
	 */
	public void addFrameData(CalNormalData nData,String reqUrl) {
		CalControlManager mas = CalControlManager.getOnlyInstance();
		int mainctr = mas.getMainControl();
		int frameCtr = mas.getCOMMANDControl();
		if (mainctr > 0 && frameCtr > 0) 
		{
				CalCommandItem frameData = new CalCommandItem();
				if (frameData != null && nData != null && reqUrl != null) 
				{
					frameData.setData(nData, reqUrl);
				}
		}
	}
	/**
	 * Works like addFrameData but is gated by the picture switch. picType is stored as the
	 * reported icon type.
	 */
	public void addPicData(CalNormalData nData,int picType) {
		CalControlManager mas = CalControlManager.getOnlyInstance();
		int mainctr = mas.getMainControl();
		int picCtr = mas.getPICControl();
		if (mainctr > 0 && picCtr > 0) 
		{
				CalPicItem frameData = new CalPicItem();
				if (frameData != null && nData != null) 
				{
					frameData.setData(nData, picType);
				}
		}
	}
	
	
	
	public void addDownLoadInfoData(AppNode downInfo,int ret)
	{
		if (downInfo != null) {
			addAPKData(downInfo, ret);
		}
		
	}
	
	/**
	 * Builds both the timing record and the app record from the AppNode. For the store's own
	 * package, the type becomes self update, and a non-positive self-update switch stops here.
	 * Even then, the APK switch and a positive start time are still required.
	 */
	public void addAPKData(AppNode downInfo,int ret)
	{
		CalAPKItem apkData = new CalAPKItem();
		CalNormalData nData = new CalNormalData();
		CalAPKData appData = new CalAPKData();
		CalControlManager mas = CalControlManager.getOnlyInstance();
		int mainctr = mas.getMainControl();
		if (mainctr > 0 && downInfo != null && apkData != null && nData != null && appData != null) 
		{
			int apkCtr = mas.getAPKControl();
			int selfCtr = mas.getSelfUpdataControl();
			if (downInfo.getPackageName().equals(StoreInfo.getPackageName())) {
				apkData.setCalType(CalType.TYPE_ACTION_SELF_UPDATE);
				if(selfCtr <= 0)
				{		
					return;
				}
			}
			if(apkCtr <= 0 || downInfo.getStartTime() <= 0)
			{
				return;
			}
			
			/****************服务器信息与网络信息****************/
			String dnsName = getGoodDNS(downInfo.getServer());
			String serverip = HttpUtil.getDNSIP(dnsName);
			if (serverip != null) {
				nData.setServer(serverip);
			}else {
				// Unlike setStartNormalData, this falls back to the host name when no IP is
				// resolved.
				nData.setServer(dnsName);
			}
			// Counts only the bytes fetched in this session. Example: progress 5000 after resuming
			// at 2000 gives 3000.
			nData.setDataSize(downInfo.getDownloadProgress() - downInfo.getStartPos());
			nData.setStartTime(downInfo.getStartTime());
			nData.setNetType(getNetType(PhoneInfo.netType));
			nData.setRespCode(0);
			nData.setRet(ret);
			nData.setEndTime(getCurrentTick());
			/************************************************/
			
			
			
			/****************APP基本信息*******/
			String md5 = "";
			appData.setApkMd5(md5);
			appData.setApkSize(downInfo.getFileSize());
			appData.setAppid(downInfo.getAppid());
			appData.setAppVer(downInfo.getVersionCode());
			appData.setPackageName(downInfo.getPackageName());
			appData.setStartPos(downInfo.getStartPos());
		
			/***********************************************/
			apkData.setData(nData, appData);
		
			
		}
	}
	
	public void startTimer()
	{
		CalControlManager.getOnlyInstance().startTimer();
	}
	public void getConfigParam()
	{
		CalControlManager.getOnlyInstance().getConfigParam();
	}

}
