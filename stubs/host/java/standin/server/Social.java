/*
 * Store server stand-in: the personal page's section, profiles, friends, invitations, feeds and
 * recommendations (/applist/getsectioninfo, /mpgaaa/setuserinfo, batchuserinfo, searchuserinfo,
 * randomuserinfo, /mpgameurs/*, /mpgfeed/*, /mpgamemis/getrecapp, setrecapp). The state starts
 * from social.json and users.json and changes with the requests: an accepted invitation makes a
 * friendship and a feed on both sides, a recommendation or a new signature becomes a feed.
 */
package standin.server;

import com.mellario.appstore.net.loader.req.BuddyReqItems;
import com.mellario.appstore.net.loader.req.bean.AcceptBuddyReqBean;
import com.mellario.appstore.net.loader.req.bean.AppInfoItem;
import com.mellario.appstore.net.loader.req.bean.DeleteBuddyReqBean;
import com.mellario.appstore.net.loader.req.bean.ExistNewFeedReqBean;
import com.mellario.appstore.net.loader.req.bean.FindFriendReqBean;
import com.mellario.appstore.net.loader.req.bean.FriendFeedReqBean;
import com.mellario.appstore.net.loader.req.bean.GetBuddyListReqBean;
import com.mellario.appstore.net.loader.req.bean.GetInviteListReqBean;
import com.mellario.appstore.net.loader.req.bean.GetRecommendAppReqBean;
import com.mellario.appstore.net.loader.req.bean.GetRelationStatusReqBean;
import com.mellario.appstore.net.loader.req.bean.InviteBuddyReqBean;
import com.mellario.appstore.net.loader.req.bean.ModifyUserInfoRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.RecommendGameReqBean;
import com.mellario.appstore.net.loader.req.bean.RejectBuddyReqBean;
import com.mellario.appstore.net.loader.req.bean.SetRecommendAppReqBean;
import com.mellario.appstore.net.loader.req.bean.UserFeedReqBean;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.AcceptBuddyRspBean;
import com.mellario.appstore.net.loader.resp.AddFriendItem;
import com.mellario.appstore.net.loader.resp.AuthItem;
import com.mellario.appstore.net.loader.resp.BaseFeedRspBean;
import com.mellario.appstore.net.loader.resp.BuddyInfoRspBean;
import com.mellario.appstore.net.loader.resp.DeleteBuddyRspBean;
import com.mellario.appstore.net.loader.resp.ExistNewFeedRspBean;
import com.mellario.appstore.net.loader.resp.FindFriendRspBean;
import com.mellario.appstore.net.loader.resp.FinishTaskItem;
import com.mellario.appstore.net.loader.resp.FriendFeedRspBean;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.net.loader.resp.GameItem;
import com.mellario.appstore.net.loader.resp.GetBuddyListRspBean;
import com.mellario.appstore.net.loader.resp.GetInviteListRspBean;
import com.mellario.appstore.net.loader.resp.GetRecommendAppRspBean;
import com.mellario.appstore.net.loader.resp.GetRelationStatusRspBean;
import com.mellario.appstore.net.loader.resp.InstallGameItem;
import com.mellario.appstore.net.loader.resp.InviteBuddyRspBean;
import com.mellario.appstore.net.loader.resp.InviteItems;
import com.mellario.appstore.net.loader.resp.ListApkResponse;
import com.mellario.appstore.net.loader.resp.ListCompositeNodeResponse;
import com.mellario.appstore.net.loader.resp.ListUserResponse;
import com.mellario.appstore.net.loader.resp.ModifyUserInfoResponseItemBean;
import com.mellario.appstore.net.loader.resp.PersonPageRecommendListResponseItemBean;
import com.mellario.appstore.net.loader.resp.RecommendGameItem;
import com.mellario.appstore.net.loader.resp.RecommendGameRspBean;
import com.mellario.appstore.net.loader.resp.RejectBuddyRspBean;
import com.mellario.appstore.net.loader.resp.RelationStatusItems;
import com.mellario.appstore.net.loader.resp.SameGamePlayerRspBean;
import com.mellario.appstore.net.loader.resp.SetRecommendAppRspBean;
import com.mellario.appstore.net.loader.resp.SignItem;
import com.mellario.appstore.net.loader.resp.TaskItem;
import com.mellario.appstore.net.loader.resp.UserFeedRspBean;
import com.mellario.appstore.net.loader.resp.UserItem;
import com.renralix.appstore.commons.codec.bean.AbsInPacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import standin.server.StoreData.App;

final class Social {

    private static final int BUDDY_PAGE = 2;
    private static final int INVITE_PAGE = 10;
    /** FindFriendEvent.MAX_PER_PAGE: a shorter page ends the search. */
    private static final int SEARCH_PAGE = 10;
    private static final int FEED_PAGE = 5;
    /** getrelationstatus: 1 friend, 2 not a friend, 3 invited by the caller. */
    private static final int FRIEND = 1, STRANGER = 2, INVITED = 3;

    private static final class Friendship {
        int id;
        String a, b;
    }

    private static final class Invite {
        int id;
        String from, to;
    }

    private static final class Feed {
        long id;
        long time;
        String uid;
        String type;
        /** sign, apps, friends or tasks, as the type needs. */
        JSONObject spec;
        /** The users a recommendation went to, or null for every friend of the author. */
        List<String> to;
    }

    private final StoreData data;
    private final Map<String, JSONObject> players = new LinkedHashMap<String, JSONObject>();
    private final Map<String, List<Integer>> games = new HashMap<String, List<Integer>>();
    private final Map<String, List<Integer>> recommendations = new HashMap<String, List<Integer>>();
    private final List<Friendship> friendships = new ArrayList<Friendship>();
    private final List<Invite> invites = new ArrayList<Invite>();
    /** Oldest first, ids rising. */
    private final List<Feed> feeds = new ArrayList<Feed>();
    private final JSONObject section;
    /** Per user, the versions of the friend list and of the received invitations. */
    private final Map<String, Long> friendsVersion = new HashMap<String, Long>();
    private final Map<String, Long> invitesVersion = new HashMap<String, Long>();
    private long clock = System.currentTimeMillis();
    private int nextId = 1000;

    private Social(StoreData data) throws Exception {
        this.data = data;
        JSONObject s = new JSONObject(new Scanner(Social.class.getResourceAsStream(
                "/standin/store/social.json"), "UTF-8").useDelimiter("\\A").next());
        JSONArray p = s.getJSONArray("players");
        for (int i = 0; i < p.length(); i++) {
            players.put(p.getJSONObject(i).getString("uid"), p.getJSONObject(i));
        }
        ids(s.getJSONObject("games"), games);
        ids(s.getJSONObject("recommendations"), recommendations);
        JSONArray f = s.getJSONArray("friendships");
        for (int i = 0; i < f.length(); i++) {
            befriend(f.getJSONObject(i).getInt("id"), f.getJSONObject(i).getString("a"),
                    f.getJSONObject(i).getString("b"));
        }
        JSONArray in = s.getJSONArray("invitations");
        for (int i = 0; i < in.length(); i++) {
            invite(in.getJSONObject(i).getInt("id"), in.getJSONObject(i).getString("from"),
                    in.getJSONObject(i).getString("to"));
        }
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONArray fd = s.getJSONArray("feeds");
        for (int i = 0; i < fd.length(); i++) {
            JSONObject o = fd.getJSONObject(i);
            List<String> to = null;
            if (o.has("to")) {
                to = new ArrayList<String>();
                for (int j = 0; j < o.getJSONArray("to").length(); j++) {
                    to.add(o.getJSONArray("to").getString(j));
                }
            }
            addFeed(o.getString("uid"), o.getString("type"), o, to).time = time.parse(o.getString("time")).getTime();
        }
        section = s.getJSONObject("section");
    }

    private static void ids(JSONObject o, Map<String, List<Integer>> into) throws JSONException {
        for (Iterator<String> keys = o.keys(); keys.hasNext();) {
            String key = keys.next();
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < o.getJSONArray(key).length(); i++) {
                list.add(o.getJSONArray(key).getInt(i));
            }
            into.put(key, list);
        }
    }

    static void register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
        final Social s;
        try {
            s = new Social(data);
        } catch (Exception e) {
            throw new IllegalStateException("bad social.json", e);
        }
        routes.put("/applist/getsectioninfo", s::section);
        routes.put("/mpgaaa/setuserinfo", s::setUserInfo);
        routes.put("/mpgaaa/batchuserinfo", s::userInfos);
        routes.put("/mpgaaa/searchuserinfo", s::search);
        routes.put("/mpgaaa/randomuserinfo", s::sameGamePlayers);
        routes.put("/mpgameurs/getbuddylist", s::buddyList);
        routes.put("/mpgameurs/invitebuddy", s::inviteBuddy);
        routes.put("/mpgameurs/acceptbuddy", s::acceptBuddy);
        routes.put("/mpgameurs/rejectbuddy", s::rejectBuddy);
        routes.put("/mpgameurs/deletebuddy", s::deleteBuddy);
        routes.put("/mpgameurs/getinvitelist", s::inviteList);
        routes.put("/mpgameurs/getrelationstatus", s::relationStatus);
        routes.put("/mpgfeed/getfriendfeed", s::friendFeed);
        routes.put("/mpgfeed/getuserfeed", s::userFeed);
        routes.put("/mpgfeed/existnewfeed", s::existNewFeed);
        routes.put("/mpgfeed/recommendgame", s::recommendGame);
        routes.put("/mpgamemis/getrecapp", s::getRecommendApps);
        routes.put("/mpgamemis/setrecapp", s::setRecommendApps);
    }

    // ---- users ----

    /** An account of users.json, or one of the other players. */
    private JSONObject user(String uid) {
        JSONObject u = uid == null ? null : data.users.get(uid);
        return u != null ? u : uid == null ? null : players.get(uid);
    }

    private List<JSONObject> allUsers() {
        List<JSONObject> all = new ArrayList<JSONObject>(data.users.values());
        for (JSONObject p : players.values()) {
            if (!data.users.containsKey(p.optString("uid"))) {
                all.add(p);
            }
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return x.optString("uid").compareTo(y.optString("uid"));
            }
        });
        return all;
    }

    /**
     * The caller's uid, read from the bytes (the decoded BaseRequest would hold the client's own
     * PhoneInfo), when its token is the stored one and the account is not frozen; else null.
     */
    private String caller(byte[] body) {
        Tlv raw = new Tlv(body);
        JSONObject u = data.users.get(String.valueOf(raw.str(50610002)));
        return u != null && u.optString("token").equals(raw.str(50610003)) && !u.optBoolean("frozen")
                ? u.optString("uid") : null;
    }

    /** What others may see of a user: no mobile, birthday or creation time. */
    private static UserinfoBean publicInfo(JSONObject u) {
        UserinfoBean b = new UserinfoBean();
        b.setUid(u.optString("uid"));
        b.setGameaccount(u.optString("gameaccount"));
        b.setNickname(u.optString("nickname"));
        b.setPortraitid(u.optInt("portraitid"));
        b.setSex((byte) u.optInt("sex"));
        b.setSignature(u.optString("signature", null));
        b.setHobby(u.optString("hobby", null));
        b.setProvince(u.optString("province", null));
        b.setCity(u.optString("city", null));
        return b;
    }

    /**
     * /mpgaaa/setuserinfo: the caller's row takes the sent profile fields (the account, mobile
     * and creation time stay); a changed signature becomes a feed. 4006 without a valid login.
     */
    synchronized byte[] setUserInfo(byte[] body) throws Exception {
        UserinfoBean in = StoreServer.decode(body, ModifyUserInfoRequestItemBean.class).getUserinfo();
        String me = caller(body);
        if (me == null || in == null) {
            return StoreServer.encode(new ModifyUserInfoResponseItemBean(), me == null ? 4006 : 3000);
        }
        JSONObject u = data.users.get(me);
        String oldSign = u.optString("signature", null);
        u.put("nickname", in.getNickname()).put("portraitid", in.getPortraitid()).put("sex", in.getSex())
                .putOpt("signature", in.getSignature()).putOpt("hobby", in.getHobby())
                .putOpt("birthday", in.getBirthday()).putOpt("province", in.getProvince())
                .putOpt("city", in.getCity());
        if (in.getSignature() != null && !in.getSignature().equals(oldSign)) {
            addFeed(me, "sign", new JSONObject().put("sign", in.getSignature()), null);
        }
        return StoreServer.encode(new ModifyUserInfoResponseItemBean(), 2000);
    }

    /** /mpgaaa/batchuserinfo: the public info of each known uid sent (5090017). */
    synchronized byte[] userInfos(byte[] body) {
        ArrayList<UserinfoBean> found = new ArrayList<UserinfoBean>();
        for (String uid : new Tlv(body).strs(5090017)) {
            if (user(uid) != null) {
                found.add(publicInfo(user(uid)));
            }
        }
        BuddyInfoRspBean r = new BuddyInfoRspBean();
        r.setUserInfoList(found);
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgaaa/searchuserinfo: users whose nickname contains the keyword or whose game account or
     * mobile is the keyword, a page of SEARCH_PAGE from the offset.
     */
    synchronized byte[] search(byte[] body) {
        FindFriendReqBean req = StoreServer.decode(body, FindFriendReqBean.class);
        String word = req.getKeyWord() == null ? "" : req.getKeyWord().trim();
        List<UserinfoBean> found = new ArrayList<UserinfoBean>();
        for (JSONObject u : allUsers()) {
            if (word.length() > 0 && (u.optString("nickname").contains(word)
                    || word.equals(u.optString("gameaccount")) || word.equals(u.optString("mobile")))) {
                found.add(publicInfo(u));
            }
        }
        FindFriendRspBean r = new FindFriendRspBean();
        r.setUserInfoList(new ArrayList<UserinfoBean>(page(found, req.getOffset(), SEARCH_PAGE)));
        return StoreServer.encode(r, 2000);
    }

    /** /mpgaaa/randomuserinfo: the users, friends excepted, who play one of the caller's games. */
    synchronized byte[] sameGamePlayers(byte[] body) {
        String me = caller(body);
        ArrayList<UserinfoBean> found = new ArrayList<UserinfoBean>();
        List<Integer> mine = games.containsKey(me) ? games.get(me) : Collections.<Integer>emptyList();
        for (JSONObject u : allUsers()) {
            String uid = u.optString("uid");
            List<Integer> theirs = games.get(uid);
            if (me != null && !uid.equals(me) && friendship(me, uid) == null && theirs != null
                    && !Collections.disjoint(mine, theirs)) {
                found.add(publicInfo(u));
            }
        }
        SameGamePlayerRspBean r = new SameGamePlayerRspBean();
        r.setUserInfoList(found);
        return StoreServer.encode(r, me == null ? 4006 : 2000);
    }

    // ---- friends and invitations ----

    private Friendship friendship(String x, String y) {
        for (Friendship f : friendships) {
            if (f.a.equals(x) && f.b.equals(y) || f.a.equals(y) && f.b.equals(x)) {
                return f;
            }
        }
        return null;
    }

    private List<Friendship> friendshipsOf(String uid) {
        List<Friendship> out = new ArrayList<Friendship>();
        for (Friendship f : friendships) {
            if (f.a.equals(uid) || f.b.equals(uid)) {
                out.add(f);
            }
        }
        return out;
    }

    private List<String> friendsOf(String uid) {
        List<String> out = new ArrayList<String>();
        for (Friendship f : friendshipsOf(uid)) {
            out.add(f.a.equals(uid) ? f.b : f.a);
        }
        return out;
    }

    private Invite pending(String from, String to) {
        for (Invite i : invites) {
            if (i.from.equals(from) && i.to.equals(to)) {
                return i;
            }
        }
        return null;
    }

    /** A new version stamp, later than every earlier one. */
    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private void befriend(int id, String a, String b) {
        Friendship f = new Friendship();
        f.id = id;
        f.a = a;
        f.b = b;
        friendships.add(f);
        friendsVersion.put(a, tick());
        friendsVersion.put(b, tick());
    }

    private void invite(int id, String from, String to) {
        Invite i = new Invite();
        i.id = id;
        i.from = from;
        i.to = to;
        invites.add(i);
        invitesVersion.put(to, tick());
    }

    private long version(Map<String, Long> versions, String uid) {
        if (!versions.containsKey(uid)) {
            versions.put(uid, tick());
        }
        return versions.get(uid);
    }

    /**
     * /mpgameurs/getbuddylist: a page of the caller's friends from the offset, with the list's
     * version and size; only "newest" when the sent version is current and no page is asked for.
     */
    synchronized byte[] buddyList(byte[] body) {
        GetBuddyListReqBean req = StoreServer.decode(body, GetBuddyListReqBean.class);
        String me = caller(body);
        GetBuddyListRspBean r = new GetBuddyListRspBean();
        if (me == null) {
            return StoreServer.encode(r, 4006);
        }
        long version = version(friendsVersion, me);
        List<Friendship> all = friendshipsOf(me);
        r.setTimeStamp(version);
        r.setTotalCount(all.size());
        if (req.getTimeStamp() == version && req.getOffset() == 0) {
            r.setIsNewest(1);
            return StoreServer.encode(r, 2000);
        }
        ArrayList<FriendItem> items = new ArrayList<FriendItem>();
        for (Friendship f : page(all, req.getOffset(), BUDDY_PAGE)) {
            JSONObject u = user(f.a.equals(me) ? f.b : f.a);
            FriendItem item = new FriendItem();
            item.setBuddyId(u.optString("uid"));
            item.setNickName(u.optString("nickname"));
            item.setSignature(u.optString("signature", null));
            item.setPhotoId(u.optInt("portraitid"));
            item.setFriendshipId(f.id);
            item.setAccountType(u.optBoolean("official") ? 1 : 0);
            items.add(item);
        }
        r.setBuddyList(items);
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgameurs/invitebuddy: a pending invitation from the caller (the one already pending is
     * kept); 3000 for an unknown user, oneself or a friend.
     */
    synchronized byte[] inviteBuddy(byte[] body) {
        String buddy = StoreServer.decode(body, InviteBuddyReqBean.class).getBuddyId();
        String me = caller(body);
        if (me == null) {
            return StoreServer.encode(new InviteBuddyRspBean(), 4006);
        }
        if (user(buddy) == null || buddy.equals(me) || friendship(me, buddy) != null) {
            return StoreServer.encode(new InviteBuddyRspBean(), 3000);
        }
        if (pending(me, buddy) == null) {
            invite(++nextId, me, buddy);
        }
        return StoreServer.encode(new InviteBuddyRspBean(), 2000);
    }

    /** The caller's pending invitation of this id from this user, or null. */
    private Invite received(String me, int id, String from) {
        for (Invite i : invites) {
            if (i.id == id && i.to.equals(me) && i.from.equals(from)) {
                return i;
            }
        }
        return null;
    }

    /**
     * /mpgameurs/acceptbuddy: the invitation becomes a friendship, and each side gets an
     * add-friend feed; an invitation the other way is dropped. 3000 when there is none.
     */
    synchronized byte[] acceptBuddy(byte[] body) throws Exception {
        AcceptBuddyReqBean req = StoreServer.decode(body, AcceptBuddyReqBean.class);
        String me = caller(body);
        Invite i = me == null ? null : received(me, req.getInviteId(), req.getBuddyId());
        if (i == null) {
            return StoreServer.encode(new AcceptBuddyRspBean(), me == null ? 4006 : 3000);
        }
        invites.remove(i);
        invites.remove(pending(me, i.from));
        invitesVersion.put(me, tick());
        befriend(++nextId, i.from, me);
        addFeed(i.from, "addfriend", new JSONObject().put("friends", new JSONArray().put(me)), null);
        addFeed(me, "addfriend", new JSONObject().put("friends", new JSONArray().put(i.from)), null);
        return StoreServer.encode(new AcceptBuddyRspBean(), 2000);
    }

    /** /mpgameurs/rejectbuddy: the invitation is dropped; 3000 when there is none. */
    synchronized byte[] rejectBuddy(byte[] body) {
        RejectBuddyReqBean req = StoreServer.decode(body, RejectBuddyReqBean.class);
        String me = caller(body);
        Invite i = me == null ? null : received(me, req.getInviteId(), req.getBuddyId());
        if (i == null) {
            return StoreServer.encode(new RejectBuddyRspBean(), me == null ? 4006 : 3000);
        }
        invites.remove(i);
        invitesVersion.put(me, tick());
        return StoreServer.encode(new RejectBuddyRspBean(), 2000);
    }

    /** /mpgameurs/deletebuddy: the caller's friendship of this id ends on both sides. */
    synchronized byte[] deleteBuddy(byte[] body) {
        DeleteBuddyReqBean req = StoreServer.decode(body, DeleteBuddyReqBean.class);
        String me = caller(body);
        Friendship f = me == null ? null : friendship(me, req.getBuddyId());
        if (f == null || f.id != req.getFriendshipId()) {
            return StoreServer.encode(new DeleteBuddyRspBean(), me == null ? 4006 : 3000);
        }
        friendships.remove(f);
        friendsVersion.put(f.a, tick());
        friendsVersion.put(f.b, tick());
        return StoreServer.encode(new DeleteBuddyRspBean(), 2000);
    }

    /** /mpgameurs/getinvitelist: the caller's pending invitations, newest first, a page from the offset. */
    synchronized byte[] inviteList(byte[] body) {
        GetInviteListReqBean req = StoreServer.decode(body, GetInviteListReqBean.class);
        String me = caller(body);
        GetInviteListRspBean r = new GetInviteListRspBean();
        if (me == null) {
            return StoreServer.encode(r, 4006);
        }
        List<Invite> mine = new ArrayList<Invite>();
        for (Invite i : invites) {
            if (i.to.equals(me)) {
                mine.add(0, i);
            }
        }
        ArrayList<InviteItems> items = new ArrayList<InviteItems>();
        for (Invite i : page(mine, req.getOffset(), INVITE_PAGE)) {
            JSONObject from = user(i.from);
            items.add(new InviteItems().setBuddyId(i.from).setNickName(from.optString("nickname"))
                    .setBuddyPhotoId(from.optInt("portraitid")).setInviteId(i.id));
        }
        r.setTime(version(invitesVersion, me));
        r.setTotalCount(mine.size());
        r.setInviteItems(items.isEmpty() ? null : items);
        return StoreServer.encode(r, 2000);
    }

    /** /mpgameurs/getrelationstatus: for each uid sent, friend, invited by the caller, or neither. */
    synchronized byte[] relationStatus(byte[] body) {
        GetRelationStatusReqBean req = StoreServer.decode(body, GetRelationStatusReqBean.class);
        String me = caller(body);
        ArrayList<RelationStatusItems> items = new ArrayList<RelationStatusItems>();
        if (me != null && req.getBuddyReqItems() != null) {
            for (BuddyReqItems b : req.getBuddyReqItems()) {
                RelationStatusItems item = new RelationStatusItems();
                item.setBuddyId(b.getBuddyId());
                item.setRelationStatus(friendship(me, b.getBuddyId()) != null ? FRIEND
                        : pending(me, b.getBuddyId()) != null ? INVITED : STRANGER);
                items.add(item);
            }
        }
        GetRelationStatusRspBean r = new GetRelationStatusRspBean();
        r.setRelationStatusList(items);
        return StoreServer.encode(r, me == null ? 4006 : 2000);
    }

    // ---- feeds ----

    private Feed addFeed(String uid, String type, JSONObject spec, List<String> to) {
        Feed f = new Feed();
        f.id = feeds.size() + 1;
        f.time = System.currentTimeMillis();
        f.uid = uid;
        f.type = type;
        f.spec = spec;
        f.to = to;
        feeds.add(f);
        return f;
    }

    private static boolean shownTo(Feed f, String viewer) {
        return f.to == null || f.to.contains(viewer) || f.uid.equals(viewer);
    }

    /** The feeds of the viewer's friends (author != null: of that author), newest first. */
    private List<Feed> visible(String viewer, String author) {
        List<String> friends = friendsOf(viewer);
        List<Feed> out = new ArrayList<Feed>();
        for (Feed f : feeds) {
            if ((author == null ? friends.contains(f.uid) : author.equals(f.uid)) && shownTo(f, viewer)) {
                out.add(0, f);
            }
        }
        return out;
    }

    /** /mpgfeed/getfriendfeed: the caller's friends' feeds. */
    synchronized byte[] friendFeed(byte[] body) throws Exception {
        FriendFeedReqBean req = StoreServer.decode(body, FriendFeedReqBean.class);
        String me = caller(body);
        return feedPage(new FriendFeedRspBean(), me == null ? null : visible(me, null),
                req.getCurFeedId(), req.getDirection());
    }

    /** /mpgfeed/getuserfeed: one user's feeds as the caller may see them. */
    synchronized byte[] userFeed(byte[] body) throws Exception {
        UserFeedReqBean req = StoreServer.decode(body, UserFeedReqBean.class);
        String me = caller(body);
        return feedPage(new UserFeedRspBean(), me == null ? null : visible(me, req.getRequestUserID()),
                req.getCurFeedId(), req.getDirection());
    }

    /**
     * A page of FEED_PAGE feeds (newest first, orderNum 0 newest) next to the feed id sent:
     * direction 2 the older ones (all from the newest for id 0), 1 the newer ones, all anew
     * (refresh) when more than a page is newer. A feed's position counts the visible feeds from
     * the oldest, so it stays while new ones come. 3000 when no feed is there.
     */
    private byte[] feedPage(BaseFeedRspBean r, List<Feed> all, Long curFeedId, Byte direction) throws Exception {
        if (all == null) {
            return StoreServer.encode(r, 4006);
        }
        long cur = curFeedId == null ? 0 : curFeedId;
        boolean newer = direction != null && direction == 1;
        List<Feed> next = new ArrayList<Feed>();
        for (Feed f : all) {
            if (newer ? f.id > cur : cur == 0 || f.id < cur) {
                next.add(f);
            }
        }
        boolean refresh = newer && next.size() > FEED_PAGE;
        List<Feed> page = newer && !refresh ? next : page(next, 0, FEED_PAGE);
        if (page.isEmpty()) {
            return StoreServer.encode(r, 3000);
        }
        Feed newest = page.get(0), oldest = page.get(page.size() - 1);
        r.setStartPos(all.size() - all.indexOf(oldest));
        r.setEndPos(all.size() - all.indexOf(newest));
        r.setStartFeedId(oldest.id);
        r.setEndFeedId(newest.id);
        r.setNotEnd((byte) (all.indexOf(oldest) < all.size() - 1 ? 1 : 0));
        r.setRefresh((byte) (refresh ? 1 : 0));
        Map<String, ArrayList<Object>> lists = new HashMap<String, ArrayList<Object>>();
        for (int i = 0; i < page.size(); i++) {
            Feed f = page.get(i);
            if (!lists.containsKey(f.type)) {
                lists.put(f.type, new ArrayList<Object>());
            }
            lists.get(f.type).add(item(f, i));
        }
        set(r, "signList", lists.get("sign"));
        set(r, "recommendGameList", lists.get("rec"));
        set(r, "AddFriendList", lists.get("addfriend"));
        set(r, "finishTaskItemList", lists.get("mission"));
        set(r, "authItemList", lists.get("auth"));
        set(r, "installGameItemList", lists.get("install"));
        return StoreServer.encode(r, 2000);
    }

    /** A feed as the bean of its type, with the author's current name and picture. */
    private Object item(Feed f, int order) throws Exception {
        UserItem author = userItem(f, f.uid);
        if ("sign".equals(f.type)) {
            SignItem s = new SignItem();
            s.setOrderNum(order);
            s.setUserItem(author);
            s.setSign(f.spec.getString("sign"));
            return s;
        } else if ("addfriend".equals(f.type)) {
            AddFriendItem a = new AddFriendItem();
            a.setOrderNum(order);
            a.setUserItem(author);
            ArrayList<UserItem> friends = new ArrayList<UserItem>();
            for (int i = 0; i < f.spec.getJSONArray("friends").length(); i++) {
                friends.add(userItem(f, f.spec.getJSONArray("friends").getString(i)));
            }
            a.setAddFriendList(friends);
            return a;
        } else if ("mission".equals(f.type)) {
            FinishTaskItem m = new FinishTaskItem();
            m.setOrderNum(order);
            m.setUserItem(author);
            ArrayList<TaskItem> tasks = new ArrayList<TaskItem>();
            for (int i = 0; i < f.spec.getJSONArray("tasks").length(); i++) {
                TaskItem t = new TaskItem();
                t.setFeedId(f.id);
                t.setTaskName(f.spec.getJSONArray("tasks").getJSONObject(i).getString("name"));
                t.setTaskDesc(f.spec.getJSONArray("tasks").getJSONObject(i).getString("desc"));
                tasks.add(t);
            }
            m.setTaskItemList(tasks);
            return m;
        } else if ("auth".equals(f.type)) {
            AuthItem a = new AuthItem();
            a.setOrderNum(order);
            a.setUserItem(author);
            return a;
        }
        ArrayList<GameItem> apps = new ArrayList<GameItem>();
        for (int i = 0; i < f.spec.getJSONArray("apps").length(); i++) {
            App app = data.app(f.spec.getJSONArray("apps").getInt(i));
            GameItem g = new GameItem();
            g.setFeedId(f.id);
            g.setGameCategory(app.category);
            g.setAppId(app.id);
            g.setAppVer(app.versionCode);
            g.setAppName(app.name);
            g.setAppShowVer(app.versionName);
            g.setAppPackage(app.pkg);
            apps.add(g);
        }
        if ("rec".equals(f.type)) {
            RecommendGameItem r = new RecommendGameItem();
            r.setOrderNum(order);
            r.setUserItem(author);
            r.setGameItemList(apps);
            return r;
        }
        InstallGameItem in = new InstallGameItem();
        in.setOrderNum(order);
        in.setUserItem(author);
        in.setGameItemList(apps);
        return in;
    }

    private UserItem userItem(Feed f, String uid) {
        JSONObject u = user(uid);
        UserItem item = new UserItem();
        item.setFeedId(f.id);
        item.setUid(uid);
        item.setNickname(u.optString("nickname"));
        item.setPhotoId(u.optInt("portraitid"));
        item.setCreateTime(f.time);
        return item;
    }

    /** /mpgfeed/existnewfeed: 1 when a friend's feed is newer than the feed id sent. */
    synchronized byte[] existNewFeed(byte[] body) {
        long newest = StoreServer.decode(body, ExistNewFeedReqBean.class).getNewestFeedId();
        String me = caller(body);
        List<Feed> all = me == null ? Collections.<Feed>emptyList() : visible(me, null);
        ExistNewFeedRspBean r = new ExistNewFeedRspBean();
        r.setExistNewFeed((byte) (!all.isEmpty() && all.get(0).id > newest ? 1 : 0));
        return StoreServer.encode(r, me == null ? 4006 : 2000);
    }

    /** /mpgfeed/recommendgame: a recommendation feed shown to the friends it names. */
    synchronized byte[] recommendGame(byte[] body) throws Exception {
        RecommendGameReqBean req = StoreServer.decode(body, RecommendGameReqBean.class);
        String me = caller(body);
        if (me == null || data.app(req.getAppId()) == null || req.getFriendList() == null) {
            return StoreServer.encode(new RecommendGameRspBean(), me == null ? 4006 : 3000);
        }
        addFeed(me, "rec", new JSONObject().put("apps", new JSONArray().put(req.getAppId())),
                new ArrayList<String>(req.getFriendList()));
        return StoreServer.encode(new RecommendGameRspBean(), 2000);
    }

    // ---- recommended apps and the personal page ----

    /** /mpgamemis/getrecapp: the apps the user named (50710002) recommends, latest first. */
    synchronized byte[] getRecommendApps(byte[] body) {
        List<Integer> ids = recommendations.get(StoreServer.decode(body, GetRecommendAppReqBean.class).getBuddyId());
        GetRecommendAppRspBean r = new GetRecommendAppRspBean();
        if (ids != null && !ids.isEmpty()) {
            ArrayList<AppInfoItem> apps = new ArrayList<AppInfoItem>();
            for (int id : ids) {
                App a = data.app(id);
                AppInfoItem item = new AppInfoItem();
                item.setAppId(a.id);
                item.setAppVer(a.versionCode);
                item.setAppPackage(a.pkg);
                item.setAppName(a.name);
                apps.add(item);
            }
            r.setAppInfoList(apps);
        }
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgamemis/setrecapp: the apps sent join the caller's recommended apps and become a
     * recommendation feed for all the caller's friends.
     */
    synchronized byte[] setRecommendApps(byte[] body) throws Exception {
        SetRecommendAppReqBean req = StoreServer.decode(body, SetRecommendAppReqBean.class);
        String me = caller(body);
        if (me == null || req.getAppInfoList() == null) {
            return StoreServer.encode(new SetRecommendAppRspBean(), me == null ? 4006 : 3000);
        }
        if (!recommendations.containsKey(me)) {
            recommendations.put(me, new ArrayList<Integer>());
        }
        JSONArray apps = new JSONArray();
        for (AppInfoItem item : req.getAppInfoList()) {
            if (data.app(item.getAppId()) != null) {
                recommendations.get(me).remove(Integer.valueOf(item.getAppId()));
                recommendations.get(me).add(0, item.getAppId());
                apps.put(item.getAppId());
            }
        }
        if (apps.length() > 0) {
            addFeed(me, "rec", new JSONObject().put("apps", apps), null);
        }
        return StoreServer.encode(new SetRecommendAppRspBean(), 2000);
    }

    /**
     * /applist/getsectioninfo: the section of the personal page, the games the caller's friends
     * play (most played first, with those friends), or the stored apps without friends.
     */
    synchronized byte[] section(byte[] body) throws Exception {
        final String me = caller(body);
        final Map<Integer, ArrayList<ListUserResponse>> players = new LinkedHashMap<Integer, ArrayList<ListUserResponse>>();
        for (String friend : me == null ? Collections.<String>emptyList() : friendsOf(me)) {
            for (int id : games.containsKey(friend) ? games.get(friend) : Collections.<Integer>emptyList()) {
                if (!players.containsKey(id)) {
                    players.put(id, new ArrayList<ListUserResponse>());
                }
                ListUserResponse u = new ListUserResponse();
                u.setUserId(friend);
                u.setNickName(user(friend).optString("nickname"));
                u.setPicId(user(friend).optInt("portraitid"));
                players.get(id).add(u);
            }
        }
        List<Integer> ids = new ArrayList<Integer>(players.keySet());
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return players.get(y).size() - players.get(x).size();
            }
        });
        if (ids.isEmpty()) {
            JSONArray stored = section.getJSONArray("apps");
            for (int i = 0; i < stored.length(); i++) {
                ids.add(stored.getInt(i));
            }
        }
        ArrayList<ListCompositeNodeResponse> items = new ArrayList<ListCompositeNodeResponse>();
        for (int id : page(ids, 0, section.getInt("size"))) {
            App a = data.app(id);
            ListApkResponse apk = Catalogue.fill(new ListApkResponse(), a);
            apk.setUsers(players.get(id));
            ListCompositeNodeResponse n = new ListCompositeNodeResponse();
            n.setNodeId(a.id);
            n.setNodeName(a.name);
            n.setApk(apk);
            items.add(n);
        }
        PersonPageRecommendListResponseItemBean r = new PersonPageRecommendListResponseItemBean();
        r.setTitle(section.getString("title"));
        r.setShowType((byte) section.getInt("showType"));
        r.setListResponseItems(items);
        return StoreServer.encode(r, 2000);
    }

    private static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.min(Math.max(0, offset), all.size());
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The feed lists have no setters: they are set as the codec sets them, by reflection. */
    private static void set(AbsInPacket bean, String field, Object value) throws Exception {
        Field f = BaseFeedRspBean.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(bean, value);
    }
}
