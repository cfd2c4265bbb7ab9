package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellario.appstore.activity.fragment.HomeFragment;
import com.mellario.appstore.business.AppExitManager;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.MessageCode;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.data.loader.MessageLoader;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SetTabIndexEvent;
import com.mellario.appstore.notification.UpdateServiceNotification;
import com.mellario.appstore.widgets.AnnouncementDialog;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.Collections;
import java.util.List;

/**
 * 商店首页
 * <p>The server's channels (FrameControl) are the top tabs. Each tab page holds a HomeFragment,
 * which shows the channel's sub tabs and their lists. MainUIEntrance opens this screen with the
 * host's "Entry" and "Entry_Data" extras; the self-update notification opens it with a one-byte
 * "Entry_Data".</p>
 */
public class HomeTabFragment extends AnimTabFragment {

    /** Index of the top tab on screen. Log paths name the current channel by it. */
    public static int sCurrentTabIndex = 0;

    /**
     * Ids of the tab page containers. The HomeFragments are added to them through the activity's
     * fragment manager, which finds a container by id. Resource ids start at 0x7f000000 and
     * HomeFragment sets only small ids (1, 3), so these do not clash.
     */
    private static final int PAGE_ID_BASE = 0x00ee0000;

    private HomeFragment[] mPages = new HomeFragment[0];

    /**
     * Messages of the start-up message check: 1001 when MessageLoader has loaded the messages,
     * then MessageControl's 1002 (announcements), 1003 (one notice) or 1004 (a start reminder).
     */
    @SuppressLint("HandlerLeak")
    private final Handler mMessageHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The screen may be gone by the time the messages are loaded.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
            case MessageCode.MSG_CODE_MESSAGE_LOADED:
                // Shows at most one kind: the announcements, else a notice, else a start reminder.
                MessageControl.getInstance().checkShowMessage(this);
                break;
            case MessageCode.MSG_CODE_MESSAGE_SHOW_ANNOUNCEMENTS:
                AnnouncementDialog.createAnnouncement(context, (List<GameMessage>) msg.obj).show();
                break;
            case MessageCode.MSG_CODE_MESSAGE_SHOW_NOTICES:
                AnnouncementDialog.createAnnouncement(context, Collections.singletonList((GameMessage) msg.obj)).show();
                break;
            case MessageCode.MSG_CODE_MESSAGE_SHOW_START_REMINDS:
                showDialog(29, (GameMessage) msg.obj);
                MessageControl.saveStartRemindLastShow();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The right button opens the search (AnimTabFragment.rightButtonEvent).
        initTitle(R.string.app_name, R.drawable.search);
        FrameControl frame = FrameControl.getInstance();
        int count = frame.getTabCount();
        // Without channels nothing is built; onResume(true) then hands the entry back to the host.
        if (count > 0) {
            String[] names = new String[count];
            FrameLayout[] pages = new FrameLayout[count];
            mPages = new HomeFragment[count];
            for (int i = 0; i < count; i++) {
                names[i] = frame.getTabName(i);
                pages[i] = new FrameLayout(context);
                pages[i].setId(PAGE_ID_BASE + i);
                Bundle args = new Bundle();
                args.putInt("index", i);
                mPages[i] = new HomeFragment();
                mPages[i].setArguments(args);
            }
            getTabSpec().addTab(AppUtil.createTitleView(context, names)).addContent(pages);
            setTabVisible(count > 1);
            int index = frame.getDefaultTabIndex();
            setCurentTab(index >= 0 && index < count ? index : 0);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The containers are in the activity's view tree now, so the pages can be added; the
        // transaction runs before this screen resumes.
        if (mPages.length > 0) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            for (int i = 0; i < mPages.length; i++) {
                // A page restored from saved state is already in its container; keep it.
                Fragment restored = getFragmentManager().findFragmentById(PAGE_ID_BASE + i);
                if (restored instanceof HomeFragment) {
                    mPages[i] = (HomeFragment) restored;
                } else {
                    ft.add(PAGE_ID_BASE + i, mPages[i]);
                }
            }
            ft.commit();
        }
        if (savedInstanceState == null) {
            // A new user's first start shows the guide pages once; the next start goes straight home.
            if (Constants.isFirstStart) {
                AppUtil.showStartPagesAcitivity(context);
                SettingData.setIsNotFirstStart();
            }
            handleEntry();
            MessageLoader.loadCenterMessage(mMessageHandler);
        }
    }

    /**
     * "Entry_MyGames" (asked for by the host) opens the store's own games; an "Entry_Data" of
     * MARKET_FLAG (the self-update notification) shows the self-update dialog, and INSTED_FLAG
     * (app updates) opens the games with their updates.
     */
    private void handleEntry() {
        Intent intent = getIntent();
        byte[] data = intent.getByteArrayExtra("Entry_Data");
        int flag = data != null && data.length > 0 ? data[0] : UpdateServiceNotification.DEFAULT_FLAG;
        if ("Entry_MyGames".equals(intent.getStringExtra("Entry")) || flag == UpdateServiceNotification.INSTED_FLAG) {
            FGUtil.launchActivity(context, new Intent(), AppManagerFragment.class.getCanonicalName());
        } else if (flag == UpdateServiceNotification.MARKET_FLAG) {
            SelfUpdateInfo.getInstance().showUpdateDialog(this);
        }
    }

    @Override
    public void onResume() {
        // The frame check: with no channels loaded, BaseFragment posts the entry back to the host
        // and finishes.
        onResume(true);
        if (mPages.length > 0) {
            super.onResume();
            onTabShown(getCurrentTab());
        }
    }

    @Override
    public void onScreenChanged(int srcPosition, int desPosition) {
        super.onScreenChanged(srcPosition, desPosition);
        onTabShown(desPosition);
    }

    private void onTabShown(int index) {
        sCurrentTabIndex = index;
        setBasePath(FrameControl.getInstance().getTabName(index));
        // The page loads or shows the sub tab its own screen is on. A page whose view is not made
        // yet, or whose channel has no sub tabs, has nothing to load.
        if (index < mPages.length && FrameControl.getInstance().getChildTabs(index) != null) {
            View pageView = mPages[index].getView();
            if (pageView != null) {
                int sub = ((Screen) pageView.findViewById(R.id.content)).getCurrent();
                mPages[index].onScreenChanged(sub, sub);
            }
        }
    }

    /**
     * Posted by the "more" of a playing collection whose list is one of the channels.
     */
    public void onEventMainThread(SetTabIndexEvent event) {
        setCurentTab(event.getIndex());
    }

    /**
     * Back (key or title button) on the home screen leaves the store through the exit dialog.
     */
    @Override
    protected void leftButtonEvent() {
        AppExitManager.getInstance(getActivity()).exitApp();
    }

    @Override
    public void onDestroy() {
        BusProvider.get().unregister(this);
        super.onDestroy();
    }
}
