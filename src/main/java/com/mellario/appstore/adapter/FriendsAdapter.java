/*
 * Shows the user's friends in a ListView and lets one row at a time reveal a delete button that
 * asks DataService to remove that friend. The adapter keeps its own copy of the friend items,
 * which resetData refills. It also holds the ListView so it can read the visible rows'
 * FriendViewHolder tags to find, show and hide delete buttons. Every notifyDataSetChanged first
 * hides any delete button open on a visible row.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.widgets.view.DeleteButtonView;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    private final Context context;

    private final List<FriendItem> friendListData;

    private final ListView friendListView;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_MANAGER = 1;
    private static final int TYPE_MAX = 2;

    public FriendsAdapter(Context context, FriendList friendList,
            ListView listView) {
        this.context = context;
        // Items are copied into a list owned by the adapter, so later changes to friendList itself
        // reach the rows only through resetData.
        this.friendListData = new ArrayList<FriendItem>();
        if (0 != friendList.size()) {
            friendListData.addAll(friendList.getData());
        }
        this.friendListView = listView;
    }

    @Override
    public int getCount() {
        return this.friendListData.size();
    }

    @Override
    public FriendItem getItem(int position) {
        return friendListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;

        final FriendItem buddyItem = getItem(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.friend_list_item, null);
            holder = new FriendViewHolder();
            holder.deleteFriend = (DeleteButtonView) convertView
                    .findViewById(R.id.del);
            holder.deleteFriend
                    .setDeleteButtonOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position comes from the tag set on each bind, so a recycled row
                            // deletes the friend it currently shows.
                            int pos = ((Integer) (v.getTag())).intValue();
                            clearDeleteItem();
                            FriendItem friendItem = getItem(pos);
                            DataService.getInstance().deleteBuddy(
                                    friendItem.getFriendshipId(),
                                    friendItem.getBuddyId());
                        }
                    });

            holder.photoIcon = (MaskImageView) convertView
                    .findViewById(R.id.photoIcon);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.signature = (TextView) convertView
                    .findViewById(R.id.signature);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
            // Resets the delete control so a recycled row does not keep the previous friend's open
            // button.
            holder.deleteFriend.resetStatus();
        }

        holder.buddyId = buddyItem.getBuddyId();
        holder.photoIcon.setImageResource(AccountUtil
                .getUserHeadResourceId(buddyItem.getPhotoId()));
        // A null or empty nickname falls back to a fixed prefix followed by the buddy id.
        if (null == buddyItem.getNickName()
                || 0 == buddyItem.getNickName().length()) {
            holder.nickname.setText("小游" + buddyItem.getBuddyId());
        } else {
            holder.nickname.setText(buddyItem.getNickName());
        }
        holder.signature.setText(buddyItem.getSignature());

        holder.deleteFriend.setDeleteButtonTag(position);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_NORMAL;

        FriendItem item = getItem(position);
        // Relationship code 1 selects TYPE_MANAGER and all others TYPE_NORMAL; getView builds both
        // from the same layout.
        int relationShip = FriendUtil.getRelationship(item);
        if (1 != relationShip) {
            viewType = TYPE_NORMAL;
        } else {
            viewType = TYPE_MANAGER;
        }

        return viewType;
    }

    @Override
    public void notifyDataSetChanged() {
        clearDeleteItem();
        super.notifyDataSetChanged();
    }

    public static final class FriendViewHolder {
        MaskImageView photoIcon;
        TextView nickname;
        TextView signature;
        DeleteButtonView deleteFriend;
        String buddyId;
    }

    public boolean isManager(int index) {
        // index is a ListView position that counts header views; with one header, index 3 maps to
        // item 2.
        FriendItem friendItem = getItem(index
                - friendListView.getHeaderViewsCount());
        return friendItem.isManager();
    }

    public boolean isDeleteButtonShowing() {
        boolean isShowing = false;
        // Child indexes start at 0 for the first visible row, so with rows 10 to 14 visible,
        // children 0 to 4 are checked. Children whose tag is not a FriendViewHolder, such as
        // headers, are skipped.
        int count = friendListView.getLastVisiblePosition()
                - friendListView.getFirstVisiblePosition() + 1;
        for (int i = 0; i < count; i++) {
            View view = friendListView.getChildAt(i);
            if (null != view) {
                Object o = view.getTag();
                if (null == o || !(o instanceof FriendViewHolder)) {
                    continue;
                } else {
                    FriendViewHolder holder = (FriendViewHolder) o;
                    if (holder.deleteFriend.isShowing()) {
                        isShowing = true;
                        break;
                    }
                }
            }
        }

        return isShowing;
    }

    public void setDeleteItemIndex(int index) {
        // Only one delete button may be open; while any is showing, the request is ignored.
        if (isDeleteButtonShowing()) {
            // ignore
        } else {
            clearDeleteItem();
            // index is an absolute ListView position, and subtracting the first visible position
            // gives the child index: index 12 with row 10 first visible selects child 2.
            View itemView = friendListView.getChildAt(index
                    - friendListView.getFirstVisiblePosition());
            FriendViewHolder holder = (FriendViewHolder) itemView.getTag();
            holder.deleteFriend.show();
        }

    }

    public void clearDeleteItem() {
        // Scans the same visible range as isDeleteButtonShowing and hides every open delete
        // button.
        if (isDeleteButtonShowing()) {
            int count = friendListView.getLastVisiblePosition()
                    - friendListView.getFirstVisiblePosition() + 1;
            for (int i = 0; i < count; i++) {
                View view = friendListView.getChildAt(i);
                if (null != view) {
                    Object o = view.getTag();
                    if (null == o || !(o instanceof FriendViewHolder)) {
                        continue;
                    } else {
                        FriendViewHolder holder = (FriendViewHolder) o;
                        if (holder.deleteFriend.isShowing()) {
                            holder.deleteFriend.hide();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the copied items and refreshes; the notifyDataSetChanged override also closes any
     * open delete button.
     */
    public synchronized void resetData(FriendList friendList) {
        friendListData.clear();
        friendListData.addAll(friendList.getData());
        notifyDataSetChanged();
    }

}
