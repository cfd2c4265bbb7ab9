/*
 * List adapter that shows the first three app entries as list_fast_top_item rows with name,
 * download count, star rating and icon. getView fills a row only when the position's base node is
 * an AppNode; any other node returns the row untouched. A corner badge is shown for apps whose
 * package name joined with version code is a key in DownloadAppList.mDownloadedFreeFlow.
 */
package com.mellario.appstore.adapter.compositelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class FastTopAdapter extends AbsListAdapter {
	private static final int maxItemCount = 3;

	public FastTopAdapter(Context context, List<CompositeNode> list, String key) {
		super(context, list, key);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.list_fast_top_item, null);
		}
		View cv = convertView.findViewById(R.id.fast_top_corner);
		AbsNode absNode = getBaseNode(position);
		if (absNode instanceof AppNode) {
			AppNode node = (AppNode) absNode;
			if (DownloadAppList.mDownloadedFreeFlow.containsKey(node.getPackageName() + node.getVersionCode())) {
				// Visibility is set on both branches so a recycled row never keeps the previous
				// app's badge.
				cv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the corner's space in the layout, unlike GONE.
				cv.setVisibility(View.INVISIBLE);
			}
			ViewHolder holder = new ViewHolder(convertView);
			fillViewContent(holder, position, node);
		}
		return convertView;
	}

	public void fillViewContent(ViewHolder holder, int position, AppNode appNode) {
		holder.appname.setText(appNode.getName());
		holder.sub_title.setText(appNode.getDownloadCountString() + "人下载");
		// The stored star value is halved for the rating bar, so a stored 8 shows as 4 stars.
		holder.stars.setRating(appNode.getStar() / 2f);

		// icon 用于延时加载
		holder.icon.setTag(appNode.getIconKey());
		updateIcon(holder.icon, appNode);
	}

	@Override
	public int getCount() {
		// Example: ten apps report 3, two apps report 2.
		return super.getCount() <= maxItemCount ? super.getCount()
				: maxItemCount;
	}

}
