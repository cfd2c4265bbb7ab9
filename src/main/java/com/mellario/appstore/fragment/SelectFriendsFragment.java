/*
 * Lets the user pick friends to recommend one app to. The app id and version come from intent
 * extras. The friend list is copied from FriendList, leaving out entries marked as manager. The
 * adapter holds the selection: rows toggle on click, and the select-all checkbox sets every row at
 * once. The title bar's right button sends the selected buddy ids through
 * DataService.recommendGame and closes the screen.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.mellario.appstore.adapter.SelectFriendsAdapter;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendsFragment extends WithTitleBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = SelectFriendsFragment.class.getSimpleName();
    private View                contentView;

    private View emptyView;

    private ListView            listView;

    private SelectFriendsAdapter selectFriendsAdapter;

    private ArrayList<FriendItem> friendListData;

    private CheckBox selectAll;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    /**
     * Holds only the app id and version code from the intent.
     */
    private final AppNode appInfo = new AppNode();

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = super.onCreateView( inflater, container, savedInstanceState );

        // Both extras default to -1 when absent; rightButtonEvent rejects those values.
        int appId = getIntent().getIntExtra( "appId", -1 );
        int appVer = getIntent().getIntExtra( "appVer", -1 );
        appInfo.setAppid( appId );
        appInfo.setVersionCode( appVer );

        initTitle2( R.string.activity_select_friends_title, R.string.btn_ok );
        View view = inflater.inflate( R.layout.select_friends, null );
        setContent( view );
        listView = (ListView) view.findViewById( R.id.list );
        listView.setSelector( R.drawable.list_selector );
        listView.setFadingEdgeLength( 0 );
        listView.setCacheColorHint( 0 );
        listView.setOnItemClickListener( this );

        contentView = view.findViewById( R.id.layout );
        emptyView = view.findViewById( R.id.empty );

        selectAll = (CheckBox) view.findViewById( R.id.select_all );
        selectAll.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                // The adapter is null when there are no friends, so the checkbox then does
                // nothing.
                if ( selectFriendsAdapter != null ) {
                    selectFriendsAdapter.selectAll( isChecked );
                }
            }

        } );
        // 查询好友列表，放入listView 中
        friendListData = new ArrayList<FriendItem>();
        ArrayList<FriendItem> friends = FriendList.getInstance().getData();
        for ( FriendItem item : friends ) {
            // Manager entries are never offered for selection.
            if ( ! item.isManager() ) {
                friendListData.add( item );
            }
        }
        // The first build only attaches the adapter; there is nothing to refresh yet.
        buildView( false );
        return v;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // Rows exist only once the adapter is set, so a click always has an adapter.
        selectFriendsAdapter.changeFriendSelection( position );
    }

    /**
     * The adapter is created only when at least one friend exists. An empty list hides the
     * content, shows the empty view and leaves the adapter null.
     */
    private void buildView( boolean refresh ) {
        if ( friendListData.size() > 0 ) {
            if ( selectFriendsAdapter == null ) {
                selectFriendsAdapter = new SelectFriendsAdapter( context, friendListData );
                listView.setAdapter( selectFriendsAdapter );
            }
            if ( refresh ) {
                selectFriendsAdapter.notifyDataSetChanged();
            }

            contentView.setVisibility( View.VISIBLE );
            emptyView.setVisibility( View.GONE );
        } else {
            contentView.setVisibility( View.GONE );
            emptyView.setVisibility( View.VISIBLE );
        }
    }

    @Override
    protected void rightButtonEvent() {
        // The app info is rejected when the id is exactly -1 or the version is negative, and the
        // screen closes without sending. For example, id 5 with version -1 closes the screen.
        if ( - 1 == appInfo.getAppid() || appInfo.getVersionCode() < 0 ) {
            Log.i( TAG, "app info is wrong" );
            finish();
            return;
        }
        // With no friends, the user gets a toast and the screen stays open.
        if ( friendListData.size() == 0 ) {
            ToastUtil.showToast( "你暂时没有好友" );
        } else {
            if ( selectFriendsAdapter != null ) {
                // Collects the selected buddy ids. The recommendation is sent and the screen
                // closed only when at least one id is selected; otherwise a toast asks the user to
                // choose.
                List<FriendItem> friendItemList = selectFriendsAdapter.getSelectedFriendList();
                ArrayList<String> friendIdList = new ArrayList<String>();
                for ( FriendItem item : friendItemList ) {
                    friendIdList.add( item.getBuddyId() );
                }
                if ( friendIdList.size() == 0 ) {
                    Log.i( TAG, "no friend is selected" );
                    ToastUtil.showToast( "请选择好友!" );
                } else {
                    DataService.getInstance().recommendGame( appInfo.getAppid(), appInfo.getVersionCode(), friendIdList );
                    finish();
                }
            } else {
                Log.i( TAG, "adapter is null" );
                finish();
            }
        }

    }
}
