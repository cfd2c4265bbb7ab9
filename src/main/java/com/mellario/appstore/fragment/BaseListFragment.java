/*
 * Shows one app list whose int id and title come from the hosting intent, and closes the screen
 * when either is missing. onCreateView inflates the list layout, hides the list behind a
 * cancellable wait dialog and asks DataService for the first page. Results arrive on the main
 * thread through EventBus as AppListLoadedEvent, which either builds a ListBaseAdapter and reveals
 * the list or shows an error view that retries when tapped. ImageLoadedEvent redraws the icon of
 * whichever row carries the node's icon key as its tag. Bus registration happens in loadList and
 * is undone in onDestroy, which also destroys the adapter.
 */
package com.mellario.appstore.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mellario.appstore.adapter.compositelist.ListBaseAdapter;
import com.mellario.appstore.business.ListPageParam;
import com.mellario.appstore.clickaction.OnListItemClickAction;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;

import de.greenrobot.event.EventBus;

/**
 * Fragment for showing the normal list.
 */
public class BaseListFragment extends WithTitleBaseFragment {

    /**
     * Shown as the screen title, and used as the base path when the intent gives no path.
     */
    private String title = null;

    /**
     * 0 means no list id was given; onCreate finishes the screen in that case.
     */
    private int listID = 0;

    private ListBaseAdapter adapter = null;

    private ListView listView = null;

    /**
     * Base path prefers the intent's path extra and falls back to the title when that extra is
     * null or empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.listID = intent.getIntExtra(getListIDStr(), 0);
            this.title = intent.getStringExtra(getTabNameStr());
            String path = intent.getStringExtra(getPathStr());
            if (TextUtils.isEmpty(path)) {
                setBasePath(title);
            } else {
                setBasePath(path);
            }
        }

        // Both a nonzero list id and a title are required, otherwise the screen is finished.
        if (this.listID == 0 || this.title == null) {
            VLog.d("BaseListActivity id is abnormal,id:" + this.listID);
            finish();
        }
    }

    /**
     * Root layout; error views are added to it and it also receives the retry click.
     */
    private RelativeLayout view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is what gets returned; the inflated layout reaches the screen only
        // through setContent.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        view = (RelativeLayout) View.inflate(context, R.layout.activity_baselist, null);
        initTitle(title);
        setContent(view);
        listView = (ListView) view.findViewById(R.id.item_list);
        if (listView == null) {
            VLog.d("BaseListActivity can't find listView");
            finish();
        } else {
            initListView();
            // The list is hidden and the wait dialog shown before the request, so the event
            // handler's hideStateTips or showError has a dialog to close.
            showWait();
            loadList(listID, null);
        }
        return v;
    }

    private void initListView() {
        // 8dp in pixels is used for the left, right and bottom padding and for the gap between
        // rows; there is no top padding.
        int margin = DisplayUtil.dip2px(context, 8);
        listView.setPadding(margin, 0, margin, margin);
        listView.setDividerHeight(margin);
        // Lets child views inside rows take focus before the list itself does.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * 加载应用列表
     * 
     * @param listId
     */
    private void loadList(int listId, String listVersion) {
        // The registration check matters because the retry click calls loadList again, and
        // registering twice with EventBus throws.
        VLog.i("BaseListActivity listId:" + listId);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Always starts at offset 0 with Constants.List_PAGESIZE items; every call here passes a
        // null list version.
        DataService.getInstance().loadList(getBasePath(), listId, listVersion,0, Constants.List_PAGESIZE,false);
    }

    public void onEventMainThread(AppListLoadedEvent event) {
        ListData listData = event.getListData();
        // Only the first page of this fragment's own list is handled; events for another id, or
        // with a start offset above 0, are ignored.
        if (listID != listData.getListId() || listData.getStartOffset() > 0) {
            return;
        }
        // State -1 marks a failed load.
        if (event.getState() == -1) {
            if (listData.getStartOffset() <= 0) {
                showError();
            }
        } else {
            ListData list = listData;
            // A successful load with no nodes is treated like a failure and shows the error view.
            if (list != null && list.getNodeSize() > 0) {
                adapter = new ListBaseAdapter(context, list.getNodes(), getBasePath());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new OnListItemClickAction(context, adapter));
                adapter.setListView(listView);
                // Hands the adapter the paging position: show type, end offset, whether the event
                // reports a next page, list id and version.
                ListPageParam param = new ListPageParam();
                param.setDoubleType(list.getShowType()).setEndIndex(list.getEndOffset())
                        .setHasNext(event.isNextPage()).setListID(list.getListId())
                        .setListVersion(list.getVersion());
                adapter.setListParam(param);
                hideStateTips();
                adapter.notifyDataSetChanged();
            } else {
                if (listData.getStartOffset() <= 0) {
                    showError();
                }
            }
        }
    }

    public void onEventMainThread(ImageLoadedEvent imageLoadedEvent) {
        // Rows tag their icon view with the node's icon key, so a row that is no longer on screen
        // is not found and the event is dropped.
        String key = imageLoadedEvent.getNode().getIconKey();

        ImageView imageView = (ImageView) listView.findViewWithTag(key);

        if (imageView != null) {
            switch (imageLoadedEvent.getState()) {
            // Only state 202 reloads the icon into the found view; every other state is ignored.
            case 202:
                AsyncImageLoader.getInstance().loadIcon(context, imageLoadedEvent.getNode(), imageView,
                        false);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.destroy();
        }
        adapter = null;
        super.onDestroy();
    }

    /**
     * 显示等待
     */
    private void showWait() {
        // Cancelling the wait dialog closes it and finishes the whole screen.
        listView.setVisibility(View.GONE);
        // 显示等待界面
        TipDialog.showWait(context, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TipDialog.dissmissTip();
                finish();
            }
        });
    }

    private void closeWait() {
        TipDialog.dissmissTip();
    }

    /**
     * 显示出错
     */
    private void showError() {
        // 关闭等待
        closeWait();
        // The wait dialog is closed first so the error view is not hidden behind it.
        listView.setVisibility(View.GONE);
        // 显示错误警示
        addErrorView();

    }

    /**
     * 显示错误信息
     */
    private void addErrorView() {
        // Each call inflates a new error view and adds it to the root layout.
        final View errorView = LayoutInflater.from(context).inflate(R.layout.error,
                null);
        // The listener sits on the root layout, not on the error view, so a tap anywhere on it
        // removes this error view, shows the wait dialog and requests the list again.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideErrorView(errorView);
                showWait();
                loadList(listID, null);
            }
        });
        view.addView(errorView);
    }

    /**
     * 删除错误提示信息层
     * 
     * @param errorView
     */
    private void hideErrorView(View errorView) {
        if (errorView != null) {
            view.removeView(errorView);
        }
    }

    /**
     * 隐藏错误信息和进度条
     */
    private void hideStateTips() {
        // Used after a successful load: closes the wait dialog and shows the list again.
        closeWait();
        listView.setVisibility(View.VISIBLE);
    }
}
