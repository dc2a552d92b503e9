/*
 * Stands in for the app's server (the contract is shared/API.md): every api is a POST of JSON to
 * "/<api>" answered with JSON computed from stubs/server/data.json; GET "/pics/..." serves the
 * placeholder pictures of stubs/server/pics and the uploaded logos. Listens on 127.0.0.1:18080,
 * the app's base address. Run alone: java -cp gson.jar:<classes> stubserver.StubServer [dir].
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class StubServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** Article keys the server keeps for itself and never answers. */
    private static final String[] INTERNAL = {"essence", "carousel", "attrs", "pics"};
    private static final String[] PIC_KEYS = {"smallPic", "detailPic1", "detailPic2", "detailPic3",
            "detailPic4", "detailPic5"};
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static ExecutorService pool;
    private static State state;

    /** Everything one run holds; a restart begins with a fresh copy of the data file. */
    private static final class State {
        final Path dir;
        final JsonObject data;
        final Map<String, List<JsonObject>> stored = new HashMap<>();
        final Map<String, List<JsonObject>> received = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();

        State(Path dir) throws IOException {
            this.dir = dir;
            data = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private StubServer() {
    }

    /** Starts the server once per JVM; does nothing while it runs. */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            final State st = new State(Paths.get(System.getProperty("stubserver.dir", "stubs/server")));
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            s.createContext("/", ex -> handle(ex, st));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.start();
            state = st;
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the server (connections are refused afterwards); ensureStarted starts afresh. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** What the api stored in this run: registrations, orders, feedback, name and logo changes. */
    public static List<JsonObject> stored(String api) {
        return copy(state.stored, api);
    }

    /** Every body the api received in this run, in order. */
    public static List<JsonObject> received(String api) {
        return copy(state.received, api);
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            System.setProperty("stubserver.dir", args[0]);
        }
        ensureStarted();
        System.out.println("stand-in server on " + BASE + "/");
        Thread.currentThread().join();
    }

    private static List<JsonObject> copy(Map<String, List<JsonObject>> map, String api) {
        synchronized (map) {
            return new ArrayList<>(map.getOrDefault(api, Collections.emptyList()));
        }
    }

    private static void handle(HttpExchange ex, State st) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] pic;
                synchronized (st) {
                    pic = st.uploads.get(path);
                }
                Path file = st.dir.resolve("pics").resolve(path.substring(path.lastIndexOf('/') + 1));
                if (pic == null && path.startsWith("/pics/") && Files.isRegularFile(file)) {
                    pic = Files.readAllBytes(file);
                }
                send(ex, pic == null ? 404 : 200, "image/png", pic == null ? new byte[0] : pic);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            JsonObject q = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String api = path.substring(1);
            JsonObject answer;
            synchronized (st) {
                add(st.received, api, q);
                answer = answer(st, api, q);
            }
            int code = answer == null ? 404 : 200;
            send(ex, code, "application/json; charset=utf-8",
                    GSON.toJson(answer == null ? res("failure") : answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json; charset=utf-8",
                    GSON.toJson(res("failure")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    // ---------------------------------------------------------------- the apis

    private static JsonObject answer(State st, String api, JsonObject q) {
        JsonObject r = res("success");
        String atid = str(q, "atid");
        switch (api) {
            case "commonArtList": {
                List<JsonObject> under = under(st, atid);
                r.add("articleList", arts(page(under, q)));
                if ("1".equals(str(q, "isCarousel"))) {
                    r.add("carouselList", arts(filter(under, a -> flag(a, "carousel"))));
                }
                return r;
            }
            case "artListByEssence":
                r.add("articleList", arts(page(filter(list(st, "articles"), a -> flag(a, "essence")), q)));
                return r;
            case "secArtList": {
                JsonArray sums = new JsonArray();
                for (JsonObject a : page(under(st, atid), q)) {
                    JsonObject sum = new JsonObject();
                    sum.add("art", art(a));
                    sum.addProperty("typeName", type(st, str(a, "type"), "typeName"));
                    sums.add(sum);
                }
                r.add("artSumList", sums);
                return r;
            }
            case "artListByParAtid": {
                String par = str(q, "parAtid");
                List<JsonObject> children = filter(list(st, "types"), t -> eq(str(t, "parent"), par));
                if (atid == null || atid.isEmpty() || "0".equals(atid)) {
                    if (children.isEmpty()) {
                        return res("failure");
                    }
                    atid = str(children.get(0), "atid");
                }
                JsonArray tabs = new JsonArray();
                for (JsonObject t : children) {
                    JsonObject tab = new JsonObject();
                    tab.add("atid", t.get("atid"));
                    tab.add("typeName", t.get("typeName"));
                    tabs.add(tab);
                }
                r.add("atList", tabs);
                r.addProperty("atid", atid);
                r.add("artList", arts(under(st, atid)));
                return r;
            }
            case "search": {
                String msg = nz(str(q, "message"));
                r.add("aList", arts(filter(list(st, "articles"), a -> nz(str(a, "title")).contains(msg))));
                return r;
            }
            case "artById": {
                String id = str(q, "id");
                List<JsonObject> found = filter(list(st, "articles"), a -> eq(str(a, "id"), id));
                if (found.isEmpty()) {
                    return res("failure");
                }
                JsonObject a = found.get(0);
                r.add("title", a.get("title"));
                r.addProperty("atName", type(st, str(a, "type"), "typeName"));
                r.add("description", a.get("description"));
                JsonArray names = new JsonArray();
                for (JsonObject g : list(st, "attrGroups")) {
                    for (JsonElement attr : g.getAsJsonArray("attrList")) {
                        if (hasAttr(a, str(attr.getAsJsonObject(), "aid"))) {
                            names.add(attr.getAsJsonObject().get("name"));
                        }
                    }
                }
                r.add("attrList", names);
                JsonArray pics = new JsonArray();
                if (a.has("pics")) {
                    for (JsonElement p : a.getAsJsonArray("pics")) {
                        JsonObject pic = p.getAsJsonObject().deepCopy();
                        pic.addProperty("pic", abs(str(pic, "pic")));
                        pics.add(pic);
                    }
                }
                r.add("picList", pics);
                List<JsonObject> others = filter(under(st, "43"), o -> !eq(str(o, "id"), id));
                r.add("aList", arts(others.subList(0, Math.min(3, others.size()))));
                return r;
            }
            case "artRandom": {
                List<JsonObject> under = under(st, atid);
                Collections.shuffle(under);
                int num = num(q, under.size());
                r.add("aList", arts(under.subList(0, Math.min(num, under.size()))));
                return r;
            }
            case "artListByAttrId": {
                String pid = str(q, "pid");
                JsonArray groups = new JsonArray();
                for (JsonObject g : filter(list(st, "attrGroups"), g -> eq(str(g, "pid"), pid))) {
                    JsonObject c = g.deepCopy();
                    c.remove("pid");
                    groups.add(c);
                }
                r.add("pAttrList", groups);
                List<String> aids = new ArrayList<>();
                for (String aid : nz(str(q, "aid")).split("-")) {
                    if (!aid.trim().isEmpty() && !"0".equals(aid.trim())) {
                        aids.add(aid.trim());
                    }
                }
                String msg = nz(str(q, "message"));
                r.add("articleList", arts(filter(under(st, atid), a -> {
                    for (String aid : aids) {
                        if (!hasAttr(a, aid)) {
                            return false;
                        }
                    }
                    return nz(str(a, "title")).contains(msg);
                })));
                return r;
            }
            case "submitOrder":
                if (nz(str(q, "name")).isEmpty() || nz(str(q, "tel")).isEmpty()) {
                    return res("failure");
                }
                add(st.stored, api, q);
                return r;
            case "register": {
                String account = str(q, "account");
                if (user(st, "account", account) != null) {
                    return res("hadRegister");
                }
                if (nz(account).isEmpty() || nz(str(q, "psw")).isEmpty()) {
                    return res("registerFail");
                }
                JsonObject u = q.deepCopy();
                u.addProperty("uid", String.valueOf(list(st, "users").size() + 1));
                st.data.getAsJsonArray("users").add(u);
                add(st.stored, api, u);
                return user(u, r);
            }
            case "login": {
                JsonObject u = user(st, "account", str(q, "account"));
                if (u == null) {
                    return res("noThis");
                }
                if (flag(u, "forbidden")) {
                    return res("loginForbidden");
                }
                if (!nz(str(u, "psw")).equalsIgnoreCase(nz(str(q, "psw")))) {
                    return res("pswError");
                }
                return user(u, r);
            }
            case "refreshMessage": {
                JsonObject u = user(st, "uid", str(q, "uid"));
                if (u == null) {
                    return res("noThis");
                }
                return flag(u, "forbidden") ? res("loginForbidden") : user(u, r);
            }
            case "appChangeName": {
                JsonObject u = user(st, "uid", str(q, "uid"));
                if (u == null || nz(str(q, "name")).isEmpty()) {
                    return res("insertFail");
                }
                u.add("nickName", q.get("name"));
                add(st.stored, api, q);
                r.add("name", q.get("name"));
                return user(u, r);
            }
            case "appChangeLogo": {
                JsonObject u = user(st, "uid", str(q, "uid"));
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(nz(str(q, "img")));
                } catch (IllegalArgumentException e) {
                    img = new byte[0];
                }
                if (u == null || img.length == 0) {
                    return res("insertFail");
                }
                String logo = "/pics/logo" + str(u, "uid") + "_" + (st.uploads.size() + 1) + ".png";
                st.uploads.put(logo, img);
                u.addProperty("logo", logo);
                add(st.stored, api, q);
                r.addProperty("logoUrl", abs(logo));
                return user(u, r);
            }
            case "appFeedback": {
                JsonObject u = user(st, "uid", str(q, "uid"));
                if (u == null) {
                    return res("insertFail");
                }
                add(st.stored, api, q);
                r.add("name", u.get("nickName"));
                return user(u, r);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject res(String word) {
        JsonObject r = new JsonObject();
        r.addProperty("result", word);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean flag(JsonObject o, String key) {
        String v = str(o, key);
        return v != null && !"0".equals(v) && !"false".equals(v);
    }

    private static boolean hasAttr(JsonObject a, String aid) {
        if (a.has("attrs")) {
            for (JsonElement e : a.getAsJsonArray("attrs")) {
                if (e.getAsString().equals(aid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String abs(String pic) {
        return pic != null && pic.startsWith("/") ? BASE + pic : pic;
    }

    private static void add(Map<String, List<JsonObject>> map, String api, JsonObject o) {
        synchronized (map) {
            map.computeIfAbsent(api, k -> new ArrayList<>()).add(o.deepCopy());
        }
    }

    private static List<JsonObject> list(State st, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.data.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static List<JsonObject> filter(List<JsonObject> in, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) {
            if (keep.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Articles of type atid or of a child type of atid; all for no atid or "0". */
    private static List<JsonObject> under(State st, String atid) {
        if (atid == null || atid.isEmpty() || "0".equals(atid)) {
            return list(st, "articles");
        }
        return filter(list(st, "articles"), a -> eq(str(a, "type"), atid)
                || eq(type(st, str(a, "type"), "parent"), atid));
    }

    /** The field of type atid, or null. */
    private static String type(State st, String atid, String field) {
        for (JsonObject t : list(st, "types")) {
            if (eq(str(t, "atid"), atid)) {
                return str(t, field);
            }
        }
        return null;
    }

    private static int num(JsonObject q, int all) {
        try {
            int n = Integer.parseInt(nz(str(q, "num")).trim());
            return n > 0 ? n : all;
        } catch (NumberFormatException e) {
            return all;
        }
    }

    /** The page'th (0-based) slice of num articles; absent num: all; absent, 0 or -1 page: first. */
    private static List<JsonObject> page(List<JsonObject> in, JsonObject q) {
        int num = num(q, in.size());
        int page;
        try {
            page = Math.max(0, Integer.parseInt(nz(str(q, "page")).trim()));
        } catch (NumberFormatException e) {
            page = 0;
        }
        int from = Math.min(in.size(), page * num);
        return in.subList(from, Math.min(in.size(), from + num));
    }

    private static JsonObject art(JsonObject a) {
        JsonObject o = a.deepCopy();
        for (String k : INTERNAL) {
            o.remove(k);
        }
        for (String k : PIC_KEYS) {
            if (o.has(k)) {
                o.addProperty(k, abs(str(o, k)));
            }
        }
        return o;
    }

    private static JsonArray arts(List<JsonObject> in) {
        JsonArray out = new JsonArray();
        for (JsonObject a : in) {
            out.add(art(a));
        }
        return out;
    }

    private static JsonObject user(State st, String key, String value) {
        for (JsonObject u : list(st, "users")) {
            if (value != null && eq(str(u, key), value)) {
                return u;
            }
        }
        return null;
    }

    /** The user's public fields (never psw) added to answer r. */
    private static JsonObject user(JsonObject u, JsonObject r) {
        for (String k : new String[]{"uid", "account", "nickName", "sex", "city", "tel"}) {
            if (u.has(k)) {
                r.add(k, u.get(k));
            }
        }
        if (u.has("logo")) {
            r.addProperty("logo", abs(str(u, "logo")));
        }
        return r;
    }
}
