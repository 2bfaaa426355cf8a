/*
 * Stand-in for the app's backend server, for local runs and tests. It answers the app's Retrofit
 * interface (top.backing.starter.Api) under /api/ from the data file /stubserver/data.json on the
 * class path and from what earlier calls stored (searches, SMS codes, tokens, favourites, submitted forms),
 * and answers GET /img/*.png with a small generated picture. Nothing is kept on disk.
 * Run: java -Dstub.port=8089 -cp <classes>:<gson.jar> top.backing.stubserver.StubServer
 */
package top.backing.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StubServer {
    static final int PAGE_SIZE = 10;
    /** Radius in metres for poi answers and the mapinfo counts. */
    static final double POI_RADIUS = 3000;
    /** Radius in metres for level-1 map answers without a district. */
    static final double MAP_RADIUS = 5000;
    static final long CODE_TTL = 5 * 60 * 1000L;
    static final String[] KINDS = {"housing", "office", "busandsubway", "hospitalandschool"};

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final int port;
    private final String base;
    private final HttpServer http;
    private final ExecutorService executor;

    // Data from the file.
    private JsonObject meta;
    private final List<String> seedKeywords = new ArrayList<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final Map<String, JsonObject> malls = new LinkedHashMap<>();
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();
    private final List<JsonObject> places = new ArrayList<>();
    private final Map<String, List<JsonObject>> dynamics = new HashMap<>();
    private final Map<String, List<JsonObject>> trades = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();

    // What earlier calls stored.
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> favMalls = new HashMap<>();
    private final Map<String, Set<String>> favShops = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();

    private StubServer(int wanted) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
        port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        try {
            load();
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), or returns the one already running there. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer s = RUNNING.get(port);
        if (s == null) {
            s = new StubServer(port);
            RUNNING.put(s.port, s);
        }
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return port;
    }

    /** Base URL of the API, e.g. "http://127.0.0.1:8089/api/". */
    public String apiUrl() {
        return base + "/api/";
    }

    /** The last SMS code made for this phone (kept after use), or null. */
    public synchronized String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Copies of the forms kept so far: kind is "order", "entrust" or "puton". */
    public synchronized List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (records.containsKey(kind)) {
            for (Map<String, Object> r : records.get(kind)) list.add(new LinkedHashMap<>(r));
        }
        return list;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.getInteger("stub.port", 8089));
        System.out.println("[stub] serving " + s.apiUrl());
    }

    // ---- data ----

    private void load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
        if (in == null) throw new IOException("stubserver/data.json not on the class path");
        JsonObject root;
        try {
            root = gson.fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
        } finally {
            in.close();
        }
        // Image paths in the file are "/img/..."; they become full URLs on this server.
        withImageUrls(root);
        meta = root.getAsJsonObject("meta");
        for (JsonElement e : root.getAsJsonArray("hotKeywords")) seedKeywords.add(e.getAsString());
        for (JsonElement e : root.getAsJsonArray("banners")) banners.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("malls")) malls.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("shops")) shops.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("places")) places.add(e.getAsJsonObject());
        group(root.getAsJsonArray("dynamics"), dynamics);
        group(root.getAsJsonArray("trades"), trades);
        group(root.getAsJsonArray("comments"), comments);
    }

    /** Files each row under its "mall" id, without that key. */
    private static void group(JsonArray rows, Map<String, List<JsonObject>> into) {
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String mall = o.remove("mall").getAsString();
            if (!into.containsKey(mall)) into.put(mall, new ArrayList<JsonObject>());
            into.get(mall).add(o);
        }
    }

    private void withImageUrls(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (isImagePath(v)) en.setValue(new JsonPrimitive(base + v.getAsString()));
                else withImageUrls(v);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isImagePath(a.get(i))) a.set(i, new JsonPrimitive(base + a.get(i).getAsString()));
                else withImageUrls(a.get(i));
            }
        }
    }

    private static boolean isImagePath(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/img/");
    }

    // ---- HTTP ----

    /** One request: the query string, a form or JSON body, and the caller's token. */
    static class Req {
        String method;
        String path;
        Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        String token;

        String param(String key) {
            String v = params.get(key);
            if (v == null) v = str(body, key);
            return v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png") && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            }
            Map<String, Object> reply;
            int status = 200;
            try {
                Req req = read(ex);
                synchronized (this) {
                    reply = route(req);
                }
                if (reply == null) {
                    status = 404;
                    reply = fail("没有这个接口: " + req.method + " " + req.path);
                }
            } catch (Exception e) {
                reply = fail(e.getMessage() != null ? e.getMessage() : e.toString());
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String text = buf.toString("UTF-8").trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (text.startsWith("{")) req.body = gson.fromJson(text, JsonObject.class);
        else if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(text, req.params);
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A plain picture whose colour follows the file name, so different names look different. */
    private static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.85f);
        g.setColor(c);
        g.fillRect(0, 0, 160, 120);
        g.setColor(c.brighter());
        g.fillRect(0, 80, 160, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Map<String, Object> route(Req r) {
        String p = r.path.startsWith("/api/") ? r.path.substring(5) : "";
        String call = r.method + " " + p;
        switch (call) {
            case "GET meta": return ok(meta);
            case "GET hotSearch": return ok(hotSearch());
            case "GET hotSale": return hotSale(r.param("type"));
            case "GET indexDataList": return indexDataList();
            case "POST query": return query(r.body);
            case "GET hopscaInfo": return hopscaInfo(r.param("id"), user(r));
            case "POST favorMall": return favor(r, malls, favMalls, true);
            case "POST unFavorMall": return favor(r, malls, favMalls, false);
            case "POST favorShop": return favor(r, shops, favShops, true);
            case "POST unFavorShop": return favor(r, shops, favShops, false);
            case "GET favorites": return favorites(user(r), r.param("page"));
            case "GET getShopDetail": return shopDetail(r.param("id"), user(r));
            case "GET poi": return poi(r.param("resource"), r.param("lng"), r.param("lat"), r.param("page"));
            case "POST map": return map(r.body);
            case "POST captcha": return captcha(r.param("phone"));
            case "POST login": return login(r.param("phone"), r.param("vcode"));
            case "POST order": return form(r, "order", "预约成功", "name", "phone");
            case "POST entrust": return form(r, "entrust", "提交成功", "name", "phone", "demand");
            case "POST puton": return form(r, "puton", "提交成功", "name", "phone", "note", "district", "areaofuse");
            default: return null;
        }
    }

    // ---- calls ----

    private List<String> hotSearch() {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(searches.entrySet());
        // Stable sort: equal counts keep the order they were first searched in.
        list.sort((a, b) -> b.getValue() - a.getValue());
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : list) out.add(e.getKey());
        for (String s : seedKeywords) if (!out.contains(s)) out.add(s);
        return out.size() > 10 ? new ArrayList<>(out.subList(0, 10)) : out;
    }

    private Map<String, Object> hotSale(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject b : banners) {
            if (!blank(type) && !type.equals(str(b, "type"))) continue;
            JsonObject m = malls.get(str(b, "mall"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(m, "id"));
            item.put("name", str(m, "name"));
            item.put("image", str(b, "image"));
            out.add(item);
        }
        return ok(out);
    }

    private Map<String, Object> indexDataList() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject m : malls.values()) if (m.get("popular").getAsBoolean()) out.add(mallItem(m));
        return ok(out);
    }

    private Map<String, Object> query(JsonObject q) {
        String keyword = str(q, "keyword");
        int page = intOf(str(q, "page"), 1);
        if (!blank(keyword) && page <= 1) {
            String k = keyword.trim();
            searches.put(k, searches.containsKey(k) ? searches.get(k) + 1 : 1);
        }
        List<JsonObject> found = match(q);
        String key = isSet(str(q, "price")) ? "price" : "unitPrice";
        String order = str(q, "orderby");
        if ("desc".equals(order) || "asc".equals(order)) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(m -> dbl(m, key));
            found.sort("desc".equals(order) ? byPrice.reversed() : byPrice);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject m : page(found, page)) out.add(mallItem(m));
        return ok(out);
    }

    /** The malls passing every filter of a QueryParams body, in data order. */
    private List<JsonObject> match(JsonObject q) {
        String keyword = str(q, "keyword");
        String district = str(q, "district");
        String type = str(q, "type");
        double[] area = range(str(q, "area"), false);
        double[] price = range(str(q, "price"), false);
        double[] unit = range(str(q, "unitPrice"), true);
        String location = str(q, "location");
        boolean hot = q.has("hot") && !q.get("hot").isJsonNull() && q.get("hot").getAsBoolean();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : malls.values()) {
            if (!blank(keyword)) {
                String k = keyword.trim();
                if (!str(m, "name").contains(k) && !str(m, "title").contains(k) && !str(m, "location").contains(k)) continue;
            }
            if (isSet(district) && !district.equals(str(m, "district"))) continue;
            if (isSet(type) && !type.equals(str(m, "type"))) continue;
            if (!inRange(dbl(m, "size"), area) || !inRange(dbl(m, "price"), price) || !inRange(dbl(m, "unitPrice"), unit)) continue;
            if (!blank(location) && !atLocation(m, location)) continue;
            if (hot && !m.get("popular").getAsBoolean()) continue;
            out.add(m);
        }
        return out;
    }

    /** "A-B-C" from the location popup: every part other than the tab names and "不限" must be the district or area. */
    private static boolean atLocation(JsonObject m, String location) {
        for (String part : location.split("-")) {
            part = part.trim();
            if (part.isEmpty() || "不限".equals(part) || "区域".equals(part) || "地铁".equals(part)) continue;
            if (!part.equals(str(m, "district")) && !part.equals(str(m, "area"))) return false;
        }
        return true;
    }

    private Map<String, Object> hopscaInfo(String id, String phone) {
        JsonObject m = malls.get(id);
        if (m == null) return fail(blank(id) ? "缺少参数 id" : "楼盘不存在: " + id);
        Map<String, Object> basic = new LinkedHashMap<>();
        basic.put("name", str(m, "name"));
        basic.put("address", str(m, "location"));
        basic.put("map", base + "/img/map-" + id + ".png");
        basic.put("lat", str(m, "lat"));
        basic.put("lng", str(m, "lng"));
        basic.put("houseTypes", str(m, "houseType"));
        for (String k : new String[]{"developer", "openingTime", "yearsOfPropertyRights", "deliveryTime", "parking",
                "propertyCompany", "propertyFee", "buildingType", "powerSupply", "waterSupply", "heatingSupply",
                "volumeRate", "greeningRate", "plannedHouseholds", "siteArea", "floorArea", "desc"}) {
            basic.put(k, str(m, k));
        }
        basic.put("images", m.get("photos"));
        Map<String, Object> mapinfo = new LinkedHashMap<>();
        for (String kind : KINDS) mapinfo.put(kind, String.valueOf(near(kind, dbl(m, "lat"), dbl(m, "lng")).size()));
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("basic", basic);
        vo.put("photos", m.get("photos"));
        vo.put("price", num(dbl(m, "price")));
        vo.put("unitPrice", num(dbl(m, "unitPrice")));
        vo.put("track", str(m, "track"));
        vo.put("collected", phone != null && favMalls.containsKey(phone) && favMalls.get(phone).contains(id));
        vo.put("social", share("mall", m, str(m, "title")));
        vo.put("dynamics", listOf(dynamics, id));
        vo.put("trades", listOf(trades, id));
        vo.put("comments", listOf(comments, id));
        vo.put("mapinfo", mapinfo);
        return ok(vo);
    }

    private Map<String, Object> favor(Req r, Map<String, JsonObject> items, Map<String, Set<String>> favs, boolean add) {
        String phone = user(r);
        if (phone == null) return fail("请先登录");
        String id = r.param("id");
        if (!items.containsKey(id)) return fail(blank(id) ? "缺少参数 id" : "不存在: " + id);
        if (!favs.containsKey(phone)) favs.put(phone, new LinkedHashSet<String>());
        if (add) favs.get(phone).add(id);
        else favs.get(phone).remove(id);
        return ok(null, add ? "收藏成功" : "已取消收藏");
    }

    private Map<String, Object> favorites(String phone, String page) {
        if (phone == null) return fail("请先登录");
        List<JsonObject> list = new ArrayList<>();
        if (favMalls.containsKey(phone)) for (String id : favMalls.get(phone)) list.add(malls.get(id));
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject m : page(list, intOf(page, 1))) out.add(mallItem(m));
        return ok(out);
    }

    private Map<String, Object> shopDetail(String id, String phone) {
        JsonObject s = shops.get(id);
        if (s == null) return fail(blank(id) ? "缺少参数 id" : "商铺不存在: " + id);
        Map<String, Object> basic = new LinkedHashMap<>();
        for (String k : new String[]{"name", "area", "price", "transferfee", "format", "paytype", "location", "leaseterm"}) {
            basic.put(k, str(s, k));
        }
        basic.put("supportingfacilities", s.get("supportingfacilities"));
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject o : shops.values()) if (o != s) others.add(o);
        others.sort(Comparator.comparingDouble(o -> distance(s, o)));
        List<Map<String, Object>> near = new ArrayList<>();
        for (JsonObject o : others.subList(0, Math.min(6, others.size()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(o, "id"));
            item.put("name", str(o, "name"));
            item.put("photo", o.getAsJsonArray("photos").get(0).getAsString());
            // Monthly rent per square metre.
            item.put("price", String.valueOf(Math.round(dbl(o, "price") / dbl(o, "area"))));
            item.put("distance", String.valueOf(Math.round(distance(s, o))));
            near.add(item);
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("basic", basic);
        vo.put("photos", s.get("photos"));
        vo.put("others", near);
        vo.put("collected", phone != null && favShops.containsKey(phone) && favShops.get(phone).contains(id));
        vo.put("social", share("shop", s, str(s, "format") + " · " + str(s, "area") + "㎡ · " + str(s, "location")));
        return ok(vo);
    }

    private Map<String, Object> poi(String resource, String lng, String lat, String page) {
        boolean known = false;
        for (String k : KINDS) known |= k.equals(resource);
        if (!known) return fail("未知的资源类型: " + resource);
        if (blank(lng) || blank(lat)) return fail("缺少坐标");
        double la = coord(lat), lo = coord(lng);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject p : page(near(resource, la, lo), intOf(page, 1))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", str(p, "name"));
            item.put("address", str(p, "address"));
            item.put("distance", Math.round(haversine(la, lo, dbl(p, "lat"), dbl(p, "lng"))) + "米");
            item.put("lat", str(p, "lat"));
            item.put("lng", str(p, "lng"));
            out.add(item);
        }
        return ok(out);
    }

    /** Places of one kind within POI_RADIUS of a point, nearest first. */
    private List<JsonObject> near(String kind, double lat, double lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : places) {
            if (kind.equals(str(p, "kind")) && haversine(lat, lng, dbl(p, "lat"), dbl(p, "lng")) <= POI_RADIUS) out.add(p);
        }
        out.sort(Comparator.comparingDouble(p -> haversine(lat, lng, dbl(p, "lat"), dbl(p, "lng"))));
        return out;
    }

    private Map<String, Object> map(JsonObject q) {
        int level = intOf(str(q, "level"), 0);
        List<JsonObject> found = match(q);
        List<Map<String, Object>> out = new ArrayList<>();
        if (level <= 0) {
            // One circle per district, in the order of meta.district.
            for (JsonElement d : meta.getAsJsonArray("district")) {
                String name = d.getAsString();
                int count = 0;
                double lat = 0, lng = 0;
                for (JsonObject m : found) {
                    if (!name.equals(str(m, "district"))) continue;
                    count++;
                    lat += dbl(m, "lat");
                    lng += dbl(m, "lng");
                }
                if (count == 0) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", name);
                item.put("name", name);
                item.put("lat", Math.round(lat / count * 1e6) / 1e6);
                item.put("lng", Math.round(lng / count * 1e6) / 1e6);
                item.put("level", 0);
                item.put("count", count);
                out.add(item);
            }
            return ok(out);
        }
        // Without a district, only the malls around the map centre.
        boolean byCentre = !isSet(str(q, "district")) && !blank(str(q, "lat")) && !blank(str(q, "lng"));
        for (JsonObject m : found) {
            if (byCentre && haversine(coord(str(q, "lat")), coord(str(q, "lng")), dbl(m, "lat"), dbl(m, "lng")) > MAP_RADIUS) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(m, "id"));
            item.put("name", str(m, "name"));
            item.put("address", str(m, "location"));
            item.put("houseType", str(m, "houseType"));
            item.put("price", num(dbl(m, "unitPrice")));
            item.put("image", m.getAsJsonArray("photos").get(0).getAsString());
            item.put("lat", dbl(m, "lat"));
            item.put("lng", dbl(m, "lng"));
            item.put("level", 1);
            item.put("count", 1);
            out.add(item);
        }
        return ok(out);
    }

    private Map<String, Object> captcha(String phone) {
        if (blank(phone)) return fail("请输入手机号");
        phone = phone.trim();
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        codeExpiry.put(phone, System.currentTimeMillis() + CODE_TTL);
        sentCodes.put(phone, code);
        // Stands in for the SMS gateway.
        System.out.println("[sms] " + phone + " -> " + code);
        return ok(null, "验证码已发送");
    }

    private Map<String, Object> login(String phone, String vcode) {
        if (blank(phone)) return fail("请输入手机号");
        if (blank(vcode)) return fail("请输入验证码");
        phone = phone.trim();
        String code = codes.get(phone);
        if (code == null) return fail("请先获取验证码");
        if (System.currentTimeMillis() > codeExpiry.get(phone)) {
            codes.remove(phone);
            return fail("验证码已过期，请重新获取");
        }
        if (!code.equals(vcode.trim())) return fail("验证码错误");
        codes.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        return ok(data, "登录成功");
    }

    private Map<String, Object> form(Req r, String kind, String done, String... fields) {
        Map<String, Object> rec = new LinkedHashMap<>();
        List<String> missing = new ArrayList<>();
        for (String f : fields) {
            String v = r.param(f);
            if (blank(v)) missing.add(label(f) + "(" + f + ")");
            else rec.put(f, v.trim());
        }
        if (!missing.isEmpty()) return fail("请填写" + String.join("、", missing));
        // An order also names the shop or the mall it is for.
        for (String f : new String[]{"shopid", "hopscaid"}) {
            if (!blank(r.param(f))) rec.put(f, r.param(f));
        }
        if (!records.containsKey(kind)) records.put(kind, new ArrayList<Map<String, Object>>());
        records.get(kind).add(rec);
        return ok(null, done);
    }

    // ---- helpers ----

    private static String label(String field) {
        switch (field) {
            case "name": return "姓名";
            case "phone": return "联系电话";
            case "demand": return "需求";
            case "note": return "备注";
            case "district": return "区域";
            default: return "使用面积";
        }
    }

    private String user(Req r) {
        return r.token == null ? null : tokens.get(r.token.trim());
    }

    private static Map<String, Object> mallItem(JsonObject m) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", str(m, "id"));
        item.put("name", str(m, "name"));
        item.put("title", str(m, "title"));
        item.put("image", m.getAsJsonArray("photos").get(0).getAsString());
        item.put("location", str(m, "location"));
        item.put("track", str(m, "track"));
        item.put("price", num(dbl(m, "unitPrice")));
        return item;
    }

    private Map<String, Object> share(String what, JsonObject o, String desc) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("link", base + "/share/" + what + "/" + str(o, "id"));
        s.put("photo", o.getAsJsonArray("photos").get(0).getAsString());
        s.put("title", str(o, "name"));
        s.put("desc", desc);
        s.put("miniprogramPath", "pages/" + what + "/detail?id=" + str(o, "id"));
        return s;
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> byMall, String id) {
        return byMall.containsKey(id) ? byMall.get(id) : new ArrayList<JsonObject>();
    }

    /** Page n (from 1) of PAGE_SIZE rows; past the end it is empty. */
    private static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    /**
     * A range from the app: "min-max" as typed, or a label such as "100-300万", "100万以下", "3万以上".
     * With wan, a label containing 万 counts in units of 10000 (unit prices are 元/㎡). Null means no limit.
     */
    static double[] range(String s, boolean wan) {
        if (!isSet(s)) return null;
        String t = s.trim();
        double mul = wan && t.contains("万") ? 10000 : 1;
        boolean below = t.contains("以下"), above = t.contains("以上");
        t = t.replaceAll("以下|以上|万|元|㎡|/|平米|\\s", "");
        try {
            if (below) return new double[]{Double.NEGATIVE_INFINITY, Double.parseDouble(t) * mul, 1};
            if (above) return new double[]{Double.parseDouble(t) * mul, Double.POSITIVE_INFINITY, 0};
            int i = t.indexOf('-');
            if (i < 0) {
                double v = Double.parseDouble(t) * mul;
                return new double[]{v, v, 0};
            }
            String a = t.substring(0, i), b = t.substring(i + 1);
            return new double[]{a.isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(a) * mul,
                    b.isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(b) * mul, 0};
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("无法识别的范围: " + s);
        }
    }

    /** r[2] == 1 makes the upper end exclusive ("以下"). */
    private static boolean inRange(double v, double[] r) {
        return r == null || (v >= r[0] && (r[2] == 1 ? v < r[1] : v <= r[1]));
    }

    private static double distance(JsonObject a, JsonObject b) {
        return haversine(dbl(a, "lat"), dbl(a, "lng"), dbl(b, "lat"), dbl(b, "lng"));
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static double dbl(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static double coord(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("坐标无效: " + s);
        }
    }

    private static int intOf(String s, int dflt) {
        if (blank(s)) return dflt;
        return (int) Double.parseDouble(s.trim());
    }

    /** 1596.0 -> "1596", 208.0 -> "208", 124.8 -> "124.8". */
    private static String num(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A filter value that restricts something: not blank and not "不限". */
    private static boolean isSet(String s) {
        return !blank(s) && !"不限".equals(s.trim());
    }

    private static Map<String, Object> ok(Object data) {
        return ok(data, "ok");
    }

    private static Map<String, Object> ok(Object data, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("message", message);
        m.put("data", null);
        return m;
    }
}
