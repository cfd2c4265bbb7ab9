/*
 * Turns a friend feed list into rows showing the poster's avatar, nickname, time and a caption.
 * Below these, an extra container holds sub-views built from the feed item's subclass. getView
 * inflates or recycles a row and hands it to buildFeedViewByType, which also sets the add-stranger
 * button or invited label from FriendUtil.getRelationship. Rows for which isLoadingView is true
 * call moreLoader.load(). That leads to loadData asking DataService for the next page, using the
 * feed list's start position and start feed id.
 */
package com.mellario.appstore.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.data.entity.feed.FeedAddFriendInfo;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;
import com.mellario.appstore.data.entity.feed.FeedFinishMissionInfo;
import com.mellario.appstore.data.entity.feed.FeedInfo;
import com.mellario.appstore.data.entity.feed.FeedInstallAppInfo;
import com.mellario.appstore.data.entity.feed.FeedRecommendationInfo;
import com.mellario.appstore.data.entity.feed.FeedSignatureInfo;
import com.mellario.appstore.data.entity.feed.FriendFeedList;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.GameItem;
import com.mellario.appstore.net.loader.resp.TaskItem;
import com.mellario.appstore.net.loader.resp.UserItem;
import com.mellario.appstore.widgets.feed.FeedAddFriendView;
import com.mellario.appstore.widgets.feed.FeedAuthenticationView;
import com.mellario.appstore.widgets.feed.FeedInstallAppView;
import com.mellario.appstore.widgets.feed.FeedMissionView;
import com.mellario.appstore.widgets.feed.FeedRecAppView;
import com.mellario.appstore.widgets.feed.FeedSignatureView;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class FriendFeedsAdapter extends FeedsAdapter {

    private static final String TAG = FriendFeedsAdapter.class.getSimpleName();

    private final FriendFeedList friendFeedList;

    public FriendFeedsAdapter(BaseFragment fragment,
            final FriendFeedList friendFeedList) {

        // A null feed list passes null data to the base adapter rather than failing in this call.
        super(fragment, (null == friendFeedList) ? null : friendFeedList
                .getData());

        this.friendFeedList = friendFeedList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isLoadingView(position)) {
            convertView = (null == convertView) ? moreLoader.getLoadingView()
                    : convertView;
            moreLoader.load();
        } else {
            FeedInfo feedInfoItem = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.friend_feed_item, null);
            } else {
                LinearLayout extraLayout = (LinearLayout) convertView
                        .findViewById(R.id.extra);

                // buildFeedViewByType only appends to the extra container, so a recycled row must
                // be emptied first or the previous feed's sub-views would stay beneath the new
                // ones.
                extraLayout.removeAllViews();
            }
            buildFeedViewByType(convertView, feedInfoItem);
        }

        return convertView;
    }

    @Override
    protected void loadData() {
        DataService dataService = DataService.getInstance();

        // The paging cursor is read from the held FriendFeedList on each call, so it follows
        // whatever start position and feed id that object holds when loading is triggered.
        dataService.getFriendFeed(friendFeedList.getStartPos(),
                friendFeedList.getStartFeedId(), (byte) 2);

    }

    @Override
    protected View buildFeedViewByType(View view, final FeedInfo feedInfoItem) {
        LinearLayout extraLayout = (LinearLayout) view
                .findViewById(R.id.extra);
        MaskImageView photoIcon = (MaskImageView) view
                .findViewById(R.id.photo_icon);
        TextView nickName = (TextView) view.findViewById(R.id.nickname);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView time = (TextView) view.findViewById(R.id.time);
        Button addStranger = (Button) view.findViewById(R.id.btn_add_stranger);
        TextView strangerInvited = (TextView) view
                .findViewById(R.id.stranger_invited);

        // init stranger status
        switch (FriendUtil.getRelationship(feedInfoItem.getUserId())) {
        case 0:
        case 1:
        case 2:
            addStranger.setVisibility(View.GONE);
            strangerInvited.setVisibility(View.GONE);
            break;
        case 3:
            addStranger.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind so it captures this row's feed item;
            // keeping the old one on a recycled row would invite the previous poster.
            addStranger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("FeedAddFriendView", "friend id: "
                            + feedInfoItem.getUserId());
                    DataService.getInstance().inviteBuddy(
                            feedInfoItem.getUserId());
                }
            });
            strangerInvited.setVisibility(View.GONE);
            break;
        case 4:
            addStranger.setVisibility(View.GONE);
            strangerInvited.setVisibility(View.VISIBLE);
            break;
        }

        // Logs and returns null when the view or the feed item is null.
        if (null == view || null == feedInfoItem) {
            Log.i(TAG, "null pointer error");
            return null;
        }

        photoIcon.setImageResource(AccountUtil.getUserHeadResourceId(feedInfoItem.getPhotoId()));
        photoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's page with their id, nickname and photo id, plus a fixed label
                // string as the last argument.
                FriendUtil.enterUserMainPage(FriendFeedsAdapter.this.getContext(), feedInfoItem.getUserId(), feedInfoItem.getNickName(), feedInfoItem.getPhotoId(), "动态:头像");

            }
        });

        nickName.setText(feedInfoItem.getNickName());
        time.setText(getTimeString(feedInfoItem.getTime()));

        View subView = null;
        // Each case casts the feed item to the subclass matching its type, so the type and the
        // runtime class must agree or the cast throws ClassCastException.
        switch (feedInfoItem.getFeedType()) {
        case SIGNATURE:
            content.setText(R.string.feed_item_sign);
            subView = new FeedSignatureView(getContext(),
                    ((FeedSignatureInfo) feedInfoItem).getSignature());
            extraLayout.addView(subView);
            break;
        case RECOMMENDATION:
            content.setText(R.string.feed_item_rec);
            List<GameItem> gameItemList = ((FeedRecommendationInfo) feedInfoItem)
                    .getRecApps();
            // Caps the sub-views at four: 6 recommended apps add 4 views, and 2 add 2.
            int itemSize = (gameItemList.size() >= 4) ? 4 : gameItemList.size();
            // only to four
            for (int i = 0; i < itemSize; i++) {
                GameItem info = gameItemList.get(i);
                // Both app feed types pass recGameBtnOnClickListener from the base adapter to
                // their app views.
                subView = new FeedRecAppView(fragment, info,
                        recGameBtnOnClickListener);
                extraLayout.addView(subView);
            }
            break;
        case ADDFRIEND:
            content.setText(R.string.feed_item_add_friend);
            List<UserItem> userItemList = ((FeedAddFriendInfo) feedInfoItem)
                    .getFriendList();
            // itemSize was declared in the RECOMMENDATION case; cases share the switch block's
            // scope, so later cases assign and reuse the same variable.
            itemSize = (userItemList.size() >= 4) ? 4 : userItemList.size();
            // only to four
            for (int i = 0; i < itemSize; i++) {
                subView = new FeedAddFriendView(getContext(),
                        userItemList.get(i));
                extraLayout.addView(subView);
            }
            break;
        case AUTHENTICATION:
            content.setText(R.string.feed_item_auth);
            subView = new FeedAuthenticationView(getContext(),
                    (FeedAuthenticationInfo) feedInfoItem);
            extraLayout.addView(subView);
            break;
        case INSTALLAPP:
            content.setText(R.string.feed_item_install_app);
            List<GameItem> gameList = ((FeedInstallAppInfo) feedInfoItem)
                    .getInstalledApps();

            itemSize = (gameList.size() >= 4) ? 4 : gameList.size();

            // only to four
            for (int i = 0; i < itemSize; i++) {
                GameItem info = gameList.get(i);
                subView = new FeedInstallAppView(fragment, info,
                        recGameBtnOnClickListener);
                extraLayout.addView(subView);
            }

            break;
        case FINISHMISSION:
            content.setText(R.string.feed_item_mission);
            List<TaskItem> taskItemList = ((FeedFinishMissionInfo) feedInfoItem)
                    .getMissionInfoList();

            itemSize = (taskItemList.size() >= 4) ? 4 : taskItemList.size();

            // only to four
            for (int i = 0; i < itemSize; i++) {
                TaskItem info = taskItemList.get(i);
                subView = new FeedMissionView(getContext(), info);
                extraLayout.addView(subView);
            }
            break;
        // Unlisted types add no sub-views, leaving the extra container empty.
        default:
            break;
        }

        return view;
    }

}
