/*
 * Fills the rows of one user's feed list. Each row inflates a shared layout and sets its time
 * text, then, by feed type, picks an icon and caption and appends type-specific sub-views to the
 * row's extra container. Row data comes from the UserFeedList given to the constructor, whose
 * paging fields also drive loadData's request to DataService. getView either serves the loading
 * row, which calls moreLoader, or reuses convertView after clearing its extra container and hands
 * it to buildFeedViewByType. Feed types that carry a list show at most four sub-views each.
 */
package com.mellario.appstore.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.data.entity.feed.FeedAddFriendInfo;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;
import com.mellario.appstore.data.entity.feed.FeedFinishMissionInfo;
import com.mellario.appstore.data.entity.feed.FeedInfo;
import com.mellario.appstore.data.entity.feed.FeedInstallAppInfo;
import com.mellario.appstore.data.entity.feed.FeedRecommendationInfo;
import com.mellario.appstore.data.entity.feed.FeedSignatureInfo;
import com.mellario.appstore.data.entity.feed.UserFeedList;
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

public class UserFeedsAdapter extends FeedsAdapter {
    private static final String TAG = UserFeedsAdapter.class.getSimpleName();

    /**
     * Kept for its uid and paging fields; the rows themselves go to the superclass through
     * getData().
     */
    private final UserFeedList userFeedList;

    public UserFeedsAdapter(BaseFragment context, UserFeedList userFeedList) {
        super(context, userFeedList.getData());
        this.userFeedList = userFeedList;
    }

    @Override
    protected void loadData() {
        // Asks the shared DataService for this user's feed using the uid, start position and start
        // feed id currently held on userFeedList; the byte value 2 is passed unchanged on every
        // call.
        DataService dataService = DataService.getInstance();
        dataService
                .getUserFeed(userFeedList.getUid(), userFeedList.getStartPos(),
                        userFeedList.getStartFeedId(), (byte) 2);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        // The loading row reuses convertView when there is one, and moreLoader.load() is called
        // again each time this row is bound.
        if (isLoadingView(position)) {
            result = convertView == null ? this.moreLoader.getLoadingView() : convertView;
            moreLoader.load();
        } else {
            FeedInfo feedInfoItem = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_feed_item,
                        null);
            } else {
                ((LinearLayout) convertView.findViewById(R.id.extra)).removeAllViews();
            }

            buildFeedViewByType(convertView, feedInfoItem);
            result = convertView;
        }
        return result;
    }

    @Override
    protected View buildFeedViewByType(View view, FeedInfo feedInfoItem) {
        LinearLayout extraLayout = (LinearLayout) view.findViewById(R.id.extra);
        MaskImageView photoIcon = (MaskImageView) view.findViewById(R.id.photo_icon);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView time = (TextView) view.findViewById(R.id.time);

        // When the feed item is null, this logs and returns null instead of the filled view.
        if (view != null && feedInfoItem != null) {

            int subItemCount;
            time.setText(getTimeString(feedInfoItem.getTime()));
            // The feed type picks the icon, caption string and kind of sub-view; each cast below
            // assumes the type value is paired with its matching FeedInfo subclass, otherwise a
            // ClassCastException is thrown.
            switch (feedInfoItem.getFeedType()) {
                case SIGNATURE:
                    photoIcon.setImageResource(R.drawable.feed_sign);
                    content.setText(R.string.feed_item_sign);
                    View subView = new FeedSignatureView(getContext(),
                            ((FeedSignatureInfo) feedInfoItem).getSignature());
                    extraLayout.addView(subView);

                    break;
                case RECOMMENDATION:
                    photoIcon.setImageResource(R.drawable.feed_rec);
                    content.setText(R.string.feed_item_rec);

                    List<GameItem> gameItemList = ((FeedRecommendationInfo) feedInfoItem)
                            .getRecApps();
                    // Caps recommended apps at four: six apps give four FeedRecAppView rows, two
                    // apps give two, and an empty list adds none.
                    if (gameItemList.size() >= 4) {
                        subItemCount = 4;
                    } else {
                        subItemCount = gameItemList.size();
                    }

                    for (int i = 0; i < subItemCount; i++) {
                        GameItem info = gameItemList.get(i);
                        subView = new FeedRecAppView(
                                this.fragment, info, recGameBtnOnClickListener);
                        extraLayout.addView(subView);
                    }
                    break;
                case ADDFRIEND:
                    photoIcon.setImageResource(R.drawable.feed_addfriend);
                    content.setText(R.string.feed_item_add_friend);

                    List<UserItem> userItemList = ((FeedAddFriendInfo) feedInfoItem)
                            .getFriendList();
                    // Same four-item cap for the friend list.
                    if (userItemList.size() >= 4) {
                        subItemCount = 4;
                    } else {
                        subItemCount = userItemList.size();
                    }

                    for (int i = 0; i < subItemCount; i++) {
                        subView = new FeedAddFriendView(getContext(), userItemList.get(i));
                        extraLayout.addView(subView);
                    }
                    break;
                case AUTHENTICATION:
                    // Authentication, installed-app and finished-mission feeds all share the
                    // feed_mission icon.
                    photoIcon.setImageResource(R.drawable.feed_mission);
                    content.setText(R.string.feed_item_auth);
                    subView = new FeedAuthenticationView(getContext(),
                            (FeedAuthenticationInfo) feedInfoItem);
                    extraLayout.addView(subView);
                    break;
                case INSTALLAPP:
                    photoIcon.setImageResource(R.drawable.feed_mission);
                    content.setText(R.string.feed_item_install_app);

                    List<GameItem> gameList = ((FeedInstallAppInfo) feedInfoItem)
                            .getInstalledApps();
                    // Same cap as recommendations, and installed-app views get the same
                    // recGameBtnOnClickListener as recommendation views.
                    if (gameList.size() >= 4) {
                        subItemCount = 4;
                    } else {
                        subItemCount = gameList.size();
                    }

                    for (int i = 0; i < subItemCount; i++) {
                        GameItem info = gameList.get(i);
                        subView = new FeedInstallAppView(fragment, info,
                                recGameBtnOnClickListener);
                        extraLayout.addView(subView);
                    }
                    break;
                case FINISHMISSION:
                    photoIcon.setImageResource(R.drawable.feed_mission);
                    content.setText(R.string.feed_item_mission);

                    List<TaskItem> taskItemList = ((FeedFinishMissionInfo) feedInfoItem)
                            .getMissionInfoList();
                    // Same four-item cap written as a ternary: three missions give three
                    // FeedMissionView rows, nine give four.
                    int count = taskItemList.size() >= 4 ? 4 : taskItemList.size();

                    for (int i = 0; i < count; i++) {
                        TaskItem info = taskItemList.get(i);
                        subView = new FeedMissionView(getContext(), info);
                        extraLayout.addView(subView);
                    }
                    break;
                default:
                    // Other feed types add no sub-views, leaving the extra container empty.
                    break;
            }

        } else {
            Log.i(TAG, "null pointer error");
            return null;
        }

        // Returns the same view it was given, now filled.
        return view;
    }

}
