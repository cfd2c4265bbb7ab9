/*
 * Store server stand-in: messages, reward missions and the lottery (/mpgame/*, /mpgmission/*, /luckgame/*),
 * from rewards.json and what earlier requests changed: the missions each user collected, the
 * goods sold and the orders. A user's assets are the beans and bill of users.json plus what the
 * missions credited and the exchanges debited here.
 */
package standin.server;

import com.mellario.appstore.activity.luckgame.UserGoodsInfoItem;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.net.loader.req.bean.GetRewardsMissionBean;
import com.mellario.appstore.net.loader.req.luckgame.ExchangeRequest;
import com.mellario.appstore.net.loader.req.luckgame.GetAllGoodsRequest;
import com.mellario.appstore.net.loader.req.luckgame.GetGoodsRequest;
import com.mellario.appstore.net.loader.req.luckgame.GetUserGoodsRequest;
import com.mellario.appstore.net.loader.resp.FinishRewardMissionResponseBean;
import com.mellario.appstore.net.loader.resp.GetRewardsMissionResponseBean;
import com.mellario.appstore.net.loader.resp.GetSystemMessageResponse;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.appstore.net.loader.resp.SystemMessageItem;
import com.mellario.appstore.net.loader.resp.luckgame.ExchangeResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetAllGoodsResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetAssetResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetGoodsResponse;
import com.mellario.appstore.net.loader.resp.luckgame.GetUserGoodsResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.server.StoreData.App;

final class Rewards {

    /** Request tags of the account fields (BaseRequest, ExchangeRequest) and the message id. */
    private static final int UID = 50610002;
    private static final int TOKEN = 50610003;
    private static final int MESSAGE_ID = 50310001;
    private static final int VERSION = 50310009;

    private final StoreData data;
    private final StoreServer server;
    private final JSONObject store;
    private final Map<Integer, JSONObject> missions = new HashMap<Integer, JSONObject>();
    private final Map<Long, JSONObject> goods = new HashMap<Long, JSONObject>();
    /** Per user: collected mission ids, beans and bill credited (+) or spent (-), orders. */
    private final Map<String, Set<Integer>> done = new HashMap<String, Set<Integer>>();
    private final Map<String, long[]> changed = new HashMap<String, long[]>();
    private final Map<String, List<UserGoodsInfoItem>> orders = new HashMap<String, List<UserGoodsInfoItem>>();
    private final Map<Long, Integer> sold = new HashMap<Long, Integer>();
    private long lastOrder = 10000;

    private Rewards(StoreData data, StoreServer server) throws Exception {
        this.data = data;
        this.server = server;
        store = StoreData.json("rewards.json");
        JSONArray m = store.getJSONArray("missions");
        for (int i = 0; i < m.length(); i++) {
            missions.put(m.getJSONObject(i).getInt("id"), m.getJSONObject(i));
        }
        JSONArray g = store.getJSONArray("goods");
        for (int i = 0; i < g.length(); i++) {
            goods.put(g.getJSONObject(i).getLong("id"), g.getJSONObject(i));
        }
        JSONObject d = store.getJSONObject("done");
        for (Iterator<String> it = d.keys(); it.hasNext();) {
            String uid = it.next();
            Set<Integer> ids = new HashSet<Integer>();
            for (int i = 0; i < d.getJSONArray(uid).length(); i++) {
                ids.add(d.getJSONArray(uid).getInt(i));
            }
            done.put(uid, ids);
        }
        JSONObject o = store.getJSONObject("orders");
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String uid = it.next();
            for (int i = 0; i < o.getJSONArray(uid).length(); i++) {
                JSONObject order = o.getJSONArray(uid).getJSONObject(i);
                record(uid, order.getLong("id"), goods.get(order.getLong("goods")), time(order.getString("time")),
                        order.getInt("status"));
            }
        }
    }

    static void register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
        Rewards r;
        try {
            r = new Rewards(data, server);
        } catch (Exception e) {
            throw new IllegalStateException("bad rewards.json", e);
        }
        routes.put("/mpgame/imcenterMessage", body -> r.messages(body, "messages"));
        routes.put("/mpgame/bootRemind", body -> r.messages(body, "reminds"));
        routes.put("/mpgame/userRemind", r::systemMessages);
        routes.put("/mpgmission/getmissionlist", r::missionList);
        routes.put("/mpgmission/finishmission", r::finishMission);
        routes.put("/luckgame/getAllGoods", r::allGoods);
        routes.put("/luckgame/getGoodsDetail", r::goodsDetail);
        routes.put("/luckgame/getUserGoods", r::userGoods);
        routes.put("/luckgame/exchangeGoods", r::exchange);
        routes.put("/luckgame/getUserAsset", r::asset);
    }

    /**
     * /mpgame/imcenterMessage and /mpgame/bootRemind (raw): after the code, the newest version
     * (50310009), then one 50320002 per message: in full when its version is newer than the sent
     * one (a string, "0" at first), else its id alone, which keeps the device's copy. A request
     * naming one message (50310001) gets that message in full.
     */
    private byte[] messages(byte[] body, String kind) throws Exception {
        Tlv req = new Tlv(body);
        long sent = Long.parseLong(req.str(VERSION));
        long id = req.num(MESSAGE_ID, 0);
        JSONArray list = store.getJSONArray(kind);
        long newest = sent;
        for (int i = 0; i < list.length(); i++) {
            newest = Math.max(newest, list.getJSONObject(i).getLong("version"));
        }
        Tlv.Out answer = Tlv.answer(2000).str(VERSION, String.valueOf(newest));
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (id > 0 && m.getLong("id") != id) {
                continue;
            }
            Tlv.Out msg = new Tlv.Out().i64(MESSAGE_ID, m.getLong("id"));
            if (id > 0 || m.getLong("version") > sent) {
                msg.i32(50310002, m.getInt("type")).str(50310003, m.getString("title"))
                        .str(50310004, m.getString("content")).i32(50310005, m.optInt("action"))
                        .i64(50310007, time(m.getString("activeFrom"))).i64(50310008, time(m.getString("activeTo")))
                        .i32(50310015, m.optBoolean("inCenter", true) ? 0 : 1);
                JSONArray show = m.optJSONArray("show");
                if (show != null) {
                    msg.str(50310011, show.getString(0)).str(50310012, show.getString(1)).i32(50310013, 1);
                }
                if (m.has("validFrom")) {
                    msg.i64(50310016, time(m.getString("validFrom"))).i64(50310017, time(m.getString("validTo")));
                }
                App app = m.has("app") ? data.app(m.getInt("app")) : null;
                if (app != null) {
                    msg.i32(2000, app.id).i32(2001, app.versionCode).str(2002, app.versionName)
                            .str(2003, app.pkg).str(2013, app.name);
                }
            }
            answer.nest(50320002, msg);
        }
        return answer.bytes();
    }

    /** /mpgame/userRemind: the system messages of the user the request names (none for others). */
    private byte[] systemMessages(byte[] body) throws Exception {
        ArrayList<SystemMessageItem> list = new ArrayList<SystemMessageItem>();
        JSONObject user = caller(body);
        JSONArray mine = user == null ? null : store.getJSONObject("systemMessages").optJSONArray(user.getString("uid"));
        for (int i = 0; mine != null && i < mine.length(); i++) {
            JSONObject m = mine.getJSONObject(i);
            list.add(new SystemMessageItem().setId(m.getLong("id")).setType(m.getInt("type"))
                    .setTitle(m.getString("title")).setContent(m.getString("content"))
                    .setStartTime(time(m.getString("validFrom"))).setEndTime(time(m.getString("validTo"))));
        }
        GetSystemMessageResponse r = new GetSystemMessageResponse();
        r.setMessageList(list);
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgmission/getmissionlist: every mission, state 1 for those the user has collected and 0
     * for the rest (the device works out the others); the version counts the user's collections.
     */
    private synchronized byte[] missionList(byte[] body) throws Exception {
        StoreServer.decode(body, GetRewardsMissionBean.class);
        JSONObject user = caller(body);
        Set<Integer> mine = user == null || !done.containsKey(user.getString("uid"))
                ? new HashSet<Integer>() : done.get(user.getString("uid"));
        ArrayList<RewardsMissionItemBean> list = new ArrayList<RewardsMissionItemBean>();
        JSONArray all = store.getJSONArray("missions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            RewardsMissionItemBean b = new RewardsMissionItemBean();
            b.setId(m.getInt("id"));
            b.setSubtype((byte) m.getInt("subtype"));
            b.setState((byte) (mine.contains(b.getId()) ? 1 : 0));
            b.setTitle(m.getString("title"));
            b.setDetails(m.getString("details"));
            b.setTips(m.getString("tips"));
            b.setReward(m.getInt("reward"));
            b.setRewardUnit(m.getString("unit"));
            b.setIcon(server.imageUrl("thumb-mission" + b.getId()) + m.optString("iconQuery"));
            if (m.has("condition")) {
                b.setCondition(m.getInt("condition"));
            }
            App app = m.has("app") ? data.app(m.getInt("app")) : null;
            if (app != null) {
                b.setDownloadAppId(app.id);
                b.setDownloadAppVer(app.versionCode);
                b.setDownloadAppPackage(app.pkg);
                b.setDownloadAppAlias(app.name);
            }
            list.add(b);
        }
        GetRewardsMissionResponseBean r = new GetRewardsMissionResponseBean();
        r.setVersion(1 + mine.size());
        r.setRewardsMissions(list);
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgmission/finishmission (read with Tlv: the request bean has no no-arg constructor):
     * 4001 for no signed-in user, 4000 for an unknown mission, 4002 when the user has already
     * collected it, else 2000 and the reward is credited to the user's beans or bill.
     */
    private synchronized byte[] finishMission(byte[] body) throws Exception {
        Tlv req = new Tlv(body);
        int id = (int) req.num(5080002, 0);
        FinishRewardMissionResponseBean r = new FinishRewardMissionResponseBean();
        r.setId(id);
        JSONObject user = caller(body);
        if (user == null) {
            return StoreServer.encode(r, 4001);
        }
        String uid = user.getString("uid");
        JSONObject m = missions.get(id);
        if (m == null) {
            return StoreServer.encode(r, 4000);
        }
        if (!done.containsKey(uid)) {
            done.put(uid, new HashSet<Integer>());
        }
        if (!done.get(uid).add(id)) {
            return StoreServer.encode(r, 4002);
        }
        assets(uid)["bill".equals(m.getString("unit")) ? 1 : 0] += m.getInt("reward");
        return StoreServer.encode(r, 2000);
    }

    /** /luckgame/getAllGoods: the page [start, start + offset) of the goods and their count. */
    private synchronized byte[] allGoods(byte[] body) throws Exception {
        GetAllGoodsRequest req = StoreServer.decode(body, GetAllGoodsRequest.class);
        JSONArray all = store.getJSONArray("goods");
        ArrayList<GoodsInfoItem> page = new ArrayList<GoodsInfoItem>();
        for (long i = req.getStart(); i < all.length() && i < req.getStart() + req.getOffset(); i++) {
            page.add(item(all.getJSONObject((int) i)));
        }
        GetAllGoodsResponse r = new GetAllGoodsResponse();
        r.setGoodsInfo(page);
        r.setGoodsInfoCount(all.length());
        return StoreServer.encode(r, 2000);
    }

    /** /luckgame/getGoodsDetail: one good, 3000 for an unknown id. */
    private synchronized byte[] goodsDetail(byte[] body) throws Exception {
        JSONObject g = goods.get(StoreServer.decode(body, GetGoodsRequest.class).getGoodsId());
        GetGoodsResponse r = new GetGoodsResponse();
        if (g == null) {
            return StoreServer.encode(r, 3000);
        }
        r.setGoodsInfo(item(g));
        return StoreServer.encode(r, 2000);
    }

    /** /luckgame/getUserAsset: the user's beans, bill and bound mobile; 4001 for no signed-in user. */
    private synchronized byte[] asset(byte[] body) throws Exception {
        JSONObject user = caller(body);
        GetAssetResponse r = new GetAssetResponse();
        if (user == null) {
            return StoreServer.encode(r, 4001);
        }
        long[] a = assets(user.getString("uid"));
        r.setmPeas(a[0]);
        r.setTelephoneCharge(a[1]);
        r.setBindedPhoneNum(user.optString("mobile", null));
        return StoreServer.encode(r, 2000);
    }

    /** /luckgame/getUserGoods: the page [start, start + offset) of the user's orders, newest first. */
    private synchronized byte[] userGoods(byte[] body) throws Exception {
        GetUserGoodsRequest req = StoreServer.decode(body, GetUserGoodsRequest.class);
        JSONObject user = caller(body);
        GetUserGoodsResponse r = new GetUserGoodsResponse();
        if (user == null) {
            return StoreServer.encode(r, 4001);
        }
        List<UserGoodsInfoItem> mine = orders.containsKey(user.getString("uid"))
                ? orders.get(user.getString("uid")) : new ArrayList<UserGoodsInfoItem>();
        ArrayList<UserGoodsInfoItem> page = new ArrayList<UserGoodsInfoItem>();
        for (long i = req.getStart(); i < mine.size() && i < req.getStart() + req.getOffset(); i++) {
            UserGoodsInfoItem order = mine.get(mine.size() - 1 - (int) i);
            page.add(order.setGoodsImageUrl(server.imageUrl("thumb-goods" + order.getGoodsId())));
        }
        r.setUserGoodsInfo(page);
        r.setGoodsInfoCount(mine.size());
        return StoreServer.encode(r, 2000);
    }

    /**
     * /luckgame/exchangeGoods: 506001 for no signed-in user, 506002 for an unknown good or one not
     * offered for that kind of payment (1 beans, 2 bill), 506012 when it is sold out, 506010 when
     * the user cannot afford it; else the price is debited, an order recorded (under review) and
     * the balances returned with 2000.
     */
    private synchronized byte[] exchange(byte[] body) throws Exception {
        ExchangeRequest req = StoreServer.decode(body, ExchangeRequest.class);
        JSONObject user = caller(body);
        ExchangeResponse r = new ExchangeResponse();
        if (user == null) {
            return StoreServer.encode(r, 506001);
        }
        JSONObject g = goods.get(req.getGoodsId());
        int kind = req.getExchangeType() - 1;
        long price = g == null || kind < 0 || kind > 1 ? 0 : g.getLong(kind == 0 ? "beans" : "bill");
        if (price <= 0) {
            return StoreServer.encode(r, 506002);
        }
        if (left(g) == 0) {
            return StoreServer.encode(r, 506012);
        }
        String uid = user.getString("uid");
        long[] a = assets(uid);
        if (a[kind] < price) {
            return StoreServer.encode(r, 506010);
        }
        a[kind] -= price;
        sold.put(g.getLong("id"), sold.containsKey(g.getLong("id")) ? sold.get(g.getLong("id")) + 1 : 1);
        record(uid, ++lastOrder, g, System.currentTimeMillis(), 1);
        r.setmPeas(a[0]);
        r.setPhoneCharge(a[1]);
        return StoreServer.encode(r, 2000);
    }

    /** The user named by the request's uid and token, or null. */
    private JSONObject caller(byte[] body) throws JSONException {
        Tlv raw = new Tlv(body);
        String uid = raw.str(UID);
        JSONObject user = uid == null ? null : data.users.get(uid);
        return user == null || !user.getString("token").equals(raw.str(TOKEN)) ? null : user;
    }

    /** The user's beans and bill now (a live array: changes stick). */
    private long[] assets(String uid) throws JSONException {
        if (!changed.containsKey(uid)) {
            JSONObject user = data.users.get(uid);
            changed.put(uid, new long[] { user.getLong("beans"), user.getLong("bill") });
        }
        return changed.get(uid);
    }

    /** How many of the good are left, -1 without a limit. */
    private int left(JSONObject g) throws JSONException {
        int stock = g.getInt("stock");
        return stock < 0 ? -1 : stock - (sold.containsKey(g.getLong("id")) ? sold.get(g.getLong("id")) : 0);
    }

    private GoodsInfoItem item(JSONObject g) throws JSONException {
        GoodsInfoItem b = new GoodsInfoItem();
        b.setGoodsId(g.getLong("id"));
        b.setGoodsName(g.getString("name"));
        b.setGoodsImageUrl(server.imageUrl("thumb-goods" + b.getGoodsId()));
        b.setGoodsIntroduction(g.getString("intro"));
        b.setOperator(g.getInt("operator"));
        b.setmPeas(g.getLong("beans"));
        b.setTelephoneCharge(g.getLong("bill"));
        b.setExchangeDayCount(g.getInt("perDay"));
        b.setGoodsCount(left(g));
        return b;
    }

    private void record(String uid, long id, JSONObject g, long time, int status) throws JSONException {
        if (!orders.containsKey(uid)) {
            orders.put(uid, new ArrayList<UserGoodsInfoItem>());
        }
        orders.get(uid).add(new UserGoodsInfoItem().setGoodsOrderId(id).setGoodsId(g.getLong("id"))
                .setGoodsName(g.getString("name")).setExchangeTime(time).setExamineStatus(status));
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time in rewards.json: " + s, e);
        }
    }
}
