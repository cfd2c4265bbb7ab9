/*
 * Gathers typed feed entries into one list sorted by order number, and merges newly fetched
 * entries into a cached list after dropping content the cache already holds. buildFeedInfo
 * concatenates the per-type lists and hands the result to sortFeedInfoList. mergeFeedInfoList
 * compares new entries with old ones of the same type, strips or drops duplicates, then prepends
 * or appends what survives. A static, insertion-ordered map keeps at most 20 UserFeedList
 * instances keyed by user ID, read and filled only through the synchronized getUserFeedList.
 */
package com.mellario.appstore.common;

import com.mellario.appstore.data.entity.feed.FeedAddFriendInfo;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;
import com.mellario.appstore.data.entity.feed.FeedFinishMissionInfo;
import com.mellario.appstore.data.entity.feed.FeedInfo;
import com.mellario.appstore.data.entity.feed.FeedInstallAppInfo;
import com.mellario.appstore.data.entity.feed.FeedRecommendationInfo;
import com.mellario.appstore.data.entity.feed.FeedSignatureInfo;
import com.mellario.appstore.data.entity.feed.FeedType;
import com.mellario.appstore.data.entity.feed.UserFeedList;
import com.mellario.appstore.net.loader.resp.GameItem;
import com.mellario.appstore.net.loader.resp.TaskItem;
import com.mellario.appstore.net.loader.resp.UserItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedUtil {
    /**
     * 最多缓存的用户动态信息（UserFeedList）的数量
     */
    private static final int USER_FEED_LIST_MAX_COUNT = 20;

    /**
     * String：用户ID；UserFeedList：该类的一个实例（按插入顺序保存）
     */
    private static final Map<String, UserFeedList> userFeedListCache = new LinkedHashMap<String, UserFeedList>();

    /**
     * 对用户动态信息（FeedInfo）按照时序号（orderNum属性）进行排序，列表为空时返回null
     */
    public static List<FeedInfo> sortFeedInfoList(List<FeedInfo> feedInfoList) {
        // Returns null rather than an empty list, so callers must null-check.
        if (feedInfoList == null || feedInfoList.size() == 0) {
            return null;
        }
        // Sorts in place and returns the same list, ascending by order number, e.g. 5, 2, 9
        // becomes 2, 5, 9. Collections.sort is stable, so equal order numbers keep their incoming
        // order.
        Collections.sort(feedInfoList, new Comparator<FeedInfo>() {

            @Override
            public int compare(FeedInfo lhs, FeedInfo rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }
        });
        return feedInfoList;
    }

    /**
     * 将各类动态信息合并到一个动态列表中
     */
    public static List<FeedInfo> buildFeedInfo(List<FeedSignatureInfo> signInfoList,
            List<FeedRecommendationInfo> recInfoList, List<FeedAddFriendInfo> friendInfoList,
            List<FeedFinishMissionInfo> missionInfoList, List<FeedAuthenticationInfo> authInfoList,
            List<FeedInstallAppInfo> installInfoList) {
        // Types are added in a fixed order; after sorting, that order only decides ties between
        // equal order numbers.
        List<FeedInfo> feedInfoList = new ArrayList<FeedInfo>();

        if (signInfoList != null && signInfoList.size() != 0) {
            feedInfoList.addAll(signInfoList);
        }

        if (recInfoList != null && recInfoList.size() != 0) {
            feedInfoList.addAll(recInfoList);
        }

        if (friendInfoList != null && friendInfoList.size() != 0) {
            feedInfoList.addAll(friendInfoList);
        }

        if (missionInfoList != null && missionInfoList.size() != 0) {
            feedInfoList.addAll(missionInfoList);
        }

        if (authInfoList != null && authInfoList.size() != 0) {
            feedInfoList.addAll(authInfoList);
        }

        if (installInfoList != null && installInfoList.size() != 0) {
            feedInfoList.addAll(installInfoList);
        }

        // All six inputs null or empty yields null, not an empty list.
        if (feedInfoList.size() == 0) {
            return null;
        }

        return sortFeedInfoList(feedInfoList);
    }

    /**
     * 将旧的用户动态缓存和服务器获取的新的动态数据合并。 oldCacheList接受新数据，newList供过滤。<br>
     * NOTE: newList属性内的FeedInfo会被删除。
     * 
     * @param which 1：新数据插入到列表头部；2：新数据追加到列表尾部
     */
    public static List<FeedInfo> mergeFeedInfoList(List<FeedInfo> oldCacheList, List<FeedInfo> newList, int which) {

        // When both lists are absent, this returns a null oldCacheList unchanged.
        if (newList == null || newList.size() == 0) {
            return oldCacheList;
        }
        // which只能为1或2
        if (!(1 == which || 2 == which)) {
            return oldCacheList;
        }

        // With no cache, newList itself becomes the result, unfiltered, so the caller gets back
        // the very list it passed in.
        if (oldCacheList == null || oldCacheList.size() == 0) {
            return newList;
        }

        // Every old entry is compared with every new entry of the same type. New entries are
        // walked from the end so that remove(i) does not shift indices still to be visited.
        for (FeedInfo oldInfo : oldCacheList) {
            for (int i = newList.size() - 1; i >= 0; i--) {
                FeedInfo newInfo = newList.get(i);
                if (oldInfo.getFeedType() != newInfo.getFeedType()) {
                    continue;
                }
                switch (oldInfo.getFeedType()) {
                case SIGNATURE:
                    // Signature and authentication entries are dropped whole when equal to an old
                    // entry of the same type.
                    if (((FeedSignatureInfo) oldInfo).equals(newInfo)) {
                        newList.remove(i);
                    }
                    break;
                case RECOMMENDATION:
                    // For list-bearing types, items already in the old entry are removed from the
                    // new entry's own list, which mutates it. The new entry is dropped only when
                    // nothing is left, e.g. old apps {A,B} and new apps {B,C} leave the new entry
                    // holding {C}.
                    List<GameItem> selectorList = ((FeedRecommendationInfo) oldInfo).getRecApps();
                    List<GameItem> recList = ((FeedRecommendationInfo) newInfo).getRecApps();
                    for (GameItem gameItem : selectorList) {
                        for (int j = recList.size() - 1; j >= 0; j--) {
                            if (gameItem.equals(recList.get(j))) {
                                recList.remove(j);
                            }
                        }
                    }
                    if (recList.size() == 0) {
                        newList.remove(i);
                    }
                    break;
                case ADDFRIEND:
                    List<UserItem> oldFriendList = ((FeedAddFriendInfo) oldInfo).getFriendList();
                    List<UserItem> friendList = ((FeedAddFriendInfo) newInfo).getFriendList();
                    for (UserItem oldUser : oldFriendList) {
                        for (int j = friendList.size() - 1; j >= 0; j--) {
                            if (oldUser.equals(friendList.get(j))) {
                                friendList.remove(j);
                            }
                        }
                    }
                    if (friendList.size() == 0) {
                        newList.remove(i);
                    }
                    break;
                case AUTHENTICATION:
                    if (((FeedAuthenticationInfo) oldInfo).equals(newInfo)) {
                        newList.remove(i);
                    }
                    break;
                case INSTALLAPP:
                    List<GameItem> oldAppList = ((FeedInstallAppInfo) oldInfo).getInstalledApps();
                    List<GameItem> appList = ((FeedInstallAppInfo) newInfo).getInstalledApps();
                    for (GameItem oldApp : oldAppList) {
                        for (int j = appList.size() - 1; j >= 0; j--) {
                            if (oldApp.equals(appList.get(j))) {
                                appList.remove(j);
                            }
                        }
                    }
                    if (appList.size() == 0) {
                        newList.remove(i);
                    }
                    break;
                case FINISHMISSION:
                    // Missions follow the same strip-then-drop rule as apps and friends.
                    List<TaskItem> oldMissionList = ((FeedFinishMissionInfo) oldInfo).getMissionInfoList();
                    List<TaskItem> missionList = ((FeedFinishMissionInfo) newInfo).getMissionInfoList();
                    for (TaskItem oldMission : oldMissionList) {
                        for (int j = missionList.size() - 1; j >= 0; j--) {
                            if (oldMission.equals(missionList.get(j))) {
                                missionList.remove(j);
                            }
                        }
                    }
                    if (missionList.size() == 0) {
                        newList.remove(i);
                    }
                    break;
                default:
                    // Feed types without a case here pass through unfiltered.
                    break;
                }
            }
        }
        // 将新增数据合并至旧缓存列表中
        if (2 == which) {
            // A which of 2 appends the survivors at the tail, and 1 inserts them before index 0 in
            // their current order. The cache list is mutated and returned, so it must be
            // modifiable.
            oldCacheList.addAll(newList);
        } else if (1 == which) {
            oldCacheList.addAll(0, newList);
        }
        return oldCacheList;
    }

    /**
     * 通过用户ID获取该用户的UserFeedList（同一用户ID返回缓存中的同一实例）
     */
    public static synchronized UserFeedList getUserFeedList(String uid) {
        // Lookup and insertion both run under the class lock, so concurrent callers asking for one
        // uid get the same instance.
        UserFeedList list = userFeedListCache.get(uid);
        if (list == null) {
            list = new UserFeedList(uid);
            userFeedListCache.put(uid, list);

            // 若UserFeedList数量超过指定数量，则删除最早加入的UserFeedList
            if (userFeedListCache.size() > USER_FEED_LIST_MAX_COUNT) {
                // Evicts the earliest inserted uid, e.g. adding the 21st distinct uid removes the
                // first one.
                userFeedListCache.remove(userFeedListCache.keySet().iterator().next());
            }
        }
        return list;
    }
}
