package com.mellario.appstore.net;

import android.os.Message;
import android.util.Log;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.luckgame.GetAllGoodsBean;
import com.mellario.appstore.activity.luckgame.UserGoodsInfoItem;
import com.mellario.appstore.business.DataConverter;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.business.ListControl;
import com.mellario.appstore.business.SearchControl;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.Init;
import com.mellario.appstore.common.LocalSetting;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.data.luckgame.ExchangeBean;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.LoginEventByPhone;
import com.mellario.appstore.eventbus.event.AcceptBuddyEvent;
import com.mellario.appstore.eventbus.event.AppListLoadCacheEvent;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.BuddyInfoEvent;
import com.mellario.appstore.eventbus.event.DeleteFriendEvent;
import com.mellario.appstore.eventbus.event.DetailLoadEvent;
import com.mellario.appstore.eventbus.event.EditPersonInformationEvent;
import com.mellario.appstore.eventbus.event.ExistNewFeedEvent;
import com.mellario.appstore.eventbus.event.FindFriendEvent;
import com.mellario.appstore.eventbus.event.FindPasswordEvent;
import com.mellario.appstore.eventbus.event.FriendFeedLoadedEvent;
import com.mellario.appstore.eventbus.event.FriendsListLoadedEvent;
import com.mellario.appstore.eventbus.event.GetAuthCodeEvent;
import com.mellario.appstore.eventbus.event.GetInviteListEvent;
import com.mellario.appstore.eventbus.event.GetPersonPageRecommendEvent;
import com.mellario.appstore.eventbus.event.GetRecommendAppEvent;
import com.mellario.appstore.eventbus.event.GetRelationStatusEvent;
import com.mellario.appstore.eventbus.event.IdentityEvent;
import com.mellario.appstore.eventbus.event.InviteBuddyEvent;
import com.mellario.appstore.eventbus.event.LoginEvent;
import com.mellario.appstore.eventbus.event.ModifyVerifyEvent;
import com.mellario.appstore.eventbus.event.RecommendGameEvent;
import com.mellario.appstore.eventbus.event.RecommendToAllEvent;
import com.mellario.appstore.eventbus.event.RegisterEvent;
import com.mellario.appstore.eventbus.event.RejectBuddyEvent;
import com.mellario.appstore.eventbus.event.ResetPasswordEvent;
import com.mellario.appstore.eventbus.event.SameGamePlayerEvent;
import com.mellario.appstore.eventbus.event.SearchGameEvent;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.eventbus.event.UserFeedLoadedEvent;
import com.mellario.appstore.eventbus.event.privatevent.FinishRewardMissionRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.RewardsMissionRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.ExchangeRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.GetAllGoodsRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.GetGoodsDetailRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.GetUserGoodsRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.UserAssertRespEvent;
import com.mellario.appstore.net.http.ErrorCodeException;
import com.mellario.appstore.net.http.HttpService;
import com.mellario.appstore.net.http.IHttpService;
import com.mellario.appstore.net.loader.req.AcceptBuddyReqData;
import com.mellario.appstore.net.loader.req.BatchGetUserInfoItemData;
import com.mellario.appstore.net.loader.req.BindAccountItemData;
import com.mellario.appstore.net.loader.req.BuddyInfoReqData;
import com.mellario.appstore.net.loader.req.BuddyReqItems;
import com.mellario.appstore.net.loader.req.CheckSelfUpdateReqData;
import com.mellario.appstore.net.loader.req.DeleteBuddyReqData;
import com.mellario.appstore.net.loader.req.DetailItemData;
import com.mellario.appstore.net.loader.req.ExistNewFeedReqData;
import com.mellario.appstore.net.loader.req.FindFriendReqData;
import com.mellario.appstore.net.loader.req.FindPasswordItemData;
import com.mellario.appstore.net.loader.req.FinishRewardMissionReqData;
import com.mellario.appstore.net.loader.req.FrameRequestData;
import com.mellario.appstore.net.loader.req.FriendFeedReqData;
import com.mellario.appstore.net.loader.req.GetAuthCodeItemData;
import com.mellario.appstore.net.loader.req.GetBuddyListReqData;
import com.mellario.appstore.net.loader.req.GetInviteListReqData;
import com.mellario.appstore.net.loader.req.GetRecommendAppReqData;
import com.mellario.appstore.net.loader.req.GetRelationStatusReqData;
import com.mellario.appstore.net.loader.req.GetRewardsMissionData;
import com.mellario.appstore.net.loader.req.GetSystemMessageReqData;
import com.mellario.appstore.net.loader.req.GetUserInformationItemData;
import com.mellario.appstore.net.loader.req.InstallApkInfoReqData;
import com.mellario.appstore.net.loader.req.InviteBuddyReqData;
import com.mellario.appstore.net.loader.req.ListRequestData;
import com.mellario.appstore.net.loader.req.LoginAutoItemData;
import com.mellario.appstore.net.loader.req.LoginManuallyItemData;
import com.mellario.appstore.net.loader.req.ModifyPasswordItemData;
import com.mellario.appstore.net.loader.req.ModifyUserInformationItemData;
import com.mellario.appstore.net.loader.req.PersonPageRecommendLisItemData;
import com.mellario.appstore.net.loader.req.PushGetData;
import com.mellario.appstore.net.loader.req.RecommendGameReqData;
import com.mellario.appstore.net.loader.req.RegisterAccountItemData;
import com.mellario.appstore.net.loader.req.RejectBuddyReqData;
import com.mellario.appstore.net.loader.req.SameGamePlayerReqData;
import com.mellario.appstore.net.loader.req.SameRankData;
import com.mellario.appstore.net.loader.req.SearchGameReqData;
import com.mellario.appstore.net.loader.req.SetRecommendAppReqData;
import com.mellario.appstore.net.loader.req.UnBindAccountItemData;
import com.mellario.appstore.net.loader.req.UserFeedReqData;
import com.mellario.appstore.net.loader.req.bean.AppInfoItem;
import com.mellario.appstore.net.loader.req.bean.FinishRewardMissionBean;
import com.mellario.appstore.net.loader.req.bean.GetRewardsMissionBean;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.req.luckgame.ExchangeReqmaker;
import com.mellario.appstore.net.loader.req.luckgame.GetAllGoodsReqmaker;
import com.mellario.appstore.net.loader.req.luckgame.GetAssetReqmaker;
import com.mellario.appstore.net.loader.req.luckgame.GetGoodsReqmaker;
import com.mellario.appstore.net.loader.req.luckgame.GetUserGoodsReqmaker;
import com.mellario.appstore.net.loader.resp.BatchGetUserInfoResponseItemBean;
import com.mellario.appstore.net.loader.resp.BindMobileResponseItemBean;
import com.mellario.appstore.net.loader.resp.DetailItemResponseBean;
import com.mellario.appstore.net.loader.resp.FindPasswordResponseItemBean;
import com.mellario.appstore.net.loader.resp.FinishRewardMissionResponseBean;
import com.mellario.appstore.net.loader.resp.FrameResponse;
import com.mellario.appstore.net.loader.resp.GetInviteListRspBean;
import com.mellario.appstore.net.loader.resp.GetRewardsMissionResponseBean;
import com.mellario.appstore.net.loader.resp.GetSystemMessageResponse;
import com.mellario.appstore.net.loader.resp.GetUserInfoResponseItemBean;
import com.mellario.appstore.net.loader.resp.GetauthcodeResponseItemBean;
import com.mellario.appstore.net.loader.resp.InviteItems;
import com.mellario.appstore.net.loader.resp.ListResponse;
import com.mellario.appstore.net.loader.resp.LoginAutoResponseItemBean;
import com.mellario.appstore.net.loader.resp.LoginResponseItemBean;
import com.mellario.appstore.net.loader.resp.ModifyPasswordResponseItemBean;
import com.mellario.appstore.net.loader.resp.ModifyUserInfoResponseItemBean;
import com.mellario.appstore.net.loader.resp.PersonPageRecommendListResponseItemBean;
import com.mellario.appstore.net.loader.resp.PushGetResponse;
import com.mellario.appstore.net.loader.resp.RegisterAccountResponseItemBean;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.appstore.net.loader.resp.SameKindRankItemResponseBean;
import com.mellario.appstore.net.loader.resp.SearchGameRspBean;
import com.mellario.appstore.net.loader.resp.SelfUpdateRspBean;
import com.mellario.appstore.net.loader.resp.luckgame.ExchangeResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetAllGoodsResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetAssetResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetGoodsResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetUserGoodsResponse;
import com.mellario.appstore.net.loader.resp.unbindAccountResponseItemBean;
import com.mellario.appstore.push.PushBean;
import com.mellario.plugin.api.util.PluginUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DataService implements IResponseCode, IDataService {
	private static final String TAG = DataService.class.getSimpleName();

	/**
	 * Marked volatile so that the double-checked locking in getInstance hands a fully constructed
	 * object to threads that read the field without entering the synchronized block.
	 */
	private static volatile DataService instance = null;

	/**
	 * Every request in this class passes through this loader; it wraps httpService and is assigned
	 * last in the constructor.
	 */
	private IDataLoader dataLoader = null;

	private IHttpService httpService = null;

	/**
	 * Created first in the constructor because HttpService takes it as an argument; getNetState
	 * hands out this same object.
	 */
	private INetState netState = null;

	/**
	 * The three assignments depend on each other in order: NetState is passed to HttpService,
	 * which is passed to DataLoader, so reordering them would hand null to a constructor. All of
	 * them use the plugin root context.
	 */
	public DataService() {
		// 设置状态模块
		netState = new NetState(PluginUtil.getRootContext());
		// 设置HTTP服务模块
		httpService = new HttpService(PluginUtil.getRootContext(), netState);
		dataLoader = new DataLoader(httpService);
	}

	/**
	 * Lazily creates the shared instance with double-checked locking: the first null test avoids
	 * taking the class lock once the instance exists, and the second test inside the lock stops
	 * two threads that both saw null from each building a DataService. The constructor is public,
	 * so other instances can still be made directly.
	 */
	public static DataService getInstance() {
		if (instance == null) {
			synchronized (DataService.class) {
				if (instance == null) {
					instance = new DataService();
				}
			}
		}
		return instance;
	}

	public INetState getNetState() {
		return netState;
	}

	/**
	 * Looks up LocalSetting through its own factory on every call, using the root context; nothing
	 * is cached in this class.
	 */
	public LocalSetting getLocalSetting() {
		return LocalSetting.getInstence(PluginUtil.getRootContext());
	}

	/**
	 * Fetches one app's detail on a pool thread and posts a DetailLoadEvent keyed by the app's
	 * package name. Response code 2000 gives arg1 1 with a ProductBrief that DataConverter builds
	 * from the response and the AppNode; any other code gives arg1 0 with no object. The finally
	 * block also records a detail view through ActionLogger whether or not the load worked.
	 */
	@Override
	public void getDetailItem(final AppNode info) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when load throws, because the assignment from data.source below is
				// skipped; otherwise it takes the value the request object holds after loading,
				// and that value goes into the action log.
				int source = 0;
				// The Message is only a holder for arg1 and obj inside the event; this method
				// never sends it to a Handler.
				Message msg = new Message();
				try {

					DetailItemData data = new DetailItemData(info);
					DetailItemResponseBean response = (DetailItemResponseBean) dataLoader
							.load(data);
					if (response.getRespCode() == 2000) {
						msg.arg1 = 1;

						ProductBrief brief = DataConverter.getInstance()
								.changeToProductBrief(response, info);
						msg.obj = brief;

					} else {
						msg.arg1 = 0;
					}

					source = data.source;
				} catch (Exception e) {
					msg.arg1 = 0;
					VLog.e(TAG, "获取详情 发生错误 !" + e.getMessage());
					// Returning from catch does not skip finally, so a failed load still posts a
					// DetailLoadEvent with arg1 0 and still writes the log entry, with source 0.
					return;
				} finally {
					BusProvider.get().post(
							new DetailLoadEvent(msg).setKey(info
									.getPackageName()));
					ActionLogger.buildDetailJSONObject(info.getPath(),
							info.getAppid(), info.getName(),
							info.getVersionCode(), source);
				}
			}
		});
	}

	/**
	 * Loads a page of same-kind ranking items for an app and posts an AppListLoadedEvent. On a
	 * non-null response with code 2000 the ListData takes its offsets and next-page flag from the
	 * server and its nodes from DataConverter.changeToCompostite, and the event carries status 0
	 * and the tab index. A null response, another code or an exception all post status -1 with
	 * hasNext false and no tab index. For example, start 0 and end 20 with a reply of begin 0, end
	 * 20 and next page true yield a ListData covering 0 to 20 and an event saying more pages
	 * exist.
	 */
	@Override
	public void getSameKindRankItemResponseBean(final AppNode info,
			final String url, final int start, final int end, final int index) {
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				ListData listData = new ListData();
				// Set before loading so that the failure events, which reuse this ListData, still
				// report the requested start offset.
				listData.setStartOffset(start);
				try {
					VLog.i("zephan.yu", "get SameKind, start:" + start
							+ " end:" + end);
					SameKindRankItemResponseBean bean = (SameKindRankItemResponseBean) dataLoader
							.load(new SameRankData(info, url, start, end));
					if (bean != null && bean.getRespCode() == 2000) {
						VLog.i("zephan.yu",
								"SameKind result, start:"
										+ bean.getBeginOffset() + " end:"
										+ bean.getEndOffset() + "hasNext:"
										+ bean.isNextPage());
						listData.setEndOffset(bean.getEndOffset());
						listData.setHasNextPage(bean.isNextPage());
						listData.setNodes(DataConverter.getInstance()
								.changeToCompostite(bean.getGameItemList()));
						// Replaces the requested start with the server's begin offset, so the
						// posted range is the one the server actually returned.
						listData.setStartOffset(bean.getBeginOffset());
						AppListLoadedEvent event = new AppListLoadedEvent(
								listData, 0, bean.isNextPage());
						// The key is the package name with the version code appended as text; a
						// package p at version 12 gives the key p12, so listeners can tell
						// versions of one app apart.
						event.setKey(info.getPackageName() + info.getVersionCode());
						event.setTabIndex(index);
						BusProvider.get().post(event);
					} else {
						AppListLoadedEvent event = new AppListLoadedEvent(
								listData, -1, false);
						event.setKey(info.getPackageName() + info.getVersionCode());
						BusProvider.get().post(event);
					}
				} catch (Exception e) {
					AppListLoadedEvent event = new AppListLoadedEvent(listData,
							-1, false);
					event.setKey(info.getPackageName() + info.getVersionCode());
					BusProvider.get().post(event);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests a page of the friend feed; the loader's return value is not used here. Only when
	 * load throws does this method post a FriendFeedLoadedEvent, built from the same position,
	 * feed id and direction, so a listener can match the failure to its request.
	 */
	@Override
	public void getFriendFeed(final int pos, final long curFeedId,
			final byte direction) {
		Log.i("getFriendFeed", " pos=" + pos + " direction=" + direction);
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					FriendFeedReqData data = new FriendFeedReqData(pos,
							curFeedId, direction);
					// The numbers after the request are response codes handed to the loader
					// together with it; how they are used is decided inside the loader.
					dataLoader.load(data, 2000, 3000);
				} catch (Exception e) {
					FriendFeedLoadedEvent event = new FriendFeedLoadedEvent(
							pos, curFeedId, direction);
					BusProvider.get().post(event);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same pattern as getFriendFeed for one user's feed; the failure event also carries the uid.
	 */
	@Override
	public void getUserFeed(final String uid, final int pos,
			final long curFeedId, final byte direction) {
		Log.i("getUserFeed", "uid=" + uid + " pos=" + pos + " direction="
				+ direction);
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					UserFeedReqData data = new UserFeedReqData(uid, pos,
							curFeedId, direction);
					dataLoader.load(data, 2000, 3000);
				} catch (Exception e) {
					UserFeedLoadedEvent event = new UserFeedLoadedEvent(uid,
							pos, curFeedId, direction);
					BusProvider.get().post(event);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Recommends an app to a list of friends. An appId of -1 is rejected on the caller's thread
	 * with a toast and a log line, and no event is posted, so listeners waiting for a
	 * RecommendGameEvent receive nothing in that case. A failed load posts
	 * RecommendGameEvent(false) with the original id, version and friend list.
	 */
	@Override
	public void recommendGame(final int appId, final int appVer,
			final ArrayList<String> friendList) {
		Log.i("recommendGame", "appId=" + appId + " appVer=" + appVer);
		if (-1 == appId) {
			ToastUtil.showToast("推荐的应用信息错误！");
			Log.i(TAG, "推荐的应用信息错误！appId:[" + appId + "] appVer:[" + appVer + "]");
			return;
		}
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					RecommendGameReqData data = new RecommendGameReqData(appId,
							appVer, friendList);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					RecommendGameEvent event = new RecommendGameEvent(false,
							appId, appVer, friendList);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Asks whether feeds newer than the given id exist; a failed load posts an ExistNewFeedEvent
	 * built with no arguments.
	 */
	@Override
	public void existNewFeed(final long newestFeedId) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					ExistNewFeedReqData data = new ExistNewFeedReqData(
							newestFeedId);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					ExistNewFeedEvent event = new ExistNewFeedEvent();
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Sends a friend invitation on a pool thread; a failed load posts InviteBuddyEvent(false,
	 * buddyId).
	 */
	@Override
	public void inviteBuddy(final String buddyId) {
		Log.i("inviteBuddy", "buddyId=" + buddyId);
		// Runs on the caller's thread and calls equals on buddyId, so buddyId must not be null;
		// inviting one's own uid shows a toast and returns without posting any event.
		if (buddyId.equals(PhoneInfo.userInfo.getUserinfoBean().getUid())) {
			ToastUtil.showToast("不能添加自己为好友");
			return;
		}
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InviteBuddyReqData data = new InviteBuddyReqData(buddyId);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					InviteBuddyEvent event = new InviteBuddyEvent(false, buddyId);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Loads friend invitations and posts a GetInviteListEvent. A null response or a null item
	 * list, like an exception, posts the event built with no arguments.
	 */
	@Override
	public void getInviteList(final long time, final int offset) {
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					GetInviteListReqData reqData = new GetInviteListReqData(
							time, offset);
					GetInviteListRspBean rspBean = (GetInviteListRspBean) dataLoader
							.load(reqData, 2000);

					if (rspBean != null && rspBean.getInviteItems() != null) {
						ArrayList<InviteItems> inviteItems = rspBean
								.getInviteItems();
						Log.v("getInviteList", inviteItems.toString());

						// Append is chosen only when the server's time stamp equals the one sent
						// and the offset is past the start. For example time 100 and offset 20
						// with a reply time of 100 gives 1 (load more); offset 0, or a reply time
						// of 120, gives 0, so the listener treats the list as a first load.
						int isAppend = 0; // 0: 首次访问 1: 加载更多
						if (time == rspBean.getTime() && offset > 0) {
							isAppend = 1;
						}
						BusProvider.get().post(
								new GetInviteListEvent(rspBean.getTotalCount(),
										rspBean.getTime(), inviteItems,
										isAppend));
					} else {
						BusProvider.get().post(new GetInviteListEvent());
					}
				} catch (Exception e) {
					e.printStackTrace();
					BusProvider.get().post(new GetInviteListEvent());
				}
			}

		});
	}

	/**
	 * Accepts an invitation; on failure posts AcceptBuddyEvent(false) with both the invite id and
	 * the buddy id.
	 */
	@Override
	public void acceptBuddy(final int inviteId, final String buddyId) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					AcceptBuddyReqData data = new AcceptBuddyReqData(inviteId,
							buddyId);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					AcceptBuddyEvent event = new AcceptBuddyEvent(false,
							inviteId, buddyId);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Rejects an invitation; the failure event carries only the invite id, not the buddy id.
	 */
	@Override
	public void rejectBuddy(final int inviteId, final String buddyId) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					RejectBuddyReqData data = new RejectBuddyReqData(inviteId,
							buddyId);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					RejectBuddyEvent event = new RejectBuddyEvent(false,
							inviteId);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Deletes a friendship; the failure event identifies it by the friendship id alone.
	 */
	@Override
	public void deleteBuddy(final int friendshipID, final String buddyID) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					DeleteBuddyReqData data = new DeleteBuddyReqData(
							friendshipID, buddyID);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					DeleteFriendEvent event = new DeleteFriendEvent(false,
							friendshipID);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * 获取好友列表
	 * 
	 * @param userId
	 *            指定获取的用户
	 * @param timeStamp
	 *            时间戳
	 * @param offSet
	 *            需要获得的好友列表起始偏移
	 */
	@Override
	public void getBuddyList(final String userId, final long timeStamp,
			final int offSet) {
		// On failure the FriendsListLoadedEvent echoes user id, time stamp and offset so the
		// listener can tell which page of which user failed.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					GetBuddyListReqData data = new GetBuddyListReqData(userId,
							timeStamp, offSet);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					FriendsListLoadedEvent event = new FriendsListLoadedEvent(
							userId, timeStamp, offSet);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Queries relation status for a batch of users; the failure event carries the same list that
	 * was sent.
	 */
	@Override
	public void getRelationStatus(
			final ArrayList<BuddyReqItems> buddyReqItems) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					GetRelationStatusReqData data = new GetRelationStatusReqData(
							buddyReqItems);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					GetRelationStatusEvent event = new GetRelationStatusEvent(
							buddyReqItems);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * 推荐APP或游戏
	 */
	@Override
	public void setRecommendApp(
			final ArrayList<AppInfoItem> appInfoItemArrayList) {
		// On failure the RecommendToAllEvent reports the app id and version of the first list item
		// only, even when several apps were sent.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					SetRecommendAppReqData data = new SetRecommendAppReqData(
							appInfoItemArrayList);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					AppInfoItem item = appInfoItemArrayList.get(0);
					RecommendToAllEvent event = new RecommendToAllEvent(false,
							item.getAppId(), item.getAppVer());
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Copies one AppNode's id, version code, package and name into a one-item list and forwards it
	 * to the list overload; a null app sends nothing and posts nothing.
	 */
	public void setRecommendApp(AppNode app) {
		if (app != null) {
			AppInfoItem item = new AppInfoItem();
			item.setAppId(app.getAppid());
			item.setAppVer(app.getVersionCode());
			item.setAppPackage(app.getPackageName());
			item.setAppName(app.getName());
			ArrayList<AppInfoItem> appList = new ArrayList<AppInfoItem>();
			appList.add(item);
			setRecommendApp(appList);
		}
	}

	/**
	 * 获取推荐APP或游戏
	 * 
	 * @param buddyID
	 *            游戏推荐者的uid
	 */
	@Override
	public void getRecommendApp(final String buddyID) {
		// Fetches apps recommended by the given user; on failure posts a GetRecommendAppEvent
		// carrying that user's id.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					GetRecommendAppReqData data = new GetRecommendAppReqData(
							buddyID);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					GetRecommendAppEvent event = new GetRecommendAppEvent(
							buddyID);
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * 向服务端提交安装apk信息
	 * 
	 * @param nickName
	 *            当前用户的昵称
	 * @param appInfoItemArrayList
	 *            安装的apk信息数组
	 */
	@Override
	public void sendInstallApkInfo(final String nickName, final int photoID,
			final ArrayList<AppInfoItem> appInfoItemArrayList) {
		// Reports installed apps together with the user's nick name and photo id. Failures are
		// only printed; no event is posted on any outcome.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InstallApkInfoReqData data = new InstallApkInfoReqData(nickName,
							photoID, appInfoItemArrayList);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Wraps the single buddy id in a one-element list because BuddyInfoReqData takes a list; a
	 * failed load posts a BuddyInfoEvent built with no arguments.
	 */
	@Override
	public void getBuddyInfo(final String buddyId,final String path) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<String> buddyIdList = new ArrayList<String>();
					buddyIdList.add(buddyId);
					BuddyInfoReqData data = new BuddyInfoReqData(buddyIdList);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					BuddyInfoEvent event = new BuddyInfoEvent();
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Searches for friends by keyword from the given offset; a failed load posts a FindFriendEvent
	 * built with no arguments.
	 */
	@Override
	public void findFriend(final int offset, final String keyWord) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					FindFriendReqData data = new FindFriendReqData(offset,
							keyWord);
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					FindFriendEvent event = new FindFriendEvent();
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Asks for players of the same game; a failed load posts a SameGamePlayerEvent built with no
	 * arguments.
	 */
	@Override
	public void getSameGamePlayer() {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					SameGamePlayerReqData data = new SameGamePlayerReqData();
					dataLoader.load(data, 2000);
				} catch (Exception e) {
					e.printStackTrace();
					SameGamePlayerEvent event = new SameGamePlayerEvent();
					BusProvider.get().post(event);
				}
			}
		});
	}

	/**
	 * Loads the frame data, cache first and then the server when needed, and wakes threads waiting
	 * on the lock when done. Cache fresh and readable: the cached frame is applied and no request
	 * is sent. Cache readable but stale: the cached frame is applied and a server request is sent
	 * with the cached frame version, but its reply is not applied here. Cache read throws:
	 * fromServer is set, the server reply is applied, and if that request also fails toFrame
	 * receives null.
	 */
	public void loadFrame(final Object lock) {
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				boolean needUpdate = true;
				boolean fromServer = false;
				String frameVer = null;
				Log.i("DEBUG", "loadFrame threadId=" + Thread.currentThread());
				try {
					FrameRequestData req = new FrameRequestData();
					// needUpdate is cleared only while the cache is still valid; if the cache read
					// then throws, the catch sets it back to true.
					if (req.isDataCacheEffictive()) {
						needUpdate = false;
					}
					FrameResponse obj = (FrameResponse) dataLoader
							.loadFromCache(req, 2000);
					FrameControl.getInstance().toFrame(obj);
					// frameVer stays null when the cache read throws, so the server request below
					// is then built with a null version.
					frameVer = obj.getFrameVersion();
				} catch (Exception e) {
					fromServer = true;
					needUpdate = true;
				}
				// 若缓存无效则发送请求
				if (needUpdate) {
					try {
						FrameRequestData req = new FrameRequestData(frameVer);
						FrameResponse obj = (FrameResponse) dataLoader.load(req,
								2000);
						if (fromServer) {
							FrameControl.getInstance().toFrame(obj);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (fromServer) {
							FrameControl.getInstance().toFrame(null);
						}
					}
				}

				// notifyAll must be called while holding the object's monitor, otherwise Java
				// throws IllegalMonitorStateException. A thread that starts waiting only after
				// this point misses the notification, because notifyAll is not remembered, so
				// callers must already be waiting or check a condition of their own. A null lock
				// skips notification.
				if (lock != null) {
					synchronized (lock) {
						lock.notifyAll();
					}
				}
			}
		});
	}

	/**
	 * Loads one page of a list from the server on a pool thread and posts an AppListLoadedEvent on
	 * the default EventBus. The argument check runs on the caller's thread: a list id of 0, or an
	 * empty range such as start 20 and end 20, posts status -1 with hasNext false at once and
	 * returns without using the pool.
	 */
	public void loadList(final String path, final int listId,
			final String listVersion, final int start, final int end,
			final boolean nextPage) {
		if (listId == 0 || start == end) {
			VLog.d("DEBUG", "loadList error parameter");
			ListData listData = new ListData();
			listData.setListId(listId);
			listData.setStartOffset(start);
			EventBus.getDefault().post(new AppListLoadedEvent(listData, -1, false));
			return;
		}
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				VLog.i("zephan.yu", "LoadList id:" + listId + ",start:" + start
						+ ",end:" + end + ",version:" + listVersion);
				// Built outside the try so the finally block can read req.source for the action
				// log whatever happens.
				ListRequestData req = new ListRequestData(listId, listVersion,
						start, end, nextPage);
				try {
					ListResponse obj = (ListResponse) dataLoader.load(req,
							2000);
					if (obj == null) {
						ListData listData = new ListData();
						listData.setListId(listId);
						listData.setStartOffset(start);
						// A null reply gives status -1 but echoes the caller's nextPage flag,
						// whereas the argument check above passes false.
						EventBus.getDefault().post(new AppListLoadedEvent(listData, -1, nextPage));
					} else {
						// ListControl turns the response into ListData for this list id, and the
						// next-page flag comes from the server's reply rather than from the
						// request.
						ListData listData = ListControl.getInstance().toList(
								listId, obj);
						EventBus.getDefault().post(new AppListLoadedEvent(listData, 0, obj.isHasNextPage()));
					}
				} catch (Exception e) {
					ListData listData = new ListData();
					listData.setListId(listId);
					listData.setStartOffset(start);
					EventBus.getDefault().post(new AppListLoadedEvent(listData, -1, nextPage));
					e.printStackTrace();
				} finally {
					// Each outcome, whether success, null reply or exception, writes one item log
					// entry using the source held by the request.
					ActionLogger.buildItemJSONObject(path, listId, req.source);
				}
			}
		});
	}
	
	/**
	 * Reads a page of a list from the cache only, entirely on the caller's thread, and posts an
	 * AppListLoadCacheEvent. On success the last event argument says whether the cached data is
	 * still valid; a null reply or an exception posts status -1 with false there. Bad arguments
	 * post a plain AppListLoadedEvent instead, so listeners for the cache event never see them.
	 * The action log always records source 1.
	 */
	public void loadListFromCache(final String path, final int listId,
			final String listVersion, final int start, final int end, final boolean nextPage) {
		if (listId == 0 || start == end) {
			VLog.d("DEBUG", "loadList error parameter");
			ListData listData = new ListData();
			listData.setListId(listId);
			listData.setStartOffset(start);
			EventBus.getDefault().post(new AppListLoadedEvent(listData, -1, false));
			return;
		}
			ListData listData;
			try {
				ListRequestData req = new ListRequestData(listId, listVersion,
						start, end, nextPage);
				ListResponse obj = (ListResponse) dataLoader.loadFromCache(req,
						2000);
				if (obj == null) {
					listData = new ListData();
					listData.setListId(listId);
					listData.setStartOffset(start);
					EventBus.getDefault().post(new AppListLoadCacheEvent(listData, -1, nextPage, false));
				} else {
					listData = ListControl.getInstance().toList(
							listId, obj);
					EventBus.getDefault().post(new AppListLoadCacheEvent(listData, 0, obj.isHasNextPage(),req.isDataCacheEffictive()));
				}
			} catch (Exception e) {
				listData = new ListData();
				listData.setListId(listId);
				listData.setStartOffset(start);
				EventBus.getDefault().post(new AppListLoadCacheEvent(listData, -1, nextPage, false));
				e.printStackTrace();
			} finally {
				ActionLogger.buildItemJSONObject(path, listId, 1);
			}
	}

	/**
	 * Requests a verification code for a mobile number. Reply code 2000 posts
	 * GetAuthCodeEvent(true, 2000); any other code is logged through AccountUtil and posted with
	 * that code; any exception posts code -1, so listeners see -1 whenever no server code is
	 * available.
	 */
	@Override
	public void getAuthCode(final String mobileNumber, final int type) {
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					GetAuthCodeItemData data = new GetAuthCodeItemData(
							mobileNumber, type);
					GetauthcodeResponseItemBean response = (GetauthcodeResponseItemBean) dataLoader
							.load(data, 3000, 5000, 4010, 4011, 4012, 2000,
									4002, 4003, 4006, 4009, 4001);
					if (response.getRespCode() == 2000) {
						BusProvider.get().post(
								new GetAuthCodeEvent(true, 2000));
					} else {
						AccountUtil.printErrorLog(response.getRespCode());
						BusProvider.get().post(
								new GetAuthCodeEvent(false, response
										.getRespCode()));
					}

				} catch (Exception e) {
					BusProvider.get().post(
							new GetAuthCodeEvent(false, -1));
					VLog.e("account", "获取验证码错误" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Registers an account on a pool thread and posts a RegisterEvent wrapping a Message. Codes
	 * 2000, 4012 and 4000 all take the arg1 1 branch with obj holding the response. Other codes
	 * give arg1 0 with the code in arg2; an exception gives arg1 0 with arg2 -1.
	 */
	@Override
	public void registerAccount(final String authCode, final String mobile,
			final String nickName, final byte sex) {
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					RegisterAccountItemData data = new RegisterAccountItemData(
							authCode, mobile, nickName, sex);
					RegisterAccountResponseItemBean response = (RegisterAccountResponseItemBean) dataLoader
							.load(data, 2000, 3000, 5000, 4010, 4000, 3001,
									4003, 4006, 4011, 4012, 4013, 4014, 4015,
									4016, 4017);
					if (response != null
							&& (response.getRespCode() == 2000
									|| response.getRespCode() == 4012 || response
									.getRespCode() == 4000)) {
						msg.arg1 = 1;
						msg.obj = response;
					} else {
						msg.arg1 = 0;
						msg.arg2 = response.getRespCode();
					}
					BusProvider.get().post(new RegisterEvent(msg));

				} catch (Exception e) {
					msg.arg1 = 0;
					msg.arg2 = -1;
					BusProvider.get().post(new RegisterEvent(msg));
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @param aMobile
	 *            用户手机号
	 */
	@Override
	public void bindMobile(final String authCode, final String aMobile) {
		// Binds a mobile number using only the auth code in the request; aMobile is only echoed
		// back in the IdentityEvent. Code 2000 posts success, another code posts failure with that
		// code, and a null reply or an exception posts failure with -1.
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					BindAccountItemData data = new BindAccountItemData(authCode);
					BindMobileResponseItemBean response = (BindMobileResponseItemBean) dataLoader
							.load(data, 2000, 3000, 5000, 4013, 4014, 4015);
					if (response != null) {
						if (response.getRespCode() == 2000) {
							BusProvider.get().post(
									new IdentityEvent(true, 2000, aMobile));
						} else {
							BusProvider.get().post(
									new IdentityEvent(false, response
											.getRespCode(), aMobile));
						}
					} else {
						BusProvider.get().post(
								new IdentityEvent(false, -1, aMobile));
					}

				} catch (Exception e) {
					BusProvider.get().post(
							new IdentityEvent(false, -1, aMobile));
				}
			}
		});

	}

	/**
	 * Unbinds a mobile number from a game account and posts a ModifyVerifyEvent: true with 2000 on
	 * code 2000, false with the server code otherwise, false with -1 on an exception.
	 */
	@Override
	public void unBindMobile(final String gameAccount, final String mobile,
			final String passWord) {
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					UnBindAccountItemData data = new UnBindAccountItemData(
							gameAccount, mobile, passWord);
					unbindAccountResponseItemBean response = (unbindAccountResponseItemBean) dataLoader
							.load(data, 2000, 3000, 4002, 4005, 4007, 4008,
									4018, 5000);
					if (response.getRespCode() == 2000) {
						BusProvider.get().post(
								new ModifyVerifyEvent(true, 2000));
					} else {
						BusProvider.get().post(
								new ModifyVerifyEvent(false, response
										.getRespCode()));
					}

				} catch (Exception e) {
					BusProvider.get().post(
							new ModifyVerifyEvent(false, -1));
				}
			}
		});
	}

	/**
	 * 登录
	 */
	@Override
	public void loginManually(final String account, final String password) {
		// Logs in with account and password and always posts exactly one LoginEventByPhone. When
		// load returns, msg.obj holds the response whatever its code, so the listener reads the
		// code from it; on an exception obj stays null, which is the listener's only sign of that
		// failure.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					LoginManuallyItemData data = new LoginManuallyItemData(
							account, password);
					LoginResponseItemBean response = (LoginResponseItemBean) dataLoader
							.load(data, 3000, 30001, 4002, 4003, 4001, 4004,
									4005, 2000);
					msg.obj = response;
					BusProvider.get().post(new LoginEventByPhone(msg));
				} catch (Exception e) {
					BusProvider.get().post(new LoginEventByPhone(msg));
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 自动登录
	 */
	@Override
	public void loginAuto(final byte isReturn) {
		// Logs in automatically on a pool thread. The Message is a field of the Runnable, created
		// when the task is built on the caller's thread, and obj is set only if load returns.
		// After LoginEvent is posted, on the success path or the failure path,
		// Init.bLoginProcessing is reset to false.
		ThreadPool.submitTask(new Runnable() {
			Message msg = new Message();

			@Override
			public void run() {
				try {
					LoginAutoItemData data = new LoginAutoItemData(isReturn);
					LoginAutoResponseItemBean response = (LoginAutoResponseItemBean) dataLoader
							.load(data, 3000, 30001, 4002, 4003, 4006, 2000);
					msg.obj = response;
					BusProvider.get().post(new LoginEvent(msg));
				} catch (Exception e) {
					BusProvider.get().post(new LoginEvent(msg));
					e.printStackTrace();
				}
				Init.bLoginProcessing = false;
			}
		});
	}

	/**
	 * 修改密码
	 */
	@Override
	public void modifyPassword(final String oldPassWord, final String passWord) {
		// Changes the password given the old one and posts a ResetPasswordEvent: success with
		// 2000, failure with the server code, or failure with -1 on an exception.
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					ModifyPasswordItemData data = new ModifyPasswordItemData(
							oldPassWord, passWord);
					ModifyPasswordResponseItemBean response = (ModifyPasswordResponseItemBean) dataLoader
							.load(data, 2000, 3000, 5000, 4002, 4004, 4005,
									4006);
					if (response.getRespCode() == 2000) {
						BusProvider.get().post(
								new ResetPasswordEvent(true, 2000));
					} else {
						BusProvider.get().post(
								new ResetPasswordEvent(false, response
										.getRespCode()));
					}

				} catch (Exception e) {
					BusProvider.get()
							.post(new ResetPasswordEvent(false, -1));
				}
			}
		});
	}

	/**
	 * 找回密码 说明：验证手机号，修改密码。
	 */
	@Override
	public void findPassword(final String authCode, final String mobile,
			final String passWord) {
		// Resets a forgotten password using an auth code and the mobile number. A null reply and
		// an exception both post FindPasswordEvent(false, -1); other codes are posted as they
		// come.
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					FindPasswordItemData data = new FindPasswordItemData(
							authCode, mobile, passWord);
					FindPasswordResponseItemBean response = (FindPasswordResponseItemBean) dataLoader
							.load(data, 3000, 5000, 2000, 4013, 4014, 4015);
					if (response != null) {
						if (response.getRespCode() == 2000) {
							BusProvider.get().post(
									new FindPasswordEvent(true, 2000));
						} else {
							BusProvider.get().post(
									new FindPasswordEvent(false, response
											.getRespCode()));
						}
					} else {
						BusProvider.get().post(
								new FindPasswordEvent(false, -1));
					}

				} catch (Exception e) {
					BusProvider.get().post(
							new FindPasswordEvent(false, -1));
				}
			}
		});
	}

	/**
	 * 修改用户详细资料
	 */
	@Override
	public void modifyUserInfo(final UserinfoBean userInfo) {
		// Saves profile changes. On code 2000 the event's obj is the UserinfoBean that was passed
		// in, not anything read back from the server, so listeners see the local copy; other codes
		// put the code in arg2, and an exception puts -1 there.
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					ModifyUserInformationItemData data = new ModifyUserInformationItemData(
							userInfo);
					ModifyUserInfoResponseItemBean response = (ModifyUserInfoResponseItemBean) dataLoader
							.load(data, 2000, 3000, 5000, 4002, 4006, 4016,
									4017, 4003);
					if (response.getRespCode() == 2000) {
						msg.arg1 = 1;
						msg.obj = userInfo;
						BusProvider.get().post(
								new EditPersonInformationEvent(msg));
					} else {
						msg.arg1 = 0;
						msg.arg2 = response.getRespCode();
						BusProvider.get().post(
								new EditPersonInformationEvent(msg));
					}
				} catch (Exception e) {
					msg.arg1 = 0;
					msg.arg2 = -1;
					BusProvider.get()
							.post(new EditPersonInformationEvent(msg));
				}
			}
		});
	}

	/**
	 * Fetches the current user's profile on the caller's thread, blocking until load returns. It
	 * returns the profile only on code 2000; another code or any exception returns null, so a
	 * caller cannot tell those two cases apart.
	 */
	@Override
	public UserinfoBean getUserInfo() {

		try {
			GetUserInformationItemData data = new GetUserInformationItemData();
			GetUserInfoResponseItemBean response = (GetUserInfoResponseItemBean) dataLoader
					.load(data, 4000, 2000, 5000);
			if (response.getRespCode() == 2000) {
				return response.getUserinfo();
			} else {
				return null;
			}
		} catch (Exception e) {
		}

		return null;

	}

	/**
	 * 获取好友信息
	 */
	@Override
	public List<UserinfoBean> getUserInfos(ArrayList<String> userIds) {
		// Fetches several users' profiles in one blocking call; as with getUserInfo, a code other
		// than 2000 or any exception gives null rather than an empty list.
		try {
			BatchGetUserInfoItemData data = new BatchGetUserInfoItemData(
					userIds);
			BatchGetUserInfoResponseItemBean response = (BatchGetUserInfoResponseItemBean) dataLoader
					.load(data);
			if (response.getRespCode() == 2000) {
				return response.getUserinfos();
			} else {
				return null;
			}
		} catch (Exception e) {
		}

		return null;

	}

	/**
	 * Runs on whichever thread calls it and always posts exactly one FinishRewardMissionRespEvent.
	 * The event starts with the mission id, the given uid and code 2, which is what a failed load
	 * leaves in place. When a reply arrives, the uid is replaced by the one in the request bean,
	 * or null if that bean is missing, and the code becomes the reply's code. aBean must not be
	 * null, since its id is read before the try.
	 */
	private void _InternalFinishRewardsMissions(String aUid,
			String aNickName, int aPortraitid, RewardsMissionItemBean aBean,
			String aPath) {
		FinishRewardMissionRespEvent aRespEvent = new FinishRewardMissionRespEvent();
		aRespEvent.setId(aBean.getId());
		aRespEvent.setUid(aUid);
		aRespEvent.setCode(2);
		try {
			FinishRewardMissionReqData aReqData = new FinishRewardMissionReqData(
					aNickName, aPortraitid, aBean, aPath);
			FinishRewardMissionResponseBean aResp = (FinishRewardMissionResponseBean) dataLoader
					.load(aReqData, 2000, 4002, 3000, 4000, 4001, 5000);
			if (aResp != null) {
				FinishRewardMissionBean aReqBean = (FinishRewardMissionBean) aReqData
						.getRequestBean();
				String sUid = null;
				if (aReqBean != null) {
					sUid = aReqBean.getUid();
				}
				aRespEvent.setUid(sUid);
				aRespEvent.setCode(aResp.getRespCode());
			}
		} catch (Exception e) {
			VLog.e(TAG, "完成江湖漂漂发生错误 !" + e.getMessage());
		}
		BusProvider.get().post(aRespEvent);
	}

	/**
	 * 同步阻塞获取江湖漂漂列表 (放在异步中调用)
	 */
	@Override
	public void blockGetRewardsMissions(int version) {
		// Blocks the caller until the mission list loads, then posts one RewardsMissionRespEvent.
		// Code 2 remains if load throws or returns null; otherwise the uid comes from the request
		// bean and the version, code and mission list from the reply.
		RewardsMissionRespEvent aRespEvent = new RewardsMissionRespEvent();
		aRespEvent.setCode(2);
		try {
			GetRewardsMissionData aReqData = new GetRewardsMissionData(version);
			GetRewardsMissionResponseBean aResp = (GetRewardsMissionResponseBean) dataLoader
					.load(aReqData);
			if (aResp != null) {
				GetRewardsMissionBean aBean = (GetRewardsMissionBean) aReqData
						.getRequestBean();
				String sUid = null;
				if (aBean != null) {
					sUid = aBean.getUid();
				}
				aRespEvent.setUid(sUid);
				aRespEvent.setVersion(aResp.getVersion());
				aRespEvent.setCode(aResp.getRespCode());
				aRespEvent.setRewardsMissions(aResp.getRewardsMissions());
			}
		} catch (Exception e) {
			VLog.e(TAG, "获取江湖漂漂列表发生错误 !" + e.getMessage());
		}
		BusProvider.get().post(aRespEvent);
	}

	/**
	 * 完成江湖漂漂
	 */
	@Override
	public void FinishRewardsMissions(final String aUid,
			final String aNickName, final int aPortraitid,
			final RewardsMissionItemBean aBean, final String aPath) {
		// Runs _InternalFinishRewardsMissions on a pool thread; the outer catch only prints, since
		// the inner method already posts its own event in every case.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					_InternalFinishRewardsMissions(aUid, aNickName,
							aPortraitid, aBean, aPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取个人主页推荐列表
	 */
	@Override
	public void getPersonPageRecommend() {
		// Loads the personal page recommendations and always posts one
		// GetPersonPageRecommendEvent. msg.obj holds the composite nodes from ListControl only
		// when the reply is non-null, has code 2000 and a non-null item list; in every other case
		// it stays null.
		ThreadPool.submitTask(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					PersonPageRecommendLisItemData data = new PersonPageRecommendLisItemData();
					PersonPageRecommendListResponseItemBean response = (PersonPageRecommendListResponseItemBean) dataLoader
							.load(data);
					if (response != null
							&& response.getRespCode() == 2000
							&& response.getListResponseItems() != null) {
						msg.obj = ListControl.getInstance().toCompositeNodes(
								response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				BusProvider.get().post(new GetPersonPageRecommendEvent(msg));
			}
		});
	}

	/**
	 * Checks for a newer version of this app on the caller's thread. A non-null reply is stored in
	 * SelfUpdateInfo, which then decides whether to download; only a true result posts
	 * SelfUpdateEvent(201), and false posts nothing. A null reply or any exception posts
	 * SelfUpdateEvent(400).
	 */
	public void checkSelfUpdate() {
		VLog.v("zephan.yu", "checkSelfUpdate");
		try {
			CheckSelfUpdateReqData req = new CheckSelfUpdateReqData(
					StoreInfo.getPackageName(), StoreInfo.getVersionCode());
			SelfUpdateRspBean rspBean = (SelfUpdateRspBean) dataLoader.load(req,
					6000, 6001, 6002);
			if (rspBean != null) {
				SelfUpdateInfo.getInstance().buildMarketInfo(rspBean);
				boolean isToDownload = SelfUpdateInfo.getInstance()
						.checkAndDownloadApp();
				if (isToDownload) {
					BusProvider.get().post(
							new SelfUpdateEvent(201));
				}
			} else {
				BusProvider.get().post(
						new SelfUpdateEvent(400));
			}
		} catch (Exception e) {
			e.printStackTrace();
			BusProvider.get()
					.post(new SelfUpdateEvent(400));
		}
	}

	/**
	 * Starts a fresh search: offset 0 and no search id, so searchGame marks it as not a
	 * continuation.
	 */
	public void doSearchGame(String keyWord, byte keyWordType,
			String associateWord) {
		searchGame(keyWord, keyWordType, 0, associateWord, null);
	}

	/**
	 * Fetches the next page of an earlier search, passing its search id and offset with keyword
	 * type 0 and no associated word.
	 */
	public void continueSearchGame(String keyWord, int offset, String searchId) {
		searchGame(keyWord, (byte) 0, offset, null, searchId);
	}

	/**
	 * Runs a game search on a pool thread, storing results in the shared SearchControl and posting
	 * a SearchGameEvent from finally with the state read back from SearchControl. A non-null reply
	 * rebuilds the game list and sets search id, end offset and next-page flag; an exception sets
	 * the failed state first. A null reply changes nothing, so the event reports whatever state
	 * SearchControl already held.
	 */
	public void searchGame(final String keyWord, final byte keyWordType,
			final int offset, final String associateWord, final String searchId) {
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Any non-zero offset counts as a continuation; for example continueSearchGame
				// with offset 20 gives true, and doSearchGame, which always passes 0, gives false.
				boolean isContinue = offset == 0 ? false : true;
				try {
					SearchGameReqData req = new SearchGameReqData(keyWord,
							keyWordType, offset, associateWord, searchId);
					SearchGameRspBean rspBean = (SearchGameRspBean) dataLoader
							.load(req);
					if (rspBean != null) {
						SearchControl
								.getInstance()
								.buildGameList(rspBean.getResultList(),
										rspBean.getKeyWord());
						SearchControl.getInstance()
								.setSearchId(rspBean.getSearchId())
								.setEndOffset(rspBean.getEndOffset())
								.setHasNext(rspBean.getHasNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
					SearchControl.getInstance().setSearchState(SearchControl.SEARCH_STATE_FAILED);
				} finally {
					BusProvider.get().post(
							new SearchGameEvent(SearchControl.getInstance()
									.getSearchState(), isContinue));
				}
			}
		});
	}

	/**
	 * 加载系统广播消息
	 */
    @Override
    public void getSystemMessage() {
        // Loads system broadcast messages and posts a GetSystemMessageEvent on the default
        // EventBus, carrying the message list on a non-null reply, or built with no arguments on a
        // null reply or an exception.
        ThreadPool.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    GetSystemMessageReqData data = new GetSystemMessageReqData();
                    GetSystemMessageResponse obj = (GetSystemMessageResponse) dataLoader
                            .load(data, 2000);
                    if (obj == null) {
                    	EventBus.getDefault().post(new GetSystemMessageEvent());
                    } else {
                    	EventBus.getDefault().post(new GetSystemMessageEvent(obj.getMessageList()));
                    }
                } catch (Exception e) {
                	EventBus.getDefault().post(new GetSystemMessageEvent());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Lists goods matching the given condition and posts one GetAllGoodsRespEvent from finally.
     * Result 0 with the goods list and count is the success path; result 2 is failure, with
     * errorCode taken from an ErrorCodeException or left at 0 for any other exception, and the
     * list null.
     */
    @Override
    public void getAllGoods(final GetAllGoodsBean condition) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                int errorCode = 0;
                long count = 0;
                ArrayList<GoodsInfoItem> list = null;
                Log.d(TAG, "get all goods Info..");
                try {
                    GetAllGoodsReqmaker aMaker = new GetAllGoodsReqmaker(condition);
                    GetAllGoodsResponse response = (GetAllGoodsResponse) dataLoader
                            .load(aMaker);
                    list = response.getGoodsInfo();
                    count = response.getGoodsInfoCount();
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "get all goods..errorcode:" + e.getErrorCode());
                    result = 2;
                    errorCode = e.getErrorCode();
                } catch (Exception e1) {
                    Log.e(TAG, "get all goods ..fail!", e1);
                    result = 2;
                } finally {
                    // The long count is narrowed to int for the event.
                    GetAllGoodsRespEvent aEvent = new GetAllGoodsRespEvent(result, errorCode, (int)count,list);
                    BusProvider.get().post(aEvent);
                }

            }
        });
    }

    /**
     * Loads one goods item by id; the event carries it with result 0, or null with result 2 and,
     * for an ErrorCodeException, that exception's error code.
     */
    @Override
    public void getGoodsDetailById(final long goodsId) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                int result = 0;
                int errorCode = 0;
                long count = 0;
                Log.d(TAG, "get all goods Info..");
                GoodsInfoItem goodsInfo = null;
                try {
                    GetGoodsReqmaker aMaker = new GetGoodsReqmaker().setGoodsId(goodsId);
                    GetGoodsResponse response = (GetGoodsResponse) dataLoader
                            .load(aMaker);
                    goodsInfo = response.getGoodsInfo();
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "get all goods..errorcode:" + e.getErrorCode());
                    result = 2;
                    errorCode = e.getErrorCode();
                } catch (Exception e1) {
                    Log.e(TAG, "get all goods ..fail!", e1);
                    result = 2;
                } finally {
                    GetGoodsDetailRespEvent aEvent = new GetGoodsDetailRespEvent(result, errorCode, (int)count,goodsInfo);
                    BusProvider.get().post(aEvent);
                }

            }
        });
    }

    /**
     * Submits an exchange and posts an ExchangeRespEvent carrying the original ExchangeBean. When
     * load returns, result stays 0 and errorCode takes the reply's code, so listeners must check
     * that code; exceptions give result 2. The finally block then calls getUserAssertInfo, which
     * queues a separate asset refresh after every attempt, successful or not.
     */
    @Override
    public void exchange(final ExchangeBean aExchangBean) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                int result = 0;
                int errorCode = 0;
                int count = 0;
                Log.d(TAG, "get all goods Info..");
                try {
                    ExchangeReqmaker aMaker = new ExchangeReqmaker(aExchangBean);
                    ExchangeResponse response = (ExchangeResponse) dataLoader.load(
                            aMaker, 2000, 506001, 506002, 506010, 506012
                            );
                    errorCode = response.getRespCode();
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "get all goods..errorcode:" + e.getErrorCode());
                    result = 2;
                    errorCode = e.getErrorCode();
                } catch (Exception e1) {
                    Log.e(TAG, "get all goods ..fail!", e1);
                    result = 2;
                } finally {
                    ExchangeRespEvent aEvent = new ExchangeRespEvent(result, errorCode, count,aExchangBean);
                    BusProvider.get().post(aEvent);
                    getUserAssertInfo(); //刷新用户资产
                }

            }
        });
    }

    /**
     * Loads the user's goods from the given start with the given offset. A null reply still yields
     * result 0 with a null list; an ErrorCodeException or any other exception yields result 2.
     */
    @Override
    public void getUserGoodsInfo(final long start, final int offset) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                int result = 0;
                int errorCode = 0;
                int count = 0;
                ArrayList<UserGoodsInfoItem> aUserGoodsArray = null;
                Log.d(TAG, "get all goods Info..");
                try {
                    GetUserGoodsReqmaker aMaker = new GetUserGoodsReqmaker();
                    aMaker.setOffset(offset);
                    aMaker.setStart(start);
                    GetUserGoodsResponse response = (GetUserGoodsResponse) dataLoader.load(
                            aMaker);
                    if(response !=null){
                        aUserGoodsArray = response.getUserGoodsInfo();
                    }
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "get all goods..errorcode:" + e.getErrorCode());
                    result = 2;
                    errorCode = e.getErrorCode();
                } catch (Exception e1) {
                    Log.e(TAG, "get all goods ..fail!", e1);
                    result = 2;
                } finally {
                    GetUserGoodsRespEvent aEvent = new GetUserGoodsRespEvent(result, errorCode, count,aUserGoodsArray);
                    BusProvider.get().post(aEvent);
                }

            }
        });
    }

    /**
     * Fetches the user's asset information and posts UserAssertRespEvent with the whole reply; on
     * failure the reply is null, result is 2 and, for an ErrorCodeException, errorCode holds its
     * code. exchange calls this after each exchange attempt.
     */
    @Override
    public void getUserAssertInfo() {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                int result = 0;
                int errorCode = 0;
                GetAssetResponse response = null;
                Log.d(TAG, "get all goods Info..");
                try {
                    GetAssetReqmaker aMaker = new GetAssetReqmaker();
                    response = (GetAssetResponse) dataLoader.load(
                            aMaker);
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "get all goods..errorcode:" + e.getErrorCode());
                    result = 2;
                    errorCode = e.getErrorCode();
                } catch (Exception e1) {
                    Log.e(TAG, "get all goods ..fail!", e1);
                    result = 2;
                } finally {
                    UserAssertRespEvent aEvent = new UserAssertRespEvent(result, errorCode, response);
                    BusProvider.get().post(aEvent);
                }

            }
        });
    }
	 /**
	  * Fetches a push message on the caller's thread and never returns null. The raw bytes from
	  * dataLoader.getData are parsed by the same PushGetData that built the request. Flag 1 means
	  * the reply held a PushBean, which replaces the local bean; flag 0 means it held none; flag
	  * -1 means an exception, and the returned bean is the empty one made at the start.
	  */
	 @Override
	 public PushBean getPush() {
		 PushBean bean = new PushBean();
		 try {
			 PushGetData pushGetData = new PushGetData();
			 byte[] buffer = dataLoader.getData(pushGetData,
					 7001, 7002);
			 PushGetResponse response = pushGetData.buildResponse(buffer);
			 if (null != response.getObj()) {
				 bean = (PushBean) response.getObj();
				 bean.setFlag(1);
			 } else {
				 Log.d("SkyPush", "getPush is null");
				 bean.setFlag(0);
			 }
		 } catch (Exception e) {
			 VLog.e(TAG, "获取Push消息时发生错误!", e);
			 bean.setFlag(-1);
		 }
		 return bean;
	 }
	 
}
