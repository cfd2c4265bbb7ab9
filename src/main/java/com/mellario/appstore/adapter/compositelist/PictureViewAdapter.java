/*
 * Adapter whose rows are bare CImageView pictures, full width and 68 dp tall, stretched to fit,
 * with images fetched through AsyncImageLoader. getView and getBitmap both set the node's icon
 * type to 6 before asking for its image. getBitmap returns the in-memory cached bitmap when
 * present and not recycled, or starts the load and returns a default picture.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.widgets.CImageView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class PictureViewAdapter extends AbsListAdapter {

	private final AsyncImageLoader imgLoader;

	public PictureViewAdapter(Context context, List<CompositeNode> list, String key) {
		super(context, list, key);
		imgLoader = AsyncImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CompositeNode node = getItem(position);

		CImageView imgView = null;
		// Only a recycled CImageView is reused; any other view is replaced by a newly configured
		// one.
		if (convertView != null && convertView instanceof CImageView) {
			imgView = (CImageView) convertView;
		} else {
			imgView = new CImageView(getContext());
			imgView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(getContext(), 68)));
			imgView.setStyle(CImageView.Style.solid);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// Type is set on each bind before loadIcon, matching what getBitmap sets before reading
		// the key.
		node.setIconType(6);
		imgLoader.loadIcon(context, node, imgView, true);
		return imgView;
	}

	public Bitmap getBitmap(ImageView imgView, CompositeNode compositeNode) {
		Bitmap bitmap = null;
		if (compositeNode != null) {
			// Set before getIconKey so the cache key is read with the same type getView uses.
			compositeNode.setIconType(6);
			String key = compositeNode.getIconKey();
			bitmap = ImageCache.getInstance().getFromInMemery(key);
			// Null node gives null; on a miss or recycled bitmap the load starts and GlobalData's
			// shared bitmap (for banner_default) or the decoded default resource is returned.
			if (bitmap == null || bitmap.isRecycled()) {
				imgLoader.loadIcon(context, compositeNode, imgView, true);
				if (compositeNode.getDefaultIconId() == R.drawable.banner_default) {
					bitmap = GlobalData.getDefaultBitmap(context);
				} else {
					bitmap = BitmapFactory.decodeResource(context.getResources(),
							compositeNode.getDefaultIconId());
				}
			}
		}
		return bitmap;
	}
}
