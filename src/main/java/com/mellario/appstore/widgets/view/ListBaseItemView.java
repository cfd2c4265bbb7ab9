/*
 * Renders one list row from a CompositeNode. App nodes (types 31 and 34) get a name, subtitle,
 * star rating, corner badge and an action button. List nodes (type 32) get a name, description and
 * a next arrow. setContent shows the playing-user grid only for type 31 nodes that have users,
 * then fills the shared ViewHolder through fillViewContent; updateView reruns this for a new node.
 * The view tag, 6 or 7, records which kind of row was filled, and needRefresh reads it back so
 * refreshState updates only the button of a matching app row.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.UserAdapter;
import com.mellario.appstore.adapter.compositelist.AbsListAdapter;
import com.mellario.appstore.clickaction.OnListButtonClickAction;
import com.mellario.appstore.clickaction.OnNodeItemClickAction;
import com.mellario.appstore.clickaction.OnUserItemClickAction;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.PixValue;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.opensky.androidho.ui.R;

public class ListBaseItemView extends LinearLayout {
	private CompositeNode node;
	/**
	 * Created on the first setContent and reused afterwards, so it is non-null whenever node is
	 * set.
	 */
	AbsListAdapter.ViewHolder holder = null;
	private Drawable freeFlowDrawable = null;

	public ListBaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.baseitem_single, this);
	}

	public ListBaseItemView(Context context, CompositeNode node) {
		super(context);
		View.inflate(context, R.layout.baseitem_single, this);
		setContent(node, false);
	}

	/**
	 * refresh only decides whether the new user adapter is notified; everything else is refilled
	 * either way.
	 */
	private void setContent(CompositeNode node, Boolean refresh) {
		this.node = node;
		LinearLayout playing_user_layout = (LinearLayout) this.findViewById(R.id.playing_user_layout);
		GridView playing_users = (GridView) this.findViewById(R.id.playing_user);
		if (node.getBaseNodeType() == 31) {
			if ((node.getUsers() != null) && (node.getUsers().size() > 0)) {
				playing_user_layout.setVisibility(View.VISIBLE);
				UserAdapter adapter = new UserAdapter(this.getContext(), node.getUsers());
				playing_users.setAdapter(adapter);
				playing_users.setOnItemClickListener(new OnUserItemClickAction(this.getContext(), adapter, node.getPath()));
				if (refresh) {
					adapter.notifyDataSetChanged();
				}
			} else {
				playing_user_layout.setVisibility(View.GONE);
			}
		} else {
			playing_user_layout.setVisibility(View.GONE);
		}
		if (holder == null) {
			holder = new AbsListAdapter.ViewHolder(this);
		}
		fillViewContent(holder);
	}

	/**
	 * Maps an app's state to a button label and decides whether the button is clickable. States
	 * -1, 10 (installing) and 0 (waiting) make it unclickable. States 1, 2, 3, 4, 5 and 6 make it
	 * clickable with a listener. Any other state still makes the button visible but leaves its
	 * earlier text.
	 */
	private void setButtonParam(AppNode appNode, TextView button, String path) {
		button.setVisibility(View.VISIBLE);
		switch (appNode.getState()) {
		case -1:
		case 10:
			button.setText(R.string.installing);
			setButtonParam(button, appNode, path, false);
			break;
		case 3:
			button.setText(R.string.retry);
			setButtonParam(button, appNode, path, true);
			break;
		case 1:
			button.setText(R.string.downloadlist);
			setButtonParam(button, appNode, path, true);
			break;
		case 2:
		case 4:
			// For example, state 2 shows the resume label and state 4 shows the continue-install
			// label.
			button.setText(appNode.getState() == 2 ? R.string.resume : R.string.continue_install);
			setButtonParam(button, appNode, path, true);
			break;
		case 0:
			button.setText(R.string.text_wait);
			setButtonParam(button, appNode, path, false);
			break;
		case 5:
			button.setText(R.string.appupdate);
			setButtonParam(button, appNode, path, true);
			break;
		case 6:
			button.setText(R.string.installed);
			setButtonParam(button, appNode, path, true);
			break;
		default:
			break;
		}
	}

	private void setButtonParam(TextView button, AppNode appNode, String path, Boolean enable) {
		// When enable is false the button is only marked unclickable and no listener is set here.
		if (enable) {
			button.setClickable(true);
			button.setOnClickListener(new OnListButtonClickAction(getContext(), appNode, path));
		} else {
			button.setClickable(false);
		}
	}

	private void setHtmlText(TextView tv, String cs) {
		Spanned text = Html.fromHtml(cs);
		tv.setText(text);
	}

	private void fillViewContent(AbsListAdapter.ViewHolder viewHolder) {
		// Types 31 and 34 cast the base node to AppNode, and 32 casts it to ListNode. Any other
		// type keeps the previous tag and content and only gets the row click listener at the end.
		if (node.getBaseNodeType() == 31 || node.getBaseNodeType() == 34) {
			setTag(Integer.valueOf(6));
			AppNode appNode = (AppNode) node.getBaseNode();
			// A type 34 node with a non-empty composite name shows that name parsed as HTML and
			// never shows the free-flow badge.
			if (node.getBaseNodeType() == 34 && !TextUtils.isEmpty(node.getName())) {
				setHtmlText(viewHolder.appname, node.getName());
				viewHolder.appname.setCompoundDrawables(null, null, null, null);
			} else {
				viewHolder.appname.setText(appNode.getName());
				// The lookup key is the package name joined to the version code; for example,
				// package "a.b" with version 3 gives "a.b3".
				if ((DownloadAppList.mDownloadedFreeFlow != null) && DownloadAppList.mDownloadedFreeFlow.containsKey(appNode.getPackageName() + appNode.getVersionCode())) {
					// The badge is decoded once per view and cached for later fills.
					if (freeFlowDrawable == null) {
						Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.sign_free_flow);
						freeFlowDrawable = new BitmapDrawable(getResources(), b);
						// setCompoundDrawables uses the drawable's own bounds, so the bounds must
						// be set (36 by 16 dip) or the badge would not show.
						freeFlowDrawable.setBounds(0, 0, PixValue.dip.valueOf(36f), PixValue.dip.valueOf(16f));
					}
					// 在TextView右边显示免流量图片
					viewHolder.appname.setCompoundDrawables(null, null, freeFlowDrawable, null);
					viewHolder.appname.setCompoundDrawablePadding(PixValue.dip.valueOf(4f));
				} else {
					// The badge is cleared explicitly because updateView refills this same view
					// and a badge from the earlier node would otherwise remain.
					viewHolder.appname.setCompoundDrawables(null, null, null, null);
				}
			}
			viewHolder.sub_title.setText(appNode.getSubTitle());
			setButtonParam(appNode, viewHolder.button, node.getPath());
			if (viewHolder.next != null) {
				viewHolder.next.setVisibility(View.GONE);
			}
			if (viewHolder.cornerIcon != null) {
				if (node.getCornerType() > 0) {
					viewHolder.cornerIcon.setImageResource(AppUtil.getCornerResId(node));
					viewHolder.cornerIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.cornerIcon.setVisibility(View.GONE);
				}
			}
			if (viewHolder.stars != null) {
				viewHolder.stars.setVisibility(View.VISIBLE);
				// The star value is halved, so a value of 7 shows as 3.5 stars.
				viewHolder.stars.setRating(appNode.getStar() / 2f);
			}
			AsyncImageLoader.getInstance().loadIcon(getContext(), appNode, viewHolder.icon, true);
		} else if (node.getBaseNodeType() == 32) {
			setTag(Integer.valueOf(7));
			ListNode listNode = (ListNode) node.getBaseNode();
			if (listNode.getName() == null) {
				// A fixed placeholder text is used when the list node has no name.
				viewHolder.appname.setText("列表节点无名");
			} else {
				viewHolder.appname.setText(listNode.getName());
			}
			viewHolder.appname.setCompoundDrawables(null, null, null, null);
			if (TextUtils.isEmpty(listNode.getDescription())) {
				viewHolder.sub_title.setVisibility(View.GONE);
			} else {
				viewHolder.sub_title.setVisibility(View.VISIBLE);
				viewHolder.sub_title.setText(listNode.getDescription());
			}

			if (viewHolder.cornerIcon != null) {
				if (node.getCornerType() > 0) {
					viewHolder.cornerIcon.setImageResource(AppUtil.getCornerResId(node));
					viewHolder.cornerIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.cornerIcon.setVisibility(View.GONE);
				}
			}

			if (viewHolder.stars != null) {
				viewHolder.stars.setVisibility(View.GONE);
			}
			if (viewHolder.button != null) {
				viewHolder.button.setVisibility(View.GONE);
			}
			if (viewHolder.next != null) {
				viewHolder.next.setVisibility(View.VISIBLE);
			}
			// This resets the icon type on the node object itself before the icon is loaded.
			listNode.setIconType(0);
			AsyncImageLoader.getInstance().loadIcon(getContext(), listNode, viewHolder.icon, true);
		}
		// Every row, whatever its type, opens its base node when the whole row is clicked.
		viewHolder.parentLayout.setOnClickListener(new OnNodeItemClickAction(getContext(), node.getBaseNode(), node.getPath()));
	}

	public void updateView(CompositeNode node) {
		if (node != null) {
			setContent(node, true);
		}
	}

	private Boolean needRefresh(int appid) {
		// Only rows tagged 6 (app rows) can match, and that check comes first so the AppNode cast
		// is never reached for list rows.
		if ((node != null) && (getTag() != null) && (6 == (Integer) this.getTag())) {
			if (appid == ((AppNode) node.getBaseNode()).getAppid()) {
				return true;
			}
		}
		return false;
	}

	public void refreshState(AppNode appNode) {
		if (appNode != null) {
			if (this.needRefresh(appNode.getAppid())) {
				// The button is rebuilt from the row's own AppNode; the argument supplies only the
				// app id to match against.
				setButtonParam((AppNode) node.getBaseNode(), holder.button, node.getPath());
			}
		}
	}

}
