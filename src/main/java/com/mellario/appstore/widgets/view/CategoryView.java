/*
 * Category block with a clickable title row and a preview grid. The constructor inflates
 * block_category_with_preview, wires the title row to open the category and sets the name and
 * description. It then binds the node's sections to a RowGridView through a CategoryAdapter
 * labelled with the node path plus a fixed suffix. updateView repeats these steps for a new node
 * and reuses the adapter.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.compositelist.CategoryAdapter;
import com.mellario.appstore.clickaction.OnCategoryNextClickAction;
import com.mellario.appstore.clickaction.OnListItemClickAction;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.widgets.newWidget.RowGridView;
import com.mellario.opensky.androidho.ui.R;

/**
 * 分类模块
 */
public class CategoryView extends LinearLayout {

    private final TextView title;

    private final TextView subTitle;

    private final RowGridView gridView;

    private CategoryAdapter adapter;

    private RelativeLayout titleLayout = null;

    public CategoryView(Context context, CollectionNode node) {
        super(context);
        this.setTag(Integer.valueOf(8));
        View.inflate(context, R.layout.block_category_with_preview, this);
        titleLayout = (RelativeLayout) this.findViewById(R.id.title_layout);
        // The title row is optional in the layout; the title, subtitle and grid are used without
        // checks and must exist.
        if (titleLayout != null) {
            titleLayout.setOnClickListener(new OnCategoryNextClickAction(this
                    .getContext(), node));
        }
        title = (TextView) this.findViewById(R.id.title);
        title.setText(node.getName());
        subTitle = (TextView) this.findViewById(R.id.subtitle);
        subTitle.setText(node.getDescripe());

        gridView = (RowGridView) this.findViewById(R.id.list);
        adapter = new CategoryAdapter(this.getContext(), node.getSections(),
                node.getPath() + ":预览");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnListItemClickAction(this
                .getContext(), adapter));
    }

    public void updateView(CollectionNode collectionNode) {
        if (collectionNode != null) {
            title.setText(collectionNode.getName());
            subTitle.setText(collectionNode.getDescripe());
            if (titleLayout != null) {
                titleLayout.setOnClickListener(new OnCategoryNextClickAction(this
                        .getContext(), collectionNode));
            }
            // The constructor always sets adapter and no shown code clears it, so this branch
            // swaps the list. The create path uses the same suffix, so the labels match.
            if (adapter == null) {
                adapter = new CategoryAdapter(this.getContext(), collectionNode
                        .getSections(), collectionNode.getPath() + ":预览");
            } else {
                adapter.setList(collectionNode.getSections());
            }
            // Setting the adapter and a new click listener again ties item clicks to the current
            // adapter; notifyDataSetChanged then redraws the grid.
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OnListItemClickAction(this
                    .getContext(), adapter));
            adapter.notifyDataSetChanged();
        }
    }
}
