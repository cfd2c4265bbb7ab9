/*
 * Shows a collection node's sections as a two-column grid of images, with 8dp spacing and no
 * selection highlight. The adapter is built from the node's sections and path, and it also backs
 * the item-click action. It is destroyed and dropped when the view leaves the window, then rebuilt
 * on reattach or on the next updateView. onMeasure makes the grid report its full height, so every
 * row appears when the grid sits inside another scrolling list.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import com.mellario.appstore.adapter.compositelist.PictureViewAdapter;
import com.mellario.appstore.clickaction.OnListItemClickAction;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.data.listdata.CollectionNode;

public class PictureView extends GridView {
    private PictureViewAdapter adapter;
    private final CollectionNode collectionNode;
    private static final int NUM_COLUMNS = 2;

    public PictureView(Context context, CollectionNode node) {
        super(context, null);
        this.collectionNode = node;
        // Tag 1 equals ViewFactory.VIEWTYPE.VIEW_TYPE_PICTURE, so the tag names this view's type
        // as ViewFactory defines it.
        setTag(1);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setNumColumns(NUM_COLUMNS);
        setVerticalSpacing(DisplayUtil.dip2px(context, 8));
        setHorizontalSpacing(DisplayUtil.dip2px(context, 8));
        setGravity(Gravity.CENTER);
        setSelector(new ColorDrawable(0));
        setFadingEdgeLength(0);
        node.setItemShowBigIcon();
        adapter = new PictureViewAdapter(context, node.getSections(), node.getPath());
        setAdapter(adapter);
        setOnItemClickListener(new OnListItemClickAction(context, adapter));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter == null) {
            // A detach nulls the adapter, so reattaching rebuilds it from the node given to the
            // constructor, not from any node passed to updateView since.
            adapter = new PictureViewAdapter(getContext(), collectionNode.getSections(), collectionNode.getPath());
            setAdapter(adapter);
            setOnItemClickListener(new OnListItemClickAction(getContext(), adapter));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) {
            adapter.destroy();
        }
        // Nulling after destroy lets attach or updateView build a fresh adapter instead of reusing
        // a destroyed one.
        adapter = null;
        super.onDetachedFromWindow();
    }

    public void updateView(CollectionNode node) {
        if (node != null) {
            if (adapter == null) {
                adapter = new PictureViewAdapter(getContext(), node.getSections(), node.getPath());
                setAdapter(adapter);
                setOnItemClickListener(new OnListItemClickAction(getContext(), adapter));
            } else {
                adapter.setList(node.getSections());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can sit inside a scrolling list
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits; with AT_MOST the grid measures all its rows at once.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
