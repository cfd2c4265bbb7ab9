/*
 * Builds a titled grid block from a CollectionNode. The node's name becomes the title, and its
 * sections feed a FastTopAdapter whose item clicks go to OnListItemClickAction. The adapter exists
 * only while the view is attached: it is destroyed and nulled on detach, then rebuilt from the
 * stored node on reattach. updateView swaps in the title and sections of another node.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.compositelist.FastTopAdapter;
import com.mellario.appstore.clickaction.OnListItemClickAction;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.widgets.newWidget.RowGridView;
import com.mellario.opensky.androidho.ui.R;

public class FastTopView extends LinearLayout {
	private final TextView titleView;
	private final RowGridView gridView;
	private final CollectionNode node;
	private FastTopAdapter adapter;

	public FastTopView(Context context, CollectionNode node) {
		super(context);
		// Integer tag 4 marks this kind of block; the other views in this package use 2, 6, 7 and
		// 9.
		this.setTag(Integer.valueOf(4));
		this.node = node;
		View.inflate(context, R.layout.block_fast_top, this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(node.getName());
		gridView = (RowGridView) findViewById(R.id.list_view);
		adapter = new FastTopAdapter(context, node.getSections(), node.getPath());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnListItemClickAction(getContext(), adapter));
	}

	@Override
	protected void onDetachedFromWindow() {
		if (adapter != null) {
			adapter.destroy();
		}
		adapter = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rebuilds from the node given to the constructor, because the final field is never
		// reassigned; nodes passed to updateView are not kept.
		if (adapter == null) {
			adapter = new FastTopAdapter(getContext(), node.getSections(), node.getPath());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new OnListItemClickAction(getContext(), adapter));
		}
	}

	public void updateView(CollectionNode node) {
		if (node != null) {
			// The adapter is null here after a detach, so it is rebuilt with the new node's path.
			// Otherwise only the list is replaced and the earlier path stays.
			if (adapter == null) {
				adapter = new FastTopAdapter(getContext(), node.getSections(), node.getPath());
			} else {
				adapter.setList(node.getSections());
			}
			titleView.setText(node.getName());
			gridView.setAdapter(adapter);
			// The click listener is recreated so that it wraps the adapter currently in use.
			gridView.setOnItemClickListener(new OnListItemClickAction(getContext(), adapter));
			adapter.notifyDataSetChanged();
		}
	}
}
