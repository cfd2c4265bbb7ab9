/*
 * Animates this layout's horizontal scroll to a requested offset with a Scroller whose easing
 * accelerates slightly. scrollTo(int) picks the start point, distance and duration, and
 * computeScroll then moves the scroll on each redraw until the Scroller finishes. Two of its cases
 * use a slider width that is either set directly or derived once from the screen width.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Config;

/**
 * 带有动画的滚动视图
 */
public class AnimLayout extends LinearLayout {
    private final Scroller mScroller;
    /**
     * Upper bound in ms for distance-based scrolls, and the fixed duration of the other two cases.
     */
    private int mDuration = 500;
    private int mWidth = 0;

    public AnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new AccelerateInterpolator(0.15f));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // If the offset already matches, invalidate() alone keeps frames coming; scrollTo
            // redraws by itself.
            if (getScrollX() != mScroller.getCurrX())
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            else
                invalidate();
        }
    }

    /**
     * 滚动至指定位置
     */
    public void scrollTo(int curx) {
        // Jumps an unfinished animation to its end so the new one starts from a settled offset.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            scrollTo(mScroller.getFinalX(), 0);
        }
        int scrollx = getScrollX();
        int dx = Math.abs(scrollx) - curx;
        if (mWidth == 0 && curx != 0)
            mWidth = divisor(Config.getWidth(), curx);
        if (dx == 0)
            return;
        if (dx == Config.getWidth()) { // 相邻
            mScroller.startScroll(mWidth, 0, -mWidth, 0, mDuration);
        } else if (scrollx > 0 && Config.getWidth() - mWidth - curx < 3) { // tab切换
            mScroller.startScroll(-Config.getWidth(), 0, mWidth, 0, mDuration);
        } else {
            // Example: dx 100 gives 300 ms, which is below the 500 ms cap.
            int dura = Math.abs(dx) * 3;
            mScroller.startScroll(scrollx, 0, dx, 0, Math.min(mDuration, dura));
        }
        // Without a redraw, computeScroll never runs and the animation never advances.
        invalidate(); // 必须调用
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        // 通过反射修改mInterpolator
        AppUtil.set(mScroller, "mInterpolator", interpolator);
    }

    public void setSliderWidth(int width) {
        mWidth = width;
    }

    /**
     * 最大公约数
     */
    int divisor(int i, int j) {
        if (i % j != 0)
            return divisor(j, i % j);
        else
            return j;
    }

}
