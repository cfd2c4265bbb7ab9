/*
 * A message list for a CollectionNode's sections, tagged 2 and sized to fill its parent. Its
 * MessageAdapter is destroyed on detach and rebuilt on attach. The rebuild uses the latest list
 * passed through updateView, but always the path of the constructor's node. onMeasure gives a very
 * large AT_MOST height, so the list measures to the full height of its content.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.mellario.appstore.adapter.compositelist.MessageAdapter;
import com.mellario.appstore.clickaction.OnListItemClickAction;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.widgets.newWidget.BaseAppListView;

import java.util.List;

public class MessageListView extends BaseAppListView {
	private final CollectionNode node;
	/**
	 * Replaced by updateView and reused when the adapter is rebuilt on reattach.
	 */
	private List<CompositeNode> list;
	private MessageAdapter adapter;

	public MessageListView(Context context, CollectionNode node) {
		super(context);
		this.node = node;
		this.setTag(Integer.valueOf(2));
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		list = node.getSections();
		adapter = new MessageAdapter(context, list, node.getPath());
		this.setAdapter(adapter);
		this.setOnItemClickListener(new OnListItemClickAction(context, adapter));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adapter == null) {
			// The path still comes from the constructor's node, since the final field is never
			// reassigned.
			adapter = new MessageAdapter(getContext(), list, node.getPath());
			this.setAdapter(adapter);
			this.setOnItemClickListener(new OnListItemClickAction(getContext(), adapter));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (adapter != null) {
			adapter.destroy();
		}
		adapter = null;
		super.onDetachedFromWindow();
	}

	public void updateView(CollectionNode node) {
		if (node != null) {
			list = node.getSections();
			if (adapter == null) {
				adapter = new MessageAdapter(getContext(), list, node.getPath());
			} else {
				adapter.setList(list);
			}
			this.setAdapter(adapter);
			this.setOnItemClickListener(new OnListItemClickAction(getContext(), adapter));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size clear of the two mode bits at the top of a
		// MeasureSpec; with AT_MOST, the list measures every row instead of being limited to the
		// parent's height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void initSetting() {
		super.initSetting();
		// This runs after the superclass setup, so a divider height of 2 pixels replaces any value
		// set there.
		this.setDividerHeight(2);
	}
}
