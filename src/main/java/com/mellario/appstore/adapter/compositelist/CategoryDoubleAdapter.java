/*
 * Grid adapter like the four-item category grid but limited to two entries, each a round-rect
 * masked icon in a grid_item_category layout loaded through AsyncImageLoader. getView reuses a
 * recycled RelativeLayout when given and passes its icon to the loader. getBitmap returns an
 * in-memory cached bitmap when it is present and not recycled; otherwise it starts the async load
 * and returns a default picture.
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

public class CategoryDoubleAdapter extends AbsListAdapter {
	private final AsyncImageLoader imgLoader;
	/**
	 * Upper bound on getCount; two rows at most are shown.
	 */
	private static final int maxItemCount = 2;

	public CategoryDoubleAdapter(Context context, List<CompositeNode> list,
			String key) {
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
		// Set on each bind so a recycled view gets the same style as a new one.
		icon.setStyle(MaskImageView.Style.roundRect);

		// 更新图标
		imgLoader.loadIcon(context, node.getBaseNode(), icon, true);
		return view;
	}

	@Override
	public int getCount() {
		// Example: with three nodes this reports 2; with one node, 1.
		return super.getCount() <= maxItemCount ? super.getCount()
				: maxItemCount;
	}

	/**
	 * Null node gives null; the base node is cast to AppNode, so only app-backed nodes are valid
	 * here.
	 */
	public Bitmap getBitmap(ImageView imgView, CompositeNode compositeNode) {
		if (compositeNode != null) {
			AppNode node = (AppNode) compositeNode.getBaseNode();

			String key = node.getIconKey();
			Bitmap bitmap = ImageCache.getInstance().getFromInMemery(key);
			// On a miss or a recycled bitmap the icon load is queued for imgView, and a
			// placeholder is returned, GlobalData's shared bitmap for banner_default or the node's
			// own default resource decoded otherwise.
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
