/*
 * Draws an image with an overlay chosen by Style. onDraw paints the background and the current
 * drawable itself, without calling ImageView's own drawing, and then calls drawRect. drawRect adds
 * a gray corner frame, then a pressed or selected highlight or a stroke border, and, when the
 * image is the default placeholder bitmap, a light disc with a two-line note. setImageBitmap and
 * setImageDrawable keep the drawable field in step with ImageView's, and both onDraw and
 * drawTipAsWifiLess read it. getPaint reconfigures one shared Paint for each draw call, so a Paint
 * it returns holds its settings only until the next getPaint call.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.PixValue;
import com.mellario.opensky.androidho.ui.R;

public class CImageView extends ImageView {

	private final Rect rec = new Rect();
	private Style style = Style.stroke;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean isSelected;
	/**
	 * Drawn over the whole drawing rect on every frame, before any highlight or border.
	 */
	private final Drawable cornerDrawable = getResources().getDrawable(
			R.drawable.corner_gray);
	private boolean isBig;
	/**
	 * Kept by setBackgroundDrawable so that onDraw can paint it directly.
	 */
	Drawable background;
	private Drawable drawable;
	private boolean isStrokeable;

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Only a different instance is passed to super, so repeated calls with the same drawable
		// do nothing.
		if (this.background != background) {
			this.background = background;
			super.setBackgroundDrawable(background);
		}
	}

	public Style getStyle() {
		return style;
	}

	public boolean isBig() {
		return isBig;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setBig(boolean isBig) {
		this.isBig = isBig;
	}

	/**
	 * The flag lives in this class rather than in View's state, and isSelected reads it back;
	 * invalidate makes drawRect repaint the highlight at once.
	 */
	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
		invalidate();
	}

	/**
	 * Takes effect on the next redraw; unlike setSelected, this setter and setBig do not
	 * invalidate.
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	public CImageView(Context context) {
		this(context, null);
	}

	public CImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected boolean getChildStaticTransformation(View child, Transformation t) {
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (background != null) {
			background.draw(canvas);
		}
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				// Drawing a recycled Bitmap throws, so a released image is skipped and only the
				// overlay is drawn.
				if (bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
					drawable.draw(canvas);
				}
			} else {
				drawable.draw(canvas);
			}
		}
		drawRect(canvas);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		this.drawable = drawable;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap falls back to the default placeholder (the preview one when isBig) only
		// while no drawable is set; a bitmap already wrapped by the current BitmapDrawable is not
		// wrapped again.
		if (bm != null) {
			if (drawable == null || !(drawable instanceof BitmapDrawable)
					|| ((BitmapDrawable) drawable).getBitmap() != bm) {
				drawable = new BitmapDrawable(bm);
				setImageDrawable(drawable);
			}
		} else if (drawable == null) {
			drawable = new BitmapDrawable(getBitmap());
			setImageDrawable(drawable);
		}
	}

	private void drawRect(Canvas canvas) {
		boolean isPressed;
		// rec is reused on every frame instead of allocating a new Rect.
		getDrawingRect(rec);
		if (cornerDrawable != null) {
			cornerDrawable.setBounds(rec);
			cornerDrawable.draw(canvas);
		}

		int color = Color.BLACK;
		switch (style) {
		case solid:
			// Any of selected, pressed or focused shows a black rounded rect with 5dp corners at
			// alpha 80 of 255, filled over the image.
			isPressed = isSelected() || isPressed() || isFocused();
			if (isPressed) {
				RectF rectF = new RectF(rec);// 转换为RectF对象
				canvas.drawRoundRect(rectF,
						DisplayUtil.dip2px(getContext(), 5),
						DisplayUtil.dip2px(getContext(), 5),
						getPaint(Style.solid, Color.BLACK, 80));
			}
			break;
		case stroke:
			// The border appears only after setStrokeable(true): it is 3dp wide, orange at full
			// alpha when selected, otherwise black at alpha 125.
			if(isStrokeable){
				canvas.drawRect(
						rec,
						getPaint(Style.stroke,
								isSelected() ? Color.rgb(0xee, 0x8a, 0x2f)
										: color, isSelected() ? 255 : 125));
			}
			break;
		case txt:
			break;
		}
		// Runs for every style, including txt.
		drawTipAsWifiLess(canvas);
	}

	public boolean isStrokeable() {
		return isStrokeable;
	}

	public void setStrokeable(boolean isStrokeable) {
		this.isStrokeable = isStrokeable;
	}

	protected void drawTipAsWifiLess(Canvas canvas) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			// The note is drawn only when AppUtil.spareFlux() is true and the bitmap is the same
			// instance getBitmap returns; the R.id.icon tag then records 0 when it was drawn and
			// null when it was not.
			if (!AppUtil.spareFlux() || bd.getBitmap() != getBitmap()) {
				setTag(R.id.icon, null);
				return;
			}

			Paint redPaint = getPaint(Style.solid, 0, 100);
			// setColor replaces the whole ARGB value, so the alpha of 100 passed to getPaint is
			// overridden and the disc is opaque.
			redPaint.setColor(0xffeeeeee);
			// For an 80x80 view the oval spans x 10..70. With isBig it spans y 10..70, a circle;
			// otherwise it spans y 14..54, a flatter oval set higher up.
			RectF rectF = new RectF(getWidth() * 1 / 8f,
					getHeight() * (isBig ? 1 / 8f : 0.175f), getWidth() * 7 / 8f,
					getHeight() * (isBig ? 7 / 8f : 0.675f));
			canvas.drawArc(rectF, 0, 360, true, redPaint);

			Paint txtPaint = getPaint(Style.txt, 0, 100);
			Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
			// The string must contain at least one newline; with a single line, note[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] note = getResources().getString(R.string.scanFullErrorNote)
					.split("\n");
			// Each line is centered: for a width of 80 and a 40px line, drawX is (80 - 40) / 2 =
			// 20.
			float drawX = getWidth() - txtPaint.measureText(note[0]);
			drawX /= 2;
			canvas.drawText(note[0], drawX,
					getHeight() * (isBig ? 0.45f : 0.425f), txtPaint);
			float dx = getWidth() - txtPaint.measureText(note[1]);
			dx /= 2;
			// The second baseline sits one line height (bottom - top) below the first.
			canvas.drawText(note[1], dx,
					getHeight() * (isBig ? 0.45f : 0.425f) + fontMetrics.bottom
							- fontMetrics.top, txtPaint);
			setTag(R.id.icon, Integer.valueOf(0));
		}
	}

	private Bitmap getBitmap() {
		return isBig ? GlobalData.getDefaultPreviewBitmap(getContext())
				: GlobalData.getDefaultBitmap(getContext());
	}

	public enum Style {
		solid, stroke, txt
	}

	/**
	 * Only the txt case resets the paint, to anti-aliased 12sp text; solid and stroke change just
	 * the style (and the width for stroke) and keep whatever earlier calls set.
	 */
	private Paint getPaint(Style style, int color, int alpha) {
		switch (style) {
		case solid:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			break;
		case stroke:
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(PixValue.dip.valueOf(3));
			break;
		case txt:
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(PixValue.sp.valueOf(12));
			break;
		}
		paint.setColor(color);
		paint.setAlpha(alpha);
		return paint;
	}

}
