/*
 * Resolves an image tag from HTML message text into a drawable that is as wide as the screen less
 * a margin. The tag's source string is split into url, filename, width and height parameters. A
 * decodable local file is scaled to that size and returned. Otherwise a loading placeholder of the
 * same size is returned and a download of the url is started through the shared image loader. Any
 * missing or zero parameter yields null.
 */
package com.mellario.appstore.business.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.BitmapUtil;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.opensky.androidho.ui.R;

import java.io.File;
import java.util.Map;

public class MessageImageGetter implements Html.ImageGetter {
	/**
	 * Selects the screen margin subtracted from the display width: 45 dp when true, 70 dp when
	 * false.
	 */
	private boolean mIsBigPic;
	private final AsyncImageLoader mImageLoader;
	Context context;
	public MessageImageGetter(Context context,AsyncImageLoader imageLoader, boolean mIsBigPic) {
		this.mIsBigPic = mIsBigPic;
		this.mImageLoader = imageLoader;
		this.context=context;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		Map<String, String> paramsMap = BitmapUtil.getParamsFromUrl(source);
		final String url = paramsMap.get("url");
		final String fileName = paramsMap.get("filename");
		final String widthStr = paramsMap.get("width");
		final String heightStr = paramsMap.get("height");
		// All four parameters must be present; otherwise the method falls through and returns
		// null. A non-numeric width or height makes Integer.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(widthStr)
				&& !TextUtils.isEmpty(heightStr)) {
			int width = Integer.valueOf(widthStr);
			int height = Integer.valueOf(heightStr);
			if (width == 0 || height == 0) {
				return null;
			}
			DisplayMetrics dm = StoreInfo.getContext().getResources().getDisplayMetrics();
		// 自动调节图片至屏幕宽度
			int showWidth, showHeight; // 图片真实显示宽 高
			if (mIsBigPic) {
				showWidth = dm.widthPixels - DisplayUtil.dip2px(StoreInfo.getContext(), 45);
			} else {
				showWidth = dm.widthPixels - DisplayUtil.dip2px(StoreInfo.getContext(), 70);
			}
			// Keeps the aspect ratio: a 400x300 image with a showWidth of 1035 px gives 300 *
			// (1035 / 400f) = 776 px.
			showHeight = (int) (height * (showWidth / (float) width));

			File file = new File(fileName);
			Bitmap bitmap = null;
			if (file.exists()) {
				bitmap = BitmapUtil.readBitmapFromDisk(file);
			}
			if (null != bitmap) {
				// Setting the bitmap density to the screen density stops BitmapDrawable from
				// rescaling it, so the intrinsic size used for the bounds is the scaled pixel
				// size.
				bitmap.setDensity(dm.densityDpi);
				bitmap = BitmapUtil.scaleBitmap(bitmap,showWidth, showHeight);
				drawable = new BitmapDrawable(StoreInfo.getContext().getResources(), bitmap);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			} else if (null != mImageLoader) {
				if (file.exists()) {
					// A file that exists but could not be decoded is removed before the download
					// is requested.
					file.delete();
				}
				drawable = context.getResources().getDrawable(R.drawable.loading);
				drawable.setBounds(0, 0, showWidth, showHeight);
				mImageLoader.loadImage(url, null, 208);
			}
		}
		return drawable;
	}

}
