/*
 * Works out how a user relates to the signed-in user by checking, in order, the ID against
 * PhoneInfo.uid, the locally cached FriendList (manager flag, then membership) and a static list
 * of invited IDs. A second static list records accepted IDs. Both lists live for the whole
 * process; the refresh methods prune IDs that now appear in the friend list, and the clear methods
 * empty them. The enterUserMainPage overloads funnel into the bean version, which packs user
 * details into intent extras and opens the user main page fragment.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.data.listdata.UserNode;
import com.mellario.appstore.fragment.UserMainPageFragment;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FriendUtil {

    private static final String TAG = "FriendUtil";

    /**
     * 与本人的关系：未登录用户；本人；经理人；朋友；非朋友；已被邀请
     */
    public static final int RELATION_TOURIST = -1;
    public static final int RELATION_MYSELF = 0;
    public static final int RELATION_MANAGER = 1;
    public static final int RELATION_FRIEND = 2;
    public static final int RELATION_NOT_FRIEND = 3;
    public static final int RELATION_INVITED = 4;

    /** 当前用户已邀请过的ID */
    private static final List<String> invitedList = new ArrayList<String>();

    /** 当前用户已添加好友的ID */
    private static final List<String> acceptedList = new ArrayList<String>();

    /**
     * 该用户是否为当前用户的manager。注意：本地缓存的FriendList并非实时更新，可能出现这样的情况：
     * 某用户B本来是当前用户的非manager好友，但当前用户将其设置为manager后，没有及时更新本地缓存的FriendList
     * 
     * @see #isFriend(String)
     */
    public static boolean isManager(final String userId) {
        // Linear scan of the cached list: the first entry whose buddy ID matches decides. An
        // absent or empty list, or no match, gives false.
        FriendItem friendItem = null;
        final ArrayList<FriendItem> friendList = FriendList.getInstance().getData();
        if (null == friendList || friendList.size() == 0) {
            return false;
        }
        final Iterator<FriendItem> itor = friendList.iterator();
        while (itor.hasNext()) {
            friendItem = itor.next();
            if (friendItem.getBuddyId().equals(userId)) {
                return friendItem.isManager();
            }
        }
        return false;
    }

    /**
     * 该用户是否为当前用户的好友（经理人和普通朋友均为朋友）注意：本地缓存的FriendList并非实时更新， 可能出现这样的情况：
     * 某用户B原先是当前用户的好友，但当前用户另外解除了与B的好友关系, 由于没有及时更新本地缓存的FriendList，造成isFriend("B...")返回true
     */
    public static boolean isFriend(final String userId) {
        // Any matching entry counts, whether or not it is flagged as manager.
        final ArrayList<FriendItem> listData = FriendList.getInstance().getData();
        if (listData == null || listData.size() == 0) {
            return false;
        }
        final Iterator<FriendItem> itor = listData.iterator();
        FriendItem friendItem = null;
        while (itor.hasNext()) {
            friendItem = itor.next();
            if (friendItem.getBuddyId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已经邀请过对方
     */
    public static boolean isInvited(final String userId) {
        // Exact match through equals; a null userId matches nothing.
        for (String id : invitedList) {
            if (id.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将该用户的ID添加到已邀请列表中 return true表示添加成功；false表示先前已经存在
     */
    public static boolean addToInviteList(final String userId) {
        // Keeps the list free of duplicates, at the cost of a linear scan per add.
        if (isInvited(userId)) {
            return false;
        }
        invitedList.add(userId);
        return true;
    }

    /**
     * 更新已邀请列表，删除先前已经邀请过，现在已经是好友的ID 该方法用于更新isInvited和isFriend的返回值
     */
    public static void refreshInviteList() {
        final int size = invitedList.size();
        String tmpId = null;
        // Walks backwards so removing index i does not shift entries not yet checked.
        for (int i = size - 1; i >= 0; i--) {
            tmpId = invitedList.get(i);
            if (isFriend(tmpId)) {
                invitedList.remove(i);
            }
        }
    }

    /**
     * Invited list clear
     */
    public static void clearInviteList() {
        invitedList.clear();
    }

    /**
     * 是否已经接受过对方的好友邀请
     */
    public static boolean isAccepted(final String userId) {
        for (String accepted : acceptedList) {
            if (accepted.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将该用户的ID添加到已添加列表中 return true表示添加成功；false表示先前已经存在
     */
    public static boolean addToAcceptList(final String userId) {
        // Same duplicate guard as addToInviteList, applied to the accepted list.
        if (isAccepted(userId)) {
            return false;
        }
        acceptedList.add(userId);
        return true;
    }

    /**
     * 更新已经添加的列表，删除先前已经添加过，现在已经是好友的ID 该方法用于更新isAccepted和isFriend的返回值
     */
    public static void refreshAcceptList() {
        final int size = acceptedList.size();
        String tmpId = null;
        // Same backward pruning as refreshInviteList, using the cached friend list.
        for (int i = size - 1; i >= 0; i--) {
            tmpId = acceptedList.get(i);
            if (isFriend(tmpId)) {
                acceptedList.remove(i);
            }
        }
    }

    /**
     * Accepted list clear
     */
    public static void clearAcceptList() {
        acceptedList.clear();
    }

    /**
     * 获取两个用户之间的关系
     */
    public static int getRelationship(String userId) {
        // A null or empty ID is treated as a signed-out visitor.
        if (userId == null || userId.length() == 0) {
            Log.e(TAG, "getRelationship: no user id found");
            return RELATION_TOURIST;
        }
        if (userId.equals(PhoneInfo.uid)) {
            return RELATION_MYSELF;
        }

        // Priority is manager, then friend, then invited, else not friend. For example, an ID that
        // is both in the friend list and still invited reports FRIEND. The accepted list is not
        // consulted.
        return isManager(userId) ? RELATION_MANAGER : isFriend(userId) ? RELATION_FRIEND : isInvited(userId) ? RELATION_INVITED
                : RELATION_NOT_FRIEND;
    }

    public static int getRelationship(FriendItem friend) {
        if (friend == null || friend.getBuddyId() == null) {
            return RELATION_TOURIST;
        }
        // The item's own manager flag is checked first, so a manager item reports MANAGER even if
        // the cached friend list lacks it; otherwise the ID-based lookup decides.
        return friend.isManager() ? RELATION_MANAGER : getRelationship(friend.getBuddyId());
    }

    /**
     * Intent extra keys that enterUserMainPage writes.
     */
    public static final String PATH = "path";
    public static final String USER_ID = "userId";
    public static final String USER_PHOTO_ID = "photoId";
    public static final String USER_NICKNAME = "nickname";
    public static final String USER_SIGNATURE = "signature";

    /**
     * 跳转到用户主页
     */
    public static void enterUserMainPage(Context context, UserinfoBean userinfo, String path) {
        // Needs a context, a bean and a uid; otherwise it only logs. Nickname and signature extras
        // are skipped when null, while the photo ID and path are always put, even a null path.
        if (context != null && userinfo != null && userinfo.getUid() != null) {
            Intent intent = new Intent();
            intent.putExtra(USER_ID, userinfo.getUid());
            intent.putExtra(USER_PHOTO_ID, userinfo.getPortraitid());
            if (userinfo.getNickname() != null) {
                intent.putExtra(USER_NICKNAME, userinfo.getNickname());
            }
            if (userinfo.getSignature() != null) {
                intent.putExtra(USER_SIGNATURE, userinfo.getSignature());
            }
            intent.putExtra(PATH, path);
            // Passes the intent and the fragment's canonical class name to FGUtil.launchActivity.
            FGUtil.launchActivity(context, intent, UserMainPageFragment.class.getCanonicalName());
            
        } else {
            VLog.i(TAG, "参数错误");
        }
    }

    /**
     * 跳转到用户主页
     */
    public static void enterUserMainPage(Context context, String userId, String nickname, int photoId, String signature,
            String path) {
        // Packs the loose fields into a bean, so the bean overload does the checks and the launch.
        UserinfoBean userinfo = new UserinfoBean();
        userinfo.setUid(userId);
        userinfo.setPortraitid(photoId);
        if (nickname != null) {
            userinfo.setNickname(nickname);
        }
        if (signature != null) {
            userinfo.setSignature(signature);
        }
        enterUserMainPage(context, userinfo, path);
    }

    public static void enterUserMainPage(Context context, String userId, String nickname, int photoId, String path) {
        // Same as the overload above, with no signature extra.
        enterUserMainPage(context, userId, nickname, photoId, null, path);
    }

    /**
     * 跳转到用户主页
     */
    public static void enterUserMainPage(Context context, UserNode node, String path) {
        // node must be non-null; its user ID, nickname and picture ID map to the uid, nickname and
        // photo extras.
        enterUserMainPage(context, node.getUserId(), node.getNickName(), node.getPicId(), path);
    }
}
