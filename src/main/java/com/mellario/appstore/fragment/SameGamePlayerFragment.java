/*
 * Shows the users who play the same game, requested once through DataService when the view is
 * created. Replies arrive as SameGamePlayerEvent on the event bus and are appended to buddyList,
 * which is passed to the adapter. The fragment registers with the bus in onCreateView and
 * unregisters in onDestroyView, so its three onEventMainThread handlers only receive events while
 * the view exists. Invite and relation-status replies update FriendUtil's invite list and redraw
 * the rows, and tapping a row opens that user's main page.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellario.appstore.adapter.SameGamePlayerAdapter;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.GetRelationStatusEvent;
import com.mellario.appstore.eventbus.event.InviteBuddyEvent;
import com.mellario.appstore.eventbus.event.SameGamePlayerEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.net.loader.resp.RelationStatusItems;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SameGamePlayerFragment extends WithTitleBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = SameGamePlayerFragment.class.getSimpleName();

    /**
     * Backing data for the list. It is created in onCreateView and only grows through addAll; rows
     * show its contents after notifyDataSetChanged.
     */
    List<UserinfoBean> buddyList;

    SameGamePlayerAdapter sameGamePlayerAdapter;

    ListView listView;

    View emptyView;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = super.onCreateView( inflater, container, savedInstanceState );
        initTitle( R.string.samegame_player );

        View view = inflater.inflate( R.layout.activity_same_game_player, null );
        emptyView = view.findViewById( R.id.empty );
        
        setContent( view );
        // Registration comes before the load request so that the SameGamePlayerEvent reply can be
        // delivered. It is undone in onDestroyView.
        BusProvider.get().register( this );
        listView = (ListView) view.findViewById( R.id.players_list );
        listView.setSelector( R.drawable.list_selector );
        listView.setFadingEdgeLength( 0 );
        listView.setCacheColorHint( 0 );
        listView.setOnItemClickListener( this );
        // This list must exist before the request below, because the event handler reads
        // buddyList.size().
        buddyList = new ArrayList<UserinfoBean>();

        //load game's player
        DataService.getInstance().getSameGamePlayer();
        //start loading
        startLoading();
        // Returns the base view v, not the inflated layout; the layout is shown through setContent
        // above.
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister( this );
    }

    /**
     * Creates the adapter on the first call and attaches it to the list; a true refresh then asks
     * it to redraw. Every caller here passes true, so later calls only redraw.
     */
    private void buildView( boolean refresh ) {
        if ( sameGamePlayerAdapter == null ) {
            sameGamePlayerAdapter = new SameGamePlayerAdapter( context, buddyList );
            listView.setAdapter( sameGamePlayerAdapter );
        }
        if ( refresh ) {
            sameGamePlayerAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread( SameGamePlayerEvent event ) {
        // The && binds tighter than the ||, so the list is shown when this reply carries at least
        // one user or when earlier replies already filled buddyList. For example, a failed reply
        // with 3 users already loaded still shows the list, while a successful empty reply with
        // nothing loaded shows the empty view.
        if ( event.isSuccess && ! ( event.userInfoList == null ) && ! ( event.userInfoList.size() == 0 ) || ! (buddyList.size() == 0)) {
            // 仅当有玩家或者列表有玩家的时候才显示列表
            listView.setVisibility( View.VISIBLE );
        } else if (buddyList.size() == 0) {
            //开始是否是有玩家的
            emptyView.setVisibility( View.VISIBLE );
        }
        if ( event.isSuccess ) {
            if ( ! (event.userInfoList == null) && ! (event.userInfoList.size() == 0) ) {
                buddyList.addAll( event.userInfoList );
            }
            // On success the adapter is built even when the reply was empty, so setLoadingStatus
            // below always has an adapter.
            buildView( true );
            sameGamePlayerAdapter.setLoadingStatus( 1 );
        } else {
            // If no earlier reply succeeded, the adapter does not exist yet, hence the null check.
            if ( sameGamePlayerAdapter != null ) {
                // 更新Adpater的显示
                sameGamePlayerAdapter.setLoadingStatus( 2 );
            }
        }
        // Ends the loading indicator started in onCreateView, on both success and failure.
        stopLoading();
    }

    /** EventBus 数据解析并且处理 **/
    public void onEventMainThread( InviteBuddyEvent event ) {
        /** 邀请好友后回调,将所加好友的ID添加到邀请列表中 **/
        if ( event.isSuccess ) {
            Log.i( TAG, "invite friend succeed: " + event.buddyId );
            // Records the invited id in FriendUtil's invite list and then redraws the rows.
            FriendUtil.addToInviteList( event.buddyId );
            buildView( true );
        } else {
            Log.i( TAG, "invite friend failed" + event.buddyId );
        }
    }

    /**
     * 点击每个选项,进入该用户的主页
     * */
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // An exception from a bad position or from opening the page is logged and swallowed, so
        // the click does not crash.
        try {
            UserinfoBean info = buddyList.get( position );
            // The third argument is the Chinese label plus the tapped position, for example ending
            // in ":2" for the third row.
            FriendUtil.enterUserMainPage( context, info, "玩相同游戏的人:" + position );
        } catch ( Exception e ) {
            Log.i( TAG, "onItemClick Exception, position:" + position );
            e.printStackTrace();
        }
    }

    public void onEventMainThread( GetRelationStatusEvent event ) {

        if ( event.isSuccess ) {
            List<RelationStatusItems> list = event.relationStatusList;
            // A successful reply with no items returns without redrawing.
            if ( list == null || list.size() == 0 ) {
                return;
            }
            List<FriendItem> friendItemList = new ArrayList<FriendItem>();
            for ( RelationStatusItems item : list ) {
                // Status 1 builds a FriendItem carrying the buddy id, and status 3 adds the id to
                // the invite list. Any other status is skipped.
                switch ( item.getRelationStatus() ) {
                case 1:
                    FriendItem friendItem = new FriendItem();
                    friendItem.setBuddyId( item.getBuddyId() );
                    friendItemList.add( friendItem );
                    break;
                case 3:
                    FriendUtil.addToInviteList( item.getBuddyId() );
                    break;
                default:
                    break;
                }
            }
            // 更新UI
            buildView( true );
        }
    }


}
