/*
 * Shows one user's profile page with a header (avatar, nickname, signature, friend controls), a
 * recommended-apps grid and a pull-to-refresh list of that user's feeds. onCreate records the
 * hosting Activity in a static stack capped at three pages. onCreateView fills the header at once
 * from intent extras, sets the friend controls from the relationship, registers on the event bus
 * and then sends three requests: profile, recommended apps and the first page of feeds. Each
 * answer comes back as an onEventMainThread handler that updates the views. Registering before the
 * requests keeps early answers from being missed, and onDestroyView undoes both the registration
 * and the stack entry.
 */
package com.mellario.appstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.adapter.FeedsAdapter;
import com.mellario.appstore.adapter.UserFeedsAdapter;
import com.mellario.appstore.adapter.UserRecAdapter;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.FeedUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.feed.UserFeedList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.BuddyInfoEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.GetRecommendAppEvent;
import com.mellario.appstore.eventbus.event.GetRelationStatusEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.InviteBuddyEvent;
import com.mellario.appstore.eventbus.event.RecommendGameEvent;
import com.mellario.appstore.eventbus.event.UserFeedLoadedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.net.loader.resp.RelationStatusItems;
import com.mellario.appstore.widgets.PullRefreshListView;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class UserMainPageFragment extends WithTitleBaseFragment
		implements AdapterView.OnItemClickListener {
	private static final String TAG = UserMainPageFragment.class
			.getSimpleName();

	/**
	 * Profile of the user being shown. It is seeded from the intent extras and then updated field
	 * by field from BuddyInfoEvent, and its uid is the filter that event handlers use to ignore
	 * answers meant for another page.
	 */
	private UserinfoBean userInfoBean;
	View userInfoView;
	MaskImageView photoView;
	TextView nicknameView;
	Button addFriendButton;
	TextView invitedView;
	TextView signatureView;
	/**
	 * -1 when nobody is logged in, otherwise the value from FriendUtil.getRelationship. The
	 * recommend-app handler reads it again to choose which recommend buttons to show.
	 */
	int relationship;

	View recView;
	LinearLayout recAreaLayout;
	GridView recGridView;
	Button recButton1;
	Button recButton2;
	/**
	 * Holds the latest app list from GetRecommendAppEvent, and the grid adapter is built from it.
	 */
	List<AbsNode> recAppList;

	PullRefreshListView pullRefreshListView;
	FeedsAdapter feedsAdapter;
	/**
	 * Cached per-uid feed list shared with the adapter. Its end position and end feed id are the
	 * paging cursor that onRefresh sends.
	 */
	private UserFeedList userFeedList;
	/**
	 * Static, so one stack is shared by every open user page. Index 0 holds the oldest pushed
	 * Activity. A page leaves it when it closes.
	 */
	private static Stack<Activity> windows = new Stack<Activity>();
	/**
	 * Value of the "path" extra, which is passed on to getBuddyInfo.
	 */
	private String entryPath;
	
	/**
	 * Asks for feeds after the list's current end position and end feed id with direction 1. The
	 * answer arrives in the UserFeedLoadedEvent handler, which calls onRefreshComplete.
	 */
	PullRefreshListView.OnRefreshListener onRefreshListener = new PullRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			DataService.getInstance().getUserFeed(userFeedList.getUid(),
					userFeedList.getEndPos(), userFeedList.getEndFeedId(),
					(byte) 1);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 最多保留 3 个TA的主页窗口，超出时关闭最早打开的
		windows.push(this.getActivity());
		// Example: with three pages open, a fourth push makes the size 4, so index 0, the earliest
		// Activity, is removed and finished, leaving three. Each push removes at most one, which
		// keeps the cap because the check runs on every push.
		if (windows.size() > 3) {
			Activity col = windows.remove(0);
			col.finish();
		}
		
		// getBasePath later returns this prefix when onItemClick builds an app's path.
		this.setBasePath("TA");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class view is what gets returned, and the page layout is handed to it through
		// setContent.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_user_mainpage, null);
		this.pullRefreshListView = (PullRefreshListView) view.findViewById(R.id.feeds_list);
		this.setContent(view);
		this.initTitle("TA");
		this.initTitleBar();

		this.userInfoView = inflater.inflate(R.layout.user_page_top, null);
		this.photoView = (MaskImageView) this.userInfoView.findViewById(R.id.photo_icon);
		this.nicknameView = (TextView) this.userInfoView.findViewById(R.id.nickname);
		this.addFriendButton = (Button) this.userInfoView.findViewById(R.id.add_friend);
		this.invitedView = (TextView) this.userInfoView.findViewById(R.id.invited_text);
		this.signatureView = (TextView) this.userInfoView.findViewById(R.id.signature);

		this.recView = inflater.inflate(R.layout.user_recommend, null);
		this.recAreaLayout = (LinearLayout) this.recView.findViewById(R.id.rec_area);		
		this.recGridView = (GridView) this.recView.findViewById(R.id.rec_apps);
		this.recButton1 = (Button) this.recView.findViewById(R.id.rec_btn);
		recButton1.setOnClickListener(this.recButtonOnClickListener);
		this.recButton2 = (Button) this.recView.findViewById(R.id.rec_btn_2);
		recButton2.setOnClickListener(this.recButtonOnClickListener);
		
		// Both headers go in before buildView calls setAdapter further down, since ListView on
		// older Android versions accepts headers only before an adapter is set.
		pullRefreshListView.addHeaderView(this.userInfoView);
		pullRefreshListView.addHeaderView(recView);

		this.userInfoBean = new UserinfoBean();

		Intent intent = this.getIntent();

		String userId = intent.getStringExtra("userId");
		// A missing id is only logged, and the method carries on.
		if ((userId == null) || (userId.length() == 0)) {
			Log.e(TAG, "打开TA的主页需要传入用户ID");
		} else {
			this.userInfoBean.setUid(userId);
		}

		String userNickname = intent.getStringExtra("nickname");
		if (userNickname != null) {
			this.userInfoBean.setNickname(userNickname);// 先初始化为请求页面传入的昵称，等拉取详细信息返回时，若不同则更新
			nicknameView.setText(userNickname);
		} else {
			// With no nickname extra, the fixed prefix plus the uid is shown until the profile
			// answer arrives.
			this.nicknameView.setText("小游" + this.userInfoBean.getUid());
		}

		// -1 is the default that marks the extra as absent, in which case the layout's own avatar
		// stays.
		int photoId = intent.getIntExtra("photoId", -1);
		if (-1 != photoId) {
			this.userInfoBean.setPortraitid(photoId);// 先初始化为请求页面传入的头像id，等拉取详细信息返回时，若不同则更新
			this.photoView.setImageResource(AccountUtil
					.getUserHeadResourceId(photoId));
		}

		String signature = intent.getStringExtra("signature");
		if (signature != null) {
			this.userInfoBean.setSignature(signature);// 先初始化为请求页面传入的签名，等拉取详细信息返回时，若不同则更新
			this.signatureView.setText(signature);
		}
		
		this.entryPath = intent.getStringExtra("path");
		
		// When nobody is logged in, the add button still shows but only toasts need_login, and
		// relationship is set to -1 for the recommend handler.
		if (false == AccountUtil.isUserLoggedIn()) {
			this.addFriendButton.setVisibility(View.VISIBLE);
			this.addFriendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showToast(context, R.string.need_login);
				}
			});
			this.invitedView.setVisibility(View.INVISIBLE);
			this.relationship = -1;//用未知关系来标识用户还未登录
		} else {
			// The codes follow the inline comments. A value outside 0–4 matches no case and leaves
			// both views as the layout set them.
			int relationShip = FriendUtil.getRelationship(this.userInfoBean.getUid());

			this.relationship = relationShip;
			
			switch (relationShip) {
			case 0: {//用户拉取的自己信息
				this.addFriendButton.setVisibility(View.INVISIBLE);
				this.invitedView.setVisibility(View.INVISIBLE);
				break;
			}
			case 1: {//登录用户的好友
				this.addFriendButton.setVisibility(View.INVISIBLE);
				this.invitedView.setVisibility(View.INVISIBLE);
				break;
			}
			case 2: {//屏蔽
				this.addFriendButton.setVisibility(View.INVISIBLE);
				this.invitedView.setVisibility(View.INVISIBLE);
				break;
			}
			case 3: {//可邀请为好友
				this.addFriendButton.setVisibility(View.VISIBLE);
				// The answer to this invite arrives as InviteBuddyEvent, which swaps the button
				// for the invited text.
				this.addFriendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataService.getInstance().inviteBuddy(userInfoBean.getUid());
					}
				});
				this.invitedView.setVisibility(View.INVISIBLE);
				break;
			}
			case 4: {//已邀请，等待对方同意
				this.addFriendButton.setVisibility(View.INVISIBLE);
				this.invitedView.setVisibility(View.VISIBLE);
				break;
			}
			}
		}

		// 注册事件
		BusProvider.get().register(this);

		this.pullRefreshListView.setDividerHeight(0);
		this.pullRefreshListView.setOnRefreshListener(this.onRefreshListener);

		// A cached object means reopening the same user reuses the feeds already loaded, so
		// buildView(false) can show them before the network answers.
		this.userFeedList = FeedUtil.getUserFeedList(this.userInfoBean.getUid());// 获取一个缓存的对象或新建一个
		this.buildView(false);

		DataService.getInstance().getBuddyInfo(this.userInfoBean.getUid(), this.entryPath);
		DataService.getInstance().getRecommendApp(this.userInfoBean.getUid());
		// The first feed page starts at position 0 and feed id 0 with direction 2, which is the
		// value the feed handler checks to tell this load from a pull refresh.
		DataService.getInstance().getUserFeed(this.userFeedList.getUid(), 0, 0, (byte) 2);
		// Only the UserFeedLoadedEvent handler calls stopLoading.
		this.startLoading();

		return v;
	}

	/*
	 * 脱离 Activity 时去掉注册事件
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops events from reaching a fragment whose views are gone.
		BusProvider.get().unregister(this);
		// The cap then counts only open pages. If the cap already removed this Activity, the
		// remove simply changes nothing.
		windows.remove(getActivity());

	}

	/**
	 * 构建 feeds 好友动态列表
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	private void buildView(boolean isRefresh) {
		// The adapter is created once and bound to the list. Later calls only notify it, and only
		// when isRefresh is true.
		if (this.feedsAdapter == null) {
			this.feedsAdapter = new UserFeedsAdapter(this, this.userFeedList);
			this.pullRefreshListView.setAdapter(this.feedsAdapter);
		}
		if (isRefresh) {
			this.feedsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 用户资料获取事件
	 * 
	 * @param buddyInfoEvent
	 */
	public void onEventMainThread(final BuddyInfoEvent buddyInfoEvent) {
		final boolean success = buddyInfoEvent.isSuccess;
		final UserinfoBean userInfo = buddyInfoEvent.userInfo;
		
		if (success) {
			// Every open user page is registered on the bus and receives every profile answer, so
			// answers for another uid are skipped.
			if (!userInfoBean.getUid().equals(userInfo.getUid())) {
				Log.i(TAG, "获取用户资料不属于请求用户");
			} else {
				
				Log.i(TAG, "获取用户资料成功");

				// Only a non-null value that differs from the seeded one overwrites it. The
				// portrait is an int and is compared directly.
				if ((userInfo.getNickname() != null)
						&& !userInfo.getNickname().equals(
								this.userInfoBean.getNickname())) {
					this.userInfoBean.setNickname(userInfo.getNickname());
					this.nicknameView.setText(this.userInfoBean
							.getNickname());
				}
				
				if (this.userInfoBean.getPortraitid() != userInfo
						.getPortraitid()) {
					this.userInfoBean.setPortraitid(userInfo.getPortraitid());
					this.photoView.setImageResource(AccountUtil
							.getUserHeadResourceId(this.userInfoBean
									.getPortraitid()));
				}
				
				if ((userInfo.getSignature() != null)
						&& !userInfo.getSignature().equals(
								this.userInfoBean.getSignature())) {
					this.userInfoBean.setSignature(userInfo.getSignature());
					this.signatureView.setText(this.userInfoBean.getSignature());
				}
			}
		} else {
			Log.i(TAG, "获取用户资料失败");
		}
	}

	/**
	 * feed获取事件
	 * 
	 * @param userFeedLoadedEvent
	 */
	public void onEventMainThread(UserFeedLoadedEvent userFeedLoadedEvent) {
		// A direction of 2 follows the first-page request. Any other value, such as the 1 sent by
		// onRefresh, takes the else branch.
		if (2 == userFeedLoadedEvent.direction) {
			if (userFeedLoadedEvent.isSuccess) {
				// isEnd selects loading status 1, otherwise status 3, before the data is merged.
				if (userFeedLoadedEvent.isEnd) {
					this.feedsAdapter
							.setLoadingStatus(1);
				} else {
					this.feedsAdapter
							.setLoadingStatus(3);
				}
				// refresh merges the event into the cached list, and resetData then gives the
				// adapter the merged data.
				this.userFeedList.refresh(userFeedLoadedEvent);// 添加获取到的feed对象到列表
				this.feedsAdapter.resetData(this.userFeedList.getData());// 用新的数据更新一下界面，便于rebuild
																			// 时检验到变化
			} else {
				// Only this branch checks the adapter for null. buildView(true) then makes sure it
				// exists and notifies it.
				if (this.feedsAdapter != null) {
					this.feedsAdapter
							.setLoadingStatus(2);
				}
				this.buildView(true);
			}
		} else {
			if (userFeedLoadedEvent.isSuccess) {
				this.userFeedList.refresh(userFeedLoadedEvent);
				this.feedsAdapter.resetData(this.userFeedList.getData());
			} else {
				Log.i(TAG, "load user feed failed");
			}
			// This runs on success and on failure, so the pull-refresh header always resets.
			this.pullRefreshListView.onRefreshComplete();
		}
		// Reached for both directions and both outcomes.
		this.stopLoading();
	}

	/**
	 * 获取用户推荐应用事件
	 * 
	 * @param getRecommendAppEvent
	 */
	public void onEventMainThread(
			final GetRecommendAppEvent getRecommendAppEvent) {
		// Same uid filter as for profile answers, since other open pages share the bus.
		if (!this.userInfoBean.getUid().equals(getRecommendAppEvent.buddyId)) {
			Log.i(TAG, "获取推荐应用不属于请求用户");
		} else if (getRecommendAppEvent.isSuccess) {
			// The first recommend button shows for relationship 2, 3, 4 or any other value except
			// -1, 0 and 1.
			if ((-1 != this.relationship)
					&& (0 != this.relationship)
					&& (1 != this.relationship)
					) {
				this.recButton1.setVisibility(View.VISIBLE);
			} else {
				this.recButton1.setVisibility(View.INVISIBLE);
			}
			
			// On success the grid area is shown and the second button is removed from layout. A
			// fresh adapter is built for each event.
			this.recAreaLayout.setVisibility(View.VISIBLE);
			this.recButton2.setVisibility(View.GONE);
			this.recAppList = getRecommendAppEvent.appNodeList;
			this.recGridView.setAdapter(new UserRecAdapter(this.context, this.recAppList));
			this.recGridView.setOnItemClickListener(this);
			this.recGridView.setOnItemClickListener(this);
		} else {
			// On failure, the same relationships hide the grid but keep the second button so the
			// user can still recommend. Otherwise the whole recommend header is hidden.
			if ((-1 != this.relationship)
					&& (0 != this.relationship)
					&& (1 != this.relationship)
					) {
				this.recAreaLayout.setVisibility(View.GONE);
				this.recButton2.setVisibility(View.VISIBLE);
			} else {
				this.recView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 推荐游戏事件
	 * 
	 * @param recommendGameEvent
	 */
	public void onEventMainThread(final RecommendGameEvent recommendGameEvent) {
		// Only a toast and a log line report the result.
		if (recommendGameEvent.isSuccess) {
			VLog.i(TAG, "recommend game success");
			ToastUtil.showToast("推荐游戏成功！");
		} else {
			VLog.i(TAG, "recommend game failed");
			ToastUtil.showToast("推荐游戏失败！");
		}
	}
	
	

	public void onEventMainThread(final InviteBuddyEvent getInviteBuddyEvent) {
		if (getInviteBuddyEvent.isSuccess) {
			// The buddy id is added to the invite list whatever page it came from, but the header
			// switches only when it matches this page's user.
			FriendUtil.addToInviteList(getInviteBuddyEvent.buddyId);
			this.buildView(true);
			if (getInviteBuddyEvent.buddyId.equals(this.userInfoBean.getUid())) {
				this.addFriendButton.setVisibility(View.INVISIBLE);
				this.invitedView.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.showToast("邀请好友失败");
		}
	}

	/**********************************************************************************
	 * 以下为推荐应用点击处理
	 **********************************************************************************/
	/**
	 * 监听应用列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's adapter supplies the item for the tapped position, so it is an entry of
		// recAppList.
		AppNode appNode = (AppNode) this.recGridView.getItemAtPosition(position);
		Log.i(TAG, "app:ID[" + appNode.getAppid() + "] name["
				+ appNode.getName() + "] packageName["
				+ appNode.getPackageName() + "]");
		if (6 == appNode.getState()) {// 已经安装完成
			AppUtil.startApp(appNode);
		} else {// 跳转到应用简介
			// The path is built from the base path "TA", a fixed label, the position as text and
			// the app name. For example, the third cell gives the position "2".
			appNode.setPath(this.getBasePath(), "TA推荐的", Integer.toString(position), appNode.getName());
			BriefLauncher.launch(this.context, appNode);
		}
	}

	/**
	 * 下载进度事件
	 **/
	public void onEventMainThread(DownloadProcessEvent downloadProcessEvent) {
		Message msg = downloadProcessEvent.msg;
		// msg.obj is taken as the AppNode. Nothing happens until the list and the adapter exist.
		AppNode node = (AppNode) msg.obj;
		if ((node != null) && (this.pullRefreshListView != null)
				&& (this.feedsAdapter != null)) {
			// For state 3 the event's own error text is shown, or the no-connection hint when
			// there is none.
			if (node.getState() == 3) {
				String err;
				err = msg.getData().getString("info:err");

				if (err != null) {
					ToastUtil.showToast(err);
				} else {
					ToastUtil.showToast(this.context, R.string.no_connect_hint);
				}
			}

			switch (msg.what) {
			case 1000:// 错误消息
				String err = msg.getData().getString("info:err");
				// The state check keeps a state-3 node from getting a second toast for the same
				// error.
				if (err != null && node.getState() != 3) {
					ToastUtil.showToast(err);
				}
				this.feedsAdapter.notifyDataSetChanged();
				break;
			// Codes 1001 and 1002 only redraw the rows.
			case 1001:
				this.feedsAdapter.notifyDataSetChanged();
				break;
			case 1002:
				this.feedsAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 图片加载事件
	 */
	public void onEventMainThread(ImageLoadedEvent imageLoadedEvent) {
		String key = imageLoadedEvent.getNode().getIconKey();

		// The icon's ImageView is found by a tag equal to the icon key. If no row with that tag is
		// currently in the list, nothing is done.
		ImageView imageView = (ImageView) this.pullRefreshListView.findViewWithTag(key);
		if (imageView != null) {
			switch (imageLoadedEvent.getState()) {
			// Only state 202 reloads the icon into the found view.
			case 202:// 加载成功
				AsyncImageLoader.getInstance().loadIcon(this.context,
						imageLoadedEvent.getNode(), imageView, false);
				break;
			}
		}
	}

	/** 获取关系事件 */
	public void onEventMainThread(GetRelationStatusEvent getRelationStatusEvent) {
		if (getRelationStatusEvent.isSuccess) {
			List<RelationStatusItems> relationStatusList = getRelationStatusEvent.relationStatusList;
			if ((relationStatusList != null) && (relationStatusList.size() != 0)) {
				List<FriendItem> friendItemList = new ArrayList<FriendItem>();
				for (RelationStatusItems tmp : relationStatusList) {
					// Ids with status 3 go into FriendUtil's invite list, and ids with status 1
					// are gathered as FriendItem objects.
					switch (tmp.getRelationStatus()) {
					case 1:
						FriendItem friendItem = new FriendItem();
						friendItem.setBuddyId(tmp.getBuddyId());
						friendItemList.add(friendItem);
						break;
					case 3:
						FriendUtil.addToInviteList(tmp.getBuddyId());
						break;
					}
				}
				// The list is redrawn once after the loop, and only when the status list was
				// non-empty.
				this.buildView(true);
			}
		}
	}
	
	/**
	 * 点击推荐游戏按钮
	 */
	private final View.OnClickListener recButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This login check reads PhoneInfo.userInfo, unlike onCreateView, which asks
			// AccountUtil.
			if (PhoneInfo.userInfo == null) {// 未登录
				ToastUtil.showToast(UserMainPageFragment.this.context, R.string.need_login);
			} else {
				Intent intent = new Intent();
				// The shown user's uid is passed under "userId" to SelectGamesFragment, which
				// FGUtil launches in a new Activity.
				intent.putExtra("userId", UserMainPageFragment.this.userInfoBean.getUid());
				FGUtil.launchActivity(UserMainPageFragment.this.context, intent, SelectGamesFragment.class.getCanonicalName());
			}
		}
	};
	/** 点击推荐游戏按钮结束 */
}
