/*
 * Holds a replaceable List of AbsNode that backs the count, item and id lookups, plus a
 * LayoutInflater built once from the constructor's context for subclasses. Icons load through the
 * shared AsyncImageLoader, while the icon-refresh and list-view hooks do nothing here.
 */
package com.mellario.appstore.adapter.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.mellario.appstore.adapter.AbsAdapter;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.widgets.AppListView;

import java.util.List;

/**
 * Base adapter over a list of AbsNode. A subclass with event handlers registers itself with the
 * event bus (the bus refuses a subscriber without them), and destroy() must be called to
 * unregister.
 */
public abstract class AbsAppAdapter extends AbsAdapter {
    private List<AbsNode> list;
    private final LayoutInflater layoutInflater;

    public AbsAppAdapter(Context context, List<AbsNode> list) {
        super(context);
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<AbsNode> list) {
        this.list = list;
    }

    public List<AbsNode> getList() {
        return list;
    }

    @Override
    public void destroy() {
        BusProvider.get().unregister(this);
    }

    @Override
    public int getCount() {
        // A null list, which the constructor or setList can store, reports zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; otherwise List.get throws for a position outside the list.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position rather than the item.
        return i;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    protected void inflateHolderIcon(ImageView imgView, AbsNode node) {
        VLog.i("Adapter", "OnImageLoaded imageView success");
        if (imgView != null && node != null) {
            // Loading is skipped when either the view or the node is null.
            AsyncImageLoader.getInstance().loadIcon(context, node, imgView, true);
        }
    }

    public void updateAllAppIcon(boolean isLoad) {
    }

    public void updateAllAppIcon() {
        updateAllAppIcon(true);
    }


    public void setListView(AppListView listView) {

    }
}
