/*
 * Static entry points that route data requests to specific loaders, and turn their failures into
 * logged nulls where the caller should not see them. loadData picks a loader by condition.mType.
 * The other methods each wrap a single loader, except picPush, which chains a URL lookup and an
 * HTTP fetch.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;
import android.util.SparseArray;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.entity.RewardsItemImageCondition;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;

import java.io.InputStream;
import java.util.List;

public class DataLoadImpl {

	private static final String TAG = DataLoadImpl.class.getSimpleName();

	private DataLoadImpl() {

	}

	public static interface DataListener {
		public void onDataListener(Object obj);
	}

	public static Object loadData(Condition condition) throws DataException {
		return loadData(condition, null);
	}

	/**
	 * Types 3 and 7 return the loader's list. For types 1 and 8 the loaders' own results are not
	 * taken here, so the return stays null, as it does for a null condition or any other type.
	 */
	public static Object loadData(Condition condition, DataListener dataListener)
			throws DataException {
		List<?> data = null;
		if (null != condition) {
			switch (condition.mType) {
			case 1: {
				PreviewImageCondition priviewImages = (PreviewImageCondition) condition;
				PreviewImageLoader.loadData(priviewImages,
						dataListener);
				break;
			}
			case 3: {
				data = RecommendAppsLoader
						.loadData((RecommendAppsCondition) condition);
				break;
			}
			case 7: {
				data = FeedbackImpl.loadFeedback((FeedbackCondition) condition);
				break;
			}
			case 8: {
				RewardsItemImageCondition aRewardsCondition = (RewardsItemImageCondition) condition;
				RewardsMissionImageLoader.loadData(aRewardsCondition);
				break;
			}
			default:
				break;
			}
		}
		return data;
	}

	/**
	 * 加载 热门推荐 分类列表ID
	 */
	public static void loadRecommendListIds() {
		// Failures are only logged, so callers get no signal that the ids were not loaded.
		try {
			RecommendListIdsLoader.loadData();
		} catch (Exception e) {
			VLog.d(TAG, "loadRecommendListIds failed");
		}
	}
	

	public static List<AppNode> checkAppUpdate(List<AbsNode> apps,
			boolean bIgnoreLoclCheck) throws Exception {
		List<AppNode> temp = null;
		temp = LogoLoader.checkAppsUpdate(apps, bIgnoreLoclCheck);
		return temp;
	}

	/**
	 * Returns null when the request fails or the server reply carries no domain list; only the
	 * exception cases are logged.
	 */
	public static SparseArray<String> checkCdnServerDomain() {
		VLog.d(TAG, "checkCdnServerDomain..");
		SparseArray<String> domainHasMap = null;
		try {
			domainHasMap = CdnDomainLoader.loadData();
		} catch (DataException e) {
			VLog.e(TAG, "checkCdnServerDomain error!", e);
		} catch (Exception e) {
			VLog.e(TAG, "checkCdnServerDomain exception!", e);
		}
		return domainHasMap;
	}
	
	public static String postFeedBack(FeedbackCondition condition) throws DataException{
		if(null == condition)
			return null;
		else
			return FeedbackImpl.postFeedback(condition);
	}
	

	/**
	 * Works in two steps: look up the image URL for this md5, then download it. A failed lookup,
	 * an empty URL, a failed download or an empty body each give null instead of an exception.
	 */
	public static byte[] picPush(byte[] md5)throws DataException {
		ImgUrlLoader imgUrlLoader = new ImgUrlLoader();
		String url = null;
		try {
			ImgUrlLoader.ImgUrlParam param = imgUrlLoader.loadData(4, md5, null);
			url = (String) param.getObject();
		} catch (Exception e) {
			VLog.e(TAG, "picPush 获取URL错误!",e);
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(url)) {
			try {
				InputStream is = HttpUtil.sendRequest(url, 4);

				byte[] bs = AppUtil.inputStreamToByte(is);

				if (null != bs && bs.length > 0) {
					return bs;
				}
			} catch (Exception e) {
				VLog.e(TAG, "picPush 获取图片数据错误!",e);
				e.printStackTrace();
			}
		}
		return null;
	}

	public static List<String> loadHotWord(String tipWord){
		// getBytes without an argument encodes with the platform default charset.
		byte[] tipWords = tipWord.getBytes();
		
		return SearchWordLoader.loadHotWord(tipWords);
		
	}
}
