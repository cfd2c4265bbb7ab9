package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.appstore.common.PixValue;
import com.mellario.opensky.androidho.ui.R;

/**
 * List whose top can be pulled down: a header with the loading text grows with half the pull
 * distance, and a release once it is at least 50dp tall starts a refresh
 * (OnRefreshListener.onRefresh); the header stays until onRefreshComplete.
 */
public class PullRefreshListView extends BasePullRefreshListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView mHeaderText;
    private final int mRefreshHeight;
    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    /** y where the pull started; -1 while not pulling. */
    private float mStartY = -1;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = PixValue.dip.valueOf(50f);
        // The list measures header rows unbounded, so the height is set on the text inside a
        // wrapping frame; 0 hides it.
        FrameLayout header = new FrameLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        // The text shows more of itself as the header grows, and fully once a release refreshes.
        mHeaderText.setText(R.string.loading);
        header.addView(mHeaderText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** Hides the header again; a new pull may start a new refresh. */
    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        mHeaderText.getLayoutParams().height = height;
        mHeaderText.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mRefreshing) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getFirstVisiblePosition() == 0) {
                    if (mStartY < 0) {
                        mStartY = ev.getY();
                    }
                    setHeaderHeight(Math.max(0, (int) (ev.getY() - mStartY) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHeaderText.getLayoutParams().height >= mRefreshHeight && mOnRefreshListener != null) {
                    mRefreshing = true;
                    setHeaderHeight(mRefreshHeight);
                    mOnRefreshListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                mStartY = -1;
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
