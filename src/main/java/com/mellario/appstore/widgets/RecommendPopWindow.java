/*
 * Anchored popup offering three actions for an app: recommend to all, recommend to chosen friends,
 * or share through the system chooser. Both recommend actions require a logged-in user and do
 * nothing when no app was given. Every action dismisses the popup when it finishes.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.fragment.SelectFriendsFragment;
import com.mellario.appstore.net.DataService;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class RecommendPopWindow extends BasePopWindow {

	public RecommendPopWindow(Context context, AppNode info) {
		super(context);
		this.appInfo = info;
		setOutsideTouchable(true);
	}

	@Override
	protected View createView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.rec_popup, null);
		View viewItem = view.findViewById(R.id.rec_all);
		viewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no app there is nothing to recommend, so the popup just closes.
				if (appInfo == null) {
				} else {
					// Login is checked at click time. A logged-out user sees a toast and the popup
					// closes without any request.
					if (!AccountUtil.isUserLoggedIn()) {
						ToastUtil.showToast(getContext(), R.string.need_login);
						dismiss();
						return;
					}

					// Hands the app to the shared DataService to recommend it to all.
					DataService.getInstance().setRecommendApp(appInfo);
				}
				dismiss();
			}
		});

		viewItem = view.findViewById(R.id.rec);
		viewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appInfo == null) {
				} else {
					if (!AccountUtil.isUserLoggedIn()) {
						ToastUtil.showToast(getContext(), R.string.need_login);
						dismiss();
						return;
					}

					// 跳转到选择好友功能
					Intent intent = new Intent();
					// SelectFriendsFragment is launched with the app id and version as extras.
					intent.putExtra("appId", appInfo.getAppid());
					intent.putExtra("appVer", appInfo.getVersionCode());

					FGUtil.launchActivity(getContext(), intent, SelectFriendsFragment.class.getCanonicalName());
				}
				dismiss();
			}
		});

		viewItem = view.findViewById(R.id.more);
		viewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getShareMsg dereferences the AppNode directly.
				shareContent(getShareMsg(appInfo));
				dismiss();

			}
		});

		return view;
	}

	/**
	 * Shown below the anchor, shifted 90dip left and 170dip up, so it overlaps the anchor.
	 */
	public void show(View view) {
		// 以view为锚点，按固定偏移量显示弹出框
		this.showAsDropDown(view, -DisplayUtil.dip2px(getContext(), 90.0F), -DisplayUtil.dip2px(getContext(), 170.0F));
	}

	/**
	 * 分享到社交应用的信息
	 */
	private String getShareMsg(AppNode info) {
		StringBuilder sBuilder = new StringBuilder();
		
		if (!Constants.PEER_DOWNLOADAPK.startsWith("http://")) {
			sBuilder.append("http://");
		}
		sBuilder.append(Constants.PEER_DOWNLOADAPK);
		sBuilder.append("/apk");
		sBuilder.append("/");
		sBuilder.append(info.getAppid());
		sBuilder.append("/");
		sBuilder.append(info.getVersionCode());

		// Inserts the app name and the link into the share_content format string.
		return mContext.getString(R.string.share_content, info.getName(), sBuilder.toString());
	}

	private void shareContent(String msg) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		// 设置分享主题
		intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.share));

		// 设置分享文字
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		// FLAG_ACTIVITY_NEW_TASK is required for the target intent when the popup's context is not
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("text/plain"); //分享的类型为文本

		// 调用系统弹出框
		getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.dialog_share_title)));
		
		// 发送log信息
		ActionLogger.buildShareClickJSONObject(appInfo.getAppid(), appInfo.getVersionCode(), appInfo.getPath());

	}

	private final AppNode appInfo;
}
