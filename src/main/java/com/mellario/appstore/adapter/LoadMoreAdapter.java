/*
 * Base for list adapters whose list ends with a loading row that fetches more data. Subclasses say
 * which positions are the loading row (isLoadingView), build ordinary rows (initConvertView) and
 * fetch data (loadData). getView creates the loading row when getItemViewType returns 0. The inner
 * MoreLoader owns the single LoadingView, shows the status on it and retries from the error state
 * on a click. mStatus is shared by all of them; STATUS_ERROR blocks automatic loads until the row
 * is tapped.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mellario.appstore.widgets.LoadingView;
import com.mellario.opensky.androidho.ui.R;

public abstract class LoadMoreAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_MORE = 3;
    private final Context context;
    protected MoreLoader moreLoader;
    private LoadingView loadView;
    protected LayoutInflater layoutInflater;
    /**
     * True while the list is not scrolling; set in onScrollStateChanged.
     */
    private boolean isIdle = true;
    /**
     * Starts at STATUS_MORE so the first bind of the loading row calls loadData.
     */
    private int mStatus = LoadMoreAdapter.STATUS_MORE;

    public LoadMoreAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        if (moreLoader == null) {
            moreLoader = new MoreLoader();
        }
    }

    /**
     * Does not touch the loading view. Only STATUS_ERROR blocks load(), so this status alone does
     * not stop loads triggered by needLoadData.
     */
    public void forceFinished() {
        mStatus = LoadMoreAdapter.STATUS_FINISHED;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public int getLoadingStatus() {
        return mStatus;
    }

    protected boolean needLoadData(int position) {
        return isLoadingView(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Loading rows all get the one LoadingView held by MoreLoader.
            if (getItemViewType(position) == 0) {
                convertView = initLoadingView();
            } else {
                convertView = initConvertView(parent);
            }
        }
        // loadData runs on every bind that asks for it outside the error state, so implementations
        // must ignore repeated calls.
        if (needLoadData(position)) {
            moreLoader.load();
        }
        return convertView;
    }

    class MoreLoader implements View.OnClickListener {
        private MoreLoader() {
        }

        /**
         * Acts only in the error state: it resets to STATUS_MORE, shows the loading text and calls
         * loadData again. Clicks in any other state do nothing.
         */
        public void onClick(View v) {
            if (LoadMoreAdapter.STATUS_ERROR == mStatus) {
                mStatus = LoadMoreAdapter.STATUS_MORE;
                showLoadingState();
                loadData();
            }
        }

        public void load() {
            if (LoadMoreAdapter.STATUS_ERROR != mStatus) {
                loadData();
            }
        }

        /**
         * Creates the view if needed. STATUS_FINISHED and unknown values leave the view's text
         * unchanged.
         */
        private void showLoadingState() {
            if (loadView == null) {
                getLoadingView();
            }
            switch (mStatus) {
            case LoadMoreAdapter.STATUS_MORE:
                loadView.setStatus(LoadMoreAdapter.STATUS_MORE,
                        R.string.loading);
                break;
            case LoadMoreAdapter.STATUS_ERROR:
                loadView.setStatus(LoadMoreAdapter.STATUS_ERROR,
                        R.string.try_again);
                break;

            default:
                break;
            }
        }

        /**
         * Makes one LoadingView per adapter and attaches the retry listener once.
         */
        View getLoadingView() {
            LoadingView view;
            if (loadView != null) {
                view = loadView;
            } else {
                loadView = new LoadingView(context);
                loadView.setOnClickListener(this);
                view = loadView;
            }
            return view;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * On reaching idle, the rebind of visible rows can start loadData again if the loading row is
     * on screen.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isIdle = (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState);
        if (isIdle) {
            notifyDataSetChanged();
        }
    }

    /**
     * Subclasses report the outcome of loadData here; STATUS_ERROR shows the try-again text and
     * holds off loads until the row is tapped.
     */
    public void setLoadingStatus(int loadingStatus) {
        mStatus = loadingStatus;
        moreLoader.showLoadingState();
    }

    protected View initLoadingView() {
        return moreLoader.getLoadingView();
    }

    protected abstract View initConvertView(ViewGroup parent);

    protected abstract void loadData();

    protected abstract boolean isLoadingView(int position);
}
