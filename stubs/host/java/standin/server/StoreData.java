/*
 * Store server stand-in: the stored data (JSON and PNG files under /standin/store/ on the test
 * class path), loaded once per server into memory, and the state that requests change.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class StoreData {

    private static final String ROOT = "/standin/store/";

    /** One catalogue entry (apps.json). */
    static final class App {
        int id;
        String name;
        String pkg;
        int versionCode;
        String versionName;
        int size;
        String category;
        int downloads;
        int comments;
        int stars;
        int screenshots;
        String developer;
        String updated;
        long updatedMillis;
        String newFeature;
        String description;
    }

    final List<App> apps = new ArrayList<App>();

    /** frame.json: version, defaultChannel, channels, recommendLists. */
    final JSONObject frame;

    final Map<Integer, JSONObject> lists = new LinkedHashMap<Integer, JSONObject>();

    /** mis.json: config, selfUpdate, help, agreement. */
    final JSONObject mis;

    /** users.json, by uid. */
    final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();

    /** Session ids handed out by /mis/domainConfigNew. */
    final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private final AtomicInteger serial = new AtomicInteger();

    private StoreData() throws IOException, JSONException, ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JSONArray a = json("apps.json").getJSONArray("apps");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            App app = new App();
            app.id = o.getInt("id");
            app.name = o.getString("name");
            app.pkg = o.getString("package");
            app.versionCode = o.getInt("versionCode");
            app.versionName = o.getString("versionName");
            app.size = o.getInt("size");
            app.category = o.getString("category");
            app.downloads = o.getInt("downloads");
            app.comments = o.getInt("comments");
            app.stars = o.getInt("stars");
            app.screenshots = o.getInt("screenshots");
            app.developer = o.getString("developer");
            app.updated = o.getString("updated");
            app.updatedMillis = day.parse(app.updated).getTime();
            app.newFeature = o.optString("newFeature", "");
            app.description = o.getString("description");
            apps.add(app);
        }
        frame = json("frame.json");
        JSONArray l = frame.getJSONArray("lists");
        for (int i = 0; i < l.length(); i++) {
            lists.put(l.getJSONObject(i).getInt("id"), l.getJSONObject(i));
        }
        mis = json("mis.json");
        JSONArray u = json("users.json").getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            users.put(u.getJSONObject(i).getString("uid"), u.getJSONObject(i));
        }
    }

    static StoreData load() throws IOException {
        try {
            return new StoreData();
        } catch (JSONException e) {
            throw new IOException("bad store data", e);
        } catch (ParseException e) {
            throw new IOException("bad date in apps.json", e);
        }
    }

    /** A new id, e.g. for a session or a search. */
    String newId(String prefix) {
        return prefix + serial.incrementAndGet();
    }

    App app(int id) {
        for (App a : apps) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    App app(String pkg) {
        for (App a : apps) {
            if (a.pkg.equals(pkg)) {
                return a;
            }
        }
        return null;
    }

    /** Apps sorted by the named field (downloads, stars, updated), highest first. */
    List<App> sorted(List<App> in, final String by) {
        List<App> out = new ArrayList<App>(in);
        Collections.sort(out, new Comparator<App>() {
            @Override
            public int compare(App x, App y) {
                return Long.compare(key(y), key(x));
            }

            private long key(App a) {
                return "stars".equals(by) ? a.stars : "updated".equals(by) ? a.updatedMillis : a.downloads;
            }
        });
        return out;
    }

    List<App> inCategory(String category) {
        List<App> out = new ArrayList<App>();
        for (App a : apps) {
            if (a.category.equals(category)) {
                out.add(a);
            }
        }
        return sorted(out, "downloads");
    }

    /** The apps of a list: its "apps" ids, its category's apps, or all apps in its sort order. */
    List<App> appsOf(JSONObject list) {
        JSONArray ids = list.optJSONArray("apps");
        if (ids != null) {
            List<App> out = new ArrayList<App>();
            for (int i = 0; i < ids.length(); i++) {
                out.add(app(ids.optInt(i)));
            }
            return out;
        }
        if (list.has("category")) {
            return inCategory(list.optString("category"));
        }
        if (list.has("sort")) {
            return sorted(apps, list.optString("sort"));
        }
        List<App> out = new ArrayList<App>();
        for (JSONObject node : nodes(list)) {
            if (node.has("app")) {
                out.add(app(node.optInt("app")));
            }
        }
        return out;
    }

    /** The node specs of a list: its "nodes", or one {"app": id} per app of the list. */
    List<JSONObject> nodes(JSONObject list) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray nodes = list.optJSONArray("nodes");
        try {
            if (nodes != null) {
                for (int i = 0; i < nodes.length(); i++) {
                    out.add(nodes.getJSONObject(i));
                }
            } else {
                for (App a : appsOf(list)) {
                    out.add(new JSONObject().put("app", a.id));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /**
     * The PNG behind an image name that /mis/imgurl handed out: app&lt;id&gt; is the app's icon,
     * list&lt;id&gt; the icon of the list's first app, shot… and thumb… the screenshot, banner… the
     * banner. Null for anything else.
     */
    byte[] image(String name) throws IOException {
        if (name.matches("app\\d+")) {
            return resource("images/" + name + ".png");
        }
        if (name.matches("list\\d+")) {
            JSONObject list = lists.get(Integer.valueOf(name.substring(4)));
            List<App> first = list == null ? null : appsOf(list);
            return first == null || first.isEmpty() ? null : resource("images/app" + first.get(0).id + ".png");
        }
        if (name.startsWith("shot") || name.startsWith("thumb")) {
            return resource("images/screenshot.png");
        }
        if (name.startsWith("banner")) {
            return resource("images/banner.png");
        }
        return null;
    }

    static JSONObject json(String file) throws IOException, JSONException {
        return new JSONObject(new String(resource(file), Tlv.UTF8));
    }

    private static byte[] resource(String file) throws IOException {
        InputStream in = StoreData.class.getResourceAsStream(ROOT + file);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
