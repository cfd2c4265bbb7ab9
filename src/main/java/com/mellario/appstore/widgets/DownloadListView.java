/*
 * Shows the shared DownloadAppList data in a ListView inside this frame, and swaps in an empty
 * view when the list has no items. The adapter is built in initView, destroyed on detach and
 * rebuilt on the next attach. A tap opens the app's detail page through goBrief. A long press asks
 * the host fragment for a dialog chosen by the item's state. Building the view also cancels the
 * download notification.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.applist.DownloadListAdapter;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.notification.DownloadNotification;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ShardActivity;

public class DownloadListView extends FrameLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView         _downloadListView;
    /**
     * Null only between onDetachedFromWindow and the next onAttachedToWindow; the null check on
     * attach depends on that.
     */
    private DownloadListAdapter _downloadingAdapter         = null;
    Context                 _context;
    private View             empty;

    public DownloadListView(Context context) {
        super(context);
        _context = context;
        initView();
        //清空下载通知栏.
        DownloadNotification.getInstance(context).cancel();
    }

    /**
     * The first attach finds the adapter made in initView and does nothing; after a detach has
     * destroyed it, a new adapter is built over the current list data.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_downloadingAdapter == null) {
            _downloadingAdapter = new DownloadListAdapter(_context, DownloadAppList.getInstance().getData(), _downloadListView);
            _downloadListView.setAdapter(_downloadingAdapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropped here so the next attach builds a fresh adapter instead of reusing a destroyed
        // one.
        if (_downloadingAdapter != null) {
            _downloadingAdapter.destroy();
        }
        _downloadingAdapter = null;
        super.onDetachedFromWindow();
    }
    
    public void initView() {
        // Inflated with attachToRoot true, so the returned view is this frame and the lookups
        // below search its new children.
        View view = LayoutInflater.from(_context).inflate(R.layout.app_downloading, this, true);
        _downloadListView = (ListView) view.findViewById(R.id.download_list);
        initListView(_downloadListView);
        _downloadingAdapter = new DownloadListAdapter(_context, DownloadAppList.getInstance().getData(), _downloadListView);
        _downloadListView.setAdapter(_downloadingAdapter);
        _downloadListView.setOnItemClickListener(this);
        _downloadListView.setOnItemLongClickListener(this);
        empty = view.findViewById(R.id.empty);
        // Runs last because it needs both the list and the empty view to have been found.
        buildTip();
    }
    
    /**
     * Shows exactly one of the list and the empty view, based on the list size when called; zero
     * items hides the list and shows the empty view.
     */
    public void buildTip(){
        if(DownloadAppList.getInstance().getData().size() >0 ){
            _downloadListView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            _downloadListView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    private void initListView(ListView listview) {
        // One 8 dp value, turned into pixels, sets the side and bottom padding and the gap between
        // rows, so all spacing matches.
        int margin = DisplayUtil.dip2px(_context, 8);
        listview.setPadding(margin, 0, margin, margin);
        listview.setDividerHeight(margin);
        listview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listview.setVerticalScrollBarEnabled(false);
    }

    public void goBrief(AppNode itemInfo) {
        final AppNode tempInfo = itemInfo;
        if (tempInfo.getPackageName().equals(StoreInfo.getPackageName())) {
            ToastUtil.showToast(getContext(), R.string.no_detail);
        } else {
            // tempInfo and itemInfo are the same object, so the path set here travels with the
            // node passed to launch.
            tempInfo.setPath("下载管理", tempInfo.getName());
            BriefLauncher.launch(_context, itemInfo);
        }
    }

    private boolean clickAction(AdapterView<?> parent, View view, int position, long id) {
        // Returns true only when the tapped position had a node and the detail page was opened;
        // onItemClick ignores the result.
        boolean ret = false;

        AppNode info = (AppNode) _downloadingAdapter.getItem(position);
        if (info != null) {
            goBrief(info);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickAction(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //取出appnode
        AppNode info = (AppNode) _downloadingAdapter.getItem(position);
        // States -1, 0, 2, 3 and 4 request dialog 1, and states 5 and 6 request dialog 26; any
        // other state shows nothing. The press is consumed in every case, and a dialog is shown
        // only when the context is a ShardActivity, through its fragment cast to BaseFragment.
        switch (info.getState()) {
        case -1:
        case 0:
        case 2:
        case 3:
        case 4:
            if (_context instanceof ShardActivity) {
                ShardActivity sa = (ShardActivity) _context;
                ((BaseFragment)sa.getFragment()).showDialog(1, info);
            }
            break;

        case 5:
        case 6:
            if (_context instanceof ShardActivity) {
                ShardActivity sa = (ShardActivity) _context;
                ((BaseFragment)sa.getFragment()).showDialog(26, info);
            }
            break;
        }
        return true;
    }
}
