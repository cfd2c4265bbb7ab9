/*
 * Draws one dim circle per child of the attached ViewFlow, centred as a row, plus a white circle
 * placed by the flow's horizontal scroll. The flow feeds scroll offsets through onScrolled; each
 * offset triggers a redraw that turns it into a fractional page index.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dim circles, one per ViewFlow page, with a white circle that follows the
 * flow's scroll position.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewFlow mViewFlow;
    private int mScrollX;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 4 dp converted to pixels.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setColor(0x66FFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        // The measured width depends on the page count, so a new flow needs a new layout.
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // Only the horizontal offset is kept; onDraw turns it into a page position.
        mScrollX = h;
        invalidate();
    }

    /** The position is drawn from the scroll origin, so nothing is kept here. */
    @Override
    public void onSwitched(View view, int position) {
        invalidate();
    }

    private int getPageCount() {
        return mViewFlow == null ? 0 : mViewFlow.getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each circle takes twice its diameter, so there is one diameter between circles.
        int width = (int) (getPageCount() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // Nothing is drawn until a flow with pages is attached.
        if (count == 0) {
            return;
        }
        float step = 4 * mRadius;
        // Centre of the first circle: the row is centred, then moved in half a step. For width
        // 300, radius 4 and 3 pages: step 16, (300 - 48) / 2 + 8 = 134, so circles sit at 134, 150
        // and 166.
        float left = (getWidth() - count * step) / 2 + 2 * mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, mRadius, mInactivePaint);
        }
        int pageWidth = mViewFlow.getWidth();
        // The page is fractional, so the white circle slides between dots: a 540 px scroll on 360
        // px pages gives 1.5. A flow not yet laid out has width 0, which would divide by zero, so
        // it counts as page 0.
        float page = pageWidth == 0 ? 0 : (float) mScrollX / pageWidth;
        canvas.drawCircle(left + page * step, y, mRadius, mActivePaint);
    }
}
