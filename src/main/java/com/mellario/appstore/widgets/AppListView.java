/*
 * List of app entries whose adapter refreshes all icons when scrolling stops, when the window
 * becomes visible, and on a configuration change while visible. setAdapter links the new adapter
 * to this list and unlinks the previous one. The last scroll state and visible range are kept for
 * callers and subclasses.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.mellario.appstore.adapter.applist.AbsAppAdapter;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.plugin.api.activity.ShardActivity;

public class AppListView extends BaseApplistView implements Screen.OnConfigurationChangedListener,
        AbsListView.OnScrollListener {

    public AppListView(Context context) {
        super(context);
    }

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor registers the scroll and configuration listeners; the other two go
     * through BaseApplistView's constructors, which don't.
     */
    public AppListView(Context context, AttributeSet attrs, boolean aDividerLine) {
        super(context, attrs, aDividerLine);

        if (context instanceof ShardActivity) {
            Fragment fragment = ((ShardActivity) context).getFragment();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).addOnConfigurationChangedListener(this);
            }
        }
        mScrollStatus = SCROLL_STATE_IDLE;
        this.setOnScrollListener(this);
    }

    protected int mVisibleItemCount, mFirstVisibleItem;

    @Override
    public AbsAppAdapter getAdapter() {
        return mAdapter;
    }

    private int mScrollStatus;

    public int getScrollState() {
        return mScrollStatus;
    }

    /**
     * Starts as INVISIBLE, so the first change to VISIBLE always triggers a refresh.
     */
    private int mVisible = View.INVISIBLE;
    public AbsAppAdapter mAdapter;

    @Override
    public void onConfigurationChanged() {
        // 屏幕发生旋转，图标要同步更新
        if (mAdapter != null && (mVisible == View.VISIBLE)) {
            mAdapter.updateAllAppIcon();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Kept for subclasses and callers; nothing in this class reads them.
        this.mVisibleItemCount = visibleItemCount;
        this.mFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.mScrollStatus = scrollState;
        // Icons update only once the list stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            updateList();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Repeated calls with the same visibility are ignored, so icons refresh once per change to
        // VISIBLE.
        if (mVisible != visibility) {
            mVisible = visibility;
            if (mVisible == View.VISIBLE) {
                updateList();
            }
        }
    }

    public boolean isRefreshable() {
        return mVisible == View.VISIBLE;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter a) {
        if (mAdapter != null) {
            // Unhooks the old adapter so it no longer refers to this list.
            mAdapter.setListView(null);
        }
        // Any adapter that isn't an AbsAppAdapter throws here; null clears the field and skips the
        // hookup.
        mAdapter = (AbsAppAdapter) a;

        if (mAdapter != null) {
            mAdapter.setListView(this);
        }

        super.setAdapter(a);
    }

    public void updateList() {
        // Passes true as the aDownIcon flag to updateAllAppIcon.
        updateList(true);
    }

    public void updateList(boolean aDownIcon) {
        if (mAdapter != null) {
            mAdapter.updateAllAppIcon(aDownIcon);
        }
    }

    public void setSelectedItemModel(AbsNode selectedNode) {
    }

    public AbsNode getSelectedItemModel() {

        return null;
    }

    public boolean removeSelectedItem() {
        return mAdapter != null;
    }
}
