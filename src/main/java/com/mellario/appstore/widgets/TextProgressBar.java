/*
 * A ProgressBar that draws a label centred over the bar, showing either the progress as a whole
 * percentage or a fixed string set through SetText. setProgress refreshes the percentage unless a
 * fixed string is active, and onDraw measures and centres whatever mText holds.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mellario.opensky.androidho.ui.R;

public class TextProgressBar extends ProgressBar {

    private String mText;

    private Paint mPaint;
    /**
     * True while a caller-supplied string replaces the percentage.
     */
    private boolean bOutSetTxt = false;
    private final Rect mTextRect = new Rect();
    private final int mColor = Color.BLACK;
    public void SetTextSize(int aSize) {
        this.mPaint.setTextSize(aSize);
     }
    /**
     * A non-null string freezes the label until SetText(null), which switches back to percentages
     * and recomputes from the current progress at once.
     */
    public void SetText(String aStr) {
         if (null != aStr) {
             this.bOutSetTxt = true;
             this.mText = aStr;
         } else {
             this.bOutSetTxt = false;
             this.setText(this.getProgress());
         }
     }

    public TextProgressBar(Context context) {
        super(context);
        initText(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText(context, attrs);

    }

    @Override
    public synchronized void setProgress(int progress) {
        if (!this.bOutSetTxt) {
            setText(progress);
        }
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the text bounds' centre from the view's centre puts the middle of the
        // glyphs, not the baseline, at the middle of the bar.
        this.mPaint.getTextBounds(this.mText, 0, this.mText.length(), this.mTextRect);
        final int x = getWidth() / 2 - mTextRect.centerX();
        final int y = getHeight() / 2 - mTextRect.centerY();
        canvas.drawText(this.mText, x, y, this.mPaint);
    }

    private void initText(Context context, AttributeSet attrs) {
        this.mPaint = new Paint();
        this.mPaint.setColor(this.mColor);

        if (null != attrs) {
            TypedArray attr = context.obtainStyledAttributes(attrs,
                    R.styleable.TextProgressBar);
            if (null == attr) {
                return;
            }
            // Colour and size fall back to the paint's defaults when the attributes are absent.
            final int iDefaultTextColor = this.mPaint.getColor();
            // index 0: text color, index 1: text size
            final int textColor = attr.getColor(
                0,
                iDefaultTextColor);

            final float iDefaultTextSize = this.mPaint.getTextSize();
            final float textSize = attr.getDimension(
                1,
                iDefaultTextSize);

            this.mPaint.setTextSize(textSize);
            this.mPaint.setColor(textColor);
        }
    }

    /**
     * Floors progress/max*100 and cuts the '.0' from the double's text. Example: 37 of 80 is
     * 46.25, floored to 46.0 and shown as '46%'. With max 0 the result is 'NaN%' or 'Infinity%',
     * which contain no dot.
     */
    private void setText(int progress) {
        final double dProgress = progress;
        final double dMax = getMax();
        final double i = (dProgress / dMax) * 100;
        String aText = "" + Math.floor(i);
        int iOffset = aText.indexOf(".");
        if (0 <= iOffset ) {
            aText = aText.substring(0, iOffset);
        }
        this.mText = aText + "%";
    }

}
