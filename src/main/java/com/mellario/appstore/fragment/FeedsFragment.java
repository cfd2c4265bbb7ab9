/*
 * Shows the friends' activity feed in a pull-to-refresh list backed by the shared FriendFeedList
 * singleton. onCreateView asks DataService for feeds, starts loading and subscribes to the bus,
 * and the list is filled only when a FriendFeedLoadedEvent comes back. That handler merges the
 * event into the singleton, pushes the data into the adapter, switches between list and empty view
 * and asks the server whether newer feeds exist. Other bus events redraw rows after invites,
 * downloads, icon loads and relation checks. A header showing the pending friend-request count is
 * added at creation and kept current in onResume.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.adapter.FeedsAdapter;
import com.mellario.appstore.adapter.FriendFeedsAdapter;
import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.data.entity.feed.FriendFeedList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.FriendFeedLoadedEvent;
import com.mellario.appstore.eventbus.event.GetRelationStatusEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.InviteBuddyEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.net.loader.resp.RelationStatusItems;
import com.mellario.appstore.widgets.PullRefreshListView;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedsFragment extends WithTitleBaseFragment {
    private static final String TAG = FeedsFragment.class.getSimpleName();

    View contentView;
    PullRefreshListView pullRefreshListView;
    FeedsAdapter feedsAdapter;

    FriendFeedList friendFeedList;
    View emptyView;
    View inviteView;

    /**
     * Pull-to-refresh continues from the cached list's end position and end feed id with direction
     * 1, the same request onCreateView sends when the cache already holds feeds; the reply arrives
     * as a FriendFeedLoadedEvent.
     */
    PullRefreshListView.OnRefreshListener onRefreshListener = new PullRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            DataService.getInstance().getFriendFeed(friendFeedList.getEndPos(), friendFeedList.getEndFeedId(),
                    (byte) 1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBasePath("朋友们");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the titled frame and returns it; the inflated layout goes inside
        // it through setContent, so the frame v is returned and not contentView.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initTitle(R.string.activity_feeds, R.drawable.friends);
        // Paired with the unregister in onDestroyView, so events are only handled while the views
        // this class touches exist.
        BusProvider.get().register(this);

        contentView = inflater.inflate(R.layout.activity_feeds, null);
        emptyView = contentView.findViewById(R.id.empty);
        // The empty view carries its own button into the friend search, so a user with no feeds
        // has a way forward.
        emptyView.findViewById(R.id.find_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", "朋友们:找朋友");
                FGUtil.launchActivity(context, intent, FriendsFragment.class.getCanonicalName());
            }
        });
        setContent(contentView);
        pullRefreshListView = (PullRefreshListView) contentView.findViewById(R.id.feeds_list);
        pullRefreshListView.setDividerHeight(0);
        pullRefreshListView.setOnRefreshListener(onRefreshListener);



        // The header is added before buildView sets the adapter, which older ListView versions
        // require for addHeaderView; if the count is zero here, no header is created and a later
        // rise in requests is not shown until the view is rebuilt.
        int count = InviteMessageControl.getInstance().getUnAcceptInviteNum();
        if (count > 0) {
            inviteView = inflater.inflate(R.layout.invite_count, null);
            TextView countView = (TextView) inviteView.findViewById(R.id.invite);
            countView.setText(new StringBuilder(String.valueOf(count)).append("条好友请求").toString());
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FGUtil.launchActivity(context, new Intent(), InviteListFragment.class.getCanonicalName());
                }
            });
            pullRefreshListView.addHeaderView(inviteView);
        }



        // With an empty cache the feed is requested from position 0 and id 0 with direction 2;
        // otherwise it continues after the last cached feed with direction 1.
        friendFeedList = FriendFeedList.getInstance();
        if(friendFeedList.size()==0){
            DataService.getInstance().getFriendFeed(0, 0l, (byte) 2);
        }else{
            DataService.getInstance().getFriendFeed(friendFeedList.getEndPos(), friendFeedList.getEndFeedId(),
                    (byte) 1);
        }
        
        // Cached feeds are shown at once through the adapter, while startLoading stays on until
        // the event handler calls stopLoading.
        buildView(false);
        startLoading();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a header created in onCreateView is updated; once the count drops to zero the
        // header is removed and the field nulled, so later resumes skip this block.
        if (inviteView != null) {
            int count = InviteMessageControl.getInstance().getUnAcceptInviteNum();
            if (count > 0) {
                TextView countView = (TextView) inviteView.findViewById(R.id.invite);
                countView.setText(new StringBuilder(String.valueOf(count)).append("条好友请求").toString());
            } else {
                pullRefreshListView.removeHeaderView(inviteView);
                inviteView = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister(this);
    }

    @Override
    protected void rightButtonEvent() {
        Intent intent = new Intent();
        intent.putExtra("path", "朋友们:icon");
        FGUtil.launchActivity(context, intent, FriendsFragment.class.getCanonicalName());
    }

    /**
     * Creates the adapter only once, bound to the FriendFeedList singleton, so callers can use
     * this both to set up and to redraw; refresh only triggers notifyDataSetChanged.
     */
    private void buildView(boolean refresh) {
        if (feedsAdapter == null) {
            feedsAdapter = new FriendFeedsAdapter(this, friendFeedList);
            pullRefreshListView.setAdapter(feedsAdapter);
        }

        if (refresh) {
            feedsAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(final FriendFeedLoadedEvent event) {
        // Because && binds tighter than ||, the list is shown if the event brought feeds or the
        // cache held feeds before this event is merged; for example a failed event with 5 cached
        // feeds still shows the list.
        if (event.isSuccess && event.feedInfoList.size() != 0 || friendFeedList.getData() != null
                && friendFeedList.size() != 0) { // 有数据时显示列表
            pullRefreshListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else if (friendFeedList.getData() == null || friendFeedList.size() == 0) {
            pullRefreshListView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Direction 2 takes the load path that sets the footer status; any other direction is
        // handled as a pull-to-refresh reply and ends the refresh gesture.
        if (2 == event.direction) {
            if (event.isSuccess) {
                Log.i(TAG, "startPos:[" + event.startPos + "] startFeedId:[" + event.startFeedId + "] endPos:["
                        + event.endPos + "] endFeedId:[" + event.endFeedId + "]");
                // Loading status 1 is set when the event reports the end of the data and 3 when
                // more remain; a failure below sets 2.
                if (event.isEnd) {
                    feedsAdapter.setLoadingStatus(1);
                } else {
                    feedsAdapter.setLoadingStatus(3);
                }
                // The singleton must merge the event before its data is handed to the adapter,
                // otherwise the adapter would show the list as it was before this page.
                friendFeedList.refresh(event);
                feedsAdapter.resetData(friendFeedList.getData());
            } else {
                if (feedsAdapter != null) {
                    feedsAdapter.setLoadingStatus(2);
                }
                // buildView(true) also creates the adapter if it does not exist yet, then redraws
                // so the failure status shows.
                buildView(true);
            }
        } else {
            if (event.isSuccess) {
                Log.i(TAG, "load user feed failed");
                friendFeedList.refresh(event);
                feedsAdapter.resetData(friendFeedList.getData());
            } else {
                Log.i(TAG, "load user feed failed");
            }
            // Called on both success and failure so the pull-to-refresh header never stays
            // spinning.
            pullRefreshListView.onRefreshComplete();
        }
        
        // Runs after the merge above, so the new-feed check uses the end feed id that includes
        // this page.
        if(event.isSuccess) {
            // 拿到最后一条feed 的 id后，查询是否有新的feed
            DataService.getInstance().existNewFeed(friendFeedList.getEndFeedId());
        }
        // Reached on every path, which turns off the loading state set in onCreateView.
        stopLoading();
    }
    
    public void onEventMainThread(final InviteBuddyEvent event) {
        if (event.isSuccess) {
            // The invited buddy is recorded locally and the rows redrawn so the adapter can show
            // the invite as sent.
            FriendUtil.addToInviteList(event.buddyId);
            
            buildView(true);
        } else {
            ToastUtil.showToast("邀请好友失败");
        }
    }

    public void onEventMainThread(final DownloadProcessEvent event) {
        Message msg = event.msg;
        AppNode info = (AppNode) msg.obj;
        // Download events can arrive before the list or adapter exist or without an AppNode, and
        // those are dropped.
        if (info != null && pullRefreshListView != null && feedsAdapter != null) {
            // State 3 shows an error toast: the "info:err" reason from the message data if
            // present, otherwise the no-connection string.
            if (info.getState() == 3) {
                String reason = msg.getData().getString("info:err");
                if (reason != null) {
                    ToastUtil.showToast(reason);
                } else {
                    ToastUtil.showToast(context, R.string.no_connect_hint);
                }
            }
            // Message codes 1000, 1001 and 1002 redraw the rows; any other code is ignored.
            switch (msg.what) {
            case 1000:
                String reason = msg.getData().getString("info:err");
                // The reason is skipped for state 3 because the block above already showed a toast
                // for that state.
                if (reason != null && info.getState() != 3) {
                    ToastUtil.showToast(reason);
                }
                feedsAdapter.notifyDataSetChanged();
                break;
            case 1001:
                feedsAdapter.notifyDataSetChanged();
                break;
            case 1002:
                feedsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void onEventMainThread(final ImageLoadedEvent imageLoadedEvent) {
        String key = imageLoadedEvent.getNode().getIconKey();
        // Rows are found by the icon key stored as the ImageView tag, so only an icon currently
        // attached to the list is updated.
        ImageView icon = (ImageView) pullRefreshListView.findViewWithTag(key);
        if (icon != null) {
            switch (imageLoadedEvent.getState()) {
            // Only state 202 reloads the icon into the found view; other states are ignored.
            case 202:
                AsyncImageLoader.getInstance().loadIcon(context, imageLoadedEvent.getNode(), icon, false);
                break;
            }
        }
    }
    
    public void onEventMainThread(final GetRelationStatusEvent event) {
        if (event.isSuccess) {
            List<RelationStatusItems> list = event.relationStatusList;
            if (null == list || list.size() == 0) {
                return;
            }

            List<FriendItem> friendItemList = new ArrayList<FriendItem>();
            for (RelationStatusItems item : list) {
                // Relation status 1 turns the buddy into a FriendItem for the friend list, status
                // 3 adds the buddy to the invite list, and other statuses are skipped.
                switch (item.getRelationStatus()) {
                case 1:
                    FriendItem friendItem = new FriendItem();
                    friendItem.setBuddyId(item.getBuddyId());
                    friendItemList.add(friendItem);
                    break;
                
                case 3:
                    FriendUtil.addToInviteList(item.getBuddyId());
                    break;
                }
            }
            // The friend list and the invite list are refreshed only when at least one status-1
            // buddy was found.
            if (friendItemList.size() > 0) {
                FriendList.getInstance().add(friendItemList);
                FriendUtil.refreshInviteList();
            }

            // Redraws on every successful event that carries items, including one that only added
            // invites.
            buildView(true);
        }
    }
}
