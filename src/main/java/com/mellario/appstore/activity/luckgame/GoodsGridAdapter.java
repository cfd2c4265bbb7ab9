/*
 * Grid adapter that shows goods, each with a name, a price line and an icon. getView fills rows
 * from mItems, uses cached bitmaps or starts a download, and asks DataService for the next page
 * near the end. Results come back as event-bus events delivered on the main thread: pages are
 * merged into mItems by goods id, and loaded images refresh the matching visible cell. The
 * constructor registers with the bus, so destroy must be called to unregister it.
 */
package com.mellario.appstore.activity.luckgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.GetAllGoodsRespEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends AbsBaseAdapter {

	private final ArrayList<GoodsInfoItem> mItems = new ArrayList<GoodsInfoItem>();
	private Context mContext;

	public GoodsGridAdapter(Context context, AbsListView listView) {
		super(listView);
		this.mContext = context;
		// Needed for the onEventMainThread methods to receive GetAllGoodsRespEvent and
		// ImageLoadedEvent.
		BusProvider.get().register(this);
	}

	@Override
	public int getCount() {
		return (mItems == null ? 0 : mItems.size());
	}

	@Override
	public Object getItem(int position) {
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsGridViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gridview_goods_item, null);
			holder = new GoodsGridViewHolder();

			holder.goods_icon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_m_desc = (TextView) convertView.findViewById(R.id.goods_m_desc);
			convertView.setTag(holder);
		} else {
			holder = (GoodsGridViewHolder) convertView.getTag();
		}

		GoodsInfoItem item = (GoodsInfoItem) getItem(position);
		if (holder != null && item != null) {
			holder.goods_name.setText(item.getGoodsName());
			// A price of zero or less clears the text, so a recycled view does not keep the
			// previous item's price.
			if (item.getmPeas() > 0) {
				holder.goods_m_desc.setText(getMPeansString(item.getmPeas()));
			} else {
				holder.goods_m_desc.setText("");
			}

			String url = item.getGoodsImageUrl();
			String key = ImageCache.getKeyFromUrl(url);
			Bitmap bitmap = ImageCache.getInstance().getBitmap(key);
			// On a cache miss or a recycled bitmap, the placeholder replaces any stale image from
			// the recycled view, and the download is started.
			if (bitmap != null && !bitmap.isRecycled()) {
				holder.goods_icon.setImageBitmap(bitmap);
			} else {
				holder.goods_icon.setImageResource(R.drawable.ic_default);
				asynLoadIcons(position, url);
			}
		}

		// The next page starts at the current count: with 40 items, the request is for offset 40.
		asynLoadItems(position, this.mItems.size());
		return convertView;
	}

	private SpannableStringBuilder getMPeansString(long mpeans) {
		// Fills the number into the string resource, then styles that number within the text
		// through TextViewUtils.
		String countString = String.format(getContext().getString(R.string.label_mpeans_charge), mpeans);
		return TextViewUtils.getTextViewStyle(mContext, countString, new String[] { String.valueOf(mpeans) });
	}

	@Override
	protected void onItemsLoadBegin(BizEventListener bizAction, long start, int offset) {
		DataService aService = DataService.getInstance();
		if (aService != null) {
			// If there is no service, no request is sent.
			aService.getAllGoods(new GetAllGoodsBean(start, offset));
		}
	}

	@Override
	protected void onItemsLoadDone(List<?> list) {

	}

	private static class GoodsGridViewHolder {
		public TextView goods_name;
		public TextView goods_m_desc;
		public ImageView goods_icon;
	}

	public void destroy() {
		BusProvider.get().unregister(this);
	}

	public void onEventMainThread(GetAllGoodsRespEvent event) {
		// Items whose id is already present replace the old entry in place, keeping its position;
		// new ids are appended. A null list is ignored without a refresh.
		ArrayList<GoodsInfoItem> list = event.getGoodsArray();
		if (list != null) {
			for (GoodsInfoItem item : list) {
				boolean bExists = false;
				for (int i = 0; i < mItems.size(); i++) {
					GoodsInfoItem aItem = mItems.get(i);
					if (aItem.getGoodsId() == item.getGoodsId()) {
						mItems.set(i, item);
						bExists = true;
						break;
					}
				}

				if (!bExists) {
					mItems.add(item);
				}
			}

			this.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(ImageLoadedEvent event) {
		// LotteryListDataManager loads its icons with tag 209 too, with a model of its own.
		if (209 == event.getState() && event.getNode() instanceof ImageModel) {
			ImageModel aModel = (ImageModel) event.getNode();
			// child views are indexed relative to the first visible position
			View view = listView.getChildAt(aModel.mPos - listView.getFirstVisiblePosition());
			if (view != null) {
				GoodsGridViewHolder holder = (GoodsGridViewHolder) view.getTag();
				if (holder != null) {
					String key = ImageCache.getKeyFromUrl(aModel.mUrl);
					Bitmap bitmap = ImageCache.getInstance().getBitmap(key);
					if (bitmap != null && !bitmap.isRecycled()) {
						holder.goods_icon.setImageBitmap(bitmap);
					} else {
						holder.goods_icon.setImageResource(R.drawable.ic_default);
					}
				}
			}
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Later getView calls inflate layouts and look up strings with this context.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

}
