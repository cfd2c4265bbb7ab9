/*
 * Adapter that lists message titles in home_message_list_item rows and picks each row's background
 * from its place in the list: a plain selector for a single row, otherwise top, middle or bottom
 * corner selectors.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.MessageNode;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class MessageAdapter extends AbsListAdapter {
	public MessageAdapter(Context context, List<CompositeNode> list, String key) {
		super(context, list, key);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.home_message_list_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// Each item's base node is cast to MessageNode, so the list must hold only message nodes.
		MessageNode messageNode = (MessageNode) getItem(position).getBaseNode();
		title.setText(messageNode.getTitle());
		
		// Example with three rows: 0 gets the top selector, 1 middle, 2 bottom; with one row,
		// position 0 takes the plain selector.
		if (position == 0) {    // 第一个子项背景
			// Every path sets a background, so a recycled row never keeps its old position's
			// shape.
			if (getCount() == 1) { // 总数为1
				convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.corner_list_top_selector);
			}
		} else if (position == getCount() - 1) {  // 最后一个子项背景
			convertView.setBackgroundResource(R.drawable.corner_list_bottom_selector);
		} else {  // 中间其他子项背景
			convertView.setBackgroundResource(R.drawable.corner_list_middle_selector);
		}
		
		return convertView;
	}
}
