/*
 * Builds and maintains the personal page. A one-row ListView always returns the separately
 * inflated content view as its only row. onResume fills that view from shared state: the logged-in
 * profile or a guest prompt, up to four installed games, up to three unfinished reward missions,
 * badge counts and an optional asset-safety dialog. Event-bus handlers registered in onCreateView
 * refresh single parts afterwards. The lucky-game entry starts the installed app; otherwise a pool
 * thread resolves its app record and hands it to a main-looper Handler, which starts or resumes
 * the download or installs the finished package.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.Dialog.CommonDialog;
import com.mellario.appstore.Dialog.RegisterDialogFirst;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.activity.luckgame.TextViewUtils;
import com.mellario.appstore.adapter.RewardsMissionAdapter;
import com.mellario.appstore.adapter.applist.MyGameInPageAdapter;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.entity.feed.FriendFeedList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.EditPersonInformationEvent;
import com.mellario.appstore.eventbus.event.GetPersonPageRecommendEvent;
import com.mellario.appstore.eventbus.event.IdentityEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.eventbus.event.RewardsMissionStateChangedEvent;
import com.mellario.appstore.eventbus.event.RewardsMissionUpdateEvent;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.eventbus.event.UserLoggedInEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.UserAssertRespEvent;
import com.mellario.appstore.fragment.luckgame.LotteryCenterFragment;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.appstore.net.loader.resp.luckgame.GetAssetResponse;
import com.mellario.appstore.widgets.BaseApplistView;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.appstore.widgets.view.ViewFactory;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.activity.ShardActivity;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalPageFragment extends WithTitleBaseFragment implements View.OnClickListener {

	/**
	 * Created lazily by the first initWildWalk call that finds missions; later calls only swap its
	 * list. Destroyed in onDestroy.
	 */
	private RewardsMissionAdapter mRewardsMissionAdapter = null;

	/**
	 * Holds at most the first four installed games from getData. DataChangedEvent replaces its
	 * list.
	 */
	private MyGameInPageAdapter gameAdapter;

	private BaseApplistView wildWalkList;

	private TextView directLogin;

	private ImageView headPicture;

	private RelativeLayout gotoWildWalk;
	private TextView wildNumber,friendNumber,messageNumber,luckGameNumber;

	private TextView gameAccount;
	private TextView accountAuth;
	private TextView signer;
	private TextView register;
	private TextView bean;
	private TextView bill;

	private GridView myGame;
	private TextView noGame;

	private ImageView touristHeadPicture;
	private ImageView editSigner;

	private LinearLayout loginModule;
	private RelativeLayout touristModule;

	private LinearLayout recommendView1;
	private LinearLayout recommendView2;

	private LinearLayout wildWalkLayout;

	private LinearLayout luckyGame;
	private LinearLayout friends;
	private LinearLayout wild_walk;
	private LinearLayout messages;
	private LinearLayout prizeCenter;

	private View moreMyGame;

	/**
	 * New-mission count cached by initWildWalk and read by initModuleNumber, so initWildWalk must
	 * run before initModuleNumber for the badge to be current.
	 */
	private int wildMessageSize;

	/**
	 * Upper bound on mission rows shown on this page; the full list opens through the mission
	 * title or the mission icon.
	 */
	private final int MAX_REWARDS_MISSION_COUNT = 3;

	private ListView mMainListView = null;
	/**
	 * Inflated once and served as the single row of mMainListView by PersonMainAdapter.
	 */
	private View mRealContent = null;

	/**
	 * Static, so the asset dialog appears at most once while the class stays loaded, even across
	 * new instances of this fragment.
	 */
	private static boolean _hasShowSafeTip = false; // 资产安全提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBasePath("我");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned is the base class's; the inflated page is attached to it through
		// setContent rather than returned directly.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.personpage, null);
		setContent(view);
		initTitle(R.string.me, R.drawable.settings);
		initTitleBar();

		mMainListView = (ListView) view.findViewById(R.id.mainlist);
		// Inflated with no parent so that it can be handed to the ListView as a row.
		mRealContent = inflater.inflate(R.layout.personpagecontent, null);

		initView(mRealContent);
		// initView must run first, because the adapter returns mRealContent and the event handlers
		// use the views bound there.
		mMainListView.setAdapter(new PersonMainAdapter());

		// Pairs with the unregister in onDestroyView; the handlers below touch views bound in
		// initView, so registering after it avoids null fields.
		BusProvider.get().register(this);
		// The reply arrives later as a GetPersonPageRecommendEvent and fills the two
		// recommendation slots.
		requestRecommendInformation();
		return v;
	}

	/**
	 * Reports one row and returns the same view for it every time, ignoring convertView. The whole
	 * content then scrolls inside the ListView.
	 */
	private class PersonMainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mRealContent;
		}

	}

	@Override
	protected void rightButtonEvent() {
		Intent intent = new Intent();
		FGUtil.launchActivity(context, intent, SettingsFragment.class.getCanonicalName());
	}

	/**
	 * Reads the unfinished missions and the new-mission count, hides the section when the list is
	 * null or empty, and otherwise shows a prefix capped at three items. For example, five
	 * missions give subList(0, 3), and two give subList(0, 2). A WrongThreadException is only
	 * logged, and the section keeps whatever it showed before.
	 */
	private void initWildWalk() {
		try {
			List<RewardsMissionItemBean> aMissionArray = RewardsDataCenter
					.getInstance(context).getUnFinishRewardsMissionArray();
			wildMessageSize = RewardsDataCenter.getInstance(context)
					.getNewMissionCount();
			if (aMissionArray == null || aMissionArray.size() == 0) {
				wildWalkLayout.setVisibility(View.GONE);
			} else {
				int iSize = aMissionArray.size();
				if (iSize > MAX_REWARDS_MISSION_COUNT) {
					iSize = MAX_REWARDS_MISSION_COUNT;
				}
				wildWalkLayout.setVisibility(View.VISIBLE);
				if (mRewardsMissionAdapter == null) {
					mRewardsMissionAdapter = new RewardsMissionAdapter(this,
							aMissionArray.subList(0, iSize));
					// The transparent divider is set only once, together with the adapter.
					wildWalkList.setDivider(new ColorDrawable(
							getResources().getColor(R.color.transparent)));
					wildWalkList.setAdapter(mRewardsMissionAdapter);
					mRewardsMissionAdapter.notifyDataSetChanged();
				} else {
					mRewardsMissionAdapter.setRewardsMissionArray(aMissionArray
							.subList(0, iSize));
					mRewardsMissionAdapter.notifyDataSetChanged();
				}
			}
		} catch (RewardsDataCenter.WrongThreadException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// IS_SHOW works as a one-shot flag: it is cleared before the registration dialog opens, so
		// later resumes do not reopen it.
		if (AccountUtil.IS_SHOW) {
			AccountUtil.IS_SHOW = false;
			getAccount();
		}
		// Must come before initContent, which ends in initModuleNumber and reads wildMessageSize.
		initWildWalk();
		initContent();
		
		assetSafeTips();
	}


	/**
	 * Binds every view of the content and attaches this fragment as click listener. Each clickable
	 * id here has a branch in onClick. The game grid gets its adapter with the installed games as
	 * they are at this moment.
	 */
	private void initView(View vContent) {

		headPicture = (ImageView) vContent.findViewById(R.id.head_picture);
		headPicture.setOnClickListener(this);
		gameAccount = (TextView) vContent.findViewById(R.id.account_name);
		accountAuth = (TextView) vContent.findViewById(R.id.account_auth);
		accountAuth.setOnClickListener(this);
		signer = (TextView) vContent.findViewById(R.id.account_sign);
		signer.setOnClickListener(this);
		editSigner = (ImageView) vContent.findViewById(R.id.edit_sign);
		editSigner.setOnClickListener(this);
		bean = (TextView) vContent.findViewById(R.id.account_bean);
		bill = (TextView) vContent.findViewById(R.id.account_bill);

		loginModule = (LinearLayout) vContent.findViewById(R.id.login_module);
		touristModule = (RelativeLayout) vContent.findViewById(R.id.tourist_module);
		touristHeadPicture = (ImageView) vContent.findViewById(R.id.unregister_head_picture);
		touristHeadPicture.setOnClickListener(this);
		register = (TextView) vContent.findViewById(R.id.register);
		register.setOnClickListener(this);

		luckyGame = (LinearLayout) vContent.findViewById(R.id.lucky_game);
		luckyGame.setOnClickListener(this);
		luckGameNumber = (TextView) vContent.findViewById(R.id.luck_number);
		friends = (LinearLayout) vContent.findViewById(R.id.freinds);
		friends.setOnClickListener(this);
		wild_walk = (LinearLayout) vContent.findViewById(R.id.wild_walk);
		wild_walk.setOnClickListener(this);
		messages = (LinearLayout) vContent.findViewById(R.id.messages);
		messages.setOnClickListener(this);
		prizeCenter = (LinearLayout) vContent.findViewById(R.id.prize_center);
		prizeCenter.setOnClickListener(this);
		directLogin = (TextView) vContent.findViewById(R.id.login_person_page_head);
		directLogin.setOnClickListener(this);

		moreMyGame = vContent.findViewById(R.id.person_page_mygame_title);
		moreMyGame.setOnClickListener(this);
		noGame = (TextView) vContent.findViewById(R.id.no_game);

		myGame = (GridView) vContent.findViewById(R.id.game_grid);

		gameAdapter = new MyGameInPageAdapter(context, getData());
		gameAdapter.setListView(myGame);
		myGame.setAdapter(gameAdapter);

		myGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell position becomes part of the launch path as a string, e.g. position 2
				// gives "2".
				AppNode info = (AppNode) parent.getAdapter().getItem(position);
				info.setPath(getBasePath(), getString(R.string.mygames),
						Integer.toString(position), info.getName());
				BriefLauncher.launch(context, info);
			}
		});

		recommendView1 = (LinearLayout) vContent.findViewById(R.id.message_information);
		recommendView2 = (LinearLayout) vContent.findViewById(R.id.recommend_information);

		wildWalkLayout = (LinearLayout) vContent.findViewById(R.id.wild_layout);
		wildWalkList = (BaseApplistView) vContent.findViewById(R.id.list_walk);
		wildWalkList.setAutoFitContentHeight(true);
		gotoWildWalk = (RelativeLayout) vContent.findViewById(R.id.wildwalk_title);
		gotoWildWalk.setOnClickListener(this);
		wildNumber = (TextView) vContent.findViewById(R.id.wilk_number);
		friendNumber = (TextView) vContent.findViewById(R.id.freind_number);
		messageNumber = (TextView) vContent.findViewById(R.id.message_number);

	}

	/**
	 * Copies at most the first four installed games, keeping their order. With six games it
	 * returns indices 0 to 3; with none it returns an empty list.
	 */
	private ArrayList<AbsNode> getData() {
		List<AbsNode> data = InstalledAppList.getInstance().getInstalledGame();
		ArrayList<AbsNode> temp = new ArrayList<AbsNode>(4);
		for (int i = 0; i < data.size(); i++) {
			if (i < 4) {
				temp.add(data.get(i));
			} else {
				break;
			}
		}
		return temp;
	}

	/**
	 * Chooses between the empty-games text and the grid from the full installed-game count, not
	 * the four shown. A non-null PhoneInfo.userInfo selects the logged-in module; otherwise the
	 * guest module is shown.
	 */
	private void initContent() {
		if (InstalledAppList.getInstance().getInstalledGame().size() != 0) {
			noGame.setVisibility(View.GONE);
			myGame.setVisibility(View.VISIBLE);
		} else {
			noGame.setVisibility(View.VISIBLE);
			myGame.setVisibility(View.GONE);
		}

		if (PhoneInfo.userInfo != null) {
			touristModule.setVisibility(View.GONE);
			loginModule.setVisibility(View.VISIBLE);

			headPicture.setImageResource(getPictureResource());
			gameAccount
					.setText(PhoneInfo.userInfo.getUserinfoBean().getNickname());
			if (PhoneInfo.userInfo.getUserinfoBean().getSignature() != null) {
				signer.setText(PhoneInfo.userInfo.getUserinfoBean()
						.getSignature());
			} else {
				signer.setText(R.string.say_something);
			}
			// Beans are shown as a plain integer; the bill goes through TextViewUtils.getMoney
			// before display.
			bean.setText(PhoneInfo.userInfo.getBeanValue() + "");
			String sNumber = TextViewUtils.getMoney(PhoneInfo.userInfo
					.getBill());
			bill.setText(sNumber);

			// Disabling the click once authenticated keeps goAuth from being reached from this
			// label.
			if (AccountUtil.isUserAuthenticated()) {
				accountAuth.setText(R.string.authered);
				accountAuth.setClickable(false);
			} else {
				accountAuth.setText(R.string.go_identity);
				accountAuth.setClickable(true);
			}

		} else {
			loginModule.setVisibility(View.GONE);
			touristModule.setVisibility(View.VISIBLE);
		}

		initModuleNumber();
	}

	/**
	 * Recomputes every badge from shared singletons: missions, friend feed, message center, lucky
	 * game, and finally the title-bar update mark.
	 */
	private void initModuleNumber() {
		if (wildMessageSize != 0) {
			wildNumber.setVisibility(View.VISIBLE);
			wildNumber.setText(wildMessageSize + "");
		} else {
			wildNumber.setVisibility(View.GONE);
		}

		if (FriendFeedList.getInstance().isExistNewFeed()) {
			// The friend badge is only a marker with empty text; no count is shown.
			friendNumber.setText("");
			friendNumber.setVisibility(View.VISIBLE);
		} else {
			friendNumber.setVisibility(View.GONE);
		}

		if (MessageControl.getInstance().getNewMessageNumInCenterSize() != 0) {
			messageNumber.setText(MessageControl.getInstance()
					.getNewMessageNumInCenterSize() + "");
			messageNumber.setVisibility(View.VISIBLE);
		} else {
			messageNumber.setVisibility(View.GONE);
		}

		// The lucky-game badge stays visible when the game is not installed or when an update
		// entry exists for it. It is hidden only when the game is installed and has no update. The
		// null checks guard luckGameNumber.
		AppNode aNode = getLuckGameInstalledInfo();
		if (aNode == null) {
			if (luckGameNumber != null) {
				luckGameNumber.setVisibility(View.VISIBLE);
			}
		} else {
			if (UpdateAppList.getInstance().get("com.mellario.luckygame") != null) {
				if (luckGameNumber != null) {
					luckGameNumber.setVisibility(View.VISIBLE);
				}
			} else {
				if (luckGameNumber != null) {
					luckGameNumber.setVisibility(View.GONE);
				}
			}
		}
		setTopRightCorner(SelfUpdateInfo.getInstance().needShowUpdate());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.head_picture:
			jumpToSetting();
			break;
		case R.id.account_sign:
		// The signature text and the edit icon open the same editor.
		case R.id.edit_sign:
			editSign();
			break;
		case R.id.unregister_head_picture:
			getAccount();
			break;
		case R.id.register:
			getAccount();
			break;
		case R.id.login_person_page_head:
			jumpToLogin();
			break;
		case R.id.account_auth:
			goAuth();
			break;
		case R.id.lucky_game:
			gotoLuckGame();
			break;
		case R.id.wild_walk:
			Intent aIntent = new Intent();
			// The path extras label where the target page was opened from.
			aIntent.putExtra("path", "我:icon");
			FGUtil.launchActivity(context, aIntent,
					RewardsMissionFragment.class.getCanonicalName());
			break;
		case R.id.freinds:
			// The feeds page needs a logged-in user; guests only get a toast.
			if (AccountUtil.isUserLoggedIn()) {
				Intent intent = new Intent();
				FGUtil.launchActivity(context, intent,
						FeedsFragment.class.getCanonicalName());
			} else {
				ToastUtil.showToast(context, R.string.need_login);
			}
			break;
		case R.id.messages:
			// The switch body is one scope, so the prize_center case below reuses this declaration
			// but must assign its own Intent.
			Intent intent = new Intent();
			FGUtil.launchActivity(context, intent,
					MessageCenterFragment.class.getCanonicalName());
			break;
		case R.id.prize_center:
			intent = new Intent();
			FGUtil.launchActivity(context, intent,
					LotteryCenterFragment.class.getCanonicalName());
			break;
		case R.id.person_page_mygame_title:
			Intent aIntent2 = new Intent();
			aIntent2.putExtra("path", "我:我的游戏:更多");
			FGUtil.launchActivity(context, aIntent2,
					AppManagerFragment.class.getCanonicalName());
			break;
		case R.id.wildwalk_title:
			Intent aIntent3 = new Intent();
			aIntent3.putExtra("path", "我:玩江湖漂漂:更多");
			FGUtil.launchActivity(context, aIntent3,
					RewardsMissionFragment.class.getCanonicalName());
			break;
		default:
			break;
		}
	}

	private AppNode getLuckGameInstalledInfo() {
		return InstalledAppList.getInstance().get("com.mellario.luckygame");
	}

	/**
	 * Builds a main-looper Handler that ignores the message content. On each message it checks
	 * again whether the game got installed, and does nothing if so. Otherwise it looks the package
	 * up in the download list. When there is no entry, it builds a node from the given id, package
	 * and version, passes it through ItemCache.checkVersion, and starts the download service if
	 * AppUtil.canDownload allows. When an entry exists, the download state picks the action.
	 */
	@SuppressLint("HandlerLeak")
	private Handler _initLuckGameMainHandler(int aAppId, String aPackageName,
			int aVer) {
		Handler NotifyHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				AppNode aNode = getLuckGameInstalledInfo();
				if (aNode == null) {
					DownloadAppList aDownLoadList = DownloadAppList
							.getInstance();
					if (aDownLoadList != null) {
						AppNode aInfo = aDownLoadList.get(aPackageName);
						if (aInfo == null) {
							AppNode aInfo1 = new AppNode();
							aInfo1.setPackageName(new String(aPackageName));
							aInfo1.setVersionCode(aVer);
							aInfo1.setAppid(aAppId);
							aInfo1 = ItemCache.getInstance().checkVersion(
									aInfo1);
							aInfo1.setPath("我", "幸运小游");
							Resources rs = getResources();
							// A resource name is used only when checkVersion left the node without
							// a name.
							if (rs != null && aInfo1.getName() == null) {
								aInfo1.setName(rs
										.getString(R.string.lucky_game));
							}
							AsyncImageLoader.getInstance().loadIcon(context,
									aInfo1, null, false);
							if (AppUtil.canDownload()) {
								context.startService(DownloadHelper
										.newIntent(aInfo1));
								ToastUtil.showToast(getString(R.string.luckgame_downloading));
							} else {
								ToastUtil.showToast(getString(R.string.luckgame_download_failed));
							}
						} else {
							aInfo.setPath("我", "幸运小游");

							switch (aInfo.getState()) {
							case 2:
							case 3:
								// restart a stopped or outdated download
								if (AppUtil.canDownload()
										&& !DownloadServiceDelegate
												.isDownloadRunning(aInfo)) {
									// The state is reset to -1 before the service intent is built
									// from aInfo.
									aInfo.setState(-1);
									context.startService(DownloadHelper
											.newIntent(aInfo));
									ToastUtil.showToast(getString(R.string.luckgame_downloading));
								} else {
									ToastUtil.showToast(getString(R.string.luckgame_download_failed));
								}

								break;
							case 4:
								// download finished
								AppUtil.installApk(aInfo, context);
								break;
							// Any other state counts as still in progress, so the user only sees
							// the downloading toast.
							default:
								ToastUtil.showToast(getString(R.string.luckgame_downloading));
								break;
							}

						}
					} else {
						ToastUtil.showToast(getString(R.string.luckgame_download_failed));
					}
				}
			}
		};
		return NotifyHandler;
	}

	/**
	 * Moves the app-info lookup and the Handler creation off the calling thread onto ThreadPool.
	 */
	private void AsyncGetLuckGameAppInfo(AppNode aInfo) {
		RewardsGetLuckGameAppInfoRunnable runnable = new RewardsGetLuckGameAppInfoRunnable(
				aInfo);
		if (runnable != null) {
			ThreadPool.submit(runnable);
		}
	}

	/**
	 * An installed game is started directly. Otherwise, a missing download entry or state 4
	 * triggers the async lookup. For state 4 the existing node is passed, so the runnable skips
	 * the network query and the Handler reaches the install branch. Any other state only asks the
	 * user to wait. A null download list behaves like a missing entry.
	 */
	private void gotoLuckGame() {
		final AppNode appNode = InstalledAppList.S_INSTED_MAP
				.get("com.mellario.luckygame");
		if (appNode != null) {
			appNode.setPath("我", "幸运小游");
			AppUtil.startApp(appNode);

		} else {
			DownloadAppList aDownLoadList = DownloadAppList.getInstance();
			if (aDownLoadList != null) {
				AppNode aInfo = aDownLoadList
						.get("com.mellario.luckygame");
				if (aInfo == null || aInfo.getState() == 4) {
					AsyncGetLuckGameAppInfo(aInfo);	
					ToastUtil.showToast(getString(R.string.start_luckgame_download));
				} else {
					ToastUtil.showToast(getString(R.string.wait_luckgame_download_finish));
				}
			} else {
				AsyncGetLuckGameAppInfo(null);
				ToastUtil.showToast(getString(R.string.start_luckgame_download));
			}
		}
	}

	/**
	 * With no node given, it queries DataLoadImpl.checkAppUpdate with a one-item list that carries
	 * only the package name and takes the first result. A failed or empty query leaves mAppNode
	 * null and ends in the failure toast.
	 */
	private class RewardsGetLuckGameAppInfoRunnable implements Runnable {
		private AppNode mAppNode;

		public RewardsGetLuckGameAppInfoRunnable(AppNode aInfo) {
			mAppNode = aInfo;
		}

		@Override
		public void run() {
			if (mAppNode == null) {
				List<AbsNode> mList = new ArrayList<AbsNode>();
				AppNode aAppNode = new AppNode();
				aAppNode.setPackageName("com.mellario.luckygame");
				mList.add(aAppNode);
				try {
					List<AppNode> applist = DataLoadImpl.checkAppUpdate(mList,
							true);
					if (applist != null && applist.size() > 0) {
						mAppNode = applist.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mAppNode = null;
				}
			}

			if (mAppNode != null) {
				// Supplies a display name when the server record has none.
				if (TextUtils.isEmpty(mAppNode.getName())) {
					mAppNode.setName("幸运小游");
				}
				AsyncImageLoader.getInstance().loadIcon(context, mAppNode,
						null, false);

				// The download decision is posted to the main thread together with the resolved
				// id, package and version; the Handler rebuilds or looks up the node itself.
				Handler NotifyHandler = _initLuckGameMainHandler(
						mAppNode.getAppid(),
						mAppNode.getPackageName(), mAppNode.getVersionCode());
				if (NotifyHandler != null) {
					Message msg = NotifyHandler.obtainMessage();
					NotifyHandler.sendMessage(msg);
				}
			} else {
				ToastUtil.showToast(getString(R.string.luckgame_download_failed));
			}

		}
	}

	/**
	 * Applies a fresh LayoutParams whose only changed field is y = -80 to move the registration
	 * dialog vertically. A touch outside the dialog closes it.
	 */
	private void getAccount() {
		RegisterDialogFirst dialog = new RegisterDialogFirst(context,
				R.style.dialog_transparent);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.y = -80;
		win.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void jumpToSetting() {
		FGUtil.launchActivity(context, new Intent(),
				PersonalInfoEditFragment.class.getCanonicalName());
	}

	/**
	 * Dereferences PhoneInfo.userInfo, so it is called only from the logged-in branch of
	 * initContent.
	 */
	private int getPictureResource() {
		return AccountUtil.getUserHeadResourceId(PhoneInfo.userInfo
				.getUserinfoBean().getPortraitid());
	}

	private void editSign() {
		FGUtil.launchActivity(context, new Intent(),
				SaySayFragment.class.getCanonicalName());
	}

	/**
	 * Success means arg1 == 1 with a UserinfoBean in obj. The bean replaces the stored one, and a
	 * null signature leaves the current text. The tip dialog is dismissed in every case.
	 */
	public void onEventMainThread(EditPersonInformationEvent event) {
		TipDialog.dissmissTip();
		if (event.msg.arg1 == 1 && event.msg.obj != null) {
			UserinfoBean bean = (UserinfoBean) event.msg.obj;
			PhoneInfo.userInfo.setUserinfoBean(bean);
			if (bean.getSignature() != null) {
				signer.setText(bean.getSignature());
			}
			headPicture.setImageResource(AccountUtil
					.getUserHeadResourceId(bean.getPortraitid()));
			gameAccount.setText(bean.getNickname());
		}
	}

	/**
	 * Only the label changes here; its clickable flag is updated on the next initContent.
	 */
	public void onEventMainThread(IdentityEvent event) {
		if (event.isSuccess()) {
			accountAuth.setText(R.string.authered);
		}
	}

	/**
	 * Fills up to two slots: item 0 goes to recommendView1 and item 1 to recommendView2, each
	 * tagged with its index in the path. A slot stays hidden when its item is absent or null.
	 * addView appends, so each event adds one more child to each filled slot.
	 */
	public void onEventMainThread(GetPersonPageRecommendEvent event) {
		@SuppressWarnings("unchecked")
		List<CompositeNode> list = (List<CompositeNode>) event.msg.obj;
		if (list != null && list.size() > 0) {
			if (list.get(0) != null) {
				list.get(0).setPath(getBasePath(), "推荐", Integer.toString(0));
				recommendView1.addView(ViewFactory.getInstance().createView(
						context, list.get(0), null));
				recommendView1.setVisibility(View.VISIBLE);
			}
			if (list.size() > 1) {
				if (list.get(1) != null) {
					list.get(1).setPath(getBasePath(), "推荐", Integer.toString(1));
					recommendView2.addView(ViewFactory.getInstance()
							.createView(context, list.get(1), null));
					recommendView2.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * For state 202 it finds the ImageView tagged with the icon key. The first visible slot is
	 * checked first, and the break on a match skips the second slot.
	 */
	public void onEventMainThread(ImageLoadedEvent event) {
		switch (event.getState()) {
		case 202: {
			IIconLoader itemInfo = event.getNode();
			String key = itemInfo.getIconKey();
			ImageView imageView;
			if (recommendView1.getVisibility() == View.VISIBLE) {
				imageView = (ImageView) recommendView1.findViewWithTag(key);
				if (imageView != null) {
					AsyncImageLoader.getInstance().loadIcon(context, itemInfo,
							imageView, false);
					break;
				}
			}

			if (recommendView2.getVisibility() == View.VISIBLE) {
				imageView = (ImageView) recommendView2.findViewWithTag(key);
				if (imageView != null) {
					AsyncImageLoader.getInstance().loadIcon(context, itemInfo,
							imageView, false);
				}
			}
		}
			break;
		}
	}

	/**
	 * Unregistering here stops the handlers from touching views after the view hierarchy is torn
	 * down.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.get().unregister(this);
	}

	@Override
	public void onDestroy() {
		// Both adapters are released before the base class finishes destruction; either may be
		// null if the view was never created.
		if (mRewardsMissionAdapter != null) {
			mRewardsMissionAdapter.destroy();
		}
		if(gameAdapter != null){
			gameAdapter.destroy();
		}
		super.onDestroy();
	}

	private void requestRecommendInformation() {
		DataService.getInstance().getPersonPageRecommend();
	}

	private void jumpToLogin() {
		FGUtil.launchActivity(context, new Intent(),
				LoginFragment.class.getCanonicalName());
	}

	/**
	 * Opens identity verification only when the profile has no mobile number. It is reachable only
	 * from the logged-in module, where PhoneInfo.userInfo is set.
	 */
	private void goAuth() {
		if (PhoneInfo.userInfo.getUserinfoBean().getMobile() == null) {
			FGUtil.launchActivity(context, new Intent(),
					IdentityFragment1.class.getCanonicalName());
		}
	}

	public void onEventMainThread(SelfUpdateEvent event) {
		// Other states leave the title-bar marker as it is.
		if (event.getState() == 202) {
			setTopRightCorner(SelfUpdateInfo.getInstance().needShowUpdate());
		}
	}

	public void onEventMainThread(PackageChangeEvent event) {
		initModuleNumber();
	}

	/**
	 * Refreshes missions and badges when the mission code is 0 or the event carries a mission
	 * array; any other event is ignored.
	 */
	public void onEventMainThread(RewardsMissionUpdateEvent event) {
		if (event.getMissionCode() == 0) {
			initWildWalk();
			initModuleNumber();
			return;
		}

		if (event.getRewardsMissionArray() != null) {
			initWildWalk();
			initModuleNumber();
			return;
		}
	}

	public void onEventMainThread(RewardsMissionStateChangedEvent event) {
		initWildWalk();
		initModuleNumber();
	}

	/**
	 * Refreshes only the first child of a visible slot, which is the view added by the first
	 * recommendation event.
	 */
	private void refreshRecommendList(ViewGroup view, AppNode node) {
		if (view.getVisibility() == View.VISIBLE) {
			ViewGroup child = (ViewGroup) view.getChildAt(0);
			if (child != null) {
				ViewFactory.getInstance().refreshView(child, node);
			}
		}
	}

	public void onEventMainThread(DownloadProcessEvent event) {
		if (event != null && event.msg != null) {
			AppNode node = (AppNode) event.msg.obj;
			// Only nodes with a positive app id are passed on to the recommendation views.
			if (node != null && node.getAppid() > 0) {
				refreshRecommendList(recommendView1, node);
				refreshRecommendList(recommendView2, node);
			}
		}
	}

	/**
	 * Replays onResume, including its base-class call, only when the top activity is a
	 * ShardActivity currently hosting a PersonalPageFragment, so the whole page refreshes after
	 * login.
	 */
	public void onEventMainThread(UserLoggedInEvent event) {
		Activity currActivity = ActivityStack.getActivityStack()
				.getLastActivity();
		if (currActivity instanceof ShardActivity) {
			ShardActivity shardAcitvity = (ShardActivity) currActivity;
			if (shardAcitvity.getFragment() instanceof PersonalPageFragment) {
				onResume();
			}
		}
	}

	public void onEventMainThread(DataChangedEvent event) {
		// installed or uninstalled apps changed
		if (event.state == 6
				|| event.state == 8) {
			// Replaces the grid data with the first four installed games. The empty-text and grid
			// visibility waits for the next initContent.
			gameAdapter.setList(getData());
		}
	}

	/**
	 * Acts only on a zero result while a user is logged in. Response code 2000 stores the peas as
	 * beans and the telephone charge as bill, each cast to int. Only the bean text refreshes here;
	 * the bill text waits for the next initContent.
	 */
	public void onEventMainThread(UserAssertRespEvent event) {
		if(event.getResult() != 0 || PhoneInfo.userInfo == null){
			return;
		}
		
		GetAssetResponse aResp = event.getUserAssertResp();
		if (aResp != null && aResp.getRespCode() == 2000
				&& PhoneInfo.userInfo != null) {
			PhoneInfo.userInfo.setBeanValue((int) aResp.getmPeas());
			PhoneInfo.userInfo.setBill((int) aResp.getTelephoneCharge());
			bean.setText(PhoneInfo.userInfo.getBeanValue() + "");
		}
		return;
	}
	
	
	/**
	 * Shows the dialog at most once per class lifetime, and only when
	 * AccountUtil.needAlertProperty is true. The right button opens identity verification and both
	 * buttons cancel the dialog. The flag is set right after show, so the dialog is not shown
	 * again even if the user never acts on it.
	 */
	private void assetSafeTips() {
		if (AccountUtil.needAlertProperty() && !_hasShowSafeTip) {
			final CommonDialog dialog = new CommonDialog(context,
					(byte) 1);
			dialog.setDialogCallBack(new CommonDialog.DialogInterface() {

				@Override
				public void onRightButtonClick() {
					Intent intent = new Intent();
					FGUtil.launchActivity(context, intent,
							IdentityFragment1.class.getCanonicalName());
					dialog.cancel();
				}

				@Override
				public void onLeftButtonClick() {
					dialog.cancel();
				}

				@Override
				public View initContent() {
					return View.inflate(context, R.layout.error_alert, null);
				}

				@Override
				public String getRightButtonString() {
					return getString(R.string.go_identity);
				}

				@Override
				public String getLeftButtonString() {
					return getString(R.string.cancel_text);
				}
			});
			dialog.show();
			_hasShowSafeTip = true;
		}
	}

}
