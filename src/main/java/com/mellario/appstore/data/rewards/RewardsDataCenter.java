/*
 * Keeps the current user's reward missions in memory, saves them to a per-user file, and keeps
 * each mission's state in line with login, phone authentication, the friend list, shares,
 * downloads and installed packages. A single instance is created on the main thread and registers
 * on the event bus. Its background init reads the cached list, and a main-looper handler installs
 * that list, rechecks every mission and asks the server for a fresh list. The server's reply
 * arrives as a RewardsMissionRespEvent, which replaces the list and rewrites the cache. Bus events
 * for packages, downloads, identity, friends and shares rerun the state checks and post
 * state-changed events. doRewardsMission starts the action behind a mission, and
 * postFinishRewardsMission sends a collectable mission to the server, whose answer comes back as
 * FinishRewardMissionRespEvent.
 */
package com.mellario.appstore.data.rewards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UserInfo;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.FriendsListLoadCompleteEvent;
import com.mellario.appstore.eventbus.event.IdentityEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.eventbus.event.RecommendGameEvent;
import com.mellario.appstore.eventbus.event.RewardsMissionStateChangedEvent;
import com.mellario.appstore.eventbus.event.RewardsMissionUpdateEvent;
import com.mellario.appstore.eventbus.event.UserInfoGettedEvent;
import com.mellario.appstore.eventbus.event.UserLoggedInEvent;
import com.mellario.appstore.eventbus.event.privatevent.FinishRewardMissionRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.RewardsMissionRespEvent;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.UserAssertRespEvent;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.fragment.FindFriendResultFragment;
import com.mellario.appstore.fragment.IdentityFragment1;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.appstore.fragment.SelectFriendsFragment;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.IResponseCode;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.appstore.net.loader.resp.luckgame.GetAssetResponse;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mission states as this code uses them: 0 means the condition is not met; 1 is set once the
 * server confirms the finish, or once the lucky-game app is launched, and most checks leave it
 * alone; 2 is the only state from which a finish request is sent; 3 marks an action under way; 4
 * marks a finish request awaiting its answer. Subtypes 1 to 7 choose which check and which action
 * apply.
 */
public class RewardsDataCenter implements IResponseCode {
    /**
     * Package used by subtype 7 missions. It is also written into such a mission when the server
     * gives no download package.
     */
    private static final String mLuckGamePackageName = "com.mellario.luckygame";

    /**
     * Created only by getInstance on the main thread. Background runnables read it to reach the
     * live center and stop if it is still null.
     */
    private static RewardsDataCenter mInstance = null;
    /**
     * Live missions keyed by mission id, in insertion order. Its user field picks the cache
     * directory. Deferred handlers compare that field with the user they captured and drop their
     * results when it has changed.
     */
    private final RewardsMissionsSerializable mRewardsMissions = new RewardsMissionsSerializable();
    /**
     * Holds the item objects of the last non-empty list loaded from cache or server, sharing them
     * with mRewardsMissions, so later state changes show here too. It is not cleared when the live
     * list is emptied or the user changes, so it can still hold earlier missions.
     */
    private final RewardsMissionsSerializable mOldDirtyRewardsMissions = new RewardsMissionsSerializable();
    /**
     * Set to the plugin root context, not to the context passed to getInstance. Used to start
     * services and launch fragment screens.
     */
    private Context mContext = null;

    /**
     * Returns the stored item itself, not a copy, so callers that set its state change the live
     * list. Returns null for an unknown id.
     */
    private SerializableRewardsMissionItem getClientRewardsMissionItem(Integer aItemId) {

        return mRewardsMissions.getMissions().get(aItemId);
    }

    /**
     * Counts missions whose watched flag is false. For example, three missions with one of them
     * watched give 2.
     */
    public Integer getNewMissionCount() {
        Integer iCount = 0;

        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (!aItemBean.getWatched()) {
                iCount += 1;
            }
        }
        return iCount;
    }

    /**
     * Marks every mission watched and saves the list. The early return skips the cache write when
     * there is nothing to change.
     */
    public void CleanNewMissionCount() {

        if (getNewMissionCount() == 0) {
            return;
        }

        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            aItemBean.setWatched(true);
        }

        AsyncWriteRewardsMissionCache(mRewardsMissions);
    }

    /**
     * Hands out a clone, so a caller changing the returned bean cannot alter stored state. Returns
     * null for an unknown id.
     */
    public RewardsMissionItemBean getMissionItem(int aItemId) {
        SerializableRewardsMissionItem aItemBean = getClientRewardsMissionItem(aItemId);
        if (aItemBean != null) {
            return aItemBean.getRewardsMissionItemBean().clone();
        } else {
            return null;
        }
    }

    /**
     * Returns clones of every mission whose subtype equals the given byte, in list order. Returns
     * an empty list when none match.
     */
    public ArrayList<RewardsMissionItemBean> getMissionArrayByType(byte type) {
        ArrayList<RewardsMissionItemBean> aMissionArray = new ArrayList<RewardsMissionItemBean>();
        RewardsMissionItemBean aBean = null;

        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (type == aItemBean.getRewardsMissionItemBean().getSubtype()) {

                aBean = aItemBean.getRewardsMissionItemBean().clone();
                aMissionArray.add(aBean);
            }
        }
        return aMissionArray;
    }

    /**
     * Only subtypes 4, 5 and 6 are matched against an app id. Comparing through
     * Integer.valueOf(...).equals means a mission with a null download app id never matches and
     * never throws.
     */
    public ArrayList<RewardsMissionItemBean> getAppMissionArrayByAppId(int aAppid) {
        ArrayList<RewardsMissionItemBean> aMissionArray = new ArrayList<RewardsMissionItemBean>();
        RewardsMissionItemBean aBean = null;
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            // Subtypes 4, 5 and 6 are the share, download and install missions, which carry a
            // download app id.
            if ((4 == aItemBean
                    .getRewardsMissionItemBean().getSubtype())
                    || (5 == aItemBean
                            .getRewardsMissionItemBean().getSubtype())
                    || (6 == aItemBean
                            .getRewardsMissionItemBean().getSubtype())) {
                if (Integer.valueOf(aAppid).equals(aItemBean.getRewardsMissionItemBean().getDownloadAppId())) {
                    aBean = aItemBean.getRewardsMissionItemBean().clone();
                    aMissionArray.add(aBean);
                }

            }
        }
        return aMissionArray;
    }

    /**
     * State 2 is the only state from which _internal_postFinishRewardsMission sends a finish
     * request, so this lists clones of the missions that can be collected now.
     */
    public ArrayList<RewardsMissionItemBean> getCanColectRewardsMissionArray() {
        ArrayList<RewardsMissionItemBean> aMissionArray = new ArrayList<RewardsMissionItemBean>();
        RewardsMissionItemBean aBean = null;
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (2 == aItemBean.getRewardsMissionItemBean()
                    .getState()) {

                aBean = aItemBean.getRewardsMissionItemBean().clone();
                aMissionArray.add(aBean);
            }
        }
        return aMissionArray;

    }

    /**
     * Same filter as getCanColectRewardsMissionArray, but it counts without cloning.
     */
    public int getCanColectRewardsMissionArraySize() {
        int iSize = 0;
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (2 == aItemBean.getRewardsMissionItemBean()
                    .getState()) {

                iSize++;
            }
        }
        return iSize;

    }

    /**
     * Every mission not in state 1 is included, so states 0, 2, 3 and 4 all count as unfinished.
     */
    public ArrayList<RewardsMissionItemBean> getUnFinishRewardsMissionArray() {
        ArrayList<RewardsMissionItemBean> aMissionArray = new ArrayList<RewardsMissionItemBean>();
        RewardsMissionItemBean aBean = null;
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (1 != aItemBean.getRewardsMissionItemBean()
                    .getState()) {

                aBean = aItemBean.getRewardsMissionItemBean().clone();
                aMissionArray.add(aBean);
            }
        }
        return aMissionArray;

    }

    /**
     * Same filter as getUnFinishRewardsMissionArray, counted without cloning.
     */
    public int getUnFinishRewardsMissionArraySize() {
        int iSize = 0;
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (1 != aItemBean.getRewardsMissionItemBean()
                    .getState()) {
                iSize++;
            }
        }
        return iSize;

    }

    /**
     * Clones every entry of the snapshot map, including missions no longer in the live list.
     */
    public ArrayList<RewardsMissionItemBean> getOldDirtyRewardsMissionArray() {
        ArrayList<RewardsMissionItemBean> aMissionArray = new ArrayList<RewardsMissionItemBean>();
        RewardsMissionItemBean aBean = null;
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mOldDirtyRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            aBean = aItemBean.getRewardsMissionItemBean().clone();
            aMissionArray.add(aBean);
        }
        return aMissionArray;

    }

    /**
     * Subtype 1 check. When logged in, state 0 becomes 2, and states 3 and 4 become 2 only when
     * their reset flag is set. When logged out, any other state, including 1, drops to 0, so a
     * finished registration mission shows as open again after logout.
     */
    private void checkRegAccountMissionItemState(SerializableRewardsMissionItem aItemBean,
            boolean bNotify, boolean bResetPendDoing, boolean bResetPendGetting) {
        if (AccountUtil.isUserLoggedIn()) {

            switch (aItemBean.getRewardsMissionItemBean().getState()) {

                case 0:
                    aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                    if (bNotify)
                        notifyRewardsMissionStateChanged(aItemBean, 2000);

                    break;
                case 3:
                    if (bResetPendDoing) {
                        aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                        if (bNotify)
                            notifyRewardsMissionStateChanged(aItemBean, 2000);

                    }
                    break;

                case 4:
                    if (bResetPendGetting) {
                        aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                        if (bNotify)
                            notifyRewardsMissionStateChanged(aItemBean, 2000);

                    }
                    break;
                default:
                    break;
            }

        } else {
            if (aItemBean.getRewardsMissionItemBean().getState() != 0) {
                aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                if (bNotify)
                    notifyRewardsMissionStateChanged(aItemBean, 2000);
            }
        }

        return;
    }

    /**
     * Subtype 2 check. It follows the same rules as the login check but keys on
     * AccountUtil.isUserAuthenticated instead of the logged-in state.
     */
    private void checkRegPhoneMissionItemState(SerializableRewardsMissionItem aItemBean,
            boolean bNotify, boolean bResetPendDoing, boolean bResetPendGetting) {
        if (AccountUtil.isUserAuthenticated()) {
            switch (aItemBean.getRewardsMissionItemBean().getState()) {

                case 0:

                    aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                    if (bNotify)
                        notifyRewardsMissionStateChanged(aItemBean, 2000);
                    break;
                case 3:
                    if (bResetPendDoing) {
                        aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                        if (bNotify)
                            notifyRewardsMissionStateChanged(aItemBean, 2000);
                    }
                    break;

                case 4:
                    if (bResetPendGetting) {
                        aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                        if (bNotify)
                            notifyRewardsMissionStateChanged(aItemBean, 2000);
                    }
                    break;
                default:
                    break;
            }

        } else {
            if (aItemBean.getRewardsMissionItemBean().getState() != 0) {
                aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                if (bNotify)
                    notifyRewardsMissionStateChanged(aItemBean, 2000);
            }
        }
        return;

    }

    /**
     * Subtypes 5 and 6, and 7 through its install check. The installed list is checked first, then
     * the download list; if the package is in neither, or the package name is null, the mission
     * falls back to state 0. The flag decides whether a finished download alone makes the mission
     * collectable (2) or leaves it in progress (3). State 1 is never changed here.
     */
    private void checkDownloadAppMissionItemState(SerializableRewardsMissionItem aItemBean,
            boolean bDownlodFininshCanGet, boolean bNotify, boolean bResetPendDoing,
            boolean bResetPendGetting) {
        // Records whether either list held the package. When it stays false, the fallback at the
        // end resets the mission.
        boolean bChecked = false;

        {
            String aPackName = aItemBean.getRewardsMissionItemBean().getDownloadAppPackage();
            if (aPackName != null) {
                // The do-while(false) lets each branch break straight to the fallback check once a
                // list has settled the state, so the download list is not consulted for an
                // installed package.
                do {
                    {
                        InstalledAppList aInstalledAppList = InstalledAppList.getInstance();
                        if (aInstalledAppList != null) {
                            AppNode aInfo = aInstalledAppList.get(aPackName);
                            if (aInfo != null) {
                                bChecked = true;
                                // A finished mission found installed keeps state 1. bChecked is
                                // already true, so the fallback leaves it alone.
                                if (aItemBean.getRewardsMissionItemBean().getState() == 1) {
                                    break;
                                }
                                // An installed package makes the mission collectable. For example,
                                // state 0 becomes 2 and an event is posted when bNotify is set.
                                switch (aItemBean.getRewardsMissionItemBean().getState()) {

                                    case 0:

                                        aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                                        if (bNotify)
                                            notifyRewardsMissionStateChanged(aItemBean, 2000);
                                        break;
                                    case 3:
                                        if (bResetPendDoing) {
                                            aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                                            if (bNotify)
                                                notifyRewardsMissionStateChanged(aItemBean, 2000);

                                        }
                                        break;

                                    case 4:
                                        if (bResetPendGetting) {
                                            aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                                            if (bNotify)
                                                notifyRewardsMissionStateChanged(aItemBean, 2000);

                                        }
                                        break;

                                    default:
                                        break;
                                }

                                break;
                            }
                        }
                    }
                    {
                        DownloadAppList aDownLoadList = DownloadAppList.getInstance();
                        if (aDownLoadList != null) {
                            AppNode aInfo = aDownLoadList.get(aPackName);
                            if (aInfo != null) {
                                // A finished mission in the download list keeps state 1. Setting
                                // bChecked before the break stops the fallback from resetting it.
                                if (aItemBean.getRewardsMissionItemBean().getState() == 1) {
                                    bChecked = true;
                                    break;
                                }
                                // download finished
                                if (aInfo.getState() == 4) {
                                    switch (aItemBean.getRewardsMissionItemBean().getState()) {

                                        case 0:

                                            aItemBean
                                                    .getRewardsMissionItemBean()
                                                    .setState(
                                                            bDownlodFininshCanGet ? (byte) 2
                                                                    : (byte) 3);
                                            if (bNotify)
                                                notifyRewardsMissionStateChanged(aItemBean, 2000);
                                            break;
                                        case 3:
                                            // Only the flag-true path can move state 3 to 2 on a
                                            // finished download. Subtype 6 keeps 3 here.
                                            if (bResetPendDoing && bDownlodFininshCanGet) {
                                                aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                                                if (bNotify)
                                                    notifyRewardsMissionStateChanged(aItemBean, 2000);
                                            }

                                            break;

                                        case 4:
                                            if (bResetPendGetting) {
                                                aItemBean
                                                        .getRewardsMissionItemBean()
                                                        .setState(
                                                                bDownlodFininshCanGet ? (byte) 2
                                                                        : (byte) 3);
                                                if (bNotify)
                                                    notifyRewardsMissionStateChanged(aItemBean, 2000);

                                            }
                                            break;

                                        default:
                                            break;
                                    }

                                } else {
                                    // The download is not finished, so states 0 and 2 go back to 3
                                    // (in progress). State 4 goes back to 3 only when
                                    // bResetPendGetting allows it.
                                    switch (aItemBean.getRewardsMissionItemBean().getState()) {

                                        case 0:

                                            aItemBean.getRewardsMissionItemBean().setState((byte) 3);
                                            if (bNotify)
                                                notifyRewardsMissionStateChanged(aItemBean, 2000);
                                            break;
                                        case 2:

                                            aItemBean.getRewardsMissionItemBean().setState((byte) 3);
                                            if (bNotify)
                                                notifyRewardsMissionStateChanged(aItemBean, 2000);

                                            break;

                                        case 4:
                                            if (bResetPendGetting) {
                                                aItemBean.getRewardsMissionItemBean().setState((byte) 3);
                                                if (bNotify)
                                                    notifyRewardsMissionStateChanged(aItemBean, 2000);
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                }
                                bChecked = true;
                                break;
                            }
                        }
                    }

                } while (false);

            }

            // Package found in neither list, or no package name: any unfinished mission in a state
            // other than 0 returns to 0, so its action can start again.
            if (!bChecked && (1 != aItemBean.getRewardsMissionItemBean().getState())) {
                if (aItemBean.getRewardsMissionItemBean().getState() != 0) {
                    aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                    if (bNotify)
                        notifyRewardsMissionStateChanged(aItemBean, 2000);
                }

            }
        }

        return;

    }

    /**
     * Subtype 6 passes false, so it becomes collectable only once the package is installed, not
     * when the download ends.
     */
    private void checkInstallAppMissionItemState(SerializableRewardsMissionItem aItemBean,
            boolean bNotify, boolean bResetPendDoing, boolean bResetPendGetting) {
        checkDownloadAppMissionItemState(aItemBean, false, bNotify, bResetPendDoing,
                bResetPendGetting);
    }

    /**
     * Subtype 4 check. The mission's exHashKey set holds the user ids collected from
     * RecommendGameEvent, and its size is compared with the condition. State 1 clears the set.
     * State 0 rises to 2 once the count is reached. State 4 is recomputed to 2 or 0 only when
     * bResetPendGetting is set. State 3 is not handled.
     */
    private void checkShareAppMissionItemState(SerializableRewardsMissionItem aItemBean,
            boolean bNotify, boolean bResetPendDoing, boolean bResetPendGetting) {

        {
            HashSet<String> HashKey = aItemBean.getExHashKey();
            if (HashKey != null) {
                do {
                    {
                        if (1 == aItemBean
                                .getRewardsMissionItemBean().getState()) {
                            HashKey.clear();
                            break;
                        }
                        switch (aItemBean.getRewardsMissionItemBean().getState()) {

                            case 0:

                                // A null condition counts as 0, so any set size meets it. Example:
                                // with condition 3, two keys leave state 0 and a third key moves
                                // it to 2.
                                if (HashKey.size() >= (aItemBean.getRewardsMissionItemBean().getCondition() != null ? aItemBean
                                        .getRewardsMissionItemBean().getCondition() : 0)) {
                                    aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                                    if (bNotify)
                                        notifyRewardsMissionStateChanged(aItemBean, 2000);
                                }
                                break;

                            case 4:
                                if (bResetPendGetting) {
                                    if (HashKey
                                            .size() >= (aItemBean.getRewardsMissionItemBean()
                                            .getCondition() != null ? aItemBean
                                            .getRewardsMissionItemBean().getCondition() : 0)) {
                                        aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                                        if (bNotify)
                                            notifyRewardsMissionStateChanged(aItemBean, 2000);

                                    } else {
                                        aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                                        if (bNotify)
                                            notifyRewardsMissionStateChanged(aItemBean, 2000);

                                    }

                                }
                                break;

                            default:
                                break;
                        }

                    }
                } while (false);
            }
        }
        return;
    }

    /**
     * Looks up the fixed lucky-game package in the installed-apps list. Returns null when it is
     * not installed.
     */
    private AppNode getLuckGameInstalledInfo() {
        return InstalledAppList.getInstance().get(mLuckGamePackageName);
    }

    /**
     * Looks up the same package in the download list. Returns null when there is no download entry
     * for it.
     */
    private AppNode getLuckGameDownloadInfo() {

        return DownloadAppList.getInstance().get(mLuckGamePackageName);

    }

    /**
     * Writes the fixed package into the mission bean when the server sent none, so the shared
     * install check and doInstallAppMission have a package to look up. It then applies the subtype
     * 6 rules.
     */
    private void checkLuckGameMissionItemState(SerializableRewardsMissionItem aItemBean,
            boolean bNotify, boolean bResetPendDoing, boolean bResetPendGetting) {
        if (aItemBean.getRewardsMissionItemBean().getDownloadAppPackage() == null) {
            aItemBean.getRewardsMissionItemBean().setDownloadAppPackage(mLuckGamePackageName);
        }
        checkInstallAppMissionItemState(aItemBean, bNotify, bResetPendDoing, bResetPendGetting);
    }

    /**
     * Subtype 3 check. Friends for which FriendUtil.isManager is true are not counted. Example:
     * condition 2 and three friends of which one is a manager gives a count of 2, so state 0
     * becomes 2. State 3 is left as is, and state 4 becomes 2 only with bResetPendGetting.
     */
    private void checkAddFriendMissionItemState(SerializableRewardsMissionItem aItemBean,
            boolean bNotify, boolean bResetPendDoing, boolean bResetPendGetting) {
        FriendList aFriendList = FriendList.getInstance();
        if (aFriendList != null) {

            // managers do not count as friends
            ArrayList<FriendItem> aFilterFriendArray = new ArrayList<FriendItem>();
            {
                ArrayList<FriendItem> aFriendArray = aFriendList.getData();
                for (FriendItem aItem : aFriendArray) {
                    if (!FriendUtil.isManager(aItem.getBuddyId())) {
                        aFilterFriendArray.add(aItem);
                    }
                }
            }
            if (aFilterFriendArray
                    .size() >= (aItemBean.getRewardsMissionItemBean().getCondition() != null ? aItemBean
                    .getRewardsMissionItemBean().getCondition() : 0)) {
                if (aItemBean.getRewardsMissionItemBean().getState() == 0) {
                    aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                    if (bNotify)
                        notifyRewardsMissionStateChanged(aItemBean, 2000);

                } else if ((4 == aItemBean
                        .getRewardsMissionItemBean().getState()) && bResetPendGetting) {
                    aItemBean.getRewardsMissionItemBean().setState((byte) 2);
                    if (bNotify)
                        notifyRewardsMissionStateChanged(aItemBean, 2000);

                }
            } else {
                if (1 != aItemBean
                        .getRewardsMissionItemBean().getState()) {
                    if (aItemBean.getRewardsMissionItemBean().getState() != 0) {
                        aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                        if (bNotify)
                            notifyRewardsMissionStateChanged(aItemBean, 2000);

                    }
                }
            }
        } else {
            if (1 != aItemBean.getRewardsMissionItemBean()
                    .getState()) {
                if (aItemBean.getRewardsMissionItemBean().getState() != 0) {
                    aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                    if (bNotify)
                        notifyRewardsMissionStateChanged(aItemBean, 2000);
                }
            }
        }
    }

    /**
     * Routes a mission to its subtype's check; unknown subtypes are left untouched. bNotify posts
     * a state-changed event (code 2000) for each change. bResetPendDoing lets state 3 be
     * recomputed, and bResetPendGetting lets state 4 be recomputed.
     */
    private void checkMissionItemState(SerializableRewardsMissionItem aItemBean, boolean bNotify,
            boolean bResetPendDoing, boolean bResetPendGetting) {
        switch (aItemBean.getRewardsMissionItemBean().getSubtype()) {
            case 1:
                checkRegAccountMissionItemState(aItemBean, bNotify, bResetPendDoing,
                        bResetPendGetting);
                break;
            case 2:
                checkRegPhoneMissionItemState(aItemBean, bNotify, bResetPendDoing,
                        bResetPendGetting);
                break;

            case 3:
                checkAddFriendMissionItemState(aItemBean, bNotify, bResetPendDoing,
                        bResetPendGetting);

                break;
            case 4:
                checkShareAppMissionItemState(aItemBean, bNotify, bResetPendDoing,
                        bResetPendGetting);
                break;

            case 5:
                checkDownloadAppMissionItemState(aItemBean, true, bNotify, bResetPendDoing,
                        bResetPendGetting);
                break;
            case 6:
                checkInstallAppMissionItemState(aItemBean, bNotify, bResetPendDoing,
                        bResetPendGetting);
                break;

            case 7:
                checkLuckGameMissionItemState(aItemBean, bNotify, bResetPendDoing,
                        bResetPendGetting);

                break;
            default:
                break;
        }
    }

    /**
     * Runs the subtype check on each non-null mission of the given map. Callers pass either the
     * live map or a filtered subset of live items, as the share handler does.
     */
    private void checkMissionListState(
            LinkedHashMap<Integer, SerializableRewardsMissionItem> aRewardsMissionArray,
            boolean bNotify, boolean bResetPendDoing, boolean bResetPendGetting) {
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = aRewardsMissionArray
                .entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (aItemBean == null) {
                continue;
            }
            checkMissionItemState(aItemBean, bNotify, bResetPendDoing, bResetPendGetting);

        }
        return;

    }

    /**
     * Returns false when the mission is already finished or the user is already logged in.
     * Otherwise it opens the login screen and returns true, and that result makes
     * _internal_doRewardsMission post a state event.
     */
    private boolean doRegAccountMission(SerializableRewardsMissionItem aItemBean) {

        boolean bResult = true;
        if (1 == aItemBean.getRewardsMissionItemBean()
                .getState() || AccountUtil.isUserLoggedIn()) {
            bResult = false;
        } else {
            startLoginActivity();
        }
        return bResult;
    }

    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FGUtil.launchActivity(mContext, intent, LoginFragment.class.getCanonicalName());
    }

    /**
     * Opens IdentityFragment1 through FGUtil, in the same way startLoginActivity opens the login
     * screen.
     */
    private void startPhoneRegisterActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FGUtil.launchActivity(mContext, intent, IdentityFragment1.class.getCanonicalName());
    }

    /**
     * Always returns true. The identity screen opens only when the mission is unfinished and the
     * user is not yet authenticated.
     */
    private boolean doRegPhoneMission(SerializableRewardsMissionItem aItemBean) {
        if (1 != aItemBean.getRewardsMissionItemBean()
                .getState() && !AccountUtil.isUserAuthenticated()) {
            startPhoneRegisterActivity();
        }
        return true;
    }

    /**
     * Subtypes 5 and 6. If the package already has a download entry, node states 2 and 3 restart
     * the download when downloads are allowed and it is not already running, and node state 4
     * launches the installer; the mission state is not changed. Otherwise a new node is built from
     * the mission's package, version and app id, the download starts, and the mission moves to 3.
     * Returns false for a finished mission, no download list, missing fields or downloads not
     * allowed.
     */
    private boolean doInstallAppMission(BaseFragment aActivity,
            SerializableRewardsMissionItem aItemBean) {
        boolean bResult = true;
        do {
            {
                if (1 == aItemBean
                        .getRewardsMissionItemBean().getState()) {
                    bResult = false;
                    break;
                }
                DownloadAppList aDownLoadList = DownloadAppList.getInstance();
                if (aDownLoadList != null) {
                    AppNode aInfo = aDownLoadList.get(aItemBean.getRewardsMissionItemBean()
                            .getDownloadAppPackage());
                    if (aInfo != null) {

                        // Sets the node's path from the fragment's base path and the mission title
                        // before it is resumed or installed.
                        aInfo.setPath(aActivity.getBasePath(), aItemBean
                                .getRewardsMissionItemBean().getTitle());
                        switch (aInfo.getState()) {
                            case 2:
                            case 3:
                                if (AppUtil.canDownload()
                                        && !DownloadServiceDelegate.isDownloadRunning(aInfo)) {
                                    aInfo.setState(-1);
                                    mContext.startService(DownloadHelper.newIntent(aInfo));
                                }
                                break;
                            case 4:
                                AppUtil.installApk(aInfo, aActivity.getActivity());
                                break;
                            default:
                                break;

                        }
                        // An existing download entry has been handled, so the code that creates a
                        // new download is skipped.
                        break;
                    }
                } else {
                    bResult = false;
                    break;
                }

                {
                    AppNode aInfo = new AppNode();
                    String sPackName = aItemBean.getRewardsMissionItemBean()
                            .getDownloadAppPackage();
                    Integer iVer = aItemBean.getRewardsMissionItemBean().getDownloadAppVer();
                    Integer iAppId = aItemBean.getRewardsMissionItemBean().getDownloadAppId();
                    // All three fields are needed to build a download node. Without them the
                    // mission cannot start and false is returned.
                    if (sPackName != null && iVer != null && iAppId != null) {
                        aInfo.setPackageName(new String(sPackName));
                        aInfo.setVersionCode(iVer);
                        aInfo.setAppid(iAppId);
                        aInfo.setState(1);
                        // checkVersion may return a different node. Its result replaces aInfo, so
                        // the name fallback, path and icon load apply to the node that is
                        // downloaded.
                        aInfo = ItemCache.getInstance().checkVersion(aInfo);
                        if (aInfo.getName() == null) {
                            aInfo.setName(aItemBean.getRewardsMissionItemBean()
                                    .getDownloadAppAlias());
                        }
                        aInfo.setPath(aActivity.getBasePath(), aItemBean
                                .getRewardsMissionItemBean().getTitle());
                        AsyncImageLoader.getInstance().loadIcon(aActivity.getActivity(), aInfo,
                                null, false);
                        if (AppUtil.canDownload()) {
                            mContext.startService(DownloadHelper.newIntent(aInfo));
                            // The mission moves to 3 as soon as the download service is started.
                            // Because true is then returned, _internal_doRewardsMission posts a
                            // second event with the same state.
                            aItemBean
                                    .getRewardsMissionItemBean()
                                    .setState((byte) 3);
                            notifyRewardsMissionStateChanged(aItemBean, 2000);
                        } else {
                            bResult = false;
                        }
                    } else {
                        bResult = false;
                    }
                }

            }
        } while (false);
        return bResult;
    }

    /**
     * Subtype 4. It opens the friend selection screen with the mission's app id and version as
     * extras. Shares count toward the mission when a successful RecommendGameEvent arrives with
     * the same app id and version. Returns false only for a finished mission.
     */
    private boolean doShareAppMission(SerializableRewardsMissionItem aItemBean) {
        boolean bResult = true;
        do {
            if (1 == aItemBean.getRewardsMissionItemBean()
                    .getState()) {
                bResult = false;
                break;
            }
            Intent intent = new Intent();

            intent.putExtra("appId", aItemBean.getRewardsMissionItemBean().getDownloadAppId());
            intent.putExtra("appVer", aItemBean.getRewardsMissionItemBean().getDownloadAppVer());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FGUtil.launchActivity(mContext, intent, SelectFriendsFragment.class.getCanonicalName());
        } while (false);
        return bResult;
    }

    /**
     * Builds a handler on the main looper, so the one message sent by the background lookup is
     * handled on the main thread. Nothing happens if the user changed since the lookup began, if
     * the mission is gone, or if it is already in state 1. iPreState keeps an event from being
     * posted when the state was already the target value.
     */
    @SuppressLint("HandlerLeak")
    private Handler _initLuckGameMainHandler(final String aUid, final int aMissId,
            final int aAppId, final String aPackageName, final int aVer, final Activity aActivity) {

        Handler NotifyHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mRewardsMissions.getUser().equals(aUid)) {
                    SerializableRewardsMissionItem aItemBean = getClientRewardsMissionItem(aMissId);
                    if (aItemBean != null) {

                        if (1 == aItemBean
                                .getRewardsMissionItemBean().getState()) {
                            return;
                        }
                        // Not installed. An existing download entry is resumed or installed, as in
                        // doInstallAppMission; otherwise a new download is started from the app id
                        // and version found by the background lookup.
                        AppNode aNode = getLuckGameInstalledInfo();
                        if (aNode == null) {

                            AppNode aInfo = getLuckGameDownloadInfo();
                            if (aInfo != null) {
                                int iPreState = aItemBean.getRewardsMissionItemBean().getState();
                                aItemBean
                                        .getRewardsMissionItemBean()
                                        .setState((byte) 3);
                                if (iPreState != 3) {
                                    notifyRewardsMissionStateChanged(aItemBean, 2000);
                                }

                                switch (aInfo.getState()) {
                                    case 2:
                                    case 3:
                                        if (AppUtil.canDownload()
                                                && !DownloadServiceDelegate
                                                .isDownloadRunning(aInfo)) {
                                            aInfo.setState(-1);
                                            mContext.startService(DownloadHelper.newIntent(aInfo));
                                        }
                                        break;
                                    case 4:
                                        AppUtil.installApk(aInfo, aActivity);
                                        break;
                                    default:
                                        break;

                                }

                            } else {
                                // New node built from the background lookup's app id and version
                                // plus the mission's package. checkVersion may replace it, and a
                                // fixed display name is then set.
                                aInfo = new AppNode();

                                aInfo.setPackageName(new String(aPackageName));
                                aInfo.setVersionCode(aVer);
                                aInfo.setAppid(aAppId);
                                aInfo = ItemCache.getInstance().checkVersion(aInfo);
                                aInfo.setName("\u5e78\u8fd0\u5c0f\u6e38");

                                // Reads resources from the top activity on the stack. Any
                                // exception there leaves rs null, and the resource name is then
                                // skipped.
                                Resources rs = null;
                                if (ActivityStack.getActivityStack().peek() != null) {
                                    try {
                                        rs = ActivityStack.getActivityStack().peek()
                                                .getResources();
                                    } catch (Exception e) {
                                        rs = null;
                                    }

                                }
                                if (rs != null) {
                                    if (aInfo.getName() == null) {
                                        aInfo.setName(rs.getString(R.string.lucky_game));
                                    }
                                }
                                AsyncImageLoader.getInstance()
                                        .loadIcon(aActivity, aInfo, null, false);
                                if (AppUtil.canDownload()) {
                                    int iPreState = aItemBean.getRewardsMissionItemBean()
                                            .getState();
                                    aItemBean.getRewardsMissionItemBean().setState((byte) 3);
                                    if (iPreState != 3) {
                                        notifyRewardsMissionStateChanged(aItemBean, 2000);

                                    }

                                    mContext.startService(DownloadHelper.newIntent(aInfo));
                                } else {
                                    // Downloads are not allowed here, so the mission returns to 0
                                    // so that it can be tried again.
                                    int iPreState = aItemBean.getRewardsMissionItemBean()
                                            .getState();
                                    aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                                    if (iPreState != 0) {
                                        notifyRewardsMissionStateChanged(aItemBean, 2000);

                                    }
                                }

                            }

                        } else if (3 == aItemBean
                                .getRewardsMissionItemBean().getState()) {
                            if ((getLuckGameDownloadInfo() == null)
                                    && (getLuckGameInstalledInfo() == null)) {
                                aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                                notifyRewardsMissionStateChanged(aItemBean, 2);
                            }

                        }
                    }
                }
            }
        };
        return NotifyHandler;
    }

    /**
     * Runs RewardsGetLuckGameAppInfoRunable on the background single-task queue. The user id is
     * captured now so that a late result for an earlier user is dropped.
     */
    private void AsyncGetLuckGameAppInfo(final SerializableRewardsMissionItem aItemBean,
            final String aUid, final BaseFragment aActivity) {
        RewardsGetLuckGameAppInfoRunable aRunable = new RewardsGetLuckGameAppInfoRunable(aItemBean,
                aUid, aActivity);
        if (aRunable != null) {
            ThreadPool.submitToBackgroundSingleTask(aRunable);
        }
    }

    /**
     * Background part of the subtype 7 action. It looks for the fixed package in the download list
     * and otherwise asks DataLoadImpl.checkAppUpdate for it, taking the first result. If found, it
     * loads the icon and passes the app id and version to the main-thread handler. If not found,
     * or if anything throws, it asks the main thread to reset a state-3 mission whose package is
     * in neither list to 0, with code 2.
     */
    private class RewardsGetLuckGameAppInfoRunable implements Runnable {
        private final SerializableRewardsMissionItem mItemBean;
        private final String mUid;
        private final BaseFragment mActivity;

        public RewardsGetLuckGameAppInfoRunable(SerializableRewardsMissionItem aItemBean,
                String aUid, BaseFragment aActivity) {
            mItemBean = aItemBean;
            mUid = aUid;
            mActivity = aActivity;
        }

        @Override
        public void run() {
            try {
                AppNode aNode = getLuckGameDownloadInfo();
                if (aNode == null) {
                    // A node holding only the package name is the query sent to checkAppUpdate.
                    List<AbsNode> mList = new ArrayList<AbsNode>();
                    aNode = new AppNode();
                    aNode.setPackageName(mLuckGamePackageName);
                    mList.add(aNode);
                    List<AppNode> applist = DataLoadImpl.checkAppUpdate(mList, true);
                    if ((applist != null) && (applist.size() > 0)) {
                        aNode = applist.get(0);
                    }
                }
                if (aNode != null) {
                    AsyncImageLoader.getInstance().loadIcon(mActivity.getActivity(), aNode, null,
                            false);
                    // The mission's own package is passed when it has one, and the fixed package
                    // name otherwise.
                    Handler hander = _initLuckGameMainHandler(mUid, mItemBean
                            .getRewardsMissionItemBean().getId(), aNode.getAppid(), mItemBean
                            .getRewardsMissionItemBean().getDownloadAppPackage() == null ? mLuckGamePackageName
                            : mItemBean.getRewardsMissionItemBean().getDownloadAppPackage(),
                            aNode.getVersionCode(), mActivity.getActivity());
                    if (hander != null) {
                        Message aMsg = hander.obtainMessage();
                        hander.sendMessage(aMsg);
                    }
                } else {

                    notifyRewardsMissionStateChangedOnMainThread(mUid, mItemBean, 2);

                }

            } catch (Exception e) {

                e.printStackTrace();
                if (3 == mItemBean
                        .getRewardsMissionItemBean().getState()) {
                    mItemBean.getRewardsMissionItemBean().setState((byte) 3);
                    notifyRewardsMissionStateChanged(mItemBean, 2000);
                }
                notifyRewardsMissionStateChangedOnMainThread(mUid, mItemBean, 2);

            }

        }
    }

    /**
     * Subtype 7. If the lucky-game app is installed, the mission is set to 1 locally, an event is
     * posted and the app is started; no server request is made here. If not, state 0 moves to 3
     * and the background lookup starts. Always returns true.
     */
    private boolean doLuckGameMission(SerializableRewardsMissionItem aItemBean,
            BaseFragment aActivity) {

        AppNode aNode = getLuckGameInstalledInfo();
        if (aNode != null) {
            aItemBean.getRewardsMissionItemBean().setState((byte) 1);
            notifyRewardsMissionStateChanged(aItemBean, 2000);
            AppUtil.startApp(aNode);
        } else {
            if (aItemBean.getRewardsMissionItemBean().getState() == 0) {
                aItemBean.getRewardsMissionItemBean().setState((byte) 3);
                notifyRewardsMissionStateChanged(aItemBean, 2000);
            }
            AsyncGetLuckGameAppInfo(aItemBean, mRewardsMissions.getUser(), aActivity);

        }
        return true;
    }

    /**
     * Subtype 3. It always opens the friend search screen and returns true, leaving the mission
     * state as it is.
     */
    private boolean doAddFriendMission(SerializableRewardsMissionItem aItemBean) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FGUtil.launchActivity(mContext, intent,
                FindFriendResultFragment.class.getCanonicalName());
        return true;
    }

    /**
     * The caller's bean is only used for its id and subtype; the action works on the live item
     * with that id. A null bean or an unknown id returns false and does nothing. The first action
     * on a mission also marks it watched and saves the cache. A true result posts a code-2000
     * event with the mission's current state.
     */
    private boolean _internal_doRewardsMission(BaseFragment aActivity, RewardsMissionItemBean aItemBean) {
        boolean bSuccess = false;
        do {
            if (aItemBean == null) {
                break;
            }
            SerializableRewardsMissionItem aClientItemBean = getClientRewardsMissionItem(aItemBean
                    .getId());
            if (aClientItemBean == null) {
                break;
            }

            switch (aItemBean.getSubtype()) {
                case 1:
                    bSuccess = doRegAccountMission(aClientItemBean);
                    break;
                case 2:
                    bSuccess = doRegPhoneMission(aClientItemBean);
                    break;

                case 3:
                    bSuccess = doAddFriendMission(aClientItemBean);
                    break;
                case 4:
                    bSuccess = doShareAppMission(aClientItemBean);
                    break;

                case 5:
                case 6:
                    bSuccess = doInstallAppMission(aActivity, aClientItemBean);
                    break;
                case 7:
                    bSuccess = doLuckGameMission(aClientItemBean, aActivity);
                    break;
                default:
                    break;

            }

            if (!aClientItemBean.getWatched()) {
                aClientItemBean.setWatched(true);
                AsyncWriteRewardsMissionCache(mRewardsMissions);
            }

            if (bSuccess) {
                notifyRewardsMissionStateChanged(aClientItemBean, 2000);
            }
        } while (false);
        return bSuccess;
    }

    /**
     * Main-thread only. When logged out it opens the login screen and returns false without
     * running the mission's action.
     */
    public boolean doRewardsMission(BaseFragment aActivity, RewardsMissionItemBean aItemBean)
            throws WrongThreadException {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new WrongThreadException();
        }
        boolean bResult = false;

        if (AccountUtil.isUserLoggedIn()) {
            bResult = _internal_doRewardsMission(aActivity, aItemBean);
        } else {
            startLoginActivity();
        }

        return bResult;

    }

    /**
     * Main-thread only. Collects missions not in state 1 into a new map in list order and returns
     * clones of them, the same set that getUnFinishRewardsMissionArray returns.
     */
    public ArrayList<RewardsMissionItemBean> QueryUnFininshedRewardsArray()
            throws WrongThreadException {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new WrongThreadException();
        }

        LinkedHashMap<Integer, SerializableRewardsMissionItem> aClientArray = new LinkedHashMap<Integer, SerializableRewardsMissionItem>();
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                .getMissions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (aItemBean.getRewardsMissionItemBean().getState() != 1) {
                aClientArray.put(aEntry.getKey(), aItemBean);
            }

        }

        return getRewardsMissionItemArray(aClientArray);
    }

    /**
     * Reads filesDir/<user>/<REWARDS_ARRAY_LOCAL_CACHE>, with an empty user mapped to the
     * directory "0". The directory is created even when only reading. Returns null when the file
     * is missing (silently), when it cannot be deserialized, or when its user field differs from
     * the name used for the directory. Other exceptions are printed and also give null.
     */
    private RewardsMissionsSerializable QueryCacheRewardsInfo(String aUser) {

        RewardsMissionsSerializable aRewards = null;
        String sPath = StoreInfo.getContext().getFilesDir().getPath();

        try {
            if (aUser.length() == 0) {
                aUser = "0";
            }
            String sFile = sPath + "/" + aUser;
            File file = new File(sFile);

            if (!file.exists()) {
                file.mkdirs();
            }

            sFile = sFile + "/" + Constants.REWARDS_ARRAY_LOCAL_CACHE;
            file = new File(sFile);
            FileInputStream inStream = new FileInputStream(file);

            try {
                ObjectInputStream objInStream = new ObjectInputStream(inStream);
                try {
                    aRewards = (RewardsMissionsSerializable) objInStream.readObject();
                    // a cache written for another user is ignored
                    if (aRewards != null) {
                        // Compares the stored user with the mapped directory name, so a list
                        // stored under another user is not loaded.
                        if (!aUser.equals(aRewards.getUser())) {
                            aRewards = null;
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    if (objInStream != null) {
                        objInStream.close();
                    }
                }

            } finally {
                if (inStream != null) {
                    inStream.close();
                }
            }
        } catch (FileNotFoundException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }

        return aRewards;
    }

    /**
     * Overwrites the user's cache file with the serialized list, using the same path rule as
     * QueryCacheRewardsInfo. IO errors are printed and the write is dropped.
     */
    private void WriteRewardsMissionCache(RewardsMissionsSerializable aMissions) {
        FileOutputStream outStream;
        try {
            String sPath = StoreInfo.getContext().getFilesDir().getPath();

            String sUser = aMissions.getUser();
            if (sUser.length() == 0) {
                sUser = "0";
            }
            String sFile = sPath + "/" + sUser;
            File file = new File(sFile);

            if (!file.exists()) {
                file.mkdirs();
            }

            sFile = sFile + "/" + Constants.REWARDS_ARRAY_LOCAL_CACHE;

            file = new File(sFile);
            outStream = new FileOutputStream(file);

            try {
                ObjectOutputStream objOutStream = new ObjectOutputStream(outStream);
                try {
                    objOutStream.writeObject(aMissions);
                } finally {
                    if (objOutStream != null) {
                        objOutStream.close();
                    }
                }

            } finally {
                if (outStream != null) {
                    outStream.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Carries a copy made on the calling thread and writes it through the live instance. It does
     * nothing when no instance exists.
     */
    private class RewardsMissionCacheWriteRunable implements Runnable {
        private RewardsMissionsSerializable mMissions = null;

        public RewardsMissionCacheWriteRunable(RewardsMissionsSerializable aMissions) {
            mMissions = aMissions;
        }

        @Override
        public void run() {
            final RewardsDataCenter aCenter = RewardsDataCenter.mInstance;
            if (aCenter == null) {
                return;
            }

            aCenter.WriteRewardsMissionCache(mMissions);

        }

    }

    /**
     * A copy of the missions is taken on the calling thread, so the file holds the state they had
     * when this was called.
     */
    private void AsyncWriteRewardsMissionCache(RewardsMissionsSerializable aMissions) {
        RewardsMissionCacheWriteRunable aRunable = new RewardsMissionCacheWriteRunable(
                copyRewardsMissions(aMissions));

        ThreadPool.submitToBackgroundSingleTask(aRunable);
    }

    /**
     * Builds new items with cloned beans, the same watched flag and a new key set filled from the
     * source. This means main-thread changes made after the call do not reach the background
     * writer. It relies on a new SerializableRewardsMissionItem having a non-null key set.
     */
    private RewardsMissionsSerializable copyRewardsMissions(RewardsMissionsSerializable aMissions) {
        RewardsMissionsSerializable aCopy = new RewardsMissionsSerializable();
        aCopy.setUser(aMissions.getUser());
        aCopy.setVersion(aMissions.getVersion());
        for (Map.Entry<Integer, SerializableRewardsMissionItem> aEntry : aMissions.getMissions()
                .entrySet()) {
            SerializableRewardsMissionItem aSrc = aEntry.getValue();
            SerializableRewardsMissionItem aItem = new SerializableRewardsMissionItem(aSrc
                    .getRewardsMissionItemBean().clone());
            aItem.setWatched(aSrc.getWatched());
            if (aSrc.getExHashKey() != null) {
                aItem.getExHashKey().addAll(aSrc.getExHashKey());
            }
            aCopy.getMissions().put(aEntry.getKey(), aItem);
        }
        return aCopy;
    }

    /**
     * Background half of init. It loads the cache for the user current when it runs, then hands
     * the result to a main-looper handler that checks the user again before using it.
     */
    private class RewardsInitRunable implements Runnable {

        @Override
        public void run() {
            final RewardsDataCenter aCenter = RewardsDataCenter.mInstance;
            if (aCenter == null) {
                return;
            }

            String sUid = aCenter.mRewardsMissions.getUser();
            RewardsMissionsSerializable aRewardsMissions = QueryCacheRewardsInfo(sUid);
            Handler hHandler = _initRewardsDataCenterMainHandler(sUid, aRewardsMissions);

            if (hHandler != null) {
                Message msg = hHandler.obtainMessage();
                hHandler.sendMessage(msg);
            }
        }

    }

    private void AsyncInitRewardsDataCenter() {
        RewardsInitRunable aRunable = new RewardsInitRunable();
        ThreadPool.submitToBackgroundSingleTask(aRunable);
    }

    /**
     * Private, so instances come only from getInstance. The argument is unused. Registering on the
     * bus is what makes the onEventMainThread methods receive events. It also starts a service by
     * the DIALOG_SERVICE_ACTION action.
     */
    private RewardsDataCenter(Context aContext) {
        mContext = PluginUtil.getRootContext();
        BusProvider.get().register(this);

        Intent intent = new Intent(Constants.DIALOG_SERVICE_ACTION);
        mContext.startService(intent);

    }

    /**
     * Main-thread only. Only the first call creates the instance; later calls return it and ignore
     * both arguments. When isGxb is true the cache load is skipped, and it runs later on
     * UserLoggedInEvent or AsyncInitRewardsDataCenter(Context).
     */
    public static RewardsDataCenter getInstance(Context aContext, boolean isGxb)
            throws WrongThreadException {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new WrongThreadException();
        }

        if (mInstance == null) {
            mInstance = new RewardsDataCenter(aContext);
            if (mInstance != null) {
                if (!isGxb) {
                    mInstance.AsyncInitRewardsDataCenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Main-thread only. The first call creates the instance and always starts the cache load.
     */
    public static RewardsDataCenter getInstance(Context aContext) throws WrongThreadException {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new WrongThreadException();
        }

        if (mInstance == null) {
            mInstance = new RewardsDataCenter(aContext);
            if (mInstance != null) {
                mInstance.AsyncInitRewardsDataCenter();
            }
        }
        return mInstance;
    }

    /**
     * Unlike the getters, this has no thread check. It does nothing until an instance exists.
     */
    public static void AsyncInitRewardsDataCenter(Context aContext) throws WrongThreadException {
        if (mInstance != null) {
            mInstance.AsyncInitRewardsDataCenter();
        }

    }

    /**
     * Only unregisters from the bus. mInstance keeps the object, so later getInstance calls return
     * it without registering it again.
     */
    public void Destroy() {
        BusProvider.get().unregister(this);
    }

    public static class WrongThreadException extends Exception {
        private static final long serialVersionUID = 1L;

        public WrongThreadException() {
            super("Must be Main Thread");
        }
    }

    /**
     * Returns clones in map order. A null map gives null rather than an empty list.
     */
    private ArrayList<RewardsMissionItemBean> getRewardsMissionItemArray(
            LinkedHashMap<Integer, SerializableRewardsMissionItem> aRewardsArray) {
        if (aRewardsArray != null) {
            ArrayList<RewardsMissionItemBean> list = new ArrayList<RewardsMissionItemBean>(
                    aRewardsArray.size());
            Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = aRewardsArray
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
                SerializableRewardsMissionItem aItemBean = aEntry.getValue();
                RewardsMissionItemBean aBean = aItemBean.getRewardsMissionItemBean().clone();
                list.add(aBean);

            }
            return list;

        } else {
            return null;
        }

    }

    /**
     * Download and install missions need a package, a version and an app id. Any one missing makes
     * the mission invalid.
     */
    private boolean AppMissionParamCheck(RewardsMissionItemBean aItemBean) {
        String sPackName = aItemBean.getDownloadAppPackage();
        Integer iVer = aItemBean.getDownloadAppVer();
        Integer iAppId = aItemBean.getDownloadAppId();

        if (sPackName != null && iVer != null && iAppId != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Subtypes 1 to 4 and 7 are always accepted. Subtypes 5 and 6 need their app fields. Any other
     * subtype is rejected.
     */
    private boolean MissionParamCheck(RewardsMissionItemBean aItemBean) {
        boolean bSuccess = false;
        switch (aItemBean.getSubtype()) {
            case 1:
            case 2:
            case 3:
            case 4:
                bSuccess = true;
                break;

            case 5:
            case 6:
                bSuccess = AppMissionParamCheck(aItemBean);
                break;
            case 7:
                bSuccess = true;
                break;
            default:
                break;

        }
        return bSuccess;
    }

    /**
     * Keeps the watched flag across server refreshes. A mission already in the list keeps its
     * flag. A new mission counts as unwatched unless it arrives already in state 1; for example, a
     * new state-0 mission adds one to getNewMissionCount.
     */
    private boolean IsRewardsItemWatched(RewardsMissionItemBean aBean) {

        boolean bResult = true;
        SerializableRewardsMissionItem aItemBean = mRewardsMissions.getMissions().get(aBean.getId());
        if (aItemBean != null) {
            bResult = aItemBean.getWatched();
        } else {
            if (1 != aBean.getState()) {
                bResult = false;
            } else {
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     * Returns the live key set for a known mission, or a new empty set. Callers copy it with
     * addAll.
     */
    private HashSet<String> getRewardsItemHashSet(RewardsMissionItemBean aBean) {
        SerializableRewardsMissionItem aItemBean = mRewardsMissions.getMissions().get(aBean.getId());
        if (aItemBean != null) {
            return aItemBean.getExHashKey();
        } else {
            return new HashSet<String>();
        }
    }

    /**
     * Turns a server list into client items. It drops unknown subtypes and download or install
     * missions missing fields, clones each bean, and carries over the watched flag and share keys
     * of the live item with the same id. When two beans share an id, the later one replaces the
     * earlier in the map. A null list gives null.
     */
    private LinkedHashMap<Integer, SerializableRewardsMissionItem> getClientRewardsMissionItemArray(
            ArrayList<RewardsMissionItemBean> aRewardsMissionArray) {
        if (aRewardsMissionArray != null) {
            LinkedHashMap<Integer, SerializableRewardsMissionItem> map = new LinkedHashMap<Integer, SerializableRewardsMissionItem>(
                    aRewardsMissionArray.size());

            for (RewardsMissionItemBean aItemBean : aRewardsMissionArray) {

                // Subtypes outside 1 to 7 are skipped here; MissionParamCheck would also reject
                // them.
                if ((1 != aItemBean.getSubtype())
                        && (2 != aItemBean.getSubtype())
                        && (3 != aItemBean
                        .getSubtype())
                        && (4 != aItemBean.getSubtype())
                        && (5 != aItemBean
                        .getSubtype())
                        && (6 != aItemBean
                        .getSubtype())
                        && (7 != aItemBean
                        .getSubtype())) {

                    continue;
                }
                if (!MissionParamCheck(aItemBean)) {
                    continue;
                }
                RewardsMissionItemBean aSerializable = aItemBean.clone();
                SerializableRewardsMissionItem aBean = new SerializableRewardsMissionItem(
                        aSerializable);
                aBean.setWatched(IsRewardsItemWatched(aSerializable));
                aBean.getExHashKey().addAll(getRewardsItemHashSet(aSerializable));
                map.put(aSerializable.getId(), aBean);
            }
            return map;

        } else {
            return null;
        }
    }

    /**
     * Main-thread half of init. If the user is unchanged, the live list is replaced by the cached
     * one, or by an empty list when there is no cache. The snapshot is set only when the cache
     * held missions. All missions are rechecked with both resets and no per-item events, one
     * update event with code 0 is posted, and the server sync starts. If the user changed
     * meanwhile, init starts again for the new user.
     */
    @SuppressLint("HandlerLeak")
    private Handler _initRewardsDataCenterMainHandler(final String aUser,
            final RewardsMissionsSerializable aMissions) {

        Handler NotifyHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LinkedHashMap<Integer, SerializableRewardsMissionItem> missions;
                if (aMissions == null) {
                    missions = new LinkedHashMap<Integer, SerializableRewardsMissionItem>();
                } else {
                    missions = aMissions.getMissions();
                }

                if (mRewardsMissions.getUser().equals(aUser)) {
                    mRewardsMissions.getMissions().clear();
                    mRewardsMissions.getMissions().putAll(missions);
                    if (missions.size() > 0) {
                        // aMissions cannot be null here, since missions is empty whenever
                        // aMissions is null.
                        mOldDirtyRewardsMissions.setUser(aMissions.getUser());
                        mOldDirtyRewardsMissions.setVersion(aMissions.getVersion());
                        mOldDirtyRewardsMissions.getMissions().clear();
                        mOldDirtyRewardsMissions.getMissions().putAll(aMissions.getMissions());
                    }
                    checkMissionListState(mRewardsMissions.getMissions(), false, true, true);

                    ArrayList<RewardsMissionItemBean> aArray = getRewardsMissionItemArray(mRewardsMissions
                            .getMissions());
                    RewardsMissionUpdateEvent aEvent = new RewardsMissionUpdateEvent(0, aArray);
                    BusProvider.get().post(aEvent);
                    // Runs after the cached list is installed, so the version sent to the server
                    // is the cached one, or the current version when no cache was loaded.
                    SyncRewardsMissionFromServer();
                } else {
                    // User changed while loading, load again
                    AsyncInitRewardsDataCenter();
                }

            }
        };
        return NotifyHandler;
    }

    /**
     * Captures the version on the calling thread, then runs the blocking server request on the
     * background single-task queue. Nothing is sent when DataService has no instance.
     */
    public void SyncRewardsMissionFromServer() {

        final int aVer = mRewardsMissions.getVersion();
        final Runnable aRunable = new Runnable() {
            @Override
            public void run() {
                DataService aServ = DataService.getInstance();
                if (aServ != null) {
                    aServ.blockGetRewardsMissions(aVer);
                }
            }
        };
        ThreadPool.submitToBackgroundSingleTask(aRunable);
    }

    /**
     * Main-thread only. Returns clones of every live mission in list order.
     */
    public List<RewardsMissionItemBean> getRewardsMissionArray() throws WrongThreadException {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new WrongThreadException();
        }

        return getRewardsMissionItemArray(mRewardsMissions.getMissions());
    }

    /**
     * For a mission already in state 1, it reposts a 4002 event with a clone and returns true
     * without contacting the server. A mission in state 2 moves to 4, posts a 2000 event and is
     * sent with the user's nickname and portrait id, which default to "" and 0 when no user info
     * is present. Any other state, an unknown id or a missing service returns false.
     */
    private boolean _internal_postFinishRewardsMission(RewardsMissionItemBean aBean, String aPath) {
        do {
            DataService aServ = DataService.getInstance();
            if (aServ == null) {
                break;
            }
            SerializableRewardsMissionItem aClient = getClientRewardsMissionItem(aBean.getId());
            if (aClient == null) {
                break;
            }
            if (1 == aClient.getRewardsMissionItemBean()
                    .getState()) {
                RewardsMissionStateChangedEvent aEvent = new RewardsMissionStateChangedEvent(
                        4002, null);
                RewardsMissionItemBean aRespBean = aClient.getRewardsMissionItemBean().clone();
                aEvent.setRewardsMissionItem(aRespBean);
                BusProvider.get().post(aEvent);
                return true;
            }
            if (2 == aClient.getRewardsMissionItemBean()
                    .getState()) {
                // State 4 blocks a second request for the same mission until
                // FinishRewardMissionRespEvent settles it.
                aClient.getRewardsMissionItemBean().setState((byte) 4);

                notifyRewardsMissionStateChanged(aClient, 2000);

                UserInfo aUser = PhoneInfo.userInfo;
                String aNickName = "";
                int aPortraitid = 0;
                if (aUser != null) {
                    UserinfoBean aUserBean = aUser.getUserinfoBean();
                    if (aUserBean != null) {
                        aNickName = aUserBean.getNickname();
                        aPortraitid = aUserBean.getPortraitid();
                    }
                }
                // Passes the live bean, not a clone.
                aServ.FinishRewardsMissions(mRewardsMissions.getUser(), aNickName, aPortraitid,
                        aClient.getRewardsMissionItemBean(), aPath);
                return true;
            }
        } while (false);
        return false;
    }

    /**
     * Main-thread only.
     */
    public boolean postFinishRewardsMission(RewardsMissionItemBean aBean, String aPath)
            throws WrongThreadException {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new WrongThreadException();
        }

        return _internal_postFinishRewardsMission(aBean, aPath);
    }

    /**
     * Posts a clone, so bus subscribers cannot change the stored mission through the event.
     */
    private void notifyRewardsMissionStateChanged(SerializableRewardsMissionItem aItemBean,
            int aCode) {
        RewardsMissionStateChangedEvent aEvent = new RewardsMissionStateChangedEvent(aCode, null);

        RewardsMissionItemBean aBean = aItemBean.getRewardsMissionItemBean().clone();
        aEvent.setRewardsMissionItem(aBean);
        BusProvider.get().post(aEvent);

    }

    /**
     * Used from background threads. A single message on a new main-looper handler makes the reset
     * run on the main thread, and only when the user is unchanged. A state-3 mission whose
     * lucky-game package is in neither the download nor the installed list returns to 0 and is
     * posted with the given code.
     */
    @SuppressLint("HandlerLeak")
    private void notifyRewardsMissionStateChangedOnMainThread(final String aUid,
            final SerializableRewardsMissionItem aItemBean, final int aCode) {
        Handler NotifyHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mRewardsMissions.getUser().equals(aUid)) {
                    if (3 == aItemBean
                            .getRewardsMissionItemBean().getState()) {
                        if ((getLuckGameDownloadInfo() == null)
                                && (getLuckGameInstalledInfo() == null)) {
                            aItemBean.getRewardsMissionItemBean().setState((byte) 0);
                            notifyRewardsMissionStateChanged(aItemBean, aCode);
                        }

                    }

                }
            }
        };
        if (NotifyHandler != null) {
            Message msg = NotifyHandler.obtainMessage();
            NotifyHandler.sendMessage(msg);
        }
    }

    /**
     * Handles the server's answer to a finish request. Codes 2000 and 4002 set the mission to 1,
     * recheck it and save the cache. Any other code recomputes a state-4 mission, for example back
     * to 2, so it can be sent again. The event is ignored for another user, but a state event is
     * still posted with code 2 for a known mission. The user's asset info is requested in every
     * case.
     */
    public void onEventMainThread(FinishRewardMissionRespEvent event) {
        VLog.v("EventBus", "RewardsDataCenter FinishRewardMissionRespEvent");
        int iCode = 2;
        SerializableRewardsMissionItem aItemBean = null;
        do {
            if (event == null) {
                break;
            }
            aItemBean = getClientRewardsMissionItem(event.getId());
            if (aItemBean == null) {
                break;
            }
            String sEventUid = event.getUid();
            String sCurUid = mRewardsMissions.getUser();

            // A null uid on both sides counts as a match, as does equal text. Any other pairing
            // means the answer belongs to another user.
            if ((sEventUid == null) && (sCurUid == null)) {
                // No Logged In
            } else if ((sEventUid != null) && sEventUid.equals(sCurUid)) {
                // Same User
            } else {
                break;
            }
            iCode = event.getCode();
            if ((event.getCode() == 2000)
                    || (event.getCode() == 4002)) {
                if (aItemBean.getRewardsMissionItemBean().getState() != 1) {
                    aItemBean.getRewardsMissionItemBean().setState((byte) 1);
                    checkMissionItemState(aItemBean, false, true, true);
                    AsyncWriteRewardsMissionCache(mRewardsMissions);
                }
            } else {
                if (aItemBean.getRewardsMissionItemBean().getState() == 4) {
                    checkMissionItemState(aItemBean, false, true, true);
                }
            }

        } while (false);

        if (aItemBean != null) {
            notifyRewardsMissionStateChanged(aItemBean, iCode);
        }
        DataService.getInstance().getUserAssertInfo();
    }

    /**
     * The user becomes PhoneInfo.uid, or "" when that is null. The live list is cleared only when
     * the user changed. Init always runs again, reloading the cache and syncing with the server.
     */
    public void onEventMainThread(UserLoggedInEvent event) {
        VLog.v("EventBus", "RewardsDataCenter UserLoggedInEvent");
        String s;
        if (PhoneInfo.uid == null) {
            s = new String("");
        } else {
            s = PhoneInfo.uid;
        }
        if (!mRewardsMissions.getUser().equals(s)) {
            mRewardsMissions.setUser(s);
            mRewardsMissions.getMissions().clear();
        }
        AsyncInitRewardsDataCenter();
    }

    /**
     * Acts only when the result is 0 and the response code is 2000. It copies the asset response's
     * peas and telephone charge into the user info as ints, then posts a successful
     * UserInfoGettedEvent.
     */
    public void onEventMainThread(UserAssertRespEvent event) {
        VLog.v("EventBus", "RewardsDataCenter UserAssertRespEvent");
        if (event.getResult() == 0) {
            do {
                UserInfo aInfo = PhoneInfo.userInfo;
                if (aInfo == null) {
                    break;
                }

                GetAssetResponse aResp = event.getUserAssertResp();
                if (aResp == null) {
                    break;
                }
                if (aResp.getRespCode() != 2000) {
                    break;
                }
                if (PhoneInfo.userInfo != null) {
                    PhoneInfo.userInfo.setBeanValue((int) aResp.getmPeas());
                    PhoneInfo.userInfo.setBill((int) aResp.getTelephoneCharge());
                    BusProvider.get().post(
                            new UserInfoGettedEvent(true, 2000));
                }
            } while (false);
        }
    }

    /**
     * Applies a server mission list. The outgoing event starts with code -1 and the current list,
     * and it is posted in every case, including a failed or foreign reply. Here the uid is checked
     * against PhoneInfo.uid rather than the list's user field.
     */
    public void onEventMainThread(RewardsMissionRespEvent event) {
        VLog.v("EventBus", "RewardsDataCenter RewardsMissionRespEvent");
        ArrayList<RewardsMissionItemBean> aArray = getRewardsMissionItemArray(mRewardsMissions
                .getMissions());
        RewardsMissionUpdateEvent aEvent = new RewardsMissionUpdateEvent(-1, aArray);
        do {
            if ((event == null) || (event.getCode() != 2000)) {
                break;
            }
            String sEventUid = event.getUid();
            String sCurUid = PhoneInfo.uid;

            if ((sEventUid == null) && (sCurUid == null)) {
                // No Logged In
            } else if ((sEventUid != null) && sEventUid.equals(sCurUid)) {
                // Same User
            } else {
                break;
            }

            ArrayList<RewardsMissionItemBean> aRespArray = event.getRewardsMissions();
            LinkedHashMap<Integer, SerializableRewardsMissionItem> aClientArray = getClientRewardsMissionItemArray(aRespArray);

            // A non-empty filtered list replaces both the live list and the snapshot. An empty one
            // clears only the live list, leaving the snapshot as it was.
            if ((aClientArray != null) && (aClientArray.size() > 0)) {
                mRewardsMissions.getMissions().clear();
                mOldDirtyRewardsMissions.getMissions().clear();
                mOldDirtyRewardsMissions.getMissions().putAll(aClientArray);
                mOldDirtyRewardsMissions.setVersion(event.getVersion());
                mRewardsMissions.getMissions().putAll(aClientArray);
            } else {
                mRewardsMissions.getMissions().clear();
            }
            mRewardsMissions.setVersion(event.getVersion());
            // The new list is rechecked with both resets before it is saved, so the cache holds
            // the recomputed states.
            checkMissionListState(mRewardsMissions.getMissions(), false, true, true);
            AsyncWriteRewardsMissionCache(mRewardsMissions);

            aEvent.setMissionCode(0);
            aArray = getRewardsMissionItemArray(mRewardsMissions.getMissions());
            aEvent.setRewardsMissionArray(aArray);
            // When logged in, every subtype 1 mission not yet finished is sent for collection
            // automatically. _internal_postFinishRewardsMission sends only those in state 2, which
            // the check above gives a logged-in user.
            if (AccountUtil.isUserLoggedIn()) {
                Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = mRewardsMissions
                        .getMissions().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
                    SerializableRewardsMissionItem aItemBean = aEntry.getValue();
                    if (1 == aItemBean
                            .getRewardsMissionItemBean().getSubtype()) {
                        if (1 != aItemBean
                                .getRewardsMissionItemBean().getState()) {
                            // The fixed path label is passed as the finish request's path
                            // argument.
                            _internal_postFinishRewardsMission(aItemBean.getRewardsMissionItemBean(),
                                    "注册成功:自动领奖");
                        }
                    }
                }
            }
        } while (false);
        BusProvider.get().post(aEvent);

    }

    /**
     * Event types 0 and 1 recheck all missions with events. State 3 may be recomputed, but state 4
     * is left alone so pending finish requests are not disturbed.
     */
    public void onEventMainThread(PackageChangeEvent event) {
        VLog.v("EventBus", "RewardsDataCenter PackageChangeEvent");
        if ((event.eventType == 0)
                || (event.eventType == 1)) {
            checkMissionListState(mRewardsMissions.getMissions(), true, true, false);
        }

    }

    /**
     * Download messages 1002 and 1000 trigger the same recheck as package changes, keeping state 4
     * as is.
     */
    public void onEventMainThread(DownloadProcessEvent event) {
        VLog.v("EventBus", "RewardsDataCenter DownloadProcessEvent");
        if ((event.msg.what == 1002)
                || (1000 == event.msg.what)) {
            checkMissionListState(mRewardsMissions.getMissions(), true, true, false);
        }
    }

    /**
     * Picks the subtype 4 missions whose app id and version both equal the given values; missions
     * with a null id or version are skipped. The returned map shares the live item objects, so
     * changes to them apply to the live list.
     */
    private LinkedHashMap<Integer, SerializableRewardsMissionItem> getShareClientRewardsMissionItemArray(
            int aAppid, int aVer,
            LinkedHashMap<Integer, SerializableRewardsMissionItem> aRewardsArray) {

        LinkedHashMap<Integer, SerializableRewardsMissionItem> aArray = new LinkedHashMap<Integer, SerializableRewardsMissionItem>(
                aRewardsArray.size());
        Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = aRewardsArray
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
            SerializableRewardsMissionItem aItemBean = aEntry.getValue();
            if (aItemBean.getRewardsMissionItemBean().getSubtype() == 4) {
                Integer iAppId = aItemBean.getRewardsMissionItemBean().getDownloadAppId();
                Integer iVer = aItemBean.getRewardsMissionItemBean().getDownloadAppVer();

                if ((iAppId != null) && (iVer != null)) {
                    if (iAppId.equals(aAppid) && iVer.equals(aVer)) {

                        aArray.put(aEntry.getKey(), aItemBean);
                    }
                }

            }
        }

        return aArray;
    }

    /**
     * On success, stores the bound mobile number when user info exists, then rechecks everything
     * with events but no resets. Only state-0 missions can rise, for example a subtype 2 mission
     * going to 2.
     */
    public void onEventMainThread(IdentityEvent event) {
        VLog.v("EventBus", "RewardsDataCenter IdentityEvent");
        if (event.isSuccess()) {
            if (PhoneInfo.userInfo != null && PhoneInfo.userInfo.getUserinfoBean() != null)
                PhoneInfo.userInfo.getUserinfoBean().setMobile(event.getBindMobile());

            checkMissionListState(mRewardsMissions.getMissions(), true, false, false);
        }

    }

    /**
     * Adds each non-null user id from a successful share to the key set of the matching share
     * missions, then rechecks them. Because the set ignores duplicates, sharing with the same
     * friend twice counts once; with condition 2, sharing to friends A, A and B reaches 2.
     */
    public void onEventMainThread(RecommendGameEvent event) {
        VLog.v("EventBus", "RewardsDataCenter RecommendGameEvent");
        if (event.isSuccess) {
            LinkedHashMap<Integer, SerializableRewardsMissionItem> aArrayMissions = getShareClientRewardsMissionItemArray(
                    event.mAppid, event.mVer, mRewardsMissions.getMissions());
            Iterator<Map.Entry<Integer, SerializableRewardsMissionItem>> iter = aArrayMissions
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, SerializableRewardsMissionItem> aEntry = iter.next();
                SerializableRewardsMissionItem aItemBean = aEntry.getValue();
                HashSet<String> HashKey = aItemBean.getExHashKey();
                ArrayList<String> aShare = event.mShareList;
                if (aShare != null) {
                    for (String sUser : aShare) {
                        if (sUser != null) {
                            HashKey.add(sUser);
                        }

                    }
                }
                checkMissionListState(aArrayMissions, true, false, false);
            }
        } else {
            return;
        }
    }

    /**
     * Rechecks all missions with events once the friend list has loaded, so subtype 3 can see the
     * new friend count. No resets are allowed, so only state-0 missions can rise and unmet ones
     * drop back.
     */
    public void onEventMainThread(FriendsListLoadCompleteEvent aEvent) {
        checkMissionListState(mRewardsMissions.getMissions(), true, false, false);
    }

}
