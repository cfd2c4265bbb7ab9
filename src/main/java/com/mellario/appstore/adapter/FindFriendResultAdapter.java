/*
 * Backs a paged friend-search result list. Each UserinfoBean becomes a row with an avatar, a
 * nickname, and either an add-friend button or an invited label, chosen by
 * FriendUtil.getRelationship. One extra trailing row holds the loader. Binding that row calls
 * moreLoader.load(), which leads to loadData requesting the next page from DataService using the
 * stored keyword. setData swaps the list and clearData empties it, and both notify the list to
 * redraw.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class FindFriendResultAdapter extends LoadMoreAdapter {

    private List<UserinfoBean> friendList;

    private String keyword;

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_MORE = 1;
    private static final int ITEM_MAX = 2;
    private boolean isFinish;

    public FindFriendResultAdapter(Context context,
            List<UserinfoBean> friendRankItem) {
        super(context);
        this.friendList = friendRankItem;
        keyword = "";
        isFinish = false;
        // Starts in loading status 3; getCount adds the trailing loader row for every status
        // except 1.
        this.setLoadingStatus(3);
    }

    @Override
    public int getCount() {
        // An empty list yields zero rows, so the loader row never appears without results.
        // Otherwise one row is added unless the status is 1: 5 results with status 3 give a count
        // of 6.
        int count = 0;
        if (0 != friendList.size()) {
            int loadMore = (1 == getLoadingStatus()) ? 0
                    : 1;
            count = friendList.size() + loadMore;
        }

        return count;
    }

    @Override
    public UserinfoBean getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected boolean isLoadingView(int position) {
        return (ITEM_MORE == getItemViewType(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding the trailing row is what triggers the next page request.
        if (isLoadingView(position)) {
            convertView = (null == convertView) ? moreLoader.getLoadingView()
                    : convertView;
            moreLoader.load();
        } else {
            UserinfoBean item = getItem(position);
            FindFriendViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.friend_item, null);
                holder = new FindFriendViewHolder();
                holder.photoIcon = (MaskImageView) convertView
                        .findViewById(R.id.photoIcon);
                holder.nickName = (TextView) convertView
                        .findViewById(R.id.nickname);

                convertView.findViewById(R.id.signature).setVisibility(
                        View.GONE);

                holder.addFriend = (Button) convertView
                        .findViewById(R.id.addFriend);
                holder.addFriend.setVisibility(View.VISIBLE);
                // One shared listener is attached per inflated row; it finds the target user
                // through the button's tag, not the holder.
                holder.addFriend.setOnClickListener(addFriendBtnListener);

                holder.invitedText = (TextView) convertView.findViewById(R.id.invited_text);

                convertView.setTag(holder);

            } else {
                holder = (FindFriendViewHolder) convertView.getTag();
            }

            holder.buddyId = item.getUid();
            holder.photoIcon.setImageResource(AccountUtil
                    .getUserHeadResourceId(item.getPortraitid()));
            holder.nickName.setText(item.getNickname());
            // Relationship codes 0 to 2 hide both controls, 3 shows the add button, and 4 shows
            // the invited label.
            int relationship = FriendUtil.getRelationship(item.getUid());
            switch (relationship) {
            case 0:
            case 1:
            case 2:
                holder.addFriend.setVisibility(View.GONE);
                holder.invitedText.setVisibility(View.GONE);
                break;
            case 3:
                holder.addFriend.setVisibility(View.VISIBLE);
                holder.invitedText.setVisibility(View.GONE);
                // The uid tag is set on each bind in this branch, so a click reads the user the
                // row currently shows.
                holder.addFriend.setTag(item.getUid());
                break;
            case 4:
                holder.addFriend.setVisibility(View.GONE);
                holder.invitedText.setVisibility(View.VISIBLE);
                break;
            }

        }
        return convertView;
    }

    @Override
    protected View initConvertView(ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size is the loader row: with 5 results, positions 0
        // to 4 are normal and 5 is ITEM_MORE.
        return ((position == 0) || (position != friendList.size())) ? ITEM_NORMAL
                : ITEM_MORE;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_MAX;
    }

    public static final class FindFriendViewHolder {
        MaskImageView photoIcon;
        TextView nickName;
        TextView invitedText;
        Button addFriend;
        String buddyId;
    }

    @Override
    protected void loadData() {
        DataService dataService = DataService.getInstance();
        // The current list size serves as the offset, so with 20 results loaded the request starts
        // at 20.
        dataService.findFriend(friendList.size(), keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public void clearData() {
        // Clears the held list in place; it is the same object given to the constructor or
        // setData, so the caller's list is emptied too.
        friendList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<UserinfoBean> friendList) {
        this.friendList = friendList;
        notifyDataSetChanged();
    }

    View.OnClickListener addFriendBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The relationship is checked again at click time, so an invite is sent only while the
            // user is still in state 3.
            String buddyId = (String) v.getTag();
            if (3 == FriendUtil.getRelationship(buddyId)) {
                DataService.getInstance().inviteBuddy(buddyId);
            }
        }
    };
}
