/*
 * Grid adapter that shows at most four category entries, each as a round-rect masked icon in a
 * grid_item_category layout, with icons fetched through the shared AsyncImageLoader. getView
 * reuses a recycled RelativeLayout when one is passed and hands its icon view to the loader.
 * getBitmap gives a caller a bitmap right away, taking it from the in-memory ImageCache or else
 * starting a load and returning a default picture meanwhile.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class CategoryAdapter extends AbsListAdapter {
	private final AsyncImageLoader imgLoader;
	/**
	 * Cap on the rows getCount reports; longer lists are cut to this, shorter ones show whole.
	 */
	private static final int maxItemCount = 4;

	public CategoryAdapter(Context context, List<CompositeNode> list, String key) {
		super(context, list, key);
		imgLoader = AsyncImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompositeNode node = getItem(position);

		RelativeLayout view = null;
		if (convertView == null) {
			view = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.grid_item_category, null);
		} else {
			view = (RelativeLayout) convertView;
		}

		MaskImageView icon = (MaskImageView) view.findViewById(R.id.icon);
		// Style is applied on every bind, so fresh and recycled views end up alike.
		icon.setStyle(MaskImageView.Style.roundRect);

		// 更新图标
		imgLoader.loadIcon(context, node.getBaseNode(), icon, true);
		return view;
	}

	@Override
	public int getCount() {
		// Example: five nodes report 4, three nodes report 3.
		return super.getCount() <= maxItemCount ? super.getCount()
				: maxItemCount;
	}

	/**
	 * Returns null for a null node; otherwise the base node is cast to AppNode, so the node must
	 * wrap an app.
	 */
	public Bitmap getBitmap(ImageView imgView, CompositeNode compositeNode) {
		if (compositeNode != null) {
			AppNode node = (AppNode) compositeNode.getBaseNode();

			String key = node.getIconKey();
			Bitmap bitmap = ImageCache.getInstance().getFromInMemery(key);
			// A recycled bitmap is treated like a miss: the async load starts for imgView and a
			// default is returned now, the shared GlobalData bitmap when the default id is
			// banner_default, otherwise the node's default resource decoded anew.
			if (bitmap == null || bitmap.isRecycled()) {
				imgLoader.loadIcon(context, node, imgView, true);
				if (compositeNode.getDefaultIconId() == R.drawable.banner_default) {
					bitmap = GlobalData.getDefaultBitmap(context);
				} else {
					bitmap = BitmapFactory.decodeResource(context
							.getResources(), compositeNode.getDefaultIconId());
				}
			}
			return bitmap;
		}
		return null;
	}

}
