/*
 * Shows a titled block with up to two item rows, taken from the first two sections of a collection
 * node. Each row gets its section's node, a path built from the parent path plus its index, and a
 * click action, while the title bar gets an action built from the whole node. updateView rebinds
 * everything for a recycled view, and updateViewState refreshes only the rows that hold app nodes.
 * refreshState runs that refresh when a given app id sits in one of the two slots of the currently
 * bound node.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.clickaction.OnNodeItemClickAction;
import com.mellario.appstore.clickaction.OnPlayingNextClickAction;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.opensky.androidho.ui.R;

public class PlayingView extends LinearLayout {
    private final Context context;
    private final RelativeLayout titleBar;
    private final ListBaseItemView item1;
    private final ListBaseItemView item2;
    private final TextView title;
    /**
     * Not final because updateView replaces it; refreshState and needRefresh read this bound node.
     */
    private CollectionNode node;

    public PlayingView(Context context, CollectionNode node) {
        super(context);
        this.context = context;
        // Tag 3 equals ViewFactory.VIEWTYPE.VIEW_TYPE_PLAYING, which ViewFactory.refreshView
        // matches to route app state changes here.
        setTag(3);
        inflate(context, R.layout.block_all_playing, this);
        this.node = node;
        titleBar = (RelativeLayout) findViewById(R.id.title_layout);
        titleBar.setOnClickListener(new OnPlayingNextClickAction(this.context, node));
        title = (TextView) findViewById(R.id.title);
        title.setText(node.getName());
        item1 = (ListBaseItemView) findViewById(R.id.list_item_1);
        item2 = (ListBaseItemView) findViewById(R.id.list_item_2);
        CompositeNode itemNode;
        // A null or too-short section list hides that slot.
        if (node.getSections() != null && node.getSections().size() >= 1) {
            itemNode = node.getSections().get(0);
            // The child path is the parent path plus the slot index "0", and the click action
            // reads it back through getPath.
            itemNode.setPath(node.getPath(), "0");
            item1.updateView(itemNode);
            item1.setOnClickListener(new OnNodeItemClickAction(getContext(), itemNode.getBaseNode(), itemNode.getPath()));
        } else {
            item1.setVisibility(View.GONE);
        }
        if (node.getSections() != null && node.getSections().size() >= 2) {
            itemNode = node.getSections().get(1);
            itemNode.setPath(node.getPath(), "1");
            item2.updateView(itemNode);
            item2.setOnClickListener(new OnNodeItemClickAction(getContext(), itemNode.getBaseNode(), itemNode.getPath()));
        } else {
            item2.setVisibility(View.GONE);
        }
    }

    public void updateView(CollectionNode node) {
        CompositeNode itemNode;
        if (node != null) {
            this.node = node;
            titleBar.setOnClickListener(new OnPlayingNextClickAction(this.context, node));
            title.setText(node.getName());
            if (node.getSections() != null && node.getSections().size() >= 1) {
                itemNode = node.getSections().get(0);
                itemNode.setPath(node.getPath(), "0");
                // Setting VISIBLE again is needed because a recycled view may have hidden this
                // slot on an earlier bind with fewer sections.
                item1.setVisibility(View.VISIBLE);
                item1.updateView(itemNode);
                item1.setOnClickListener(new OnNodeItemClickAction(getContext(), itemNode.getBaseNode(), itemNode.getPath()));
            } else {
                item1.setVisibility(View.GONE);
            }
            if (node.getSections() != null && node.getSections().size() >= 2) {
                itemNode = node.getSections().get(1);
                itemNode.setPath(node.getPath(), "1");
                item2.setVisibility(View.VISIBLE);
                item2.updateView(itemNode);
                item2.setOnClickListener(new OnNodeItemClickAction(getContext(), itemNode.getBaseNode(), itemNode.getPath()));
            } else {
                item2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike updateView, it leaves this.node, the title bar and the click actions as they are, and
     * it leaves untouched any row whose base node is not an AppNode.
     */
    public void updateViewState(CollectionNode node) {
        CompositeNode itemNode;
        if (node != null) {
            title.setText(node.getName());
            if (node.getSections() != null && node.getSections().size() >= 1) {
                itemNode = node.getSections().get(0);
                itemNode.setPath(node.getPath(), "0");
                if (itemNode.getBaseNode() instanceof AppNode) {
                    item1.refreshState((AppNode) (itemNode.getBaseNode()));
                }
            } else {
                item1.setVisibility(View.GONE);
            }
            if (node.getSections() != null && node.getSections().size() >= 2) {
                itemNode = node.getSections().get(1);
                itemNode.setPath(node.getPath(), "1");
                if (itemNode.getBaseNode() instanceof AppNode) {
                    item2.refreshState((AppNode) (itemNode.getBaseNode()));
                }
            } else {
                item2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first two sections are checked, matching the two slots this view can show. The
     * check runs against the node the view is bound to.
     */
    private Boolean needRefresh(int appid) {
        if (node != null && node.getSections() != null) {
            for (int i = 0; i < node.getSections().size() && i < 2; i++) {
                // Example: if the second section holds an AppNode with app id 42, needRefresh(42)
                // returns true at i = 1; a third section with that id is never reached.
                AbsNode aNode = node.getSections().get(i).getBaseNode();
                if (aNode instanceof AppNode && appid == ((AppNode) aNode).getAppid()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshState(AppNode item) {
        // The Boolean result is unboxed here, and the refresh uses the bound node, so an app
        // outside its first two sections causes no redraw.
        if (item != null && needRefresh(item.getAppid())) {
            updateViewState(node);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates, so measuring is the same as LinearLayout's.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
