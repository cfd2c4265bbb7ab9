/*
 * List view base that registers itself for configuration changes with a hosting BaseFragment,
 * records its scroll state and visible range, and styles its divider and selector. Every
 * constructor reaches the three-argument one, so this setup always runs.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mellario.appstore.common.PixValue;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ShardActivity;

public class BasePullRefreshListView extends ListView implements Screen.OnConfigurationChangedListener,
        AbsListView.OnScrollListener {

    public BasePullRefreshListView(Context context) { 
        this(context, null);
    }

    public BasePullRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    public BasePullRefreshListView(Context context, AttributeSet attrs, boolean aDividerLine) {
        super(context, attrs);

        // Registration happens only when the host is a ShardActivity whose fragment is a
        // BaseFragment.
        if (context instanceof ShardActivity) {
            Fragment fragment = ((ShardActivity) context).getFragment();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).addOnConfigurationChangedListener(this);
            }
        }
        // Starts as idle until the first scroll state change arrives.
        mScrollStatus = SCROLL_STATE_IDLE;
        this.setOnScrollListener(this);
        if (aDividerLine) {
            // The divider is 2 dp, converted to pixels through PixValue.
            setDividerHeight(PixValue.dip.valueOf(2.0F));
            setDivider(getResources().getDrawable(R.drawable.divider));
        } else {
            setDividerHeight(0);
        }
        setSelector(R.drawable.list_selector); 
        setFadingEdgeLength(0);
        setCacheColorHint(0);
    }

    /**
     * Updated on every scroll callback for subclasses; this class doesn't read them.
     */
    protected int mVisibleItemCount, mFirstVisibleItem;

    private int mScrollStatus;

    public int getScrollState() {
        return mScrollStatus;
    }

   
    /**
     * Does nothing here; subclasses can override it to react to the change.
     */
    @Override
    public void onConfigurationChanged() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.mVisibleItemCount = visibleItemCount;
        this.mFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.mScrollStatus = scrollState;
    }

}
