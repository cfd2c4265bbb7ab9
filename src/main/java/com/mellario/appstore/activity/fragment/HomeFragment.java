/*
 * Shows one top-level tab as a set of child tabs, each a frame that starts on a loading layout and
 * is later filled with an app list or an error view. Switching child tabs, tapping the error view
 * and first display all go through setupDataIfNecessary, which asks DataService to load the child
 * list. The result comes back as an AppListLoadedEvent on the event bus, and onEventMainThread
 * fills or fails that child frame. The per-child arrays mState, mListViews and
 * mChildTabContentViews share one index (0–3) and hold the load state, the list and the frame for
 * each child. For the first child of top-level tab 0, the handler also collects up to ten
 * uninstalled apps and triggers some global config checks.
 */
package com.mellario.appstore.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mellario.appstore.adapter.compositelist.ListBaseAdapter;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.business.ListPageParam;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.listdata.TabNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.OnScreenChangedListener;
import com.mellario.appstore.widgets.newWidget.AppListView;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be registered on the event bus, done at the end of initView, before either
 * onEventMainThread overload receives anything.
 */
public class HomeFragment extends AnimTabFragment implements View.OnClickListener, OnScreenChangedListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    /**
     * Fixed at four slots, so child-tab indexes 0–3 are the only usable ones; the checks in
     * setupDataIfNecessary and the list-loaded handler keep to that range.
     */
    private final FrameLayout[] mChildTabContentViews = new FrameLayout[4];
    private final AppListView[] mListViews = new AppListView[mChildTabContentViews.length];
    private int mSubIndex = 0;
    private int mIndex;
    /**
     * Load state per child tab: 0 means never requested, then VIEWSTATE_LOADING while a request is
     * out, then VIEWSTATE_FINSIH or VIEWSTATE_ERROR once the event arrives.
     */
    private int[] mState = new int[4];
    private static final int VIEWSTATE_LOADING = 1;
    private static final int VIEWSTATE_FINSIH = 2;
    private static final int VIEWSTATE_ERROR = 3;
    private FrameControl mt = FrameControl.getInstance();
    /**
     * Holds only the most recently built adapter, since each call to createTabContentEntityView
     * replaces it.
     */
    private ListBaseAdapter adapter;
    private static final int TOPSIZEDOUBLE = 2;
    private static final int TOPSIZESINGLE = 3;
    public final int TYPE_HOME_TOP_10_APP = 2;

    /**
     * Maps a loaded list's id back to its child-tab position by scanning the child tabs of mIndex,
     * returning -1 when there are no child tabs or no id matches.
     */
    private int getChildTabIndex(int listId) {

        List<TabNode> subTabs = mt.getChildTabs(mIndex);
        if (subTabs != null) {
            for (int i = 0; i < subTabs.size(); i++) {
                if (subTabs.get(i).getTabId() == listId) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    private Boolean isFailed(AppListLoadedEvent aEvent) {
        return aEvent.getState() == -1 ? true : false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Id 3 is the id addErrorView gives the inflated error layout, so tapping it retries the
        // current child tab.
        case 3:
            setupDataIfNecessary(getCurrentTab(), true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onScreenChanged(int fromIndex, int toIndex) {
        // Hides the list being left before the new one is shown or loaded.
        if (fromIndex != toIndex && mListViews[fromIndex] != null) {
            mListViews[fromIndex].onVisibilityChanged(false);
        }
        // mSubIndex is what the public getBasePath() uses to build the sub-tab part of the path.
        mSubIndex = toIndex;
        setupDataIfNecessary(toIndex, true);
    }

    @Override
    public void onBounceBack() {
        super.onBounceBack();
        // Refreshes only the list of the child tab currently in front.
        AppListView aView = mListViews[getCurrentTab()];
        if (aView != null) {
            aView.updateList();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy() [" + this + "]");
        super.onDestroy();
        mt = null;
        mLayoutInflater = null;
        BusProvider.get().unregister(this);
        mState = null;
        // Clears all four child frames, matching the fixed array size.
        for (int i = 0; i < 4; i++) {
            removeViews(i);
        }
        if (adapter != null) {
            adapter.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides every built list, not just the visible one.
        for (AppListView aView : mListViews) {
            if (aView != null) {
                aView.onVisibilityChanged(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Replaces whatever the frame shows (loading layout or an older list) with the error layout,
     * whose click handler retries the load.
     */
    private void addErrorView(int index) {
        FrameLayout errorView = mChildTabContentViews[index];
        if (errorView != null) {
            View aView = mLayoutInflater.inflate(R.layout.error, null);
            aView.setId(3);
            aView.setOnClickListener(this);
            errorView.removeAllViews();
            errorView.addView(aView);
        }
    }

    private void addItemContent(int index, ListData listdata) {
        FrameLayout errorView = mChildTabContentViews[index];
        if (errorView != null) {
            // Clears the frame before adding the new list, so a reload never stacks two lists in
            // one frame.
            removeViews(index);
            errorView.addView(createTabContentEntityView(index, listdata));
        }
    }

    private Boolean isTop10() {
        // Tab type 1 marks a top-ten tab; only those lists get corner rank badges.
        return mt.getTab(mIndex).getType() == 1;
    }

    /**
     * Picks single- or double-layout ranking from the first node; type 0 (null list, fewer than
     * three nodes or another node type) adds no corners.
     */
    private void addComposeConner(List<CompositeNode> compositenodeList) {
        int type = getCompositeNodeType(compositenodeList);
        if (type == 1) {
            dealSingleList(compositenodeList);
        } else if (type == 2) {
            dealDoubleList(compositenodeList);
        }
    }

    private void dealSingleList(List<CompositeNode> compositenodeList) {
        if (!needSetCornerSingle(compositenodeList)) {
            return;
        }
        // Ranks the first three single-app rows 1, 2 and 3 in list order.
        for (int i = 0; i < compositenodeList.size() && i < 3; i++) {
            CompositeNode nodeItem = compositenodeList.get(i);
            nodeItem.setCornerType(i + 1);
        }
    }

    private void dealDoubleList(List<CompositeNode> compositenodeList) {
        if (!needSetCornerDouble(compositenodeList)) {
            return;
        }
        // In the double layout, row 0 holds two apps that get ranks 1 and 2, and row 1's left app
        // gets rank 3. Both rows are cast to CollectionNode on the assumption that type 20 nodes
        // wrap one.
        CompositeNode nodeItem = compositenodeList.get(0);
        CollectionNode cnode = (CollectionNode) nodeItem.getBaseNode();
        CompositeNode nodeleft = cnode.getSections().get(0);
        CompositeNode noderight = cnode.getSections().get(1);
        nodeleft.setCornerType(1);
        noderight.setCornerType(2);
        nodeItem = compositenodeList.get(1);
        cnode = (CollectionNode) nodeItem.getBaseNode();
        nodeleft = cnode.getSections().get(0);
        nodeleft.setCornerType(3);
    }

    private int getCompositeNodeType(List<CompositeNode> compositenodeList) {
        if (compositenodeList == null) {
            return 0;
        } else if (compositenodeList.size() < 3) {
            return 0;
        }
        CompositeNode nodeItem = compositenodeList.get(0);
        // Base node type 31 is a single-app row and 20 a two-app row, as the helpers below test.
        if (isAppNode(nodeItem)) {
            return 1;
        } else if (isDoubleAppNode(nodeItem)) {
            return 2;
        }
        return 0;
    }

    private Boolean needSetCornerSingle(List<CompositeNode> compositenodeList) {
        Boolean re = true;
        int i = 0;
        for (i = 0; i < compositenodeList.size() && i < 3; i++) {
            CompositeNode node = compositenodeList.get(i);
            if (!isAppNode(node)) {
                re = false;
            }
        }
        // The loop ends with i equal to min(size, 3), so this rejects only lists of fewer than two
        // nodes; with the three-node minimum from the caller, i is 3 here.
        if (i + 1 < 3) {
            re = false;
        }
        return re;
    }

    private Boolean needSetCornerDouble(List<CompositeNode> compositenodeList) {
        Boolean re = true;
        int i = 0;
        for (i = 0; i < compositenodeList.size() && i < 2; i++) {
            CompositeNode node = compositenodeList.get(i);
            if (!isDoubleAppNode(node)) {
                re = false;
            }
        }
        // Here i ends at min(size, 2), so only a list of at most one node is rejected by this
        // check.
        if (i + 1 < 2) {
            re = false;
        }
        return re;
    }

    // 单个应用
    private Boolean isAppNode(CompositeNode node) {
        if (node.getBaseNodeType() == 31) {
            return true;
        } else {
            return false;
        }
    }

    // 两个应用
    private Boolean isDoubleAppNode(CompositeNode node) {
        if (node.getBaseNodeType() == 20) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * listId is used as the child-tab index into mListViews and for the base path, not as the
     * server list id.
     */
    private View createTabContentEntityView(int listId, ListData data) {
        AppListView applistview = new AppListView(getActivity());
        mListViews[listId] = applistview;
        // Corner ranks are set on the nodes before the adapter is built, so the first rendering
        // already shows them.
        if (isTop10()) {
            addComposeConner(data.getNodes());
        }
        adapter = new ListBaseAdapter(getActivity(), data.getNodes(), getBasePath(listId));

        ListPageParam listParam = new ListPageParam();
        // Hands the adapter the paging details of the loaded first page: the server list id, the
        // end offset, whether a next page exists, the list version and the show type.
        listParam.setListID(data.getListId()).setEndIndex(data.getEndOffset()).setHasNext(data.isHasNextPage())
                .setListVersion(data.getVersion()).setDoubleType(data.getShowType());
        adapter.setListParam(listParam);
        adapter.setListView(mListViews[listId]);
        mListViews[listId].setAdapter(adapter);
        mListViews[listId].onVisibilityChanged(true);
        return mListViews[listId];
    }

    @Override
    protected void initView() {
        super.initView();
        // The top-level tab index comes from the fragment arguments, defaulting to 0.
        mIndex = getArguments().getInt("index", 0);
        try {
            List<TabNode> subTabs = mt.getChildTabs(mIndex);
            if (subTabs == null) {
                return;
            }
            if (subTabs.size() > 0) {
                for (int i = 0; i < subTabs.size(); i++) {
                    // Each child frame starts with the loading layout until its list event
                    // arrives.
                    mChildTabContentViews[i] = (FrameLayout) mLayoutInflater.inflate(R.layout.load, null);
                }
                TabSpec aTabSpec = getTabSpec();
                if (aTabSpec != null) {
                    // Tab indicators and content frames are added together, so indicator i pairs
                    // with frame i.
                    aTabSpec.addTab(createTabView(subTabs)).addContent(mChildTabContentViews);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration comes after the frames exist, so list events can always find a frame to
        // fill.
        BusProvider.get().register(this);
    }

    private View[] createTabView(List<TabNode> tab) {
        int counts = tab.size();
        // With no child tabs there are no indicators, and null is returned.
        if (counts <= 0) {
            return null;
        }
        View[] indicators = new View[counts];
        for (int i = 0; i < counts; i++) {
            indicators[i] = LayoutInflater.from(getActivity()).inflate(R.layout.sub_tab_indicator, null);
            TextView tTitle = (TextView) indicators[i].findViewById(R.id.title);
            tTitle.setTextColor(getResources().getColorStateList(R.color.sub_tab_color_selector_blue));
            tTitle.setText(tab.get(i).getTabName());
        }
        return indicators;
    }

    /**
     * Removes every child of the frame at that index; frames that were never inflated are skipped.
     */
    private void removeViews(int index) {
        FrameLayout aFrameLayout = mChildTabContentViews[index];
        if (aFrameLayout != null) {
            View aView = aFrameLayout.getChildAt(0);
            if (aView != null) {
                boolean isList = aView instanceof AppListView;
            }
            aFrameLayout.removeAllViews();
        }
    }

    private void syncSetupData(int index, int startIndex, int endIndex, boolean showAnim, boolean resetList) {
        if (showAnim) {
            startLoadingAnim(mChildTabContentViews[index]);
        }
        // Marked as loading before the request, so repeated calls from setupDataIfNecessary return
        // early until the event arrives.
        mState[index] = VIEWSTATE_LOADING;
        // Always requests from offset 0 with the configured page size, regardless of the start and
        // end arguments.
        int id = mt.getChildTabItemId(mIndex, index);
        DataService.getInstance().loadList(getBasePath(), id, null, 0, Constants.List_PAGESIZE, false);
    }

    /**
     * 顶层：mIndex 子层：mSubIndex
     */
    void setupDataIfNecessary(int index, boolean resetList) {
        // Indexes outside 0–3 are ignored. A finished tab is only shown again, a loading tab is
        // left alone, and a never-loaded or failed tab starts a load.
        if (index >= 0 && index < 4) {
            if (mState[index] == VIEWSTATE_LOADING) {
                return;
            } else {
                if (mState[index] == VIEWSTATE_FINSIH) {
                    // 已加载完成，直接显示
                    AppListView aView = mListViews[index];
                    if (aView != null) {
                        aView.onVisibilityChanged(true);
                    }
                } else {
                    // The loading animation is started only when retrying after an error, since a
                    // new frame already shows the loading layout.
                    boolean showAnim = mState[index] == VIEWSTATE_ERROR;
                    syncSetupData(index, 0, 20, showAnim, resetList);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState() [" + this + "]");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated() [" + this + "]");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView() [" + this + "]");
        // Releases the adapter of every built list, which also covers adapters no longer held by
        // the adapter field.
        for (AppListView aListView : mListViews) {
            if (aListView != null) {
                ListAdapter aAdapter = aListView.getAdapter();
                if (aAdapter instanceof ListBaseAdapter) {
                    ((ListBaseAdapter) aAdapter).destroy();
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach() [" + this + "]");
        super.onAttach(activity);
    }

    public void onEventMainThread(AppListLoadedEvent event) {
        // Events for lists that are not child tabs of this fragment give -1 and are dropped, as
        // are indexes beyond the four slots.
        int idx = getChildTabIndex(event.getListData().getListId());
        if (idx < 0 || idx >= 4) {
            return;
        }
        ListData listdata = event.getListData();
        // Only a first page (start offset 0) builds a tab's content; later pages are left to other
        // receivers of the same event.
        if (listdata.getStartOffset() > 0) {
            return;
        }
        VLog.i("home.debug", "LOADLIST ,id:" + listdata.getListId() + ",start:" + listdata.getStartOffset() + ",end:"
                + listdata.getEndOffset() + ",version:" + listdata.getVersion());
        boolean isFirstPage = false;
        // The free-flow update below runs only for child 0 of top-level tab 0.
        if (idx == 0
                && mIndex == 0) {
            isFirstPage = true;
        }
        // A failed state (-1) or an empty node list both count as an error and show the retry
        // view.
        if (isFailed(event) || listdata == null || listdata.getNodeSize() <= 0) {// 数据加载失败
            VLog.i("DEBUG", "ERROR ");
            mState[idx] = VIEWSTATE_ERROR;
            addErrorView(idx);
        } else {
            addItemContent(idx, listdata);
            mState[idx] = VIEWSTATE_FINSIH;
        }
        // 首页第一个子列表加载后，更新免流量应用
        if (isFirstPage) {
            List<CompositeNode> nodes = listdata.getNodes();
            ArrayList<AppNode> mDownloadFreeFlow = new ArrayList<AppNode>();
            // -1 means no per-level limit; the ten-app cap still applies.
            collectTenApps(nodes, mDownloadFreeFlow, -1);
            // The collected apps, all flagged isFreePosition, are handed to the download database
            // in one asynchronous update.
            DatabaseManager.DownloadAppControl.getInstance().updateFreeFlowAppAsyn(mDownloadFreeFlow, 2);
            VLog.i("home.debug", "HomeFragment AppListLoadedEvent, isFirstPage:");
            GlobalData.checkFrameworkAndLogo(null, -1);
            GlobalData.checkGeneralConfig();
        }
    }

    /**
     * 收集最多十个未安装的应用；times 为本层最多收集的个数，-1 表示不限
     */
    private void collectTenApps(List<CompositeNode> nodes, ArrayList<AppNode> newapps, int times) {
        for (CompositeNode cn : nodes) {
            // Stops the whole level once ten apps are held (size 10 > 9), or at the first null
            // node or node without a base node.
            if (newapps.size() > 9 || cn == null || cn.getBaseNode() == null) {
                break;
            }
            // Nodes of base type 1 are skipped at every level.
            if (cn.getBaseNodeType() != 1) {
                AbsNode absN = cn.getBaseNode();
                if (absN instanceof AppNode
                        && InstalledAppList.getInstance().get(((AppNode) absN).getPackageName()) == null) {
                    // Once this level's quota is used up, further uninstalled apps here are
                    // skipped with continue, while the loop goes on. For example, with times 2 and
                    // three uninstalled apps, times goes 2→1→0 and the third is skipped. Starting
                    // at -1, times only goes down and never reaches 0.
                    if (times == 0) {
                        continue;
                    }
                    times--;
                    ((AppNode) absN).isFreePosition = true;
                    newapps.add((AppNode) absN);
                } else if (absN instanceof CollectionNode) {
                    List<CompositeNode> cns = ((CollectionNode) absN).getSections();
                    int type = ((CollectionNode) absN).getType();
                    // Collections of type 4 give at most two apps and type 5 at most three. Any
                    // other collection has no limit of its own, and every level shares the same
                    // output list and its ten-app cap.
                    if (type == 4) {
                        collectTenApps(cns, newapps, 2);
                    } else if (type == 5) {
                        collectTenApps(cns, newapps, 3);
                    } else {
                        collectTenApps(cns, newapps, -1);
                    }
                }
            }
        }
    }

    public void onEventMainThread(ImageLoadedEvent imageLoadedEvent) {
        switch (imageLoadedEvent.getState()) {
        // For state 202, reloads the icon into the image view in the current tab's list whose tag
        // equals the node's icon key; icons in other tabs are not touched.
        case 202:
            AppListView appListView = mListViews[getCurrentTab()];
            if (appListView != null) {
                String key = imageLoadedEvent.getNode().getIconKey();
                ImageView imageView = (ImageView) appListView.findViewWithTag(key);
                if (imageView != null) {
                    AsyncImageLoader.getInstance().loadIcon(getActivity(), imageLoadedEvent.getNode(), imageView,
                            false);
                }
            }
            break;

        default:
            break;
        }
    }

    public String getBasePath() {
        String basePath = FrameControl.getInstance().getTabName(mIndex);
        List<TabNode> subTabs = mt.getChildTabs(mIndex);
        // The sub-tab name is added only when there are two or more child tabs, giving "Top:Sub";
        // a single child tab leaves just the top tab name.
        if (subTabs != null && subTabs.size() > 1) {
            basePath += ":" + subTabs.get(mSubIndex).getTabName();
        }
        return basePath;
    }

    /**
     * Same as getBasePath() but for a given child index instead of mSubIndex, so each list keeps
     * the path of its own tab.
     */
    private String getBasePath(int subIndex) {
        String basePath = FrameControl.getInstance().getTabName(mIndex);
        List<TabNode> subTabs = mt.getChildTabs(mIndex);
        if (subTabs != null && subTabs.size() > 1) {
            basePath += ":" + subTabs.get(subIndex).getTabName();
        }
        return basePath;
    }
}
