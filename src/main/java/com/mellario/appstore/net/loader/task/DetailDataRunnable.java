/*
 * Fetches an app's detail record on a worker thread and publishes the result on the event bus.
 * run() wraps the AppNode in a DetailItemData request and passes it to the injected IDataLoader.
 * On response code 2000 it converts the response into a ProductBrief and attaches the node
 * returned by ItemCache.checkVersion. A DetailLoadEvent keyed by package name is posted after
 * every attempt: arg1 is 1 with the brief in obj on success, and 0 with no obj on a non-2000 code
 * or any exception.
 */
package com.mellario.appstore.net.loader.task;

import android.os.Message;

import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DetailLoadEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.IDataLoader;
import com.mellario.appstore.net.loader.req.DetailItemData;
import com.mellario.appstore.net.loader.resp.DetailItemResponseBean;
import com.mellario.appstore.net.loader.resp.DetailTabItemBean;

import java.util.Date;

public class DetailDataRunnable implements Runnable {
	private IDataLoader dataLoader;
	private final static String TAG = DataService.class.getSimpleName();
	private AppNode info;
	public DetailDataRunnable(AppNode info, IDataLoader dataLoader) {
		this.info = info;
		this.dataLoader = dataLoader;
	}

	@Override
	public void run() {
		// Posting happens after the try/catch, so listeners get one event per run whether loading
		// succeeded or not.
		Message msg = new Message();
		try {
			DetailItemData data = new DetailItemData(info);
			DetailItemResponseBean response = (DetailItemResponseBean) dataLoader
					.load(data);
			if (response.getRespCode() == 2000) {
				msg.arg1 = 1;
				ProductBrief brief = changeToProductBrief(response);
				// An appid of -1 is filled from the response and any other value is kept; for
				// example, -1 with a response id of 57 becomes 57.
				info.setAppid(info.getAppid() == -1 ? response.getAppId()
						: info.getAppid());
				// info is reassigned here, so the brief and the event key both use the node that
				// checkVersion returns.
				info = ItemCache.getInstance().checkVersion(info);
				brief.appNode = info;
				msg.obj = brief;
		
			} else {
				msg.arg1 = 0;
			}
		} catch (Exception e) {
			msg.arg1 = 0;
			VLog.e(TAG, "获取详情 发生错误 !" + e.getMessage());
		}
		BusProvider.get().post(new DetailLoadEvent(msg).setKey(info.getPackageName()));
	}
	
	/**
	 * Copies response fields into a new ProductBrief and puts two fixed tabs in front of the
	 * server's tab list; a null tab list throws, which run() turns into arg1 0.
	 */
	private ProductBrief changeToProductBrief(DetailItemResponseBean response){
		ProductBrief brief = new ProductBrief();
		brief.appAuthorId = response.getDeveloperId();
		brief.appName = response.getAppName();
		brief.appId = response.getAppId();
		brief.appName = response.getAppName();
		brief.appPackageName = response.getAppPackage();
		brief.appVersionName = response.getAppShowVer();
		brief.appVersionCode = response.getAppVer();
		brief.appCommentStars = response.getCommentScore();
		brief.appReleaseTime = Constants.SDATAFORMAT.format(new Date(response.getCreateDate()));
		brief.appCommentNum = response.getCurrentCc();
		brief.appDownloadTimes = response.getCurrentDc();
		brief.appDescribe = response.getDescription();
		brief.detailTab = response.getDetailTabList();
		// Inserting at 0 and then 1 places the show-type-2 tab first and the show-type-0 tab
		// second, so the server's tabs start at index 2.
		DetailTabItemBean detaiTab1 = new DetailTabItemBean();
		detaiTab1.setShowType((byte)2);
		detaiTab1.setTabName("游戏攻略");
		brief.detailTab.add(0,detaiTab1);
		DetailTabItemBean detaiTab = new DetailTabItemBean();
		detaiTab.setShowType((byte)0);
		detaiTab.setTabName("游戏简介");
		brief.detailTab.add(1,detaiTab);
		
		brief.appAuthorName = response.getDeveloperName();
		brief.gameCategory = response.getGameCategory();
		// This assignment replaces the formatted date set earlier, so the brief ends up holding
		// getLastUpdateTime's value.
		brief.appReleaseTime = response.getLastUpdateTime();
		brief.thumbKey = response.getPicVers();
		brief.task = response.getTaskItem();
		brief.thumbSmallKey = response.getThumbnailVers();
		brief.isAd = response.isAd();
		brief.isOfficial = response.isOfficial();
		brief.isSafes = response.isSafe(); 
		
		return brief;
	}
	
}
