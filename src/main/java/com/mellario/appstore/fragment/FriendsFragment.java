/*
 * Shows the shared friend list under a header with two shortcuts, one launching
 * SameGamePlayerFragment and one launching FindFriendResultFragment. It first draws whatever
 * FriendList already holds, then asks it to load. It redraws when FriendsListRefreshEvent or a
 * successful DeleteFriendEvent arrives on the event bus, which it joins in onCreateView and leaves
 * in onDestroyView. A touch listener on the list turns a horizontal swipe into a request to show a
 * row's delete button, and a row tap opens that friend's page.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.adapter.FriendsAdapter;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DeleteFriendEvent;
import com.mellario.appstore.eventbus.event.FriendsListRefreshEvent;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class FriendsFragment extends WithTitleBaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = FriendsFragment.class.getSimpleName();
    FriendList                friendList;
    FriendsAdapter            friendsAdapter;
    ListView                  listView;
    View                      errorView;
    TextView                  myFriendTextView;

    // A horizontal swipe on a friend row reveals its delete button; touching while it shows hides it again.
    View.OnTouchListener      listViewOnTouchListener = new View.OnTouchListener() {
                                                          // Point where the current gesture went down.
                                                          float x;
                                                          float y;
                                                          // Latest point seen while moving.
                                                          float upx;
                                                          float upy;
                                                          // True while this gesture may still become a swipe;
                                                          // cleared once a swipe is recognised, so one gesture
                                                          // marks at most one row.
                                                          boolean inProgress = false;
                                                          // Set when the down event was used to hide the
                                                          // delete button, so the matching up is swallowed as
                                                          // well.
                                                          boolean flag = false;

                                                          @Override
                                                          public boolean onTouch(View v, MotionEvent event) {
                                                              switch (event.getAction()) {
                                                              case MotionEvent.ACTION_DOWN:
                                                                  x = event.getX();
                                                                  y = event.getY();
                                                                  // Returning true consumes the down, so a touch
                                                                  // anywhere while a delete button shows only hides it
                                                                  // and does not click a row.
                                                                  if (friendsAdapter.isDeleteButtonShowing()) {
                                                                      friendsAdapter.clearDeleteItem();
                                                                      flag = true;
                                                                      return true;
                                                                  } else {
                                                                      inProgress = true;
                                                                  }
                                                                  break;
                                                              case MotionEvent.ACTION_MOVE:
                                                                  if (inProgress) {
                                                                      upx = event.getX();
                                                                      upy = event.getY();
                                                                      // pointToPosition gives the list position with
                                                                      // headers counted, or INVALID_POSITION when the
                                                                      // point is on no row.
                                                                      int position = ((ListView) v).pointToPosition(
                                                                              (int) x, (int) y);
                                                                      int position2 = ((ListView) v).pointToPosition(
                                                                              (int) upx, (int) upy);

                                                                      // A swipe counts when the start point and the
                                                                      // current point sit on the same non-header row and
                                                                      // have moved horizontally by at least the pixel
                                                                      // value DisplayUtil.dip2px gives for 40; vertical
                                                                      // movement is not limited.
                                                                      if (position >= listView.getHeaderViewsCount()
                                                                              && position == position2
                                                                              && Math.abs(x - upx) >= DisplayUtil
                                                                                      .dip2px(context, 40.0F)) {
                                                                          inProgress = false;
                                                                          // Rows for which isManager is true never get a
                                                                          // delete button, but the move is still consumed. The
                                                                          // index passed is the raw list position, headers
                                                                          // included.
                                                                          if (!friendsAdapter.isManager(position)) {
                                                                              friendsAdapter.setDeleteItemIndex(position);
                                                                          }
                                                                          return true;
                                                                      }
                                                                  }
                                                                  break;
                                                              case MotionEvent.ACTION_UP:
                                                                  if (flag) {
                                                                      flag = false;
                                                                      return true;
                                                                  }
                                                                  break;
                                                              }
                                                              // Events not handled above fall through so the
                                                              // ListView keeps its own scrolling and item clicks.
                                                              return false;
                                                          }
                                                      };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        BusProvider.get().register(this);

        setBasePathWithPre("朋友");
        View view = inflater.inflate(R.layout.activity_friends, null);
        listView = (ListView) view.findViewById(R.id.friends_list);
        errorView = view.findViewById(R.id.error);
        setContent(view);
        View view2 = inflater.inflate(R.layout.activity_friends_top, null);

        LinearLayout sameGamePlayerLayout = (LinearLayout) view2.findViewById(R.id.same_gamer);
        sameGamePlayerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FGUtil.launchActivity(context, new Intent(), SameGamePlayerFragment.class.getCanonicalName());
            }
        });
        LinearLayout findBuddyLayout = (LinearLayout) view2.findViewById(R.id.find_buddy);
        findBuddyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FGUtil.launchActivity(context, new Intent(), FindFriendResultFragment.class.getCanonicalName());
            }
        });
        myFriendTextView = (TextView) view2.findViewById(R.id.my_friend);
        // The header is added before buildView sets the adapter, which older Android releases
        // require for addHeaderView.
        listView.addHeaderView(view2);
        // The transparent selector removes the pressed highlight, and a cache color hint of 0 lets
        // the list draw over a transparent background while scrolling.
        listView.setSelector(R.color.transparent);

        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);

        listView.setOnItemClickListener(this);

        listView.setOnTouchListener(listViewOnTouchListener);

        friendList = FriendList.getInstance();
        buildView(false);

        // The count comes from the data held before loadFriendList. FriendsListRefreshEvent
        // updates the title again.
        if (friendList.getTotalCount() > 0) {
            initTitle("朋友（" + friendList.getTotalCount() + "）");
        } else {
            initTitle("朋友");
        }
        friendList.loadFriendList();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the my-friend label when the list is empty; INVISIBLE keeps its space in the header.
     * The adapter is created once and kept. refresh only triggers notifyDataSetChanged, and every
     * call here passes false, so new data reaches the rows through resetData.
     */
    private void buildView(boolean refresh) {
        if (friendList.size() == 0) {
            myFriendTextView.setVisibility(View.INVISIBLE);
        } else {
            myFriendTextView.setVisibility(View.VISIBLE);
        }
        if (friendsAdapter == null) {
            friendsAdapter = new FriendsAdapter(context, friendList, listView);
            listView.setAdapter(friendsAdapter);
        }
        if (refresh) {
            friendsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * resetData hands the reloaded list to the existing adapter; buildView then updates the label,
     * and the title shows the count only when it is above zero.
     */
    public void onEventMainThread(FriendsListRefreshEvent event) {
        friendsAdapter.resetData(friendList);
        buildView(false);
        initTitle(friendList.getTotalCount() > 0 ? "朋友（" + friendList.getTotalCount() + "）" : "朋友");
    }

    public void onEventMainThread(DeleteFriendEvent event) {
        if (event.isSuccess) {
            Log.i(TAG, "Success friendship id: " + event.friendshipId);
            // The entry is removed from the shared list by friendship id before the adapter is
            // reset. The title here shows the count in brackets even when it falls to zero.
            friendList.remove(event.friendshipId);
            friendsAdapter.resetData(friendList);
            initTitle("朋友（" + friendList.getTotalCount() + "）");

        } else {
            Log.i(TAG, "Failed friendship id: " + event.friendshipId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list position to a data index by dropping the header rows: with one header,
        // a tap at position 3 reads entry 2. A tap on the header gives -1, whose get throws and is
        // only logged.
        position = position - listView.getHeaderViewsCount();
        try {
            FriendItem friendItem = friendList.getData().get(position);
            FriendUtil.enterUserMainPage(context, friendItem.getBuddyId(), friendItem.getNickName(),
                    friendItem.getPhotoId(), friendItem.getSignature(), "朋友:" + Integer.toString(position));
        } catch (Exception e) {
            Log.w(TAG, "onItemClick Exception, position:" + position);
            e.printStackTrace();
        }
    }

}
