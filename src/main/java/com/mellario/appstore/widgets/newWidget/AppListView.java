/*
 * Scrolling app list that pads itself and listens to its own scroll state so it can show a "no
 * more data" toast. onTouchEvent records where each drag starts in down and where it ends in move.
 * When scrolling goes idle with the last row of an AbsListAdapter on screen, and that adapter's
 * list param reports no next page, an upward drag of more than 80 pixels shows the toast. isShowed
 * stops the toast from repeating until a fling leaves the end of the list.
 */
package com.mellario.appstore.widgets.newWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.mellario.appstore.adapter.compositelist.AbsListAdapter;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.opensky.androidho.ui.R;

/**
 * 应用的滚动列表
 */
public class AppListView extends AbsAppListView implements AbsListView.OnScrollListener {

    /**
     * Set once the toast has been shown; only a fling that stops short of the last row clears it.
     */
    private boolean isShowed = false;
    private float down = 0;
    private float move = 0;
    /**
     * False until the first MOVE of a gesture, and reset on UP so that the next drag records a
     * fresh start.
     */
    boolean isInit = false;

    public AppListView(Context context) {
        super(context);
        this.setOnScrollListener(this);
    }

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            down = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // The first MOVE overwrites the position saved on DOWN, so down holds where the
            // movement actually began.
            if (!isInit) {
                down = ev.getY();
                isInit = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            move = ev.getY();
            isInit = false;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        // Sets 8dp as padding on all four sides and as the divider height.
        int paddingLeftAndRight = DisplayUtil.dip2px(getContext(), 8.0F);
        this.setPadding(paddingLeftAndRight, paddingLeftAndRight,
                paddingLeftAndRight, paddingLeftAndRight);
        this.setDividerHeight(paddingLeftAndRight);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: down 900 and move 790 give 110, which is over 80, so the toast shows; 850 to
        // 800 gives 50 and nothing happens. The getCount() - 1 check requires the adapter's last
        // row to be visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ListAdapter adapter = this.getAdapter();
            if (adapter != null && adapter instanceof AbsListAdapter) {
                AbsListAdapter mAdapter = (AbsListAdapter) adapter;
                if (mAdapter.getListParam() != null
                        && !mAdapter.getListParam().getHasNext()
                        && !isShowed
                        && this.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                    // 到底后继续上滑足够距离才提示没有更多数据
                    if (down - move > 80) {
                        ToastUtil.showToast(getContext(),
                                R.string.no_more_data);
                        isShowed = true;
                    }

                }
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // A fling that does not end on the last row re-arms the toast by clearing isShowed.
            if (this.getAdapter() != null
                    && this.getLastVisiblePosition() < this.getAdapter()
                            .getCount() - 1) {
                isShowed = false;
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void updateList() {
    }

}
