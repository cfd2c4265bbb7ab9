/*
 * Shows an app-set list with an optional header row at the top holding a description, an extended
 * description and a large image. When any of those three strings is non-empty, the header takes
 * position 0 and every other position is shifted down by one before it reaches ListBaseAdapter. An
 * empty starting list triggers an immediate item request through AppListLoader. The header image
 * is requested with tag 208 and shown when a matching ImageLoadedEvent arrives. InstallAll walks
 * the rows and acts on each app in state 1, 5 or 2 through performActionByStatus.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.BitmapUtil;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.handler.AppListLoader;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class AppSetAdapter extends ListBaseAdapter {
	private boolean mbInstallAll = false;
	private String mDescription = null;
	private String mDescriptionEx = null;
	private String mImageUrl = null;
	private AsyncImageLoader mAsyncImageLoader = null;	
	private View mHeaderView = null;
	private Context mContext;
	private int mItemId;
	private String mItemVersion;

	private int startPos;
	private final static int STATUS_LOADITEM_IDLE = 0;	
	protected final static int STATUS_LOADITEM_LOADING = 1;
	private int mLoadItemStatus;
	private AppListLoader mAppListLoader;
	private BaseFragment fragment;
	protected LayoutInflater mInflater;

    /**
     * This constructor leaves the header texts and the image null, so no header row is shown.
     */
    public AppSetAdapter(Context context, List<CompositeNode> list) {
        super(context, list, null);
    }

	/**
	 * itemVersion must be non-null because it is copied with new String. The load for an empty
	 * list starts before mAsyncImageLoader and mInflater are set, which works because syncLoadItem
	 * uses neither.
	 */
	public AppSetAdapter(BaseFragment fragment,
			List<CompositeNode> appList, int itemId, String itemVersion,
			String aDescription, String aDescriptionEx, String aImageUrl, String path) {
		super(fragment.getActivity(), appList, path);

		mDescription = aDescription;
		mDescriptionEx = aDescriptionEx;		
		mImageUrl = aImageUrl;
		mContext = fragment.getActivity();
		this.fragment = fragment;
		mItemId = itemId;
		mItemVersion = new String(itemVersion);

		mLoadItemStatus = STATUS_LOADITEM_IDLE;
		mAppListLoader = new AppListLoader();
		if(appList.size() == 0){
			syncLoadItem();
	    }
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		mInflater = LayoutInflater.from(mContext);
	}

	private boolean IsHeaderViewCanShow() {
		return !TextUtils.isEmpty(mDescription)
	    || !TextUtils.isEmpty(mDescriptionEx)
		|| !TextUtils.isEmpty(mImageUrl);
	}
	
	/**
	 * Adds one for the header on top of the base count, which already includes any loading row.
	 * showLoading compares against this total, so the loading row stays last.
	 */
	@Override
	public final int getCount() {
		int count = super.getCount();
		if (IsHeaderViewCanShow()) {
			count+=1;
		}
		return count;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The header reports view type 12. Other positions are shifted by one so that the base
		// class sees its own indices.
		if(IsHeaderViewCanShow()) {
			if (position == 0) {
				// header view type
				return 12;
			} else {
				position -=1;
			}				
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed every type that getItemViewType returns, including 12 for the header.
		return 14;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The loading-row check runs on the unshifted position because that row is the last of the
		// full count.
		if (showLoading(position)) {
			return getLoadingView(convertView);
		} else {
			if (IsHeaderViewCanShow()) {
				if (position == 0) {
					return createHeaderView();
				} else {
					position -=1;
				}				
			}
			
			return super.getView(position, convertView, parent);
		}
	}
	
	/**
	 * Takes the screen width from Config and divides it by 2.1 when the orientation value is above
	 * 1. Example: a width of 1080 gives 1080 at orientation 1 and 514 at orientation 2, with
	 * heights of 540 and 257.
	 */
	public int QueryImageWidth() {
		int orient = Config.getOrientation();
		float radio = 1.0f;
		if (orient > 1) {
			radio = 2.1f;
		}
		return (int) (Config.getWidth()/radio);	
	}

	public int QueryImageHeight() {
		return QueryImageWidth()/2;		
	}	

	/**
	 * Inflated once and cached, so the texts and image frame are fixed by the first call, and any
	 * empty parts are hidden. The frame is sized before the image arrives, and the load is tagged
	 * 208 to match onEventMainThread(ImageLoadedEvent).
	 */
	private View createHeaderView() {
		if (mHeaderView == null) {
			mHeaderView =  mInflater.inflate(R.layout.appsethead, null);

			// Button/TextView
			TextView aText = (TextView)mHeaderView.findViewById(R.id.text);
			if (aText != null) {
				if (!TextUtils.isEmpty(mDescription)) {
					aText.setText(mDescription);
				} else {
					aText.setVisibility(View.GONE);
				}
			}
			
			TextView aDescriptionView = (TextView)mHeaderView.findViewById(R.id.Description);
			if (aDescriptionView !=null) {
				if (!TextUtils.isEmpty(mDescriptionEx)) {
					aDescriptionView.setText(mDescriptionEx);
				} else  {
					aDescriptionView.setVisibility(View.GONE);
				} 
			}
			
			LinearLayout aImageFrame = (LinearLayout)mHeaderView.findViewById(R.id.bigImageFrame);
			if (aImageFrame !=null) {
				if (!TextUtils.isEmpty(mImageUrl)) {
					ViewGroup.LayoutParams lp = aImageFrame.getLayoutParams();
					lp.height = QueryImageHeight();
					lp.width = QueryImageWidth();
					aImageFrame.setLayoutParams(lp);
					mAsyncImageLoader.loadImage(mImageUrl, null,  208);

				} else {
					aImageFrame.setVisibility(View.GONE);
				}				
			}
		}
		return mHeaderView;
	}

	/**
	 * Requests items from the current list size up to 20 past it, and does nothing while
	 * mLoadItemStatus is already loading.
	 */
	private void syncLoadItem() {
		if( mLoadItemStatus != STATUS_LOADITEM_LOADING ) {
			mLoadItemStatus = STATUS_LOADITEM_LOADING;			
			startPos = getList().size();
			mAppListLoader.syncLoadAppList(mItemId, mItemVersion, startPos,  startPos  + 20, fragment.getBasePath());
			
		}
	}
	
	/**
	 * The first call shows one toast and later calls show another. The indexes walk the node list
	 * directly, not adapter positions, so the header offset does not apply.
	 */
	public void InstallAll() {
		if (!mbInstallAll) {
			mbInstallAll = true;
			ToastUtil.showToast(context, R.string.install_all_click);
		} else {
			ToastUtil.showToast(context, R.string.install_all_click_more);
		}
		int  iSize = getList().size();
		for (int i = 0; i < iSize; ++i) {
			AbsNode node = getBaseNode(i);
			if ((null == node) || !(node instanceof AppNode)) {continue;}
			AppNode itemInfo = (AppNode)node;			
			if (1 == itemInfo.getState() 
					|| 5 == itemInfo.getState() 
					|| 2 == itemInfo.getState()){
				performActionByStatus(itemInfo, i);
			}			
		}
	}

	/**
	 * Stamps the node with the fragment's base path and its position before acting. State -1 falls
	 * through to 0, and state 1 falls through to 5. States 2 and 3 reset the state to -1 and
	 * restart the download only when AppUtil.canDownload allows it; state 2 also requires that the
	 * download service is not already running it. Install failures in state 4 are logged rather
	 * than thrown.
	 */
	protected void performActionByStatus(final AppNode itemInfo, final int position) {
		String pos = Integer.toString(position);
		itemInfo.setPath(fragment.getBasePath(), pos, itemInfo.getPath());
		VLog.i("download", "2 performActionByStatus() state：" + itemInfo.getState());
		switch (itemInfo.getState()) {
			case -1:
				
			case 0:{// 可下载
				itemInfo.setState(2);
				mContext.startService(DownloadHelper.newIntent(itemInfo));
			}
			break;
			case 1:

			case 5:{ // 可更新
				if (itemInfo.getIgnoreVersion() <= 0 && AppUtil.canDownload()) {// 日志显示忽略此版本，则不下载
					mContext.startService(DownloadHelper.newIntent(itemInfo));
				}
			}
			break;
			case 2: {// 下载中
				if (AppUtil.canDownload() && !DownloadServiceDelegate.isDownloadRunning(itemInfo)) {//不在下载列表中，尝试重新下载，否则不重新下载
					itemInfo.setState(-1);
					mContext.startService(DownloadHelper.newIntent(itemInfo));
				}
			}
			break;
			case 3:{
				if (AppUtil.canDownload()) {
					itemInfo.setState(-1);
					mContext.startService(DownloadHelper.newIntent(itemInfo));
				}
			}

			break;
			case 4:{ // 下载完成
				// 安装
				try {
					AppUtil.installApk(itemInfo, mContext);
				} catch (Exception e) {
					VLog.i("download", "installApk error: " + e);
					e.printStackTrace();
				}
			}
			break;
			case 6:{
				// 卸载
				AppUtil.uninstall(mContext, itemInfo);
			}
			break;
			default: {
			}
			break;
		}
	}
	
	/**
	 * Handles only the load tagged 208 that the header uses. The bitmap is decoded from the local
	 * file derived from the image URL, and any decode error is printed rather than thrown.
	 */
	public void onEventMainThread(ImageLoadedEvent event) {
		if (null != mHeaderView) {
			if (208 ==  event.getState()) {
				ImageView aImageView = (ImageView)mHeaderView.findViewById(R.id.bigImage);
				if (aImageView!= null) {
					String sPath = BitmapUtil.getFileNameFromUrl(mImageUrl);
					
					if (null != sPath) {
						try {
						   Bitmap bm = BitmapFactory.decodeFile(sPath);
						   if (bm != null) {
						      aImageView.setImageBitmap(bm);
						   }
						} catch (Throwable aThrow) {
							aThrow.printStackTrace();
						}						
						
					}
				}
			}
		}
	}
}
