/*
 * Backs a ListView with a list of CompositeNode rows and loads more rows as the user scrolls near
 * the end. loadNextPage checks the paging state held in ListPageParam, marks the adapter as
 * loading, which adds one extra trailing row for a loading view, and asks DataService for the next
 * range. The AppListLoadedEvent handler then clears the loading state, appends or re-pairs the new
 * nodes, and writes the new end offset, version and has-next flag back into the same
 * ListPageParam. Each appended node gets a sequential path index through setListPath, and
 * realNodeCount carries the next free index from one page to the next. Bus handlers for download
 * and package events redraw the visible rows in place.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.appstore.adapter.AbsAdapter;
import com.mellario.appstore.business.ListPageParam;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.listdata.TitleNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.view.ViewFactory;
import com.mellario.opensky.androidho.ui.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses build the row views, while this class owns the row list, the paging state and the
 * path numbering. It registers itself on the bus in its constructor, so destroy must be called to
 * unregister it.
 */
public abstract class AbsListAdapter extends AbsAdapter {

    /**
     * The rows shown by the adapter. Appends and re-pairing change this list in place, so the list
     * object passed to the constructor or to setList is changed as well.
     */
    private List<CompositeNode> list;
    private LayoutInflater layoutInflater;

    private ListPageParam listParam = null;
    private String path;
    /**
     * Either LS_IDLE or LS_LOADING. While it is LS_LOADING, getCount reports one extra trailing
     * row for the loading view and loadNextPage will not start another request.
     */
    private int curState = LOADING_STATE.LS_IDLE;
    /**
     * The next path index to hand out. setListPath sets it to one past the last index it assigned,
     * and later pages start numbering from it.
     */
    private int realNodeCount = 0;

    private ListView listView = null;

    public ListPageParam getListParam() {
        return listParam;
    }

    public void setListParam(ListPageParam listParam) {
        this.listParam = listParam;
    }

    class LOADING_STATE {
        public static final int LS_IDLE = 0;
        public static final int LS_LOADING = 1;
    }

    protected int getCurState() {
        return curState;
    }

    void setCurState(int curState) {
        this.curState = curState;
    }

    protected Boolean isLoading() {
        if (getCurState() == LOADING_STATE.LS_LOADING)
            return true;
        else
            return false;
    }

    /**
     * True only for the extra last row that getCount adds while loading. For example, with 10
     * nodes and a request in flight, getCount is 11 and position 10 is the loading row.
     */
    protected Boolean showLoading(int position) {
        if (isLoading() && (position + 1) == getCount())
            return true;
        else
            return false;
    }

    public AbsListAdapter(Context context, List<CompositeNode> list) {
        this(context, list, null);
    }

    /**
     * The initial list, when non-null, is numbered from index 0, which also sets realNodeCount for
     * later pages.
     */
    public AbsListAdapter(Context context, List<CompositeNode> list, String path) {
        super(context);
        BusProvider.get().register(this);

        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.path = path;

        if (list != null) {
            // 设置初始化的列表的路径
            setListPath(list, 0);
        }
    }

    @Override
    public void destroy() {
        BusProvider.get().unregister(this);
    }

    /**
     * path
     *
     * @return String
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path new value of path
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getCount() {
        return isLoading() ? getListSize() + 1 : getListSize();
    }

    private int getListSize() {
        return list != null ? list.size() : 0;
    }

    @Override
    public CompositeNode getItem(int i) {
        // Positions at or past the node count, such as the loading row, return null, so
        // getBaseNode must not be called for that row.
        return (i >= list.size()) ? null : list.get(i);
    }

    public AbsNode getBaseNode(int i) {
        return getItem(i).getBaseNode();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * layoutInflater
     *
     * @return LayoutInflater
     */
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public List<CompositeNode> getList() {
        return list;
    }

    /**
     * Renumbers the new rows from index 0, so paths restart for the replaced content.
     */
    public void setList(List<CompositeNode> list) {
        this.list = list;
        // 设置初始化的列表的路径
        setListPath(list, 0);
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        this.layoutInflater = inflater;
    }


    /**
     * True when the last row is a normal two-column row holding fewer than two sections, that is,
     * a half-filled pair that the next page should complete.
     */
    private Boolean checkNeedRePackage_normal(CompositeNode endNode) {
        if ((endNode != null) && endNode.isNormalDoubleNode()) {
            CollectionNode collectNode = (CollectionNode) endNode.getBaseNode();

            if (collectNode.getSections().size() < 2)
                return true;
        }
        return false;
    }

    /**
     * Makes the same half-filled check as the normal version, but for a category two-column row.
     */
    private Boolean checkNeedRePackage_cagetory(CompositeNode endNode) {
        if ((endNode != null) && endNode.isCagetoryDoubleNode()) {
            CollectionNode collectNode = (CollectionNode) endNode.getBaseNode();

            if (collectNode.getSections().size() < 2)
                return true;
        }
        return false;
    }

    /**
     * Used only in double mode. If the current last row is a half-filled pair, the leading pairs
     * of the same kind in the new page are merged into it; otherwise, or when the list is empty,
     * the page is appended as it is. The normal kind is checked before the category kind.
     */
    private void rePackageList(ListData listData) {
        if (getList().size() > 0) {
            CompositeNode endNode = getList().get(getList().size() - 1);
            if (checkNeedRePackage_normal(endNode)) {
                packageListData_normal(listData);
            } else if (checkNeedRePackage_cagetory(endNode)) {
                packageListData_cagetory(listData);
            } else {
                appendList(listData);
            }
        } else {
            appendList(listData);
        }
    }

    /**
     * Merges the lone section of the half-filled last category row with the sections of every
     * category pair at the head of the new page, then re-pairs them two at a time. The merged
     * sections are renumbered from realNodeCount - 1 because the lone section already held the
     * last index. Example: with realNodeCount 7, and a page of two full pairs followed by a title,
     * the sections get indices 6 to 10 and form rows [6,7], [8,9] and [10]. realNodeCount becomes
     * 11, and the title and the rest of the page are appended after those rows.
     */
    private void packageListData_cagetory(ListData listData) {
        CompositeNode endNode = getList().get(getList().size() - 1);

        List<CompositeNode> nodes = listData.getNodes();
        List<CompositeNode> tmpAppNodes = new ArrayList<CompositeNode>();

        CollectionNode tcNode = (CollectionNode) endNode.getBaseNode();
        tmpAppNodes.add(tcNode.getSections().get(0));

        if ((nodes != null) && (nodes.size() > 0)) {
            int i;
            for (i = 0; i < nodes.size(); i += 1) {
                CompositeNode tmpNode = nodes.get(i);
                if (tmpNode.isCagetoryDoubleNode()) {
                    CollectionNode tcNode1 = (CollectionNode) tmpNode.getBaseNode();
                    tmpAppNodes.addAll(tcNode1.getSections());
                } else {
                    // Stops at the first row that is not a category pair. i keeps that index, so
                    // the rest of the page is appended unchanged after the merge.
                    break;
                }
            }

            //移除当前list的末尾
            getList().remove(getList().size() - 1);

            //对将补齐的部分重新填充路径序号
            setListPath(tmpAppNodes, realNodeCount - 1);

            //补齐并添加到末尾
            packageListToDoubleNode_category(tmpAppNodes);

            // Numbering resumes at realNodeCount, which the renumbering above left one past the
            // last merged section. Title rows do not consume an index.
            setListPath(nodes.subList(i, nodes.size()), realNodeCount);
            for (; i < nodes.size(); i += 1) {
                getList().add(nodes.get(i));
            }
        }
    }

    /**
     * Performs the same merge as the category version, but for normal pairs. The re-pairing is
     * done by packageListToDoubleNode_normal, so entries that are not apps stay unpaired.
     */
    private void packageListData_normal(ListData listData) {
        CompositeNode endNode = getList().get(getList().size() - 1);

        List<CompositeNode> nodes = listData.getNodes();
        List<CompositeNode> tmpAppNodes = new ArrayList<CompositeNode>();

        CollectionNode tcNode = (CollectionNode) endNode.getBaseNode();
        tmpAppNodes.add(tcNode.getSections().get(0));

        if ((nodes != null) && (nodes.size() > 0)) {
            int i;
            for (i = 0; i < nodes.size(); i += 1) {
                CompositeNode tmpNode = nodes.get(i);
                if (tmpNode.isNormalDoubleNode()) {
                    CollectionNode tcNode1 = (CollectionNode) tmpNode.getBaseNode();
                    tmpAppNodes.addAll(tcNode1.getSections());
                } else {
                    break;
                }
            }

            //移除当前list的末尾
            getList().remove(getList().size() - 1);

            //对将补齐的部分重新填充路径序号
            setListPath(tmpAppNodes, realNodeCount - 1);

            //补齐并添加到末尾
            packageListToDoubleNode_normal(tmpAppNodes);

            setListPath(nodes.subList(i, nodes.size()), realNodeCount);
            for (; i < nodes.size(); i += 1) {
                getList().add(nodes.get(i));
            }
        }
    }

    /**
     * Appends type 21 rows built from consecutive pairs in morelist, ending with a single-section
     * row when the count is odd. For example, five entries give rows of 2, 2 and 1 sections.
     */
    private void packageListToDoubleNode_category(List<CompositeNode> morelist) {
        for (int i = 0; i < morelist.size(); ) {
            List<CompositeNode> forCollectionNodes = new ArrayList<CompositeNode>();
            forCollectionNodes.clear();

            forCollectionNodes.add(morelist.get(i++));

            if (i < morelist.size()) {
                forCollectionNodes.add(morelist.get(i++));
            }

            CollectionNode doubleNode = new CollectionNode(forCollectionNodes);
            doubleNode.setType(21);

            CompositeNode doubleCNode = new CompositeNode();
            doubleCNode.setBaseNode(doubleNode);
            doubleCNode.setBaseNodeType(21);

            getList().add(doubleCNode);
        }
    }

    /**
     * Builds type 20 rows, pairing only entries whose base node is an AppNode; any other entry is
     * appended alone as it is. Example: [app, app, title, app] gives one pair, then the title,
     * then a one-section row.
     */
    private void packageListToDoubleNode_normal(List<CompositeNode> morelist) {
        for (int i = 0; i < morelist.size(); ) {
            CompositeNode itemNode = morelist.get(i++);
            if (!(itemNode.getBaseNode() instanceof AppNode)) {
                getList().add(itemNode);
                continue;
            }
            List<CompositeNode> forCollectionNodes = new ArrayList<CompositeNode>();
            forCollectionNodes.clear();

            forCollectionNodes.add(itemNode);

            if (i < morelist.size()) {
                CompositeNode itemNode1 = morelist.get(i++);
                if (!(itemNode1.getBaseNode() instanceof AppNode)) {
                    // Steps back so that the non-app entry is handled alone on the next pass
                    // instead of being dropped.
                    i--;
                } else {
                    forCollectionNodes.add(itemNode1);
                }
            }

            CollectionNode doubleNode = new CollectionNode(forCollectionNodes);
            doubleNode.setType(20);

            CompositeNode doubleCNode = new CompositeNode();
            doubleCNode.setBaseNode(doubleNode);
            doubleCNode.setBaseNodeType(20);

            getList().add(doubleCNode);
        }
    }

    /**
     * Called with the position being shown. A fetch starts only when the server reports more
     * pages, the position is within five rows of the end and no request is pending; for example,
     * with getCount 30, positions 25 to 29 qualify. When HttpUtil.connectState is 0, nothing is
     * requested, and the error toast is shown only for the very last row rather than for each of
     * the last five.
     */
    protected void loadNextPage(int position) {
        if (listParam == null) {
            return;
        }

        if (listParam.getHasNext() && (position + 5 >= getCount()) && !isLoading()) {
            VLog.d("zephan.yu", "loadNextList page:" + position + ",count" + getCount() + ",state" + getCurState() + ",this:" + this);

            if (HttpUtil.connectState != 0) {
                loadNextList();
            } else if (position + 1 == getCount()) {
                Toast.makeText(context, R.string.biz_error_info_lowlevel, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadNextList() {
        if (listParam != null) {
            // The state has to change before notifyDataSetChanged, so that the refresh already
            // counts the loading row and later loadNextPage calls see a pending request.
            setCurState(LOADING_STATE.LS_LOADING);

            //这里进行状态更新，通知load more view
            this.notifyDataSetChanged();


            requestDataFromServer();
        }
    }

    /**
     * Asks for the next page, starting one past the stored end index. For example, endIndex 19
     * requests offsets 20 up to 20 plus List_PAGESIZE. This adapter takes the result only through
     * onEventMainThread(AppListLoadedEvent), matched by list id.
     */
    protected void requestDataFromServer() {
        VLog.i("zephan.yu", "requestDataFromServer, id:" + listParam.getListID() + ",offset:" + (listParam.getEndIndex() + 1) + ",version:" + listParam.getListVersion());

        DataService.getInstance().loadList(getPath(), listParam.getListID(), listParam.getListVersion(), listParam.getEndIndex() + 1, listParam.getEndIndex() + 1 + Constants.List_PAGESIZE, listParam.getHasNext());
    }

    protected void updateIcon(ImageView imgView, AbsNode node) {
        if (imgView != null && node != null) {
            AsyncImageLoader.getInstance().loadIcon(context, node, imgView, false);
        }
    }

    /**
     * Holds the optional row views. Each field stays null when the inflated layout lacks that id,
     * so callers must check a field before using it.
     */
    public static class ViewHolder {
        // appbase items
        public ImageView cornerIcon;
        public LinearLayout parentLayout;
        public TextView appname;
        public ImageView icon;
        public TextView sub_title;//subscription in the middle area
        public TextView size;
        public RatingBar stars; //stars(rating)
        public Button button;
        public ImageView next;
        // end of appbase items

        public ViewHolder(View layout) {
            // find the layout
            LinearLayout parentLayout1 = (LinearLayout) layout.findViewById(R.id.appbase_layout);
            if (parentLayout1 != null) {
                parentLayout = parentLayout1;
            }
            // find the appname
            View tempView = layout.findViewById(R.id.appname);
            if (tempView != null) {
                appname = (TextView) tempView;
            }

            // find the icon
            View tempView1 = layout.findViewById(R.id.icon);
            if (tempView1 != null) {
                icon = (ImageView) tempView1;
            }

            // find the sub_title
            View tempView2 = layout.findViewById(R.id.sub_title);
            if (tempView2 != null) {
                sub_title = (TextView) tempView2;
            }

            // find the size
            View tempView3 = layout.findViewById(R.id.item_size);
            if (tempView3 != null) {
                size = (TextView) tempView3;
            }

            //find the stars
            View tempView4 = layout.findViewById(R.id.stars);
            if (tempView4 != null) {
                stars = (RatingBar) tempView4;
            }

            //find the button
            View tempView5 = layout.findViewById(R.id.install);
            if (tempView5 != null) {
                button = (Button) tempView5;
            }

            //find the next
            View tempView6 = layout.findViewById(R.id.next);
            if (tempView6 != null) {
                next = (ImageView) tempView6;
            }
            //find the corner_icon
            View tempView7 = layout.findViewById(R.id.corner_icon);
            if (tempView7 != null) {
                cornerIcon = (ImageView) tempView7;
            }
        }
    }

    protected ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Pages for other lists are ignored by comparing list ids, since every registered subscriber
     * receives the event. Any matching reply ends the loading state, and state -1 only redraws to
     * drop the loading row. Data is merged, and the paging fields are updated, only when
     * startOffset is above 0.
     */
    public void onEventMainThread(AppListLoadedEvent event) {
        if (listParam == null) {
            return;
        }
        ListData listData = event.getListData();
        VLog.d("zephan.yu", "AppListLoadedEvent okthis:" + this + ",id:" + listData.getListId() + ",srcid:" + listParam.getListID());

        if (listParam.getListID() == listData.getListId()) {
            setCurState(LOADING_STATE.LS_IDLE);

            if (event.getState() == -1) {
                this.notifyDataSetChanged();
                return;
            }

            VLog.d("zephan.yu", "loadNextList ok,next:" + listData.isHasNextPage() + ",end:" + listData.getEndOffset() + ",start:" + listData.getStartOffset());

            //get data for appending/replacing
            if (listData.getStartOffset() > 0) {
                //add to list
                if (getList() != null && listData.getNodeSize() > 0) {
                    //add data
                    if (listParam.isDouble()) {
                        // In double mode the rows are pairs, so a half-filled last pair is
                        // completed before the rest of the page is appended.
                        rePackageList(listData);
                    } else {
                        appendList(listData);
                    }
                }

                //save list and param
                listParam.setHasNext(listData.isHasNextPage()).setEndIndex(listData.getEndOffset()).setListVersion(listData.getVersion());

                //refresh list
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Numbers the page from realNodeCount and adds it after the current rows.
     */
    private void appendList(ListData listData) {
        final List<CompositeNode> list = listData.getNodes();
        setListPath(list, realNodeCount);
        getList().addAll(list);
    }

    /**
     * Gives each node a path index under path, starting at start. A two-column row of type 20 or
     * 21 takes one index for each non-null section rather than one for itself, and title rows take
     * none. Afterwards realNodeCount holds the next unused index. Example: [title, app, pair of
     * two] numbered from 0 gives the app 0 and the sections 1 and 2, and leaves realNodeCount at
     * 3.
     */
    private void setListPath(List<CompositeNode> list, int start) {
        if (list != null) {
            int i = start;
            for (CompositeNode node : list) {
                AbsNode baseNode = node.getBaseNode();
                if (baseNode instanceof CollectionNode && (((CollectionNode) baseNode).getType() == 20 || ((CollectionNode) baseNode).getType() == 21)) {
                    CollectionNode collNode = (CollectionNode) baseNode;
                    if (collNode.getSections().get(0) != null) {
                        collNode.getSections().get(0).setPath(path, Integer.toString(i));
                        i++;
                    }
                    if (collNode.getSections().size() > 1 && collNode.getSections().get(1) != null) {
                        collNode.getSections().get(1).setPath(path, Integer.toString(i));
                        i++;
                    }
                } else {
                    if (!(node.getBaseNode() instanceof TitleNode)) {
                        node.setPath(path, Integer.toString(i));
                        i++;
                    }
                }
            }

            // 设置实际节点总数
            realNodeCount = i;
        }
    }

    /**
     * Only AppNode payloads with a positive app id are redrawn, and messages whose what is 1001
     * are skipped.
     */
    public void onEventMainThread(DownloadProcessEvent event) {
        if (event == null || event.msg == null)
            return;

        final AppNode node = (AppNode) event.msg.obj;

        if (node == null || node.getAppid() <= 0) {
            return;
        }

        if (event.msg.what != 1001) {
            refreshAppNode(node);
        }
    }

    /**
     * Looks the app up in ItemCache by package name and version code. If it is not cached, no row
     * is redrawn.
     */
    public void onEventMainThread(PackageChangeEvent event) {
        final AppNode appNode = ItemCache.getInstance().get(event.packageName, event.versionCode);
        if (appNode != null) {
            refreshAppNode(appNode);
        }
    }

    /**
     * Subclasses can override this to redraw a row differently. The default passes the row and the
     * node to ViewFactory.
     */
    protected void refreshCollectionView(View view, AppNode appNode) {
        ViewFactory.getInstance().refreshView(view, appNode);
    }

    /**
     * Redraws only the rows currently attached to the ListView, and does nothing until setListView
     * has been called. Every child is cast to ViewGroup, so rows must be ViewGroups.
     */
    public void refreshAppNode(final AppNode appNode) {
        final ListView listView = getListView();
        if (listView != null) {
            final int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                ViewGroup view = (ViewGroup) listView.getChildAt(i);
                refreshCollectionView(view, appNode);
            }
        }
    }
}
