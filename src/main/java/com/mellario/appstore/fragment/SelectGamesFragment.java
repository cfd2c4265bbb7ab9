/*
 * Lets the user pick one installed game to recommend to the single user named by the "userId"
 * intent extra. Installed games from InstalledAppList are kept if they are AppNode entries with an
 * id other than -1, and they are shown through SelectGamesAdapter, which tracks one selected
 * index. The right title button sends the chosen game through DataService.recommendGame with a
 * one-element id list and closes the screen. While the view exists, an ImageLoadedEvent with state
 * 202 reloads the matching row's icon.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellario.appstore.adapter.applist.SelectGamesAdapter;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGamesFragment extends WithTitleBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = SelectGamesFragment.class.getSimpleName();
    private View emptyView;
    
    /**
     * Null when the extra is missing; rightButtonEvent then only logs and the screen stays open.
     */
    private String userId;

    private ListView listView;

    private SelectGamesAdapter selectGamesAdapter;

    private List<AbsNode> installedAppList;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = super.onCreateView( inflater, container, savedInstanceState );
        // Registered so that image-load events reach onEventMainThread; undone in onDestroyView.
        BusProvider.get().register( this );
        userId = getIntent().getStringExtra( "userId" );

        initTitle2( R.string.activity_select_games_title, R.string.btn_ok );
        View view = inflater.inflate( R.layout.select_games, null );
        setContent( view );
        listView = (ListView) view.findViewById( R.id.list );
        listView.setSelector( R.drawable.list_selector );
        listView.setFadingEdgeLength( 0 );
        listView.setCacheColorHint( 0 );
        listView.setOnItemClickListener( this );
        emptyView = view.findViewById( R.id.empty );
        installedAppList = new ArrayList<AbsNode>();
        List<AbsNode> list = InstalledAppList.getInstance().getInstalledGame();
        for ( AbsNode app : list ) {
            // Only AppNode entries are kept, which is what allows the AppNode cast in
            // rightButtonEvent.
            if ( ( app instanceof AppNode ) && - 1 != app.getId() ) {
                installedAppList.add( app );
            }
        }

        // The adapter is always created, even for an empty list, so onItemClick and
        // rightButtonEvent can use it without a null check.
        buildView( false );
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister( this );
        // buildView only creates an adapter when the field is null. Clearing it here makes a
        // recreated view build a new adapter and attach it to its own ListView.
        selectGamesAdapter = null;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // Redraws only when the selection actually moves; tapping the selected row again does
        // nothing.
        if ( position != selectGamesAdapter.getSelectedIndex() ) {
            selectGamesAdapter.setSelectedIndex( position );
            selectGamesAdapter.notifyDataSetChanged();
        }
    }

    private void buildView( boolean refresh ) {
        if ( selectGamesAdapter == null ) {
            selectGamesAdapter = new SelectGamesAdapter( context, installedAppList );
            listView.setAdapter( selectGamesAdapter );
        }

        if ( refresh ) {
            selectGamesAdapter.notifyDataSetChanged();
        }

        if ( installedAppList.size() > 0 ) {
            emptyView.setVisibility( View.GONE );
        } else {
            emptyView.setVisibility( View.VISIBLE );
        }
    }

    @Override
    protected void rightButtonEvent() {
        // A null result means no game is selected, and the user gets a toast.
        AppNode app = (AppNode) selectGamesAdapter.getSelectedGame();
        if ( app == null ) {
            ToastUtil.showToast( "请选择推荐的游戏！" );
        } else if ( userId == null ) {
            Log.i( TAG, "error: no user is set" );
        } else {
            ArrayList<String> friendList = new ArrayList<String>();
            friendList.add( userId );
            // The recipient list holds only the one user id from the intent.
            DataService.getInstance().recommendGame( app.getAppid(), app.getVersionCode(), friendList );
            finish();
        }
    }

    public void onEventMainThread( ImageLoadedEvent imageLoadedEvent ) {
        String key = imageLoadedEvent.getNode().getIconKey();
        // Row icons are found by a tag equal to the icon key. If no current row view carries that
        // tag, the event is ignored.
        ImageView imageView = (ImageView) listView.findViewWithTag( key );
        if ( null != imageView ) {
            switch ( imageLoadedEvent.getState() ) {
            case 202:
                // Only state 202 triggers a reload; every other state is ignored.
                AsyncImageLoader.getInstance().loadIcon( context, imageLoadedEvent.getNode(), imageView, false );
                break;
            default:
                break;
            }
        }
    }
}
