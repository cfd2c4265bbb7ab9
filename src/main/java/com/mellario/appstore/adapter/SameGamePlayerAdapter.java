/*
 * Lists players of the same game from a list shared with the caller. While the loading status is
 * not 1, one extra trailing row appears, and each time it is bound it calls moreLoader.load();
 * loadData asks DataService for more players. Normal rows show the avatar and nickname, and either
 * an add-friend button or "invited" text chosen by FriendUtil's relationship code. Clicking the
 * button checks the relationship again before DataService sends an invite.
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

public class SameGamePlayerAdapter extends LoadMoreAdapter {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_MORE = 1;
    private static final int ITEM_MAX = 2;
    /**
     * Kept by reference, so entries the caller adds appear after the list view is refreshed.
     */
    private final List<UserinfoBean> friendList;

    public SameGamePlayerAdapter(Context context, List<UserinfoBean> friendList) {
        super(context);
        this.friendList = friendList;
        // Starts with loading status 3, which is not 1, so the trailing row is counted as soon as
        // the list has entries.
        setLoadingStatus(3);
    }

    @Override
    public int getCount() {
        int size = 0;
        // An empty list gives 0 rows, with no trailing row. For example, 5 players with status
        // other than 1 give 6 rows, and position 5 is the trailing row.
        if (friendList.size() != 0) {
            size = friendList.size();
            // 未加载完成时多出一个“加载更多”项
            if (1 != getLoadingStatus()) {
                size += 1;
            }
        }
        return size;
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
        return ITEM_MORE == getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The trailing row reuses an offered view, but load() runs on every bind of that row.
        if (isLoadingView(position)) {
            if (view == null) {
                view = moreLoader.getLoadingView();
            }
            moreLoader.load();
        } else {
            UserinfoBean bean = getItem(position);
            SameGamePlayerViewHolder holder;
            // Because getViewTypeCount reports two types, a view offered here came from a normal
            // row and so carries a SameGamePlayerViewHolder.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.friend_item, null);

                holder = new SameGamePlayerViewHolder();
                holder.photoIcon = (MaskImageView) view
                        .findViewById(R.id.photoIcon);
                holder.nickName = (TextView) view.findViewById(R.id.nickname);
                // The signature is always hidden in this list; the add button starts visible and
                // each bind then decides its final visibility.
                view.findViewById(R.id.signature).setVisibility(View.GONE);
                holder.addFriend = (Button) view.findViewById(R.id.addFriend);
                holder.addFriend.setVisibility(View.VISIBLE);
                holder.addFriend.setOnClickListener(addFriendBtnListener);
                holder.invitedText = (TextView) view
                        .findViewById(R.id.invited_text);
                view.setTag(holder);
            } else {
                holder = (SameGamePlayerViewHolder) view.getTag();
            }
            holder.buddyId = bean.getUid();
            holder.photoIcon.setImageResource(AccountUtil
                    .getUserHeadResourceId(bean.getPortraitid()));
            holder.nickName.setText(bean.getNickname());
            // Codes 0 to 2 hide both the button and the text, 3 shows the button, and 4 shows the
            // "invited" text. Any other code keeps the visibility from the row's previous binding.
            int buddyType = FriendUtil.getRelationship(bean.getUid());
            switch (buddyType) {
            case 0:
            case 1:
            case 2:
                holder.addFriend.setVisibility(View.GONE);
                holder.invitedText.setVisibility(View.GONE);
                break;
            case 3:
                holder.addFriend.setVisibility(View.VISIBLE);
                holder.invitedText.setVisibility(View.GONE);
                // The uid tag is set only for code 3, which is the only case where the button is
                // visible.
                holder.addFriend.setTag(bean.getUid());
                break;
            case 4:
                holder.addFriend.setVisibility(View.GONE);
                holder.invitedText.setVisibility(View.VISIBLE);
                break;
            default:
            }
        }
        return view;
    }

    public static final class SameGamePlayerViewHolder {
        String buddyId;
        TextView nickName;
        TextView invitedText;
        Button addFriend;
        MaskImageView photoIcon;
    }
    View.OnClickListener addFriendBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The uid comes from the tag written during binding.
            String buddyId = (String) v.getTag();
            // 只有可添加的关系才发送好友请求
            if (3 == FriendUtil.getRelationship(buddyId)) {
                DataService.getInstance().inviteBuddy(buddyId);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Only position equal to the list size, and not 0, is the trailing row; for example, with
        // 5 players, position 5 is that row. When the status is 1, getCount equals the size, so
        // that position is never requested.
        if (position == 0 || position != friendList.size()) {
            return ITEM_NORMAL;
        }
        return ITEM_MORE;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list view recycle normal rows and the trailing row separately.
        return ITEM_MAX;
    }

    @Override
    protected void loadData() {
        DataService dataservice = DataService.getInstance();
        // Only sends the request; the players it returns are not added to the list here.
        dataservice.getSameGamePlayer();
    }

    @Override
    protected View initConvertView(ViewGroup parent) {
        return null;
    }
}
