/*
 * Store server stand-in: the catalogue endpoints (frame, list pages, app detail, same-kind
 * ranking, related apps, search, search suggestions, update check), computed from the stored apps,
 * channels and lists. Bean endpoints decode the plug-in's own request beans and answer with its
 * response beans; raw endpoints use Tlv in the element order the plug-in's hand parsers need.
 */
package standin.server;

import com.mellario.appstore.net.loader.req.FrameRequset;
import com.mellario.appstore.net.loader.req.ListRequest;
import com.mellario.appstore.net.loader.req.bean.DetailItemRequestBean;
import com.mellario.appstore.net.loader.req.bean.SameKindRankItemRequestBean;
import com.mellario.appstore.net.loader.req.bean.SearchGameReqBean;
import com.mellario.appstore.net.loader.resp.DetailItemResponseBean;
import com.mellario.appstore.net.loader.resp.DetailTabItemBean;
import com.mellario.appstore.net.loader.resp.FrameResponse;
import com.mellario.appstore.net.loader.resp.FrameResponseChannelItem;
import com.mellario.appstore.net.loader.resp.FrameResponseSubTabItem;
import com.mellario.appstore.net.loader.resp.GameItemBean;
import com.mellario.appstore.net.loader.resp.ListApkResponse;
import com.mellario.appstore.net.loader.resp.ListCollectionResponse;
import com.mellario.appstore.net.loader.resp.ListCompositeNodeResponse;
import com.mellario.appstore.net.loader.resp.ListNodeResponse;
import com.mellario.appstore.net.loader.resp.ListResponse;
import com.mellario.appstore.net.loader.resp.SameKindRankItemResponseBean;
import com.mellario.appstore.net.loader.resp.SearchGameItemBean;
import com.mellario.appstore.net.loader.resp.SearchGameRspBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.StoreData.App;

final class Catalogue {

    /** Collection types the plug-in's ViewFactory draws: 1 banner, 4 playing box, 7 category box. */
    private static final int BANNER = 1;
    private static final int PLAYING = 4;
    private static final int CATEGORY = 7;
    /** Apps shown inside a category or playing box. */
    private static final int BOX_PREVIEW = 3;
    private static final int RELATED_MAX = 6;
    private static final int SUGGESTIONS_MAX = 10;
    /** The detail tab whose list the plug-in loads from "/" + url. */
    static final String SAME_KIND_URL = "mpgapp/sameclasshottest";

    private final StoreData data;
    private final StoreServer server;

    Catalogue(StoreData data, StoreServer server) {
        this.data = data;
        this.server = server;
    }

    /** /applist/tlvframe: the stored channels and their tabs. */
    byte[] frame(byte[] body) throws JSONException {
        StoreServer.decode(body, FrameRequset.class);
        FrameResponse r = new FrameResponse();
        r.setDefaultChannel(data.frame.getInt("defaultChannel"));
        r.setFrameVersion(data.frame.getString("version"));
        ArrayList<FrameResponseChannelItem> channels = new ArrayList<FrameResponseChannelItem>();
        JSONArray a = data.frame.getJSONArray("channels");
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            FrameResponseChannelItem channel = new FrameResponseChannelItem();
            channel.setChannelId(c.getInt("id"));
            channel.setName(c.getString("name"));
            channel.setType(c.getString("type"));
            ArrayList<FrameResponseSubTabItem> tabs = new ArrayList<FrameResponseSubTabItem>();
            JSONArray t = c.getJSONArray("tabs");
            for (int j = 0; j < t.length(); j++) {
                FrameResponseSubTabItem tab = new FrameResponseSubTabItem();
                tab.setTabId(t.getJSONObject(j).getInt("id"));
                tab.setName(t.getJSONObject(j).getString("name"));
                tabs.add(tab);
            }
            channel.setSubTabItems(tabs);
            channels.add(channel);
        }
        r.setChannelItems(channels);
        return StoreServer.encode(r, 2000);
    }

    /** /applist/tlvsection: the nodes [start, end] of a stored list, end inclusive. */
    byte[] section(byte[] body) {
        ListRequest req = StoreServer.decode(body, ListRequest.class);
        ListResponse r = new ListResponse();
        JSONObject list = data.lists.get(req.getNodeId());
        if (list == null) {
            return StoreServer.encode(r, 3000);
        }
        List<JSONObject> nodes = data.nodes(list);
        int start = Math.max(0, req.getStartOffset());
        int end = Math.min(req.getEndOffset(), nodes.size() - 1);
        int listType = list.optInt("listType", 0);
        r.setListVer(list.optString("version", "1"));
        r.setShowType((byte) list.optInt("showType", 1));
        r.setListType((byte) listType);
        r.setStartOffset(start);
        r.setEndOffset(end);
        r.setHasNextPage(end + 1 < nodes.size());
        r.setTitle(list.optString("title"));
        r.setDescripe(list.optString("description", null));
        r.setCapacity(list.optString("capacity", null));
        if (listType == 5) {
            r.setBigImgUrl(server.imageUrl("banner-list" + req.getNodeId()));
        }
        ArrayList<ListCompositeNodeResponse> items = new ArrayList<ListCompositeNodeResponse>();
        for (int i = start; i <= end; i++) {
            ListCompositeNodeResponse node = node(nodes.get(i));
            node.setSequenceId(i);
            items.add(node);
        }
        r.setListResponseItems(items);
        return StoreServer.encode(r, 2000);
    }

    /** One list node from its spec: an app, a link to a list, a category or playing box, a banner. */
    private ListCompositeNodeResponse node(JSONObject spec) {
        ListCompositeNodeResponse n = new ListCompositeNodeResponse();
        if (spec.has("app")) {
            return appNode(data.app(spec.optInt("app")));
        } else if (spec.has("list")) {
            JSONObject list = data.lists.get(spec.optInt("list"));
            ListNodeResponse link = new ListNodeResponse();
            link.setListId(list.optInt("id"));
            link.setListType(list.optInt("listType", 0));
            link.setDescribe(list.optString("description", null));
            n.setNodeId(link.getListId());
            n.setNodeName(list.optString("title"));
            n.setListNode(link);
        } else if (spec.has("category") || spec.has("playing")) {
            // A box of the list's first apps: a category box is the list's, a playing box links
            // to it by playingID under its own name.
            boolean playing = spec.has("playing");
            JSONObject list = data.lists.get(spec.optInt(playing ? "playing" : "category"));
            ListCollectionResponse box = new ListCollectionResponse();
            box.setType(playing ? PLAYING : CATEGORY);
            if (playing) {
                box.setPlayingID(list.optInt("id"));
            } else {
                box.setId(list.optInt("id"));
            }
            box.setDescripe(list.optString("description", null));
            ArrayList<ListCompositeNodeResponse> items = new ArrayList<ListCompositeNodeResponse>();
            for (App a : data.appsOf(list)) {
                if (items.size() < BOX_PREVIEW) {
                    items.add(appNode(a));
                }
            }
            box.setItems(items);
            n.setNodeId(box.getId());
            n.setNodeName(playing ? spec.optString("name") : list.optString("title"));
            n.setCollection(box);
        } else {
            JSONArray specs = spec.optJSONArray("banner");
            ListCollectionResponse banner = new ListCollectionResponse();
            banner.setType(BANNER);
            ArrayList<ListCompositeNodeResponse> items = new ArrayList<ListCompositeNodeResponse>();
            for (int i = 0; i < specs.length(); i++) {
                items.add(node(specs.optJSONObject(i)));
            }
            banner.setItems(items);
            n.setNodeName(spec.optString("name", null));
            n.setCollection(banner);
        }
        return n;
    }

    private static ListCompositeNodeResponse appNode(App a) {
        ListCompositeNodeResponse n = new ListCompositeNodeResponse();
        n.setNodeId(a.id);
        n.setNodeName(a.name);
        n.setApk(fill(new ListApkResponse(), a));
        return n;
    }

    static <T extends ListApkResponse> T fill(T r, App a) {
        r.setAppid(a.id);
        r.setVersionCode(a.versionCode);
        r.setVersionName(a.versionName);
        r.setPackageName(a.pkg);
        r.setSize(a.size);
        r.setDownloadCount(a.downloads);
        r.setCommentCount(a.comments);
        r.setStar((byte) a.stars);
        r.setName(a.name);
        r.setSort(a.category);
        return r;
    }

    /** /mpgapp/detailframe: an app by id, with the intro tab and the same-kind ranking tab. */
    byte[] detail(byte[] body) {
        DetailItemRequestBean req = StoreServer.decode(body, DetailItemRequestBean.class);
        DetailItemResponseBean r = new DetailItemResponseBean();
        App a = data.app(req.getAppId());
        if (a == null) {
            return StoreServer.encode(r, 3000);
        }
        r.setAppId(a.id);
        r.setAppName(a.name);
        r.setAppVer(a.versionCode);
        r.setAppShowVer(a.versionName);
        r.setAppPackage(a.pkg);
        r.setApkSize(a.size);
        r.setDeveloperName(a.developer);
        r.setSafe(true);
        r.setCreateDate(a.updatedMillis);
        r.setLastUpdateTime(a.updated);
        r.setGameCategory(a.category);
        ArrayList<String> pictures = new ArrayList<String>();
        ArrayList<String> thumbnails = new ArrayList<String>();
        for (int i = 1; i <= a.screenshots; i++) {
            pictures.add("shot-" + a.id + "-" + i);
            thumbnails.add("thumb-" + a.id + "-" + i);
        }
        r.setPicVers(pictures);
        r.setThumbnailVers(thumbnails);
        r.setCurrentDc(a.downloads);
        r.setCurrentCc(a.comments);
        r.setCommentScore((byte) a.stars);
        r.setAuthentic((byte) 1);
        r.setDescription(a.description);
        ArrayList<DetailTabItemBean> tabs = new ArrayList<DetailTabItemBean>();
        tabs.add(tab(DetailTabItemBean.BRIEF, "游戏简介", null));
        tabs.add(tab(DetailTabItemBean.GAME_RANK, "同类排行", SAME_KIND_URL));
        r.setDetailTabList(tabs);
        return StoreServer.encode(r, 2000);
    }

    private static DetailTabItemBean tab(byte type, String name, String url) {
        DetailTabItemBean tab = new DetailTabItemBean();
        tab.setShowType(type);
        tab.setTabName(name);
        tab.setRequestUrl(url);
        return tab;
    }

    /** /mpgapp/sameclasshottest: the app's category ranked by downloads, [begin, end] inclusive. */
    byte[] sameKind(byte[] body) {
        SameKindRankItemRequestBean req = StoreServer.decode(body, SameKindRankItemRequestBean.class);
        SameKindRankItemResponseBean r = new SameKindRankItemResponseBean();
        App app = data.app(req.getAppId());
        if (app == null) {
            return StoreServer.encode(r, 3000);
        }
        List<App> same = data.inCategory(app.category);
        int begin = Math.max(0, req.getBeginOffset());
        int end = Math.min(req.getEndOffset(), same.size() - 1);
        ArrayList<GameItemBean> items = new ArrayList<GameItemBean>();
        for (int i = begin; i <= end; i++) {
            App a = same.get(i);
            GameItemBean g = new GameItemBean();
            g.setGameName(a.name);
            g.setGameSize(a.size);
            g.setGameCategory(a.category);
            g.setGameDownTimes(a.downloads);
            g.setGamePicUrl(server.imageUrl("app" + a.id));
            g.setGameStar((byte) a.stars);
            g.setPackageName(a.pkg);
            g.setVersion(a.versionCode);
            g.setShowVersion(a.versionName);
            g.setAppID(a.id);
            items.add(g);
        }
        r.setBeginOffset(begin);
        r.setEndOffset(end);
        r.setNextPage(end + 1 < same.size());
        r.setGameItemList(items);
        return StoreServer.encode(r, 2000);
    }

    /**
     * /applist/newrecommend (raw): apps related to 2000 = the others of its category, then the
     * most downloaded of the rest. 2021 wraps one 600 per app.
     */
    byte[] related(byte[] body) {
        App app = data.app((int) new Tlv(body).num(2000, 0));
        List<App> related = new ArrayList<App>();
        if (app != null) {
            related.addAll(data.inCategory(app.category));
        }
        related.addAll(data.sorted(data.apps, "downloads"));
        Tlv.Out list = new Tlv.Out();
        List<App> added = new ArrayList<App>();
        for (App a : related) {
            if (a != app && !added.contains(a) && added.size() < RELATED_MAX) {
                added.add(a);
                list.nest(600, new Tlv.Out().str(2013, a.name).i32(2000, a.id).i32(2001, a.versionCode)
                        .i8(2008, a.stars).str(2003, a.pkg));
            }
        }
        return Tlv.answer(2000).nest(2021, list).bytes();
    }

    /** /search/game: apps whose name contains the keyword, by downloads, [begin, end] inclusive. */
    byte[] search(byte[] body) {
        SearchGameReqBean req = StoreServer.decode(body, SearchGameReqBean.class);
        String word = req.getKeyword() == null ? "" : req.getKeyword().trim().toLowerCase(Locale.ROOT);
        List<App> found = new ArrayList<App>();
        for (App a : data.sorted(data.apps, "downloads")) {
            if (word.length() > 0 && a.name.toLowerCase(Locale.ROOT).contains(word)) {
                found.add(a);
            }
        }
        int begin = Math.max(0, req.getBeginOffset());
        int end = Math.min(req.getEndOffset(), found.size() - 1);
        SearchGameRspBean r = new SearchGameRspBean();
        if (begin <= end) {
            ArrayList<SearchGameItemBean> items = new ArrayList<SearchGameItemBean>();
            for (int i = begin; i <= end; i++) {
                items.add(fill(new SearchGameItemBean(), found.get(i)));
            }
            r.setResultList(items);
        }
        r.setKeyWord(req.getKeyword());
        // The plug-in continues a search from this offset, so it is the next start.
        r.setEndOffset(Math.max(begin, end + 1));
        r.setHasNext((byte) (end + 1 < found.size() ? 1 : 0));
        r.setSearchId(req.getSearchId() != null ? req.getSearchId() : data.newId("search-"));
        return StoreServer.encode(r, 2000);
    }

    /** /search/associateWords (raw): app names starting with 3502; 3501 comes right after the code. */
    byte[] suggestions(byte[] body) {
        String prefix = new Tlv(body).str(3502);
        Tlv.Out words = new Tlv.Out();
        int n = 0;
        for (App a : data.sorted(data.apps, "downloads")) {
            if (prefix != null && prefix.length() > 0 && n < SUGGESTIONS_MAX
                    && a.name.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) {
                words.str(3502, a.name);
                n++;
            }
        }
        return Tlv.answer(2000).nest(3501, words).bytes();
    }

    /**
     * /asLocal/checkApp (raw): for each installed app sent (4200 of 600 {2003, 2001}), the
     * catalogue version when it is newer. 4201 comes right after the code and is the last element.
     */
    byte[] checkApp(byte[] body) {
        Tlv.Out updates = new Tlv.Out();
        Tlv installed = new Tlv(body).child(4200);
        if (installed != null) {
            for (Tlv app : installed.children(600)) {
                App a = data.app(app.str(2003));
                if (a != null && a.versionCode > app.num(2001, 0)) {
                    updates.nest(600, new Tlv.Out().i32(2000, a.id).i32(2001, a.versionCode)
                            .str(2002, a.versionName).str(2003, a.pkg).i32(2004, a.size)
                            .i64(2018, a.updatedMillis).str(2022, a.newFeature));
                }
            }
        }
        return Tlv.answer(2000).nest(4201, updates).bytes();
    }
}
