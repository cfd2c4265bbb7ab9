/*
 * Supplies image tiles to a SkyGallery from a list of CompositeNode entries and opens the entry
 * the user taps. getView builds a CImageView sized by getBitmapWidth and getBitmapHeight, then
 * fills it through getBitmap, which uses the in-memory ImageCache first and otherwise starts an
 * async icon load while showing a placeholder. setList swaps the data and resets the cached count.
 * onDestroy clears the context, list and loader, so it belongs after the gallery has stopped using
 * the adapter.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.widgets.CImageView;
import com.mellario.appstore.widgets.SkyGallery;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class HomeGalleryAdapter extends GalleryAdapter implements AdapterView.OnItemClickListener {

	private AsyncImageLoader mGalleryIconLoader;
	List<CompositeNode> nodeList;
	Context mContext;
	int mItemCount;
	String path;

	public HomeGalleryAdapter(Context context, List<CompositeNode> list,
	        String path) {
		mContext = context;
		nodeList = list;
		mGalleryIconLoader = AsyncImageLoader.getInstance();
		this.path = path;

	}

	/**
	 * Registers this adapter as the gallery's click listener, which is how onItemClick gets
	 * called.
	 */
	@Override
	public void setSkyGallery(SkyGallery gallery) {
		gallery.setOnItemClickListener(this);

	}

	public Object getItem(int pos) {
		return nodeList != null ? nodeList.get(pos) : null;
	}

	@Override
	public final int getCount() {
		// The size is cached once it is nonzero. A later setList clears the cached value so the
		// next call reads the new size.
		if (mItemCount == 0) {
			if (nodeList == null) {
				mItemCount = 0;
			} else {
				mItemCount = nodeList.size();
			}
		}
		return mItemCount;
	}

	@Override
	public View getView(final int position, View view) {
		// Style, scale type, size and icon-key tag are set only when a view is created; every call
		// then refreshes the bitmap.
		if (view == null) {
			view = new CImageView(mContext);
			CImageView im = (CImageView) view;
			im.setStyle(CImageView.Style.solid);
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setLayoutParams(new ViewGroup.LayoutParams(getBitmapWidth(),
			        getBitmapHeight()));
			im.setTag(nodeList.get(position).getIconKey());
		}

		((CImageView) view).setImageBitmap(getBitmap((CImageView) view,
		        nodeList.get(position)));

		return view;
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}

	public void recycle() {

	}

	/**
	 * Returns the cached bitmap for the node's icon key when it is present and not recycled.
	 * Otherwise it asks the loader to fetch the icon into the view and returns a placeholder for
	 * now: the shared default bitmap for banner_default, or else the node's default resource
	 * decoded fresh. A null node gives null.
	 */
	public Bitmap getBitmap(ImageView view, CompositeNode node) {

		Bitmap bitmap = null;
		if (node != null) {
			String key = node.getIconKey();
			bitmap = ImageCache.getInstance().getFromInMemery(key);
			if (bitmap == null || bitmap.isRecycled()) {
				mGalleryIconLoader.loadIcon(mContext, node, view, true);
				if (node.getDefaultIconId() == R.drawable.banner_default) {
					bitmap = GlobalData.getDefaultBitmap(mContext);
				} else {
					bitmap = BitmapFactory.decodeResource(view.getContext()
					        .getResources(), node.getDefaultIconId());
				}
			}
		}
		return bitmap;
	}

	public void setList(List<CompositeNode> list) {
		nodeList = list;
		mItemCount = 0;
	}

	public int getBitmapHeight() {
		return getBitmapWidth() / 2;
	}

	/**
	 * Two cases: when getOrientation is above 1, width is screen width / 2.1 with no margin, e.g.
	 * 1920 / 2.1 = 914 (height 457). Otherwise it is screen width minus 16dp, e.g. 1080 - 48 at
	 * density 3 = 1032 (height 516).
	 */
	public int getBitmapWidth() {
		int type = Config.getOrientation();
		return (int) (Config.getWidth()
		        / ((type > 1 ? 2.1F
		                : 1.0F)) - (type > 1 ? 0
		        : DisplayUtil.dip2px(mContext,
		                16.0F)));
	}

	public void onDestroy() {

		mContext = null;
		nodeList = null;
		mGalleryIconLoader = null;
	}

	/**
	 * Positions past the list size are ignored. The base node gets a path built from the gallery
	 * path, the position and its name. App nodes open through BriefLauncher; any other node opens
	 * a list activity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < nodeList.size()) {
			AbsNode itemInfo = nodeList.get(position).getBaseNode();
			if (itemInfo != null) {
				itemInfo.setPath(path, Integer.toString(position), itemInfo.getName());
				if (itemInfo instanceof AppNode) {
					BriefLauncher.launch(mContext, (AppNode) itemInfo);
				} else {
					AppUtil.gotoListAcitivity(mContext, itemInfo);
				}
			}
		}
	}

}
