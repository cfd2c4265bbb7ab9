/*
 * Shows a user's prize list in a list view, one row per LotteryItemInfo held by a
 * LotteryListDataManager. The adapter registers on the event bus when it is built and receives
 * GetUserGoodsRespEvent replies. A reply with result 0 is wrapped in a ListModel and passed on as
 * a success; other results end the refresh on both the fragment and the IListRefresh callback.
 * getView builds or reuses a row and fills it through a LotteryItemHolder kept as the view's tag,
 * and tapping the state label flips that item's reason flag and redraws the list.
 */
package com.mellario.appstore.activity.luckgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.GetUserGoodsRespEvent;
import com.mellario.appstore.fragment.luckgame.LotteryListFragment;
import com.mellario.opensky.androidho.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LotteryAdapter extends AbsBaseAdapter implements IListRefresh,
		View.OnClickListener {

	private static final String TAG = LotteryAdapter.class.getSimpleName();
	private LotteryListDataManager dataManager = null;
	private Context context = null;
	final private LotteryListFragment mFragment;
	final private IListRefresh mRefresh;

	/**
	 * Examine status codes compared against getExamineStatus in setItemContent.
	 */
	private class LotteryState {
		public static final int LS_CHECKING = 1;
		public static final int LS_PASS = 2;
		public static final int LS_SENTOUT = 4;
	}

	/**
	 * ARGB colours for the state label: red for not passed, light grey for passed and sent out,
	 * dark grey while checking.
	 */
	private static final int COLOR_NOTPASS = 0xFFE44242;
	private static final int COLOR_PASS = 0xFFA7A7A7;
	private static final int COLOR_CHECKING = 0xFF575757;

	public LotteryAdapter(LotteryListFragment aFragment, Context context,
			LotteryListDataManager dataManager, AbsListView listView,
			IListRefresh aRefresh) {
		super(listView);
		mFragment = aFragment;
		mRefresh = aRefresh;
		setContext(context);
		setDataManager(dataManager);

		// Registration lets onEventMainThread receive server replies, and it lasts until destroy
		// unregisters, so each adapter that is built needs a matching destroy call.
		BusProvider.get().register(this);
	}

	public void destroy() {
		BusProvider.get().unregister(this);
	}

	/**
	 * Reads the manager's live list on every call, so appends made by the manager show without
	 * copying; gives null when no manager was set.
	 */
	public ArrayList<LotteryItemInfo> getItemList() {
		return getDataManager() != null ? dataManager.getLotteryListInfo()
				: null;
	}

	private LotteryListDataManager getDataManager() {
		return dataManager;
	}

	private LotteryAdapter setDataManager(LotteryListDataManager dataManager) {
		this.dataManager = dataManager;
		return this;
	}

	private Context getContext() {
		return context;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// No list yet, as before the first reply or after the manager clears it, counts as zero
		// rows.
		return getItemList() != null ? getItemList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up through getListItem instead; this method always gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already carry the LotteryItemHolder tag set in createNewView, so only new
		// rows are inflated.
		if (convertView == null)
			convertView = createNewView(position);

		if (convertView != null) {
			LotteryItemHolder holder = (LotteryItemHolder) convertView.getTag();
			LotteryItemInfo item = getListItem(position);
			// Each bound field is overwritten, so a recycled row keeps nothing from its previous
			// item.
			if (holder != null && item != null) {
				setItemContent(holder, item);
			}

			setBackground(convertView, position);

			asynLoadItems(position, getCount()); // 加入异步加载图标机制
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {
		Log.i(TAG, "onClick 111");
		// Only the state label carries a holder as its tag, and only while its item has an examine
		// description; other views are ignored.
		if (view.getTag() instanceof LotteryItemHolder) {
			LotteryItemHolder viewHolder = (LotteryItemHolder) view.getTag();
			if (viewHolder != null && viewHolder.getInfoItem() != null) {
				Boolean bShow = viewHolder.getInfoItem().getbShowReason();
				viewHolder.getInfoItem().setbShowReason(!bShow);
				// The redraw rebinds the row, and setItemContent reads the flipped flag to show or
				// hide the reason text.
				notifyDataSetChanged();
			}
		}
	}

	private void setItemContent(LotteryItemHolder holder,
			LotteryItemInfo itemInfo) {
		UserGoodsInfoItem item = itemInfo.getInfoItem();
		if (holder != null && item != null) {
			// 标题\时间
			holder.setTitleText(item.getGoodsName()).setInfoItem(itemInfo)
					.setTimeText(longToStrng(item.getExchangeTime()));

			setContentIcon(holder, itemInfo);
			// 不通过原因
			if (!TextUtils.isEmpty(item.getExamineDescription())) {
				// When expanded, the reason is visible and the arrow is removed; when collapsed,
				// the reason is hidden and the pull-down drawable sits on the right of the label.
				if (holder.getInfoItem().getbShowReason()) {
					holder.getReasonText().setVisibility(View.VISIBLE);
					holder.setReasonText(item.getExamineDescription());
					holder.getState().setCompoundDrawablesWithIntrinsicBounds(
							null, null, null, null);
				} else {
					holder.getReasonText().setVisibility(View.GONE);
					holder.getState()
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									null,
									getContext().getResources()
											.getDrawable(
													R.drawable.btn_user_lottery_pulldown));
				}
				// The tag links the label back to this row's holder so onClick can reach the item.
				holder.getState().setOnClickListener(this);
				holder.getState().setTag(holder);
			} else {
				// With no description, the listener, tag and flag are cleared, so a recycled row
				// that held an item with a reason does not stay expandable.
				holder.getState().setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				holder.getState().setOnClickListener(null);
				holder.getState().setTag(null);
				holder.getInfoItem().setbShowReason(false);
				holder.getReasonText().setVisibility(View.GONE);
			}

			// 状态
			if (item.getExamineStatus() == LotteryState.LS_PASS) {
				holder.setStateText(R.string.mylottery_pass);
				holder.getState().setTextColor(COLOR_PASS);
			} else if (item.getExamineStatus() == LotteryState.LS_SENTOUT) {
				// Sent out shows the same text and colour as passed.
				holder.setStateText(R.string.mylottery_pass);
				holder.getState().setTextColor(COLOR_PASS);
			} else if (item.getExamineStatus() == LotteryState.LS_CHECKING) {
				holder.setStateText(R.string.mylottery_checking);
				holder.getState().setTextColor(COLOR_CHECKING);
			} else {
				// Any status other than 1, 2 or 4, such as 0 or 3, shows as not passed in red.
				holder.setStateText(R.string.mylottery_notpass);
				holder.getState().setTextColor(COLOR_NOTPASS);
			}
		}
	}

	private void setContentIcon(LotteryItemHolder holder,
			LotteryItemInfo itemInfo) {
		if (holder != null) {
			if (itemInfo != null && itemInfo.getInfoItem().getURLKey() != null) {
				// On a cache miss the bitmap is null, so the default icon is shown until the
				// bitmap is cached.
				Bitmap bmp = ImageCache.getInstance().getBitmap(
						itemInfo.getInfoItem().getURLKey());
				if (bmp != null) {
					holder.setIconImg(bmp);
				} else {
					holder.setIconImg(R.drawable.money);
				}
			} else {
				// With no item or no URL key, the default icon is used.
				holder.setIconImg(R.drawable.money);
			}
		}
	}

	/**
	 * Formats epoch milliseconds as a date in the device's default time zone, e.g. 0 gives
	 * 1970-01-01 in UTC.
	 */
	private String longToStrng(long time) {
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				DateUtils.DEFAULT_DATE_LOCALE);
		String dateString = formatter.format(date);
		return dateString;
	}

	private LotteryItemInfo getListItem(int position) {
		LotteryItemInfo item = null;
		// Positions at or beyond the list size give null, which getView treats as nothing to bind.
		if (getItemList() != null && getItemList().size() > position) {
			item = getItemList().get(position);
		}

		return item;
	}

	private View createNewView(int position) {
		// Inflated without a parent; the holder caches the five child views so that binding does
		// not look them up again.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.listview_mylottery_item, null);
		if (view != null) {
			LotteryItemHolder holder = new LotteryItemHolder();
			ImageView imgIcon = (ImageView) view
					.findViewById(R.id.lottery_icon);
			holder.setIcon(imgIcon);
			TextView txtTitle = (TextView) view
					.findViewById(R.id.lottery_title);
			holder.setTitle(txtTitle);
			TextView txtTime = (TextView) view.findViewById(R.id.lottery_time);
			holder.setTime(txtTime);
			TextView txtRecommend = (TextView) view
					.findViewById(R.id.lottery_reason);
			holder.setReason(txtRecommend);
			TextView txtState = (TextView) view.findViewById(R.id.lottery_state);
			holder.setState(txtState);

			view.setTag(holder);
		}

		return view;
	}

	private void setBackground(View view, int position) {
		if (view != null) {
			// Odd positions get the darker stripe and even ones the lighter, so rows 0, 1 and 2
			// are light, dark, light.
			if (position % 2 > 0) {
				view.setBackgroundColor(0xFFE0E4E8);
			} else {
				view.setBackgroundColor(0xFFEFEFEF);
			}
		}
	}

	public void onEventMainThread(GetUserGoodsRespEvent event) {
		// Result 0 takes the success path, 2 the done path with the event's error code, and any
		// other value the error path.
		if (event.getResult() == 0) {
			ArrayList<UserGoodsInfoItem> aInfo = event.getUserGoodsArray();
			// Wrapped as type 3, the type that LotteryListDataManager.parseResult accepts, with
			// the list size as the total; a null list gives a total of 0.
			ListModel listModel = new ListModel(aInfo == null ? 0
					: aInfo.size(), aInfo, 3);

			onBizExectueSuccess(11, listModel);

			// Passes true only when at least one item arrived.
			if (aInfo != null && aInfo.size() != 0) {
				// 刷新列表
				mRefresh.onRefresh(true);
			} else {
				// 隐藏进度条
				mRefresh.onRefresh(false);
			}

		} else {
			if (event.getResult() == 2) {
				// onBizExectueDone and onBizExectueError in this class also call the fragment's
				// onRefresh(false), so both the fragment and mRefresh are told.
				onBizExectueDone(11, event.getErrorCode());
				// 隐藏进度条
				mRefresh.onRefresh(false);
				Log.v("DEBUG", "BIZCODE_GETBAGGAGEPRIZE done");
			} else {
				onBizExectueError(11);
				// 隐藏进度条
				mRefresh.onRefresh(false);
				Log.v("DEBUG", "BIZCODE_GETBAGGAGEPRIZE fail");
			}
		}
	}

	@Override
	public void onRefresh(Boolean result) {
		// Any result, true or false, redraws the list.
		Log.i(TAG, "onRefresh ret:" + result);
		notifyDataSetChanged();
	}

	@Override
	protected void onItemsLoadBegin(BizEventListener bizAction, long start,
			int offset) {
		// Forwards the requested range as a server request; rows appear later through the reply
		// event.
		if (getDataManager() != null) {
			getDataManager().getUserGoodsFromServer(start, offset);
		}
	}

	@Override
	protected void onItemsLoadDone(List<?> list) {
		// An empty page changes nothing; otherwise the items are appended, so the list must hold
		// UserGoodsInfoItem objects for the unchecked cast.
		if (getDataManager() != null && list.size() > 0) {
			getDataManager().createLotteryListInfo(
					(ArrayList<UserGoodsInfoItem>) list);
			this.notifyDataSetChanged();

		}
	}

	@Override
	public void onBizExectueDone(int bizCode, int bizRspCode) {
		// Tells the fragment the refresh has ended; bizCode and bizRspCode are not used.
		if (mFragment != null) {
			mFragment.onRefresh(false);
		}
	}

	@Override
	public void onBizExectueError(int bizCode) {
		// Base handling runs first, then the fragment is told the refresh has ended.
		super.onBizExectueError(bizCode);
		if (mFragment != null) {
			mFragment.onRefresh(false);
		}
	}

}
