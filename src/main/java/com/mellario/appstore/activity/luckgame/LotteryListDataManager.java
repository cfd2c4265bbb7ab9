/*
 * Holds one prize list for the whole process as a singleton and requests pages of it from
 * DataService. getUserGoodsInfoFirst resets the list, stores the listener and asks for the first
 * page. Replies come back through the BizEventListener methods, where a non-empty ListModel of
 * type 3 is appended and its icons that are not cached are queued for download. Each reply path
 * ends by calling the stored listener's onRefresh with whether items were appended.
 * createLotteryListInfo is the only method that grows the list, and the adapter also calls it for
 * later pages.
 */
package com.mellario.appstore.activity.luckgame;

import android.util.Log;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.net.DataService;

import java.util.ArrayList;

public class LotteryListDataManager implements BizEventListener {
	/**
	 * Item count requested by the first call, which starts from position 0.
	 */
	private static final int SINGLE_REQUEST_SIZE = 20;
	
	/**
	 * Created when the class loads; the locked check in getInstance builds a new one only if this
	 * field is null.
	 */
	private static LotteryListDataManager instance = new LotteryListDataManager();
	private AsyncImageLoader mAsyncImageLoader = null;
	private ArrayList<LotteryItemInfo> lotteryListInfo = null;
	private long listTotalSize = 0;
	/**
	 * listNum counts the items held locally, and listTotalSize holds the total from the last
	 * accepted reply.
	 */
	private long listNum = 0;
	
	private IListRefresh activityListener = null;
	
	public static LotteryListDataManager getInstance() {
		if (instance == null) {
			synchronized (LotteryListDataManager.class) {
				if (instance == null) {
					instance = new LotteryListDataManager();
				}
			}
		}
		return instance;
	}
	
	private LotteryListDataManager() {
		mAsyncImageLoader = AsyncImageLoader.getInstance();
	}
	
	public ArrayList<LotteryItemInfo> getLotteryListInfo() {
		return lotteryListInfo;
	}
	private void clearLotteryListInfo()
	{
		if (null != lotteryListInfo) {
			lotteryListInfo.clear();
			lotteryListInfo = null;
		}
	}

	public long getListTotalSize() {
		return listTotalSize;
	}
	private LotteryListDataManager setListTotalSize(long listTotalSize) {
		this.listTotalSize = listTotalSize;
		return this;
	}

	public long getListNum() {
		return listNum;
	}
	private LotteryListDataManager setListNum(long listNum) {
		this.listNum = listNum;
		return this;
	}
	
	public void setAdapterListener(IListRefresh adapterListener) {
		
	}
	
	private IListRefresh getActivityListener() {
		return activityListener;
	}
	private void setActivityListener(IListRefresh activityListener) {
		this.activityListener = activityListener;
	}
	/**
	 * 首次获取玩家有奖列表
	 */
	public void getUserGoodsInfoFirst( IListRefresh listener)
	{
		// Clearing first makes the reply to this request start a new list instead of appending to
		// an old one.
		clearLotteryListInfo();
		setActivityListener(listener);
		getUserGoodsFromServer(0, SINGLE_REQUEST_SIZE);
	}
	
	/**
	 * 从服务器获取玩家有奖列表
	 */
	public void getUserGoodsFromServer(long start, int offset) {
		DataService.getInstance().getUserGoodsInfo(start, offset);
	}
	
	@Override
	public void onBizExectueSuccess(int bizCode) {
	}

	@Override
	public void onBizExectueSuccess(int bizCode, Object result) {
		Boolean bEffect = false;
		Boolean ret = parseResult(result);
		// The listener is null until getUserGoodsInfoFirst has run, and then no one is notified.
		if (getActivityListener() != null) {
			getActivityListener().onRefresh(ret);
		}
	}

	@Override
	public void onBizExectueDone(int bizCode, int bizRspCode) {
		if (getActivityListener() != null) {
			getActivityListener().onRefresh(false);
		}
	}

	@Override
	public void onBizExectueError(int bizCode) {
		if (getActivityListener() != null) {
			getActivityListener().onRefresh(false);
		}
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	
	private Boolean parseResult(Object object) {
		Boolean ret = false;
		// Only type 3 models with at least one item are accepted; anything else, including a null
		// list, leaves the state unchanged and returns false.
		if (object != null && object instanceof ListModel) {
			ListModel listModel = (ListModel) object;
			if (listModel != null && listModel.getList() != null
					&& listModel.getType() == 3
					&& listModel.getList().size() > 0) {
				setListTotalSize(listModel.getTotal());
				ret = true;
				createLotteryListInfo((ArrayList<UserGoodsInfoItem>) listModel.getList());
				checkAndDownloadIcon((ArrayList<UserGoodsInfoItem>) listModel.getList());
				Log.i("DEBUG", "success  ,size" + getListNum());
			} else {
				Log.i("DEBUG", "success  ,size=0");
			}
		}

		return ret;
	}

	public void createLotteryListInfo(ArrayList<UserGoodsInfoItem> infoList)
	{
		if(infoList != null){
			if(lotteryListInfo == null)
			{
				lotteryListInfo = new ArrayList<LotteryItemInfo>();
			}
			for (UserGoodsInfoItem goodsItem : infoList) {
				LotteryItemInfo lotteryInfo = new LotteryItemInfo();
				lotteryInfo.setbShowReason(false);
				lotteryInfo.setInfoItem(goodsItem);
				lotteryListInfo.add(lotteryInfo);
			}
			// A running count, e.g. a page of 20 followed by one of 15 gives 35.
			setListNum(lotteryListInfo.size());
		}
	}
	
	protected void asynLoadIcons(int position, String url) {
		ImageModel aModel = new ImageModel();
		aModel.mPos = position;
		aModel.mUrl = url;
		mAsyncImageLoader.loadImage(url, aModel, 209);
	}
	
	private void checkAndDownloadIcon(ArrayList<UserGoodsInfoItem> infoList){
		ImageCache imgCache = ImageCache.getInstance();
		if(infoList != null && infoList.size() > 0){
			for(UserGoodsInfoItem item : infoList){
				// The cache is checked by URL key, but the download uses getGoodsImageUrl; items
				// already cached or with an empty key are skipped, and every download is tagged
				// with position 0.
				if(item.getURLKey() != null && item.getURLKey().length() > 0 && !imgCache.containsKey(item.getURLKey())){
					asynLoadIcons(0,item.getGoodsImageUrl());
				}
			}
		}
	}
	
	// 下载图标使用
	protected class ImageModel implements IIconLoader {
		/**
		 * Only mPos and mUrl hold data; the IIconLoader methods below return fixed null or zero
		 * values, and the setters keep nothing.
		 */
		public int mPos;
		public String mUrl;

		@Override
		public String getIconKey() {
			return null;
		}

		@Override
		public int getDefaultIconId() {
			return 0;
		}

		@Override
		public int getImageState() {
			return 0;
		}

		@Override
		public void setImageState(int imageState) {
		}

		@Override
		public int getImageRetryCount() {
			return 0;
		}

		@Override
		public void setImageRetryCount(int imageRetryCount) {
		}

		@Override
		public int getIconType() {
			return 0;
		}

		@Override
		public void setIconType(int type) {
		}

		@Override
		public void setImageUrl(String url) {
		}

		@Override
		public String getImageUrl() {
			return null;
		}
	}
}
