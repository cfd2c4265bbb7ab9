/*
 * Draws an ImageView's bitmap clipped to a rounded rectangle or to a fully rounded shape,
 * depending on the style. Each setImage override calls resetRoundBitmap, which keeps one
 * off-screen ARGB buffer the size of the source bitmap and reallocates it only when that size
 * changes. On every draw, toRoundCorner repaints the buffer: a rounded mask first, then the source
 * composited with SRC_IN, then a translucent dark overlay when the view is pressed or focused. The
 * result is scaled into the view bounds. Drawables that are not bitmaps, or a buffer that failed
 * to allocate, fall back to normal ImageView drawing.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.opensky.androidho.ui.R;

/** 完成图片的任意形状处理，目前实现圆角图片和圆形图片 */
public class MaskImageView extends ImageView {
	private static String TAG = MaskImageView.class.getSimpleName();
	private final Rect rectSrc = new Rect();
	private final Rect rectDest = new Rect();
	private final RectF mRectF = new RectF();
	private final Canvas mCanvas = new Canvas();
	private Bitmap mRoundBitmap;
	private Rect mRoundBmRect;
	private final PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private final Paint paint = new Paint();
	private final PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private Style style = Style.roundRect;

	public MaskImageView(Context context) {
		super(context);
		init();
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
		int style = typedArray.getInteger(0, 0);
		// Attribute index 0 of the styleable: 0 selects roundRect and any other value selects
		// cycle.
		this.style = (style == 0 ? Style.roundRect : Style.cycle);
		typedArray.recycle();
	}
	
	private void init(){
		paint.setAntiAlias(true);
	}

	/**
	 * The view is not invalidated here, so a new style shows on the next draw.
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// mRoundBitmap is null when no bitmap has been set or when allocation failed; both cases
		// use the plain ImageView path.
		if (mRoundBitmap != null && drawable instanceof BitmapDrawable) {
			canvas.setDrawFilter(paintFlagsDrawFilter);
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			Bitmap b = toRoundCorner(bitmap);
			rectSrc.set(0, 0, b.getWidth(), b.getHeight());
			rectDest.set(0, 0, getWidth(), getHeight());
			// The paint is reset so the SRC_IN mode used inside the buffer does not apply when
			// drawing to the screen.
			paint.reset();
			paint.setAntiAlias(true);
			canvas.drawBitmap(b, rectSrc, rectDest, paint);
		} else {
			super.onDraw(canvas);
		}
	}
	
	private void resetRoundBitmap() {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				if (mRoundBmRect == null) {
					mRoundBmRect = new Rect(0, 0, 0, 0);
				}
				// The rect holds the buffer's size. For example, switching from 96x96 to 128x128
				// reallocates the buffer, while another 96x96 image reuses it.
				if (mRoundBitmap == null || mRoundBmRect.right != bitmap.getWidth() || mRoundBmRect.bottom != bitmap.getHeight()) {
					mRoundBitmap = null;
					try {
						// 共享的bitmap
						mRoundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						VLog.v(TAG, "toRoundCorner OOM Alloc Size = " + bitmap.getRowBytes() * bitmap.getHeight() + "Image Width = " + bitmap.getWidth() + "Height =" + bitmap.getHeight());
					}
					// The size is recorded even if allocation failed; mRoundBitmap then stays
					// null, so the next image set tries to allocate again.
					mRoundBmRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				}
			}
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetRoundBitmap();
	}
	
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetRoundBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetRoundBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetRoundBitmap();
	}

	private Bitmap toRoundCorner(Bitmap bitmap) {
		mCanvas.setBitmap(mRoundBitmap);
		mCanvas.setDrawFilter(paintFlagsDrawFilter);
		rectSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		rectDest.set(rectSrc);
		mRectF.set(rectSrc);
		final float roundPX;
		if (style == Style.roundRect) {
			roundPX = DisplayUtil.dip2px(getContext(), 5f); // 将dip转化为pix
														   // 不可以直接使用 roundPX = 5;
		} else {
			// The radius is the whole smaller side, which is more than half of it, so the corners
			// meet. A 100x60 bitmap gets radius 60 and becomes a pill shape, and a square bitmap
			// becomes a circle.
			roundPX = (bitmap.getWidth() / 2 < bitmap.getHeight() / 2 ? bitmap.getWidth() : bitmap.getHeight());
		}
		paint.setAntiAlias(true);
		// The buffer is cleared first so pixels from the previous image or frame do not show
		// outside the new mask.
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		mCanvas.drawRoundRect(mRectF, roundPX, roundPX, paint);
		// With SRC_IN, the bitmap is kept only where the rounded mask was painted.
		paint.setXfermode(mPorterDuffXfermode);
		mCanvas.drawBitmap(bitmap, rectSrc, rectDest, paint);
		drawFocus(mCanvas, mRectF, roundPX, paint);
		return mRoundBitmap;
	}

	private void drawFocus(Canvas canvas, RectF rectF, float roundPx, Paint paint) {
		if (isPressed() || isFocused()) {
			// Resetting the paint drops the SRC_IN mode, so the overlay covers the whole masked
			// shape with black at alpha 80.
			paint.reset();
			// 设置画笔抗锯齿
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(Color.BLACK);

			// 透明度，0为全透明，255为完全不透明
			paint.setAlpha(80);

			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		}
	}

	public static enum Style {
		roundRect, cycle
	}
}
