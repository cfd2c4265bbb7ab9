/*
 * Row that holds two category previews side by side. It inflates the baseitem_catetory_double
 * frame and a grid_item_double_category block for each side, binds the holders and fills them, and
 * only then adds each block to leftView or rightView. Content is drawn only when the composite
 * node's base node type is 21. Each side then takes one section of the inner CollectionNode, drawn
 * only if that section's type is 7. Each side keeps its own CategoryDoubleAdapter, which updates
 * reuse and which is destroyed when the view leaves the window.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.compositelist.CategoryDoubleAdapter;
import com.mellario.appstore.clickaction.OnCategoryNextClickAction;
import com.mellario.appstore.clickaction.OnListItemClickAction;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.widgets.newWidget.RowGridView;
import com.mellario.opensky.androidho.ui.R;

/**
 * 两个分类显示
 */
public class CategoryDoubleView extends LinearLayout {

    private final LinearLayout layout_left;

    private final LinearLayout layout_right;

    private ViewHolder holder_left;

    private ViewHolder holder_right;

    private CompositeNode node;

    private final LinearLayout leftView;

    private final LinearLayout rightView;

    private LayoutInflater mInflater = null;

    public CategoryDoubleView(Context context, CompositeNode cNode) {
        super(context);
        this.setTag(Integer.valueOf(13));
        this.node = cNode;
        mInflater = LayoutInflater.from(context);
        View.inflate(context, R.layout.baseitem_catetory_double, this);
        leftView = (LinearLayout) this.findViewById(R.id.leftView);
        rightView = (LinearLayout) this.findViewById(R.id.rightView);
        // Inflated with a null parent, so both blocks stand alone until they are added to their
        // containers after setContent.
        layout_left = (LinearLayout) mInflater.inflate(
                R.layout.grid_item_double_category, null);
        layout_right = (LinearLayout) mInflater.inflate(
                R.layout.grid_item_double_category, null);
        this.setHolder();
        this.setContent();
        leftView.addView(layout_left);
        rightView.addView(layout_right);
    }

    private void setHolder() {

        if (layout_left != null) {
            holder_left = new ViewHolder();
            View tempView = layout_left.findViewById(R.id.title_layout);
            if (tempView != null) {
                holder_left.titleLayout = (RelativeLayout) tempView;
            }
            tempView = layout_left.findViewById(R.id.title);
            if (tempView != null) {
                holder_left.title = (TextView) tempView;
            }
            tempView = layout_left.findViewById(R.id.subtitle);
            if (tempView != null) {
                holder_left.subtitle = (TextView) tempView;
            }
            tempView = layout_left.findViewById(R.id.list);
            if (tempView != null) {
                holder_left.gridView = (RowGridView) tempView;
            }
        }

        if (layout_right != null) {
            holder_right = new ViewHolder();
            View tempView = layout_right.findViewById(R.id.title_layout);
            if (tempView != null) {
                holder_right.titleLayout = (RelativeLayout) tempView;
            }
            tempView = layout_right.findViewById(R.id.title);
            if (tempView != null) {
                holder_right.title = (TextView) tempView;
            }
            tempView = layout_right.findViewById(R.id.subtitle);
            if (tempView != null) {
                holder_right.subtitle = (TextView) tempView;
            }
            tempView = layout_right.findViewById(R.id.list);
            if (tempView != null) {
                holder_right.gridView = (RowGridView) tempView;
            }

        }
    }

    /**
     * When updateView passes a node of another type, the held node changes but the content on
     * screen stays as it was.
     */
    private boolean isDoubleCategory() {
        return node.getBaseNodeType() == 21;
    }

    private void setContent() {
        if (isDoubleCategory()) {
            CollectionNode cNode = (CollectionNode) node.getBaseNode();
            // A missing side uses GONE, so its space collapses; sections past index 1 are ignored.
            if (cNode.getSections().size() > 0) {
                layout_left.setVisibility(View.VISIBLE);
                setContent(holder_left, cNode.getSections().get(0));
            } else {
                layout_left.setVisibility(View.GONE);
            }

            if (cNode.getSections().size() > 1) {
                layout_right.setVisibility(View.VISIBLE);
                setContent(holder_right, cNode.getSections().get(1));
            } else {
                layout_right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only sections of type 7 are drawn; setContent casts their base node to CollectionNode.
     */
    private Boolean isCategory(CompositeNode node) {
        Boolean ret = false;
        if (node.getBaseNodeType() == 7) {
            ret = true;
        }
        return ret;
    }

    /**
     * Destroys both adapters and clears the holders' references to them, so setContent after a
     * reattach creates new adapters instead of reusing destroyed ones.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (holder_left != null) {
            CategoryDoubleAdapter aAdapter = holder_left.adapter;
            if (aAdapter != null) {
                aAdapter.destroy();
            }
            holder_left.adapter = null;
        }
        if (holder_right != null) {
            CategoryDoubleAdapter aAdapter = holder_right.adapter;
            if (aAdapter != null) {
                aAdapter.destroy();
            }
            holder_right.adapter = null;
        }
        super.onDetachedFromWindow();
    }

    private void setContent(ViewHolder holder, CompositeNode baseNode) {
        if (holder != null && baseNode != null && isCategory(baseNode)) {
            CollectionNode cNode = (CollectionNode) baseNode.getBaseNode();

            if (holder.titleLayout != null) {
                holder.titleLayout
                        .setOnClickListener(new OnCategoryNextClickAction(this
                                .getContext(), cNode));
            }

            // title, subtitle and gridView are used without null checks, unlike titleLayout.
            holder.title.setText(cNode.getName());
            holder.subtitle.setText(cNode.getDescripe());
            // The first call creates an adapter labelled with the category path plus a fixed
            // suffix; later calls swap its list. The adapter and the item click listener are set
            // on the grid again each time, and notifyDataSetChanged redraws it.
            if (holder.adapter == null) {
                holder.adapter = new CategoryDoubleAdapter(this.getContext(),
                        cNode.getSections(), cNode.getPath() + ":预览列表");
            } else {
                holder.adapter.setList(cNode.getSections());
            }
            holder.gridView.setAdapter(holder.adapter);
            holder.gridView
                    .setOnItemClickListener(new OnListItemClickAction(this
                            .getContext(), holder.adapter));
            holder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores null; otherwise replaces the node and redraws both sides.
     */
    public void updateView(CompositeNode cNode) {
        if (cNode != null) {
            this.node = cNode;
            this.setContent();
        }
    }

    private static class ViewHolder {

        public RelativeLayout titleLayout;

        public TextView title;

        public TextView subtitle;

        public RowGridView gridView;

        public CategoryDoubleAdapter adapter;
    }

}
