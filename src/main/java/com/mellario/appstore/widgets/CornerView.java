/*
 * Draws a short text label rotated 45 degrees along the diagonal from the view's top-left corner,
 * with its size chosen by text length. All instances share one static Paint, so each onDraw sets
 * the size and this view's color before drawing.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mellario.appstore.common.PixValue;

public class CornerView extends View {
	private static final int TEXTSIZE_2 = PixValue.sp.valueOf(14);
	private static final int TEXTSIZE_3 = PixValue.sp.valueOf(10);
	private static final int TEXTSIZE_4 = PixValue.sp.valueOf(6);
	/**
	 * Shared by every CornerView; the constructor sets it to white, but onDraw reapplies each
	 * view's own color.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String txt = "免流量";
	private int color = Color.WHITE;

	public CornerView(Context context, AttributeSet attr) {
		super(context, attr);
		paint.setColor(color);
		paint.setAlpha(255);
	}

	/**
	 * Neither setter invalidates, so new text or color appears only on the next draw.
	 */
	public void setText(String txt) {
		this.txt = txt;
	}
	
	public void setTextColor(int color) {
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(txt)) {
			// The default three-character text, for example, gets 10sp.
			if (txt.length() <= 2) {
				paint.setTextSize(TEXTSIZE_2);
			} else if (txt.length() == 3) {
				paint.setTextSize(TEXTSIZE_3);
			} else if (txt.length() >= 4) {
				paint.setTextSize(TEXTSIZE_4);
			}
			// the paint is shared by all instances, so apply this view's color
			paint.setColor(color);

			// Centers the text along the diagonal: a width of 40 gives a 56.6px diagonal, so a
			// 30px label starts at (56.6 - 30) / 2 = 13.
			int offset = (int) ((getWidth() * Math.sqrt(2) - paint.measureText(txt)) / 2);
			canvas.rotate(45);
			// After rotating about the origin, x runs along the diagonal; a baseline of -4 puts
			// the text just on the top-right side of it.
			canvas.drawText(txt, offset, -4, paint);
		}
	}
}
