/*
 * Searches for users by keyword and lists the results, opening a user's page on tap. Typing
 * switches the search bar button between search and cancel; Enter or the search button runs
 * doSearch, which resets the adapter, stores the keyword, requests results from offset 0 and shows
 * a wait dialog. Each FindFriendEvent appends its users to userInfoList, the list the adapter was
 * built on, updates the footer status and dismisses the dialog. Invite and relation events redraw
 * the rows, and any touch outside the search bar hides the keyboard.
 */
package com.mellario.appstore.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.adapter.FindFriendResultAdapter;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FindFriendEvent;
import com.mellario.appstore.eventbus.event.GetRelationStatusEvent;
import com.mellario.appstore.eventbus.event.InviteBuddyEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.net.loader.resp.RelationStatusItems;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IDispatchTouchEventListener;

import java.util.ArrayList;
import java.util.List;

public class FindFriendResultFragment extends BaseFragment implements AdapterView.OnItemClickListener, IDispatchTouchEventListener {
    private static final String TAG = FindFriendResultFragment.class.getSimpleName();
    
    View emptyView;
    ListView listView;
    FindFriendResultAdapter findFriendResultAdapter;

    List<UserinfoBean> userInfoList;

    View searchBar;
    EditText input;
    TextView searchBtn;
    ImageView clearBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated directly and returned, without a title frame from the base class.
        View view = inflater.inflate(R.layout.activity_find_friend_result, null);
        emptyView = view.findViewById(R.id.empty);

        searchBar = view.findViewById(R.id.search_bar);
        input = (EditText) view.findViewById(R.id.input);
        // Only afterTextChanged does work: any text switches to search mode, an empty field back
        // to cancel mode.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    setSearchMode(true);
                } else {
                    setSearchMode(false);
                }
            }
        });
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one Enter press from searching twice, and
                // returning true consumes the key so the EditText does not insert a line break.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyBoard();
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        searchBtn = (TextView) view.findViewById(R.id.btn_search);
        clearBtn = (ImageView) view.findViewById(R.id.btn_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher; setSearchMode(false) is called here
                // too.
                input.setText("");
                setSearchMode(false);
            }
        });
        // Before anything is typed, the button starts as cancel, which closes the screen.
        setSearchMode(false);
        // Paired with the unregister in onDestroyView.
        BusProvider.get().register(this);

        listView = (ListView) view.findViewById(R.id.friends_list);
        listView.setSelector(R.drawable.list_selector);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);

        // The list must exist before buildView, because the adapter is created around it and
        // results are added to it later.
        userInfoList = new ArrayList<UserinfoBean>();
        buildView(false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The input takes focus first, then the keyboard is hidden as the screen leaves the
        // foreground.
        input.requestFocus();
        hideKeyBoard();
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
     * Creates the adapter once around userInfoList; later calls with refresh only redraw.
     */
    private void buildView(boolean refresh) {
        if (findFriendResultAdapter == null) {
            findFriendResultAdapter = new FindFriendResultAdapter(context, userInfoList);
            listView.setAdapter(findFriendResultAdapter);
        }

        if (refresh) {
            findFriendResultAdapter.notifyDataSetChanged();
        }
    }
    
    public void onEventMainThread(final FindFriendEvent event) {
        // Checked before this event's users are appended, so the list shows if the event brought
        // users or earlier results are already listed; the empty view is shown only when both are
        // empty.
        if (event.isSuccess && event.userInfoList != null && event.userInfoList.size() !=0 || userInfoList.size() != 0) { // 有结果时显示列表
            listView.setVisibility(View.VISIBLE);
        } else if (userInfoList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (event.isSuccess) {
            if (event.userInfoList != null && event.userInfoList.size() != 0) {
                // Results are appended, not replaced, so later pages add to the earlier ones.
                userInfoList.addAll(event.userInfoList);
            }
            // Only a finished reply changes the footer to status 1 and marks the adapter finished;
            // a success that is not finished leaves the status as it was.
            if (event.isFinish) {
                findFriendResultAdapter.setFinish(true);
                findFriendResultAdapter.setLoadingStatus(1);
            }
        } else {
            findFriendResultAdapter.setLoadingStatus(2);
        }

        buildView(true);
        // Dismisses the wait dialog that doSearch showed, on success and failure alike.
        TipDialog.dissmissTip();
    }

    public void onEventMainThread(final InviteBuddyEvent event) {
        if (event.isSuccess) {
            Log.i(TAG, "invite friend succeed: " + event.buddyId);
            // The buddy is recorded as invited and the rows redrawn so the adapter can show it.
            FriendUtil.addToInviteList(event.buddyId);
            
            buildView(true);
        } else {
            Log.i(TAG, "invite friend failed" + event.buddyId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position indexes userInfoList directly, since this list has no header rows; a bad
            // index is caught and logged.
            UserinfoBean userInfo = userInfoList.get(position);
            FriendUtil.enterUserMainPage(context, userInfo, "昵称查找:" + position);
        } catch (Exception e) {
            Log.i(TAG, "onItemClick Exception, position:" + position);
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the button's click listener: search mode runs a search with a blue label
     * and shows the clear icon, while cancel mode closes the screen with a gray label and hides
     * the icon.
     */
    private void setSearchMode(boolean searchable) {
        if (searchable) {
            searchBtn.setText(R.string.search);
            searchBtn.setTextColor(getResources().getColor(R.color.button_blue));
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                    doSearch();
                }
            });
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            searchBtn.setText(R.string.cancel_text);
            searchBtn.setTextColor(getResources().getColor(R.color.button_gray));
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            clearBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void doSearch() {
        // A missing or whitespace-only input stops here without clearing the results.
        Editable editable = input.getEditableText();
        if (editable == null) {
            Log.i(TAG, "empty input");
            return;
        }

        String keyword = editable.toString().trim();
        if (keyword == null || keyword.length() == 0) {
            Log.i(TAG, "empty input");
            return;
        }
        
        // The adapter is reset and marked unfinished before the request, so the new results are
        // not mixed with the old keyword's paging state.
        findFriendResultAdapter.clearData();
        findFriendResultAdapter.setKeyword(keyword);
        findFriendResultAdapter.setFinish(false);
        // The empty view is hidden while the search runs; the event handler shows it again if
        // nothing is found.
        emptyView.setVisibility(View.GONE);
        // Paging starts at offset 0 with the keyword read back from the adapter.
        DataService.getInstance().findFriend(0, findFriendResultAdapter.getKeyword());
        TipDialog.showWait(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        // The bar's drawing rect is in its own coordinates, and any touch point outside it hides
        // the keyboard.
        searchBar.getDrawingRect(rect);
        if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
            hideKeyBoard();
        }
        // True is returned whether or not the keyboard was hidden.
        return true;
    }

    public void onEventMainThread(GetRelationStatusEvent event) {
        if (event.isSuccess) {
            List<RelationStatusItems> list = event.relationStatusList;
            if (null == list || list.size() == 0) {
                return;
            }
            
            List<FriendItem> friendItemList = new ArrayList<FriendItem>();
            for (RelationStatusItems item : list) {
                switch (item.getRelationStatus()) {
                case 1:
                    FriendItem friendItem = new FriendItem();
                    friendItem.setBuddyId(item.getBuddyId());
                    friendItemList.add(friendItem);
                    break;
                
                case 3:
                    // Status 3 buddies join the invite list so their rows can show the invite
                    // state.
                    FriendUtil.addToInviteList(item.getBuddyId());
                    break;
                }
            }
            
            // Redraws after every successful event that carries items.
            buildView(true);
        }
    }
}
