/*
 * Shows the user's installed games plus up to three recommended apps as horizontally paged
 * four-column grids of twelve cells, with each page backed by its own MyGamesAdapter. onCreateView
 * builds pages from the installed games at once, then runs LoadData on the thread pool; its
 * handler message reaches finishLoad, which reads the saved recommendation list id and asks the
 * loader for cached entries. Event-bus callbacks, registered in onCreateView and unregistered in
 * onDestroyView, merge recommendation nodes into _myGamesRecList and reconcile the pages through
 * _myGamesListRefresh2. A cache event whose data is not marked effective starts LoadRecommendList
 * to fetch the list id again. Touches on the indicator or the fragment, and back presses, leave
 * edit mode, which redraws every page's adapter.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.applist.MyGamesAdapter;
import com.mellario.appstore.clickaction.OnEditableGridItemClickAction;
import com.mellario.appstore.clickaction.OnEditableGridItemLongClickAction;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.Init;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.RecommendListIdInfo;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.handler.AppListLoader;
import com.mellario.appstore.data.handler.CheckVersionLoader;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.FakeNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadCacheEvent;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.OldVersionAppListLoadedEvent;
import com.mellario.appstore.widgets.AppListGridView;
import com.mellario.appstore.widgets.GalleryIndicator;
import com.mellario.appstore.widgets.MyGamesScrollLayout;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IOnTouchEventListener;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.annotation.ActivityType;
import com.mellario.plugin.api.fragment.annotation.AssociatedActivity;
import com.mellario.plugin.api.theme.IDynamicTheme;

import java.util.ArrayList;
import java.util.List;

@AssociatedActivity(type = ActivityType.TRANSPARENT)
public class MyGamesFragment extends BaseFragment implements IDynamicTheme,
        IOnTouchEventListener {
    /**
     * Passed to setBasePath and as the last argument of every AppListLoader request made here.
     */
    public static final String path = "我的游戏";
    public static final String TAG = MyGamesFragment.class.getName();

    private MyGamesScrollLayout _myGamesScrollLayout;
    /**
     * Flat list of all cells: the "more" FakeNode first, then recommendations, then installed
     * games. It is refilled in place by buildMyGamesList, and pages take their slices from it
     * through getDataByPageNo.
     */
    private List<AbsNode> _myGamesList;
    /**
     * Recommendation base nodes gathered across every matching AppListLoadedEvent; it is passed to
     * each rebuild so recommendations survive DataChangedEvent refreshes.
     */
    private List<AbsNode> _myGamesRecList;
    /**
     * One grid per page in page order, so grid i shows getDataByPageNo(i). It can hold more grids
     * than _pageCount after a shrink, because removing pages only removes views.
     */
    private List<AppListGridView> _myGamesGridViewList;
    /**
     * Number of pages, computed as ceil(cell count / APP_PAGE_SIZE).
     */
    private int _pageCount;
 
    /**
     * Counts recommendations added by the latest buildMyGamesList, and stops adding them at
     * APP_REC_MAX.
     */
    private int _recAppsCount = 0;
    public static final int APP_PAGE_SIZE = 12;
    public static final int APP_REC_MAX = 3;

    /**
     * Volatile because LoadRecommendList writes it on a pool thread, while finishLoad and
     * showListData read it on the main thread to pick which list events to accept.
     */
    private volatile int _recListId = 0;

    /**
     * Running total of items received through OldVersionAppListLoadedEvent, used as the start
     * offset of the next window request.
     */
    private int _recLoadedCount = 0;
    private View mainLayout = null;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment;
     * finishLoad therefore runs there rather than on the pool thread where LoadData posts.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishLoad(msg);
        }
    };

    /**
     * Volatile and set to null in onDestroy; LoadRecommendList reads it once into a local and
     * checks for null before loading.
     */
    private volatile AppListLoader _recAppLoader;
    private LoadData threadLoadData;
    private LoadRecommendList loadRecommentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before any view is inflated, so the host activity
        // takes the translucent, title-less style.
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar); // 设置全透明主题
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setBasePath(path);
        _recAppLoader = new AppListLoader();

        // When any free-flow apps are recorded, the download service is started with the stop-all
        // intent.
        if (DownloadAppList.getFreeFlowAppsSize() > 0) {
            getActivity().startService(
                    DownloadHelper.newStopAllDownloadIntent());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // 我的游戏页面的主要布局
        mainLayout = inflater.inflate(R.layout.mygames, null);

        // The lists are created here rather than in the constructor, so each new view starts
        // empty; buildMyGamesList returns null if called before this point.
        _myGamesScrollLayout = (MyGamesScrollLayout) mainLayout
                .findViewById(R.id.myGamesScroll);
        _myGamesGridViewList = new ArrayList<AppListGridView>();
        _myGamesList = new ArrayList<AbsNode>();
        _myGamesRecList = new ArrayList<AbsNode>();

        ImageButton close_btn = (ImageButton) mainLayout
                .findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  sPath = getResources().getString(R.string.ExitFromMyGamesCloseBtn);
                exitMp(sPath);
            }
        });

        BusProvider.get().register(this);

        // The database fill runs synchronously on first entry. LoadData checks the same flag, and
        // while it stays false no message is sent, so finishLoad and the recommendation loading
        // never run.
        if (!StoreInfo.isInitSuccess) {
            StoreInfo.isInitSuccess = DatabaseManager.DownloadAppControl
                    .getInstance().fillInstalledAndDownloadApp();
        } 
        GalleryIndicator indicator = (GalleryIndicator) mainLayout.findViewById(R.id.g_indicator);

        // Returns false so the indicator still gets the touch after edit mode is left.
        indicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VLog.i(TAG,"indicator clicked");
                invalidEditMode();
                return false;
            }
        });
        // Pages for the installed games are built before LoadData is submitted, so they appear
        // without waiting for background loading.
        _myGamesListRefresh();

        threadLoadData = new LoadData(mhandler);

        ThreadPool.submitTask(threadLoadData);

        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register call in onCreateView; each grid's MyGamesAdapter is then
        // destroyed.
        BusProvider.get().unregister(this);
        for (AppListGridView aAppListView : _myGamesGridViewList) {
            if (aAppListView != null) {
                ListAdapter aAdapter = aAppListView.getAdapter();
                if (aAdapter instanceof MyGamesAdapter) {
                    ((MyGamesAdapter) aAdapter).destroy();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Once the loader is cleared, finishLoad and LoadRecommendList skip their requests.
        if (_recAppLoader != null) {
            _recAppLoader = null;
        }
        super.onDestroy();
    }

    /**
     * Builds every page from scratch; it is used only for the first build, and later changes go
     * through _myGamesListRefresh2. With zero pages it returns before touching the indicator.
     */
    private void _myGamesBuildView() {
        if (_pageCount == 0) {
            return;
        }
        GalleryIndicator indicator = (GalleryIndicator) mainLayout.findViewById(R.id.g_indicator);
        // A single page hides the indicator and detaches it from the scroll layout, so page
        // changes no longer update it.
        if (_pageCount == 1) {
            indicator.setVisibility(View.GONE);
            _myGamesScrollLayout.setIndicatorListener(null);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setData(_pageCount);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator
                    .getLayoutParams();
            // The indicator is 15 dp per page plus 30 dp, so three pages give 75 dp, converted to
            // pixels.
            int px = DisplayUtil.dip2px(context, 15 * _pageCount + 30);
            lp.width = px;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            indicator.setLayoutParams(lp);
            _myGamesScrollLayout.setIndicatorListener(indicator);
        }

        for (int i = 0; i < _pageCount; i++) {
            // Each grid gets its page index and a copy of its slice, and each click listener is
            // bound to that grid's adapter.
            AppListGridView myGamesPage = new AppListGridView(this);
            final MyGamesAdapter mygamesAdapter = new MyGamesAdapter(this,
                    getDataByPageNo(i), i, myGamesPage);
            myGamesPage.setAdapter(mygamesAdapter);
            myGamesPage.setHorizontalSpacing(2);
            myGamesPage.setVerticalSpacing(6);
            myGamesPage.setNumColumns(4);
            myGamesPage.setOnItemClickListener(new OnEditableGridItemClickAction(
                    this, mygamesAdapter));
            myGamesPage
                    .setOnItemLongClickListener(new OnEditableGridItemLongClickAction(
                            this));
            myGamesPage.setSelector(R.drawable.grid_sel);
            _myGamesGridViewList.add(myGamesPage);
            _myGamesScrollLayout.addView(myGamesPage);
        }

        _myGamesScrollLayout.postInvalidate();

    }

    private void _myGamesListRefresh() {
        // Uses installed games only; recommendations are added later by _myGamesListRefresh2.
        buildMyGamesList(null, InstalledAppList.getInstance().getInstalledGame());
        if (_myGamesList == null || _myGamesList.size() == 0) {
            return;
        }
        VLog.v(TAG, "mygamesCount:" + Integer.toString(_myGamesList.size()));
        // For example, 25 cells (the "more" cell plus 24 games) give ceil(25 / 12) = 3 pages.
        _pageCount = (int) Math.ceil(((double) _myGamesList.size())
                / APP_PAGE_SIZE); // 计算我的游戏页页码数

        _myGamesBuildView();
    }

    /**
     * Rebuilds the cell list, then makes the existing pages match the new page count without
     * recreating pages that are still needed.
     */
    private void _myGamesListRefresh2(List<AbsNode> recList) {
        // The old page count is captured before the rebuild, because it decides which of the three
        // branches below reconciles the views.
        int count_old = _pageCount;
        if (recList == null) {
            buildMyGamesList(null, InstalledAppList.getInstance()
                    .getInstalledGame());
        } else {
            buildMyGamesList(recList, InstalledAppList.getInstance()
                    .getInstalledGame());
        }
        // For example, 12 cells give one page and 13 cells give two.
        _pageCount = (int) Math.ceil(((double) _myGamesList.size())
                / APP_PAGE_SIZE);

        GalleryIndicator indicator = (GalleryIndicator) mainLayout.findViewById(R.id.g_indicator);
        if (_pageCount == 1) {
            indicator.setVisibility(View.GONE);
            _myGamesScrollLayout.setIndicatorListener(null);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setData(_pageCount);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator
                    .getLayoutParams();
            int px = DisplayUtil.dip2px(context, 15 * _pageCount + 30);
            lp.width = px;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            indicator.setLayoutParams(lp);
            _myGamesScrollLayout.setIndicatorListener(indicator);
        }

        // Growing: existing pages are refreshed first, then each new index either reuses a grid
        // kept from an earlier shrink or creates a new one, and the grid is added to the scroll
        // layout.
        if (count_old < _pageCount) {
            for (int i = 0; i < count_old; i++) {
                MyGamesAdapter adapter = (MyGamesAdapter) _myGamesGridViewList
                        .get(i).getAdapter();
                if (adapter != null) {
                    adapter.setMyGamesList(getDataByPageNo(i));
                    adapter.notifyDataSetChanged();
                }
            }

            for (int i = count_old; i < _pageCount; i++) {
                if (_myGamesGridViewList.size() <= i) { // 如果原有的_myGamesGridViewList的数量不够
                    AppListGridView myGamesPage = new AppListGridView(this);
                    final MyGamesAdapter mygamesAdapter = new MyGamesAdapter(
                            this, getDataByPageNo(i), i, myGamesPage);
                    myGamesPage.setAdapter(mygamesAdapter);
                    myGamesPage.setHorizontalSpacing(5);
                    myGamesPage.setVerticalSpacing(10);
                    myGamesPage.setColumnWidth(50);
                    myGamesPage.setNumColumns(4);
                    myGamesPage
                            .setOnItemClickListener(new OnEditableGridItemClickAction(
                                    this, mygamesAdapter));
                    myGamesPage
                            .setOnItemLongClickListener(new OnEditableGridItemLongClickAction(
                                    this));
                    _myGamesGridViewList.add(myGamesPage);
                } else { // 如果原_myGamesGridViewList的数量够用
                    MyGamesAdapter adapter = (MyGamesAdapter) _myGamesGridViewList
                            .get(i).getAdapter();
                    if (adapter != null) {
                        adapter.setMyGamesList(getDataByPageNo(i));
                        adapter.notifyDataSetChanged();
                    }
                }
                _myGamesScrollLayout.addView(_myGamesGridViewList.get(i));
            }
        } else if (count_old > _pageCount) {
            for (int i = 0; i < _pageCount; i++) {
                MyGamesAdapter adapter = (MyGamesAdapter) _myGamesGridViewList
                        .get(i).getAdapter();
                if (adapter != null) {
                    adapter.setMyGamesList(getDataByPageNo(i));
                    adapter.notifyDataSetChanged();
                }
            }
            // Views are removed from the highest index down, so lower indices stay valid while
            // removing; the grids stay in _myGamesGridViewList.
            for (int i = count_old - 1; i >= _pageCount; i--) {
                _myGamesScrollLayout.removeViewAt(i);
            }
        } else {
            // Same count: every grid in the list is refreshed in order. Grids past the last page
            // get empty slices from getDataByPageNo.
            int pageNo = 0;
            for (GridView gv : _myGamesGridViewList) {
                MyGamesAdapter adapter = (MyGamesAdapter) gv.getAdapter();
                if (adapter != null) {
                    adapter.setMyGamesList(getDataByPageNo(pageNo));
                    adapter.notifyDataSetChanged();
                }
                pageNo++;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume(false);
        // Snaps back to the page the scroll layout reports as current.
        _myGamesScrollLayout.snapToScreen(_myGamesScrollLayout.getCurScreen());
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Keeps the first node for each package name and preserves order; it compares each node
     * against all kept nodes, so the cost is quadratic. Every node is cast to AppNode.
     */
    private List<AbsNode> appListDuplicateRemove(List<AbsNode> appList) {
        boolean uniqueApp;
        List<AbsNode> appListTmp = new ArrayList<AbsNode>();
        for (AbsNode app1 : appList) {
            uniqueApp = true;
            for (AbsNode app2 : appListTmp) {
                if (((AppNode) app1).getPackageName().equals(
                        ((AppNode) app2).getPackageName())) {
                    uniqueApp = false;
                    break;
                }
            }
            if (uniqueApp) {
                appListTmp.add(app1);
            }
        }
        return appListTmp;
    }

    /**
     * Refills the shared _myGamesList in place, so adapters built later read the new contents. For
     * example, recommendations A (state 6), B, C (installed), D, E with installed games C and F
     * give: more, B, D, E, C, F.
     */
    private List<AbsNode> buildMyGamesList(List<AbsNode> recApplist,
            List<AbsNode> installedApplistInput) {
        if (_myGamesList == null) {
            VLog.v(TAG, "buildMyGamesList:_myGamesList is null");
            return null;
        }
        if (_myGamesList.size() > 0) {
            _myGamesList.clear();
        }
        
        // Reset on each build so the cap applies to this build alone.
        _recAppsCount = 0;
        // 添加‘更多’单元
        FakeNode first = new FakeNode(getString(R.string.more_games));
        _myGamesList.add(first);
        boolean uniqueApp;
        List<AbsNode> installedApplist = appListDuplicateRemove(installedApplistInput);
        if (recApplist != null || installedApplist != null) {
            if (installedApplist == null) {
                VLog.v(TAG, "只有推荐列表");
                // 添加推荐应用
                for (AbsNode rec : recApplist) {
                    // Only recommendations are present: up to three are taken, skipping state 6.
                    if (_recAppsCount >= APP_REC_MAX) {
                        break;
                    } else {
                        if (6 == ((AppNode) rec).getState()) {
                            continue;
                        }
                        _myGamesList.add(rec);
                        _recAppsCount++;
                    }
                }
            } else {
                if (recApplist != null) {
                    VLog.v(TAG, "本地应用和推荐应用列表都存在");
                    for (AbsNode rec : recApplist) {
                        // Once three are added, the loop breaks. Recommendations skipped for state
                        // 6 or for sharing a package with an installed game do not count toward
                        // the cap.
                        if (_recAppsCount < APP_REC_MAX) {
                            if (6 == (((AppNode) rec)
                                    .getState())) {
                                continue;
                            } else {
                                uniqueApp = true;
                                for (AbsNode ins : installedApplist) {
                                    if (((AppNode) rec).getPackageName().equals(
                                            ((AppNode) ins).getPackageName())) {
                                        uniqueApp = false;
                                        break;
                                    }
                                }
                                if (uniqueApp) {
                                    _myGamesList.add(rec);
                                    _recAppsCount++;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    VLog.v(TAG, "只有本地列表");
                }
                // Installed games come after all recommendations; those with state 11 are left
                // out.
                for (AbsNode ins : installedApplist) {
                    if (11 != ((AppNode) ins)
                            .getState())
                        _myGamesList.add(ins);
                }
            }
        } else {
            VLog.v(TAG, "无推荐应用和本地应用列表");
            return _myGamesList;
        }
        return _myGamesList;
    }

    @Override
    public void onBackPressed() {
        // While in edit mode the back press only leaves edit mode; otherwise it exits.
        if (!invalidEditMode()) {
            String  sPath = getResources().getString(R.string.ExitFromMyGamesBackkey);
            exitMp(sPath);
        }
    }

    /**
     * 用于LOG,退出MP
     */
    private void exitMp(String aPath) {
        // With more than one activity stacked, it logs the exit and finishes this one; otherwise
        // GlobalData.destroy receives the exit path.
        if (ActivityStack.getActivityStack().size() > 1) {
            ActionLogger.buildApplicationExitJSONObject(aPath);
            finish();
        } else {
            GlobalData.destroy(aPath);
        }
    }

    /**
     * 加载数据完毕事件处理回调
     * 
     * @param event
     */
    public void onEventMainThread(AppListLoadCacheEvent event) {
        // Passed to showListData, which takes AppListLoadedEvent, so this event type is a subtype
        // of it. Cached data is shown first, and data not marked effective starts a background
        // fetch of the list id.
        showListData(event);
        boolean reload = true;
        if (event.isDataEffictive()) {
            reload = false;
        }
        if (reload) {
            loadRecommentList = new LoadRecommendList();
            ThreadPool.submitTask(loadRecommentList);
        }
    }

    /**
     * 加载数据完毕事件处理回调
     * 
     * @param event
     */
    public void onEventMainThread(AppListLoadedEvent event) {
        showListData(event);
    }

    /**
     * 显示推荐列表数据
     * 
     * @param event
     */
    private void showListData(AppListLoadedEvent event) {

        // Events for another list id, or with a nonzero state, are ignored.
        ListData listData = event.getListData();

        if (_recListId == listData.getListId()) {
            if (event.getState() == 0) {
                List<CompositeNode> nodes = listData.getNodes();
                if (nodes == null || nodes.size() <= 0) {
                    return;
                }
                // Base nodes are appended to _myGamesRecList, not replacing it, so the list grows
                // with each matching event; a node already there (the same page loaded from the
                // cache and then from the network) is not added again.
                for (CompositeNode item : nodes) {
                    if (item.getBaseNode() != null && !_myGamesRecList.contains(item.getBaseNode()))
                        _myGamesRecList.add(item.getBaseNode());
                }

                // The first three recommended nodes whose package is not installed are marked
                // free-position and handed on with the count 3. Installed nodes are skipped
                // without counting, the walk stops at a null entry, and it breaks once three are
                // marked.
                int i = 0;
                ArrayList<AppNode> mDownloadFreeFlow = new ArrayList<AppNode>();
                for (AbsNode asb : _myGamesRecList) {
                    if (asb == null) {
                        break;
                    }
                    if (i <= 2
                            && (InstalledAppList.getInstance().get(
                                    ((AppNode) asb).getPackageName()) == null)) {
                        AppNode an = (AppNode) asb;
                        an.isFreePosition = true;
                        mDownloadFreeFlow.add(an);
                        i++;
                    } else if (i > 2) {
                        break;
                    }
                }
                DatabaseManager.DownloadAppControl.getInstance()
                        .updateFreeFlowAppAsyn(mDownloadFreeFlow,
                                3);

                // Rebuilds pages with everything gathered so far, not just this event's nodes.
                _myGamesListRefresh2(_myGamesRecList);
            }
        }
    }

    public void onEventMainThread(OldVersionAppListLoadedEvent event) {
        Message msg = event.msg;

        // For message 203 with items, the received count is added to the offset. When the batch
        // held more than 19 items, the next window is requested; for example, 20 items give
        // _recLoadedCount 20 and a request for 20 to 39.
        if (msg.what == 203) {
            ItemModel itemModel = (ItemModel) msg.obj;
            if (itemModel != null && itemModel.itemCont != null) {
                VLog.v(TAG, "OnAppListLoaded itemModel count:"
                        + itemModel.count);
                _recLoadedCount += itemModel.itemCont.size();
                if (19 < itemModel.itemCont.size())
                    _recAppLoader.syncLoadAppList(_recListId,
                            itemModel.dataVersion, _recLoadedCount,
                            _recLoadedCount + 19, path);
            }
        }
    }

    /**
     * Static, so it holds only the handler and not the fragment. It runs Init.myGamesInit on the
     * pool thread and posts a message only when StoreInfo.isInitSuccess is true.
     */
    private static final class LoadData implements Runnable {

        private final Handler mHandler;

        LoadData(Handler sHandler) {
            mHandler = sHandler;
        }

        @Override
        public void run() {
            initBaseData();
            int result = LoadState.LOADSUCCESS;
            if (!StoreInfo.isInitSuccess) {
                result = LoadState.LOADFAILED;
            }

            if (StoreInfo.isInitSuccess && mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = result;
                mHandler.sendMessage(msg);
            }
        }

        private void initBaseData() {
            Init.myGamesInit();
        }
    }

    static class LoadState {
        public static final int LOADFAILED = 0;
        public static final int LOADSUCCESS = 1;
    }

    /**
     * Logs entry, then reads the saved list id (0 when none is stored). A nonzero id with a live
     * loader requests cached items 0 to 19. A version check over the installed games starts if
     * UpdateAppList is still uninitialized.
     */
    private void finishLoad(Message msg) {
        if (msg != null) {
            String sPath = getResources().getString(R.string.InitFromMyGames);
            ActionLogger.buildEnterJSONObject(sPath);
            VLog.v(TAG, "finishLoad");
            SharedPreferences sp = SettingData.getDefaultSharedPreferences();
            _recListId = sp.getInt("mygames_recommend_list_id", 0);

            if (_recListId != 0 && _recAppLoader != null) {
                _recAppLoader.syncLoadAppListFromCache(_recListId, null, 0,
                        19, path);
            }
            if (UpdateAppList.getInstance().getStatus() == UpdateAppList.STATUS_NOINIT) {
                CheckVersionLoader.getInstance().load(
                        InstalledAppList.getInstance().getInstalledGame());
            }
        }
    }

    public void onEventMainThread(DataChangedEvent event) {
        // Rebuilds with the gathered recommendations so their cells are refreshed along with
        // installed games.
        _myGamesListRefresh2(_myGamesRecList);
    }

    /**
     * Inner (non-static) class, so it can write _recListId. It takes item 1 of the fetched ids and
     * stores it even when it is not positive, which makes showListData ignore events for any
     * earlier id.
     */
    private final class LoadRecommendList implements Runnable {
        @Override
        public void run() {
            DataLoadImpl.loadRecommendListIds();
            int recListId = RecommendListIdInfo.getInstance().getItem(
                    1);
            _recListId = recListId;
            if (recListId > 0) {
                // A positive id is saved under the key finishLoad reads, so a later visit can load
                // from the cache first; commit blocks, but only the pool thread.
                SharedPreferences.Editor tEdit = SettingData.getDefaultSharedPreferences().edit();
                tEdit.putInt("mygames_recommend_list_id", recListId);
                tEdit.commit();
                AppListLoader loader = _recAppLoader;
                if (loader != null) {
                    loader.syncLoadAppList(recListId, null, 0, 19, path);
                }
            }
        }
    } 

    // 取得我的游戏主页page的数据
    private List<AbsNode> getDataByPageNo(int pageNo) {
        List<AbsNode> list = new ArrayList<AbsNode>();

        int curStart = pageNo * APP_PAGE_SIZE;
        int curEnd = curStart + APP_PAGE_SIZE;

        while (curStart < _myGamesList.size() && curStart < curEnd) {
            list.add(_myGamesList.get(curStart++));
        }
        return list;
    }

    @Override
    public boolean requestEditMode() {
        // When the base class enters edit mode, every page's adapter is notified so all cells
        // redraw; the base result is returned.
        if (super.requestEditMode()) {
            for (AppListGridView gridView : _myGamesGridViewList)
            {
                MyGamesAdapter adapter = (MyGamesAdapter) gridView.getAdapter();
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }
    
    @Override
    public boolean invalidEditMode() {
        // Mirrors requestEditMode: leaving edit mode redraws every page, and the return value
        // tells callers such as onBackPressed whether edit mode was active.
        if (super.invalidEditMode()) {
            for (AppListGridView gridView : _myGamesGridViewList)
            {
                MyGamesAdapter adapter = (MyGamesAdapter) gridView.getAdapter();
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch leaves edit mode; returning false leaves the event unconsumed.
        invalidEditMode();
        return false;
    }
    
    @Override
    public void setTheme(Context context) {
        // Applies the same translucent style as onCreate to the given context's theme, with force
        // set so it overrides existing attributes.
        context.getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar, true);
    }
}
