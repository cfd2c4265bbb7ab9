package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager: every child is one screen as large as this view (less its margins), laid out
 * side by side. Screens change by a horizontal drag or fling (when touch is on), by setCurrent,
 * or by a tap on an attached Indicator item. OnScreenChangedListeners hear (from, to) as soon as
 * the target screen is known; the OnScrollToListener hears every scroll position.
 */
public class Screen extends ViewGroup {

    /** Called when a drag past the first or last screen is released and springs back. */
    public interface OnBounceBackListener {
        void onBounceBack();
    }

    /** Called with every new scroll position (x = screen index * width when at rest). */
    public interface OnScrollToListener {
        void onScrollTo(int x, int y);
    }

    /** Told by the hosting BaseFragment after the orientation changed. */
    public interface OnConfigurationChangedListener {
        void onConfigurationChanged();
    }

    /** Fling speed in px/s above which a release moves one screen in the fling direction. */
    private static final int SNAP_VELOCITY = 600;
    private static final int SNAP_DURATION = 400;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final List<OnScreenChangedListener> mScreenListeners = new ArrayList<OnScreenChangedListener>();
    private OnBounceBackListener mBounceBackListener;
    private OnScrollToListener mScrollToListener;
    private VelocityTracker mVelocityTracker;

    private int mCurrent;
    private int mFedernSpace;
    private boolean mNeedTouch = true;
    private boolean mCircle;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;

    public Screen(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The indicator follows the screen changes; its item taps reach this screen only if the
     * indicator was given it with setOnIndicatorChangeListener.
     */
    public void addIndicator(Indicator indicator) {
        addOnScreenChangedListener(indicator);
    }

    public void addOnScreenChangedListener(OnScreenChangedListener listener) {
        mScreenListeners.add(listener);
    }

    public void removeOnScreenChangedListener(OnScreenChangedListener listener) {
        mScreenListeners.remove(listener);
    }

    public void setOnBounceBackListener(OnBounceBackListener listener) {
        mBounceBackListener = listener;
    }

    public void setOnScrollToListener(OnScrollToListener listener) {
        mScrollToListener = listener;
    }

    /**
     * How far, in px, a drag may pull past the first and last screen before it stops; 0 (the
     * default) allows none.
     */
    public void setBoundFedernSpace(int space) {
        mFedernSpace = space;
    }

    /** false leaves screen changes to code and indicators only. */
    public void setNeedTouch(boolean needTouch) {
        mNeedTouch = needTouch;
    }

    /** In circle mode the screen after the last is the first, and the one before the first the last. */
    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    public int getCurrent() {
        return mCurrent;
    }

    /**
     * Scrolls smoothly to the screen at index. In circle mode the index wraps (7 of 5 screens is
     * screen 2); otherwise it is kept within the screens. Listeners hear only a real change.
     */
    public void setCurrent(int index) {
        int count = getChildCount();
        if (count > 0) {
            index = mCircle ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        int from = mCurrent;
        mCurrent = index;
        int dx = index * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        invalidate();
        if (from != index) {
            for (int i = 0; i < mScreenListeners.size(); i++) {
                mScreenListeners.get(i).onScreenChanged(from, index);
            }
        }
    }

    /** Jumps, without animation, to the position of the screen at index. */
    public void scrollTo(int index) {
        mScroller.forceFinished(true);
        scrollTo(index * getWidth(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (mScrollToListener != null) {
            mScrollToListener.onScrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - lp.leftMargin - lp.rightMargin),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin),
                            MeasureSpec.EXACTLY));
        }
    }

    /**
     * A new size (the first layout included) puts the current screen in place at once, so a
     * setCurrent made before the first layout shows the right screen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = i * width + lp.leftMargin;
            child.layout(left, lp.topMargin, left + child.getMeasuredWidth(),
                    lp.topMargin + child.getMeasuredHeight());
        }
        if (changed && !mDragging) {
            scrollTo(mCurrent);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mNeedTouch) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a mainly horizontal move is taken from the children.
            float dx = Math.abs(ev.getX() - mDownX);
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                mLastX = ev.getX();
                mScroller.forceFinished(true);
            }
            break;
        default:
            break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mNeedTouch || getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mScroller.forceFinished(true);
            mDownX = mLastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                mDragging = true;
                mLastX = x;
            }
            if (mDragging) {
                int max = (getChildCount() - 1) * getWidth() + mFedernSpace;
                int target = getScrollX() + (int) (mLastX - x);
                scrollTo(Math.max(-mFedernSpace, Math.min(target, max)), 0);
                mLastX = x;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mVelocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) mVelocityTracker.getXVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mDragging = false;
            int width = getWidth();
            int scrollX = getScrollX();
            int page = width == 0 ? mCurrent : Math.round((float) scrollX / width);
            if (velocity > SNAP_VELOCITY) {
                page = mCurrent - 1;
            } else if (velocity < -SNAP_VELOCITY) {
                page = mCurrent + 1;
            }
            boolean beyond = scrollX < 0 || scrollX > (getChildCount() - 1) * width;
            setCurrent(page);
            if (beyond && !mCircle && mBounceBackListener != null) {
                mBounceBackListener.onBounceBack();
            }
            break;
        default:
            break;
        }
        return true;
    }

    // Every child gets MarginLayoutParams, so pages can keep a margin inside their screen.

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
