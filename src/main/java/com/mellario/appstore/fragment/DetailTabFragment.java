/*
 * Shows an app's detail screen, split into child tabs that the server describes.
 * getDetaiTabContent builds an AppNode from intent extras, replaced by a cached node when
 * ItemCache has one, and requests the detail. DetailLoadEvent either puts up a whole-screen retry
 * view or stores the ProductBrief and calls initContent, which builds one view per tab by show
 * type: 0 a DetailView, 1 a loading layout filled in later, 2 a WebView. Type-1 tabs load only
 * when they are switched to, through setupDataIfNecessary and syncSetupData, with each tab's
 * progress kept in mState. AppListLoadedEvent then fills that tab with a list or a retry view, and
 * a report dialog sends the user's report on a worker thread.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.Dialog.MyDialogFragment;
import com.mellario.appstore.adapter.compositelist.SearchAdapter;
import com.mellario.appstore.business.ListPageParam;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.PopupWindowUtil;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.DetailLoadEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.DetailTabItemBean;
import com.mellario.appstore.widgets.DetailView;
import com.mellario.appstore.widgets.LoadingView;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 详情
 * 
 */
public class DetailTabFragment extends AnimTabFragment implements View.OnClickListener {
    /**
     * First offset passed with every same-kind list request.
     */
    private static final int START = 0;
    protected static final int PAGE_SIZE = 20;
    private WebView webView;
    private ListView appListView;
    private SearchAdapter.SameCategoryAdapter rankAdapter;
    private static final int DETAIL = 0;
    private static final int LIST = 1;
    private static final int WEBVIEW = 2;
    /**
     * Per-tab load states kept in mState. VIEWSTATE_ERROR also serves as the view id of a tab's
     * error view, and ERROR_LOAD is the id of the whole-screen error view; onClick tells the two
     * apart by these ids.
     */
    private static final int VIEWSTATE_UNLOAD = 0;
    private static final int VIEWSTATE_LOADING = 1;
    private static final int VIEWSTATE_FINSIH = 2;
    private static final int VIEWSTATE_ERROR = 3;
    private static final int ERROR_LOAD = 4;
    /**
     * Static, so it is shared by every instance and holds the activity of each detail fragment
     * that has been created and not yet destroyed.
     */
    private static Stack<Activity> details = new Stack<Activity>();
    private String[] titles;
    private DetailView detailView;
    /**
     * mChildTabContentViews, mState and titles are parallel arrays indexed by tab position, all
     * sized by initContent.
     */
    private View[]mChildTabContentViews;
    private int[]mState;
    private List<DetailTabItemBean> detailTabs;
    /**
     * Stays null until the first successful DetailLoadEvent; once it is set, later detail events
     * no longer rebuild the content.
     */
    public ProductBrief myBrief;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.get().register(this);
        // When more than two activities are held, the top entry is popped and finished before this
        // one is pushed. For example, with three held, one is popped and this push brings the
        // count back to three.
        if (details.size() > 2) {
            Activity firstActivity = details.pop();
            firstActivity.finish();
        }
        details.push(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initTitle(getString(R.string.detail_title));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Does nothing before initContent has run or for an out-of-range index, and acts only on
     * show-type-1 tabs. An unloaded or failed tab starts a load, with the animation only when
     * retrying after an error. A loading tab is left alone. A finished tab only refreshes
     * rankAdapter, which belongs to the list built most recently.
     */
    void setupDataIfNecessary(int childTabIndex) {
        if (childTabIndex < 0 || detailTabs == null || childTabIndex >= detailTabs.size()) {
            return;
        }

        DetailTabItemBean tab = detailTabs.get(childTabIndex);
        if (tab.getShowType() == 1) {
            switch (mState[childTabIndex]) {
                case VIEWSTATE_UNLOAD:
                case VIEWSTATE_ERROR:
                    syncSetupData(childTabIndex, mState[childTabIndex] == VIEWSTATE_ERROR);
                    break;
                case VIEWSTATE_LOADING:
                    break;
                case VIEWSTATE_FINSIH:
                    if (rankAdapter != null) {
                        rankAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }

    private void syncSetupData(int childTabIndex, boolean showAnim) {
        if (showAnim) {
            startLoadingAnim((FrameLayout)mChildTabContentViews[childTabIndex]);
        }

        // The tab is marked loading before the request goes out, so switching back to it meanwhile
        // does not send a second request. The tab index travels with the request so the result
        // event knows which tab to fill. The request URL comes from myBrief, so this must run
        // after initContent.
        mState[childTabIndex] = VIEWSTATE_LOADING;
        DataService.getInstance().getSameKindRankItemResponseBean(info,
                myBrief.detailTab.get(childTabIndex).getRequestUrl(), START, 
                Constants.List_PAGESIZE, childTabIndex);  
    }

    // 加载Web页面
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebViewData(String pageUrl) {
        // Enables JavaScript in the WebView. The client loads each clicked link itself and returns
        // true, which keeps navigation inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void initView(View view) {
        // Clears any previous list, shows a LoadingView and requests the detail; the real content
        // replaces it when DetailLoadEvent arrives.
        super.initView(view);
        setTabVisible(false);
        if (rankAdapter != null) {
            rankAdapter.destroy();
        }
        rankAdapter = null;

        if (appListView != null) {
            appListView = null;
        }
        getTabSpec().addContent(new LoadingView(context));
        getDetaiTabContent();
    }

    private void initContent() {
        if (myBrief==null) {
            return;
        }
        // With no tabs, the screen becomes a single DetailView with the tab strip hidden.
        if (myBrief.detailTab == null || myBrief.detailTab.size() == 0) {
            setTabVisible(false);
            detailView = new DetailView(this, myBrief);
            getTabSpec().removeView();
            if (rankAdapter != null) {
                rankAdapter.destroy();
            }
            rankAdapter = null;

            if (appListView != null) {
                appListView = null;
            }
            getTabSpec().addContent(detailView);
            return;
        }

        // The default tab starts at 1 and becomes the index of the last type-0 tab. If no tab is
        // type 0, index 1 is selected; for example, tabs of types [1, 2] open on the WebView.
        int defaultTab = 1;
        int tabLen = myBrief.detailTab.size();
        detailTabs = myBrief.detailTab;
        mState = new int[tabLen];
        mChildTabContentViews = new View[tabLen];
        titles = new String[tabLen];
        for (int i = 0; i < tabLen; i++) {
            DetailTabItemBean tab = myBrief.detailTab.get(i);
            titles[i] = tab.getTabName();
            // A show type other than 0, 1 or 2 leaves that slot null, and showErrorView and
            // addChildTabView return early for a null slot.
            if ( tab.getShowType()== 0 ) {
                defaultTab = i;
                mState[i] = VIEWSTATE_FINSIH;
                mChildTabContentViews[i] = detailView = new DetailView(this, myBrief);
            } else if (tab.getShowType()== 1) {
                mState[i] = VIEWSTATE_UNLOAD;
                mChildTabContentViews[i] = LayoutInflater.from(context).inflate(R.layout.load, null);
            } else if (tab.getShowType()== 2) {
                mState[i] = VIEWSTATE_FINSIH;
                // WebView tabs start loading at once and are marked finished, so
                // setupDataIfNecessary never touches them.
                mChildTabContentViews[i] = webView = new WebView(context);
                loadWebViewData(tab.getRequestUrl());
            }
        }

        setTitleText(myBrief.appName);
        setTabVisible(true);
        // Titles and content views are passed in the same tab order.
        getTabSpec().addTab(AppUtil.createTitleView(context, titles)).addContent(mChildTabContentViews);
        setCurentTab(defaultTab);
    }

    /**
     * Reads the appid, package_name and version_code extras. A cached node replaces the built one,
     * but the path is always taken from the intent, and the base path is that path plus a fixed
     * suffix. The answer arrives as a DetailLoadEvent keyed by package name.
     */
    public void getDetaiTabContent() {
        info = new AppNode();
        info.setAppid(getIntent().getIntExtra("appid", 0));
        info.setPackageName(getIntent().getStringExtra("package_name"));
        info.setVersionCode(getIntent().getIntExtra("version_code", 0));
        AppNode temp = ItemCache.getInstance().findSingle(info);
        if (temp != null) {
            info = temp;
        }
        info.setPath(getIntent().getStringExtra("path"));
        setBasePath(info.getPath() + ":详情");
        DataService.getInstance().getDetailItem(info);
    }

    @Override
    public void onScreenChanged(int srcPosition, int desPosition) {
        // The target tab is asked to load before the base class finishes the switch.
        setupDataIfNecessary(desPosition);
        super.onScreenChanged(srcPosition, desPosition);
    }

    @Override
    public void onClick(View v) {
        // The ids compared here are the small constants set in showErrorView and
        // createErrorLoadView.
        if (v.getId() == VIEWSTATE_ERROR) {
            setupDataIfNecessary(getCurrentTab());
        } else if (v.getId() == ERROR_LOAD) {
            // Whole-screen retry: requests the detail again and replaces everything with a
            // LoadingView until the event comes back.
            getDetaiTabContent();
            getTabSpec().removeView();
            if (rankAdapter != null) {
                rankAdapter.destroy();
            }
            rankAdapter = null;

            if (appListView != null) {
                appListView = null;
            }
            getTabSpec().addContent(new LoadingView(context));

        }
    }



    public void onEventMainThread(AppListLoadedEvent event) {
        // Events are matched by package name plus version code. For example, package
        // com.example.app at version 12 gives the key "com.example.app12".
        if (event.getKey() == null || !event.getKey().equals(getListTag())) {
            return;
        }
        ListData listData = event.getListData();
        // Only the first page is handled here. Null data or any nonzero state marks the tab as
        // failed.
        if (listData != null && listData.getStartOffset() > 0) {
            return;
        }

        if (listData == null || event.getState() != 0 ) {
            mState[event.getTabIndex()] = VIEWSTATE_ERROR;
            showErrorView(event.getTabIndex());
        } else {
            mState[event.getTabIndex()] = VIEWSTATE_FINSIH;
            addChildTabView(event.getTabIndex(), event);
        }
    }

    private String getListTag() {
        return info.getPackageName()
                + info.getVersionCode();
    }

    public void onEventMainThread(DetailLoadEvent event) {
        // arg1 of 1 means success. Any other value tears down the current list and shows the
        // whole-screen retry view.
        if (event.getKey() == null || !event.getKey().equals(info.getPackageName())) {
            return;
        }
        if (event.msg.arg1 != 1) {
            if (rankAdapter != null) {
                rankAdapter.destroy();
            }
            rankAdapter = null;
            if (appListView != null) {
                appListView = null;
            }
            getTabSpec().removeView();
            getTabSpec().addContent(createErrorLoadView());
        } else {
            if (myBrief == null) {
                if (rankAdapter != null) {
                    rankAdapter.destroy();
                }
                rankAdapter = null;
                if (appListView != null) {
                    appListView = null;
                }
                getTabSpec().removeView();
                // The event's object is taken to be a ProductBrief and becomes myBrief, which
                // initContent then lays out.
                myBrief = (ProductBrief)event.msg.obj;
                initContent();
            }
        }
    }

    public View createErrorLoadView() {
        View v = LayoutInflater.from(context).inflate(R.layout.error, null);
        // The ERROR_LOAD id routes this view's click to the whole-screen retry branch of onClick.
        v.setId(ERROR_LOAD);
        v.setOnClickListener(this);
        return v;
    }

    private void showErrorView(int childTabIndex) {
        // Tab content slots are cast to FrameLayout, so the slot must be a FrameLayout or null.
        FrameLayout contentView = (FrameLayout)mChildTabContentViews[childTabIndex];
        if (contentView == null) {
            return; 
        }

        View errorView = LayoutInflater.from(context).inflate(R.layout.error, null);
        // The VIEWSTATE_ERROR id makes a tap retry through onClick, which reloads whichever tab is
        // current at that moment.
        errorView.setId(VIEWSTATE_ERROR);
        errorView.setOnClickListener(this);

        if (rankAdapter != null) {
            rankAdapter.destroy();
        }
        rankAdapter = null;

        if (appListView != null) {
            appListView = null;
        }
        contentView.removeAllViews();
        contentView.addView(errorView);
    }

    private boolean addChildTabView(int childTabIndex, AppListLoadedEvent event) {
        // Only one SameCategoryAdapter exists at a time; loading any list tab destroys the adapter
        // built for the previous one.
        if (rankAdapter != null) {
            rankAdapter.destroy();
        }
        rankAdapter = null;

        if (appListView != null) {
            appListView = null;
        }

        this.appListView = new ListView(context);
        ListData listData = event.getListData();
        rankAdapter = new SearchAdapter.SameCategoryAdapter(context, listData.getNodes(), info,childTabIndex,
                getBasePath() + ":" + titles[childTabIndex]);

        ListPageParam listParam = new ListPageParam();
        // Paging state for the adapter: end offset, whether a next page exists, and this tab's
        // request URL.
        listParam.setEndIndex(listData.getEndOffset()).setHasNext(listData.isHasNextPage()).setRequestUrl(myBrief.detailTab.get(childTabIndex).getRequestUrl());
        rankAdapter.setListParam(listParam);
        
        rankAdapter.setListView(appListView);
        this.appListView.setAdapter(rankAdapter);

        int margin = DisplayUtil.dip2px(context, 8);
        this.appListView.setCacheColorHint(R.color.transparent);
        this.appListView.setFadingEdgeLength(0);
        // This second setCacheColorHint call with 0 is the one in effect.
        this.appListView.setCacheColorHint(0);
        this.appListView.setVerticalScrollBarEnabled(false);
        this.appListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.appListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        this.appListView.setPadding(margin, margin, margin, margin);
        this.appListView.setDividerHeight(margin);

        final FrameLayout contentView = (FrameLayout)mChildTabContentViews[childTabIndex];
        // Reached after the adapter is built; a null slot returns false and nothing is shown.
        if (contentView == null) {
            return false;
        }
        contentView.removeAllViews();
        contentView.addView(this.appListView);
        return true;
    }

    @Override
    public void onDestroy() {
        BusProvider.get().unregister(this);
        if (rankAdapter != null) {
            rankAdapter.destroy();
        }
        rankAdapter = null;
        // Removes this screen's entry from the shared stack, matched against context.
        details.remove(context);
        super.onDestroy();
    }

    @Override
    public void showDialog(int id) {
        // The report dialog is built here; every other id goes to the base class.
        if (id == R.string.report) {
            nowDialogFragment = new MyDialogFragment(createReportDialog());
            nowDialogFragment.show(fm, "report");
        } else {
            super.showDialog(id);
        }
    }

    /**
     * One report reason. title is the text shown, and info is the text sent, which starts equal to
     * title; for the last row, info can be replaced with what the user types.
     */
    private class Data {

        String title;

        String info;

        public Data(String title) {
            super();
            this.title = title;
            info = title;
        }

        @Override
        public String toString() {
            return title;
        }

        boolean isSelected;
    }

    private Dialog createReportDialog() {

        final ListView list = new ListView(context);
        list.setCacheColorHint(0);
        // Reasons come from splitting a string resource on single spaces; for example, "a b c"
        // gives three rows, and the last row gets the editable layout.
        final String[] item = getString(R.string.report).split(" ");
        final ArrayList<Data> data = new ArrayList<Data>();

        for (String element : item) {
            data.add(new Data(element));
        }

        list.setSelector(R.drawable.list_selector);
        final ReportAdapter adapter = new ReportAdapter(data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Index of the previously clicked row. It starts at 0, so the first click clears row
            // 0's flag before setting the new one, which keeps at most one row selected.
            int last = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data.get(last).isSelected = false;

                data.get(position).isSelected = true;

                adapter.setData(data);
                adapter.notifyDataSetChanged();
                last = position;
            }

        });

        return NotifyDialog.createNotifyDialog(context, R.string.report,
                new NotifyDialog.NotifyDialogKeyListener() {

                    @Override
                    public boolean onKey(int which, int keyCode, KeyEvent event) {
                        return false;
                    }

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                            // When the last row is selected and its editor is visible, the typed
                            // text replaces that row's info.
                            if (adapter.lastSelectPosition == data.size() - 1 && adapter != null) {
                                EditText editText = (EditText)list
                                        .findViewById(R.id.editor);
                                if (editText != null && editText.getVisibility() == View.VISIBLE) {
                                    data.get(adapter.lastSelectPosition).info = editText
                                            .getText().toString();
                                }
                            }
                            dealOk();
                        } else {
                            dismissDialog(R.string.report);
                        }

                    }

                    private void dealOk() {
                        // With nothing selected (-1), confirming just closes the dialog.
                        if (adapter == null || adapter.lastSelectPosition < 0) {
                            dismissDialog(R.string.report);
                            return;
                        }
                        String tmp = data.get(adapter.lastSelectPosition).info;
                        // Empty report text shows a toast and leaves the dialog open.
                        if (TextUtils.isEmpty(tmp)) {
                            ToastUtil.showToast(context, R.string.no_empty);
                            return;
                        }
                        dismissDialog(R.string.report);
                        removeDialog(R.string.report);

                        TipDialog.showWait(context, null);
                        final String rpt = tmp;
                        // The report is built on a ThreadPool worker, and the wait dialog is
                        // dismissed and the toast shown from that same worker thread.
                        ThreadPool.submitTask(new Runnable() {

                            @Override
                            public void run() {

                                ActionLogger.buildReportJSONObject(myBrief.appId, myBrief.appVersionCode,
                                        myBrief.appName,
                                        rpt);
                                TipDialog.dissmissTip();
                                ToastUtil.showToast(context, R.string.suc_report);
                            }
                        });
                    }
                }, list, "举报", false);
    }

    /**
     * Two row types: the last position uses check_layout with an editor, and all others use
     * txt_layout. lastSelectPosition is set as a side effect of getView and stays -1 until a
     * selected row has been drawn.
     */
    class ReportAdapter extends BaseAdapter {

        ArrayList<Data> datas;

        public int lastSelectPosition = -1;

        ReportAdapter(ArrayList<Data> data) {
            this.datas = data;
        }

        void setData(ArrayList<Data> data) {
            this.datas = data;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position == getCount() - 1 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Data data = datas.get(position);
            if (convertView == null) {
                if (getItemViewType(position) == 1) {
                    convertView = getLayoutInflater().inflate(R.layout.check_layout, null);
                } else {
                    convertView = getLayoutInflater().inflate(R.layout.txt_layout, null);
                }
            }
            TextView tv = (TextView)convertView.findViewById(R.id.text1);
            Data d = (Data)getItem(position);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.radio);
            if (d.isSelected) {
                lastSelectPosition = position;
                imageView.setImageResource(R.drawable.radio_checked);
            } else {
                imageView.setImageResource(R.drawable.radio_unchecked);
            }
            tv.setText(data.title);
            if (getItemViewType(position) == 1) {
                // The editor is visible only while the last row is selected; requestFocus is
                // called either way.
                EditText editText = (EditText)convertView.findViewById(R.id.editor);
                if (data.isSelected) {
                    editText.setVisibility(View.VISIBLE);
                } else {
                    editText.setVisibility(View.GONE);
                }
                editText.requestFocus();
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

    }

    @Override
    protected void onOrientationChanged() {
        // Dismisses the shared popup and clears its static reference before the base class handles
        // the orientation change.
        if (PopupWindowUtil.popupWindow != null && PopupWindowUtil.popupWindow.isShowing()) {
            PopupWindowUtil.popupWindow.dismiss();
            PopupWindowUtil.popupWindow = null;
        }
        super.onOrientationChanged();
    }

}
