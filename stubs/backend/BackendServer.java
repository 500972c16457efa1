// Stand-in for the app's API server: a small HTTP server on 127.0.0.1 with every endpoint the Retrofit interfaces declare.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API server the app talks to in runs and tests. State lives in memory, seeded from
 * stubs/backend/catalog.json. Users are keyed by the token that login issues (header "token").
 * Answers are the envelope {code, msg, data, serverTime}; code 0 is success.
 */
public final class BackendServer {
    static final long MIN = 60_000L, DAY = 86_400_000L;
    private static volatile BackendServer current;

    private final HttpServer http;
    final Catalog cat;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final long epoch = System.currentTimeMillis(); // the class schedules count from here
    private final SecureRandom rnd = new SecureRandom();
    private final byte[] key = new byte[32];
    private final Map<String, Route> routes = new HashMap<>();

    final Map<String, User> usersByMobile = new HashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {code, expiresAt}
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Deposit> deposits = new LinkedHashMap<>();
    final List<String> events = new ArrayList<>();
    final Map<String, Raw> uploads = new HashMap<>();
    long nextUserId = 10001, nextSeq = 1;

    // ---- catalogue (stubs/backend/catalog.json) ----
    static class Catalog {
        String wechatAppId, partnerId, vodAppId;
        long tenantId, smsTtlSeconds, h5TokenMaxAgeSeconds;
        List<Release> releases;
        List<Map<String, String>> countries;
        Map<String, Map<String, String>> agreements;
        List<Map<String, Object>> skus;
        List<Map<String, Object>> categories;
        List<Map<String, Object>> questionnaires;
        List<Course> courses;
        List<Plan> memberPlans;
        List<String> banks;
        List<Live> lives;
    }
    static class Release { long id; String version, title; boolean forced; List<String> notes; }
    static class Course {
        long id, classId; int categoryId, courseType, validDays, questionnaireId; long learnNum;
        String name, price, itemNo, coverImage, detailImage, className, roundsName, questionnaireName, teacherLink;
        List<Module> modules;
    }
    static class Module { long moduleId; String moduleName; List<Lesson> lessons; }
    static class Lesson {
        long id; int day, startMinute, durationMinutes, questionnaireId;
        String lessonName, teacherName, resourceId, questionnaireName = "";
    }
    static class Plan { String itemNo, price, crossPrice, itemDescribe, level, memberIntroUrl; int days; }
    static class Live { String liveId, itemName, amount, mainPicUrl; int overdueDays; }

    // ---- state ----
    static class User {
        long id; String mobile, nickName, avatarUrl = "", birthDay, regId, memberLevel = ""; int sex, subscribeState;
        long memberUntil; List<Long> skus = new ArrayList<>(); Map<String, String> bank;
        Map<Long, Long> latestLesson = new HashMap<>(); Set<Long> played = new LinkedHashSet<>();
    }
    static class Order {
        String orderNumber, kind, refId, title, coverImage, amount, status = "UNPAID", prepayId; long userId, created, paid;
        boolean protocolSigned;
    }
    static class Deposit {
        String depositNo, state = "UNPAID", liveId; long userId, created;
    }

    interface Route { Object run(Req q) throws Exception; }

    /** A refusal: a non-zero code and a message for the user. */
    static final class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    /** A response written as it is (media, pages, the VOD envelope). */
    static final class Raw {
        final String type; final byte[] bytes;
        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    final class Req {
        final String method, path; final Map<String, String> query = new HashMap<>(); final JsonObject body;
        final HttpExchange ex; final byte[] raw;
        Req(HttpExchange ex, String path, JsonObject body, byte[] raw) {
            this.ex = ex; this.method = ex.getRequestMethod(); this.path = path; this.body = body; this.raw = raw;
            String qs = ex.getRequestURI().getRawQuery();
            if (qs != null) for (String p : qs.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(dec(p.substring(0, i)), dec(p.substring(i + 1)));
            }
        }
        String s(String k) {
            JsonElement e = body.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(k);
        }
        String need(String k) {
            String v = s(k);
            if (v == null || v.isEmpty()) throw new Refusal(400, "缺少参数 " + k);
            return v;
        }
        long l(String k) {
            try { return (long) Double.parseDouble(need(k)); } catch (NumberFormatException e) { throw new Refusal(400, "参数错误 " + k); }
        }
        boolean b(String k) { return Boolean.parseBoolean(s(k)); }
        /** The signed-in user, by the token header; refused when absent or stale. */
        User user() {
            User u = usersByToken.get(ex.getRequestHeaders().getFirst("token"));
            if (u == null) throw new Refusal(401, "登录已失效，请重新登录");
            return u;
        }
        User userOrNull() { return usersByToken.get(ex.getRequestHeaders().getFirst("token")); }
    }

    private BackendServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/catalog.json"), StandardCharsets.UTF_8)) {
            cat = gson.fromJson(r, Catalog.class);
        }
        rnd.nextBytes(key);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        Endpoints.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port); the static test hooks act on the last one started. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        current = s;
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        if (current == this) current = null;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }

    // ---- test hooks: what the outside world (SMS, WeChat Pay, the live-room page) does ----

    /** The last SMS code sent to a phone number: how a test reads its text message. */
    public static String lastSmsCode(String mobile) {
        synchronized (hooked()) { String[] c = current.smsCodes.get(mobile); return c == null ? null : c[0]; }
    }

    /** The newest order of the user with this phone number (course or membership). */
    public static String lastOrderNumber(String mobile) {
        BackendServer s = hooked();
        synchronized (s) {
            User u = s.usersByMobile.get(mobile);
            String last = null;
            for (Order o : s.orders.values()) if (u != null && o.userId == u.id) last = o.orderNumber;
            return last;
        }
    }

    /** WeChat Pay's notice that an order (course or membership) was paid. */
    public static void markOrderPaid(String orderNumber) {
        BackendServer s = hooked();
        synchronized (s) { s.payOrder(s.orders.get(orderNumber)); }
    }

    /** The live-room page taking a deposit order for a live (catalogue "lives"); returns its depositNo. */
    public static String placeDeposit(String mobile, String liveId) {
        BackendServer s = hooked();
        synchronized (s) {
            User u = s.usersByMobile.get(mobile);
            if (u == null || s.live(liveId) == null) throw new IllegalArgumentException("unknown user or live");
            Deposit d = new Deposit();
            d.depositNo = "D" + s.serial(); d.userId = u.id; d.liveId = liveId; d.created = System.currentTimeMillis();
            s.deposits.put(d.depositNo, d);
            return d.depositNo;
        }
    }

    /** WeChat Pay's notice that a deposit was paid. */
    public static void markDepositPaid(String depositNo) {
        BackendServer s = hooked();
        synchronized (s) {
            Deposit d = s.deposits.get(depositNo);
            if (d == null || !"UNPAID".equals(d.state)) throw new IllegalStateException("no unpaid deposit " + depositNo);
            d.state = "PAID";
        }
    }

    /** Publishes a new app release, so version checks from older versions are offered (or forced onto) it. */
    public static void publishRelease(String version, boolean forced) {
        BackendServer s = hooked();
        synchronized (s) {
            Release r = new Release();
            r.id = s.cat.releases.size() + 1; r.version = version; r.forced = forced; r.title = "发现新版本"; r.notes = List.of("问题修复");
            s.cat.releases.add(r);
        }
    }

    /** Withdraws a published release, so later version checks in the same test JVM no longer see it. */
    public static void withdrawRelease(String version) {
        BackendServer s = hooked();
        synchronized (s) { s.cat.releases.removeIf(r -> r.version.equals(version)); }
    }

    /** The analytics event ids reported so far. */
    public static List<String> reportedEvents() {
        synchronized (hooked()) { return new ArrayList<>(current.events); }
    }

    private static BackendServer hooked() {
        if (current == null) throw new IllegalStateException("backend not started");
        return current;
    }

    // ---- shared helpers for the endpoints ----

    void route(String methodAndPath, Route r) { routes.put(methodAndPath, r); }

    String serial() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextSeq++); }
    String randomDigits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(rnd.nextInt(10)); return b.toString(); }
    String randomHex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    /** HMAC-SHA256 of text under the server's key, URL-safe base64. */
    String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** "<fields>.<expiresAt>.<signature>", valid until expiresAt. */
    String signedToken(String fields, long ttlMs) {
        String body = fields + "." + (System.currentTimeMillis() + ttlMs);
        return body + "." + sign(body);
    }

    /** The fields of a signed token, or null when forged or expired. */
    String[] verify(String token) {
        if (token == null) return null;
        int i = token.lastIndexOf('.');
        if (i < 0 || !sign(token.substring(0, i)).equals(token.substring(i + 1))) return null;
        String[] f = token.substring(0, i).split("\\.");
        return Long.parseLong(f[f.length - 1]) < System.currentTimeMillis() ? null : f;
    }

    String url(String rel) { return rel == null || rel.isEmpty() || rel.startsWith("http") ? rel : baseUrl() + rel; }
    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
    static String fmt(String pattern, long t) { return new SimpleDateFormat(pattern).format(new Date(t)); }
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Refusal no(String msg) { return new Refusal(1, msg); }

    long parseTime(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try { return f.parse(text).getTime(); } catch (ParseException | NullPointerException e) { throw no("日期格式错误"); }
    }

    /** One page (1-based) of a list, as BaseListResponse {list, total}. */
    static Map<String, Object> page(List<?> all, long pageNum, long pageSize) {
        if (pageNum < 1 || pageSize < 1) throw new Refusal(400, "分页参数错误");
        int from = (int) Math.min(all.size(), (pageNum - 1) * pageSize), to = (int) Math.min(all.size(), from + pageSize);
        return m("list", new ArrayList<>(all.subList(from, to)), "total", all.size());
    }

    Course course(long id) {
        for (Course c : cat.courses) if (c.id == id) return c;
        throw no("课程不存在");
    }
    Lesson lesson(long id) {
        for (Course c : cat.courses) for (Module md : c.modules) for (Lesson l : md.lessons) if (l.id == id) return l;
        throw no("课节不存在");
    }
    Course courseOf(Lesson l) {
        for (Course c : cat.courses) for (Module md : c.modules) if (md.lessons.contains(l)) return c;
        return null;
    }
    Live live(String liveId) {
        for (Live l : cat.lives) if (l.liveId.equals(liveId)) return l;
        return null;
    }
    Plan plan(String itemNo) {
        for (Plan p : cat.memberPlans) if (p.itemNo.equals(itemNo)) return p;
        throw no("会员套餐不存在");
    }

    long lessonStart(Lesson l) { return epoch + l.day * DAY + l.startMinute * MIN; }
    long lessonEnd(Lesson l) { return lessonStart(l) + l.durationMinutes * MIN; }
    /** 1 not started, 2 live, 4 ended with the replay being made (30 min), 5 replay ready. */
    int roomStatus(Lesson l, long now) {
        if (now < lessonStart(l)) return 1;
        if (now < lessonEnd(l)) return 2;
        return now < lessonEnd(l) + 30 * MIN ? 4 : 5;
    }
    /** Today in class days: the day numbers of the catalogue's lessons count from the server's start. */
    long classDay(long now) { return Math.floorDiv(now - epoch, DAY); }

    /** The paid order through which the user holds a course, or null. */
    Order enrolment(User u, long courseId) {
        for (Order o : orders.values())
            if (o.userId == u.id && "course".equals(o.kind) && o.refId.equals(String.valueOf(courseId)) && "PAID".equals(o.status)) return o;
        return null;
    }
    /** Public courses are open to every user; the others need a paid order. */
    void checkAccess(User u, Course c) {
        if (c.courseType != 1 && enrolment(u, c.id) == null) throw no("您尚未报名该课程");
    }
    boolean isMember(User u) { return u != null && u.memberUntil > System.currentTimeMillis(); }

    Order newOrder(User u, String kind, String refId, String title, String cover, String amount) {
        Order o = new Order();
        o.orderNumber = "O" + serial(); o.userId = u.id; o.kind = kind; o.refId = refId; o.title = title;
        o.coverImage = cover; o.amount = amount; o.created = System.currentTimeMillis();
        orders.put(o.orderNumber, o);
        return o;
    }

    /** Marks an order paid and grants what it bought. */
    void payOrder(Order o) {
        if (o == null || !"UNPAID".equals(o.status)) throw new IllegalStateException("no unpaid order");
        o.status = "PAID"; o.paid = System.currentTimeMillis();
        if ("member".equals(o.kind)) {
            Plan p = plan(o.refId);
            User u = null;
            for (User x : usersByMobile.values()) if (x.id == o.userId) u = x;
            if (u == null) return;
            u.memberUntil = Math.max(u.memberUntil, o.paid) + p.days * DAY;
            u.memberLevel = p.level;
        }
    }

    /** WeChat Pay parameters for an order, signed like WeChat's (sorted key=value pairs). */
    Map<String, Object> payParam(Order o) {
        o.prepayId = "wx" + randomHex(14);
        Map<String, Object> p = m("appId", cat.wechatAppId, "noncestr", randomHex(16), "packageStr", "Sign=WXPay",
                "partnerid", cat.partnerId, "prepayid", o.prepayId, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is an HMAC-SHA256 under a random key made for each server, in URL-safe base64
        // and without the merchant key in the signed text, unlike WeChat Pay's own sign, which is
        // an uppercase hex digest, so these parameters would not pass WeChat's check.
        p.put("sign", sign("appid=" + p.get("appId") + "&noncestr=" + p.get("noncestr") + "&package=Sign=WXPay&partnerid="
                + p.get("partnerid") + "&prepayid=" + p.get("prepayid") + "&timestamp=" + p.get("timestamp")));
        return p;
    }

    /** Generated bytes standing for a media file or an APK. */
    static byte[] payload(String seed, int size) {
        byte[] b = new byte[size];
        new Random(seed.hashCode()).nextBytes(b);
        return b;
    }
    static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write(("<manifest package=\"com.velvalix.edu\" versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("classes.dex"));
            z.write(payload(version, 200_000));
        }
        return out.toByteArray();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonObject body = new JsonObject();
            if (in.length > 0) {
                try { JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)); if (e.isJsonObject()) body = e.getAsJsonObject(); }
                catch (RuntimeException ignored) { }
            }
            Route r = routes.get(ex.getRequestMethod() + " " + path);
            int slash = path.indexOf('/');
            if (r == null && slash > 0) r = routes.get(ex.getRequestMethod() + " " + path.substring(0, slash + 1) + "*");
            if (r == null) { send(ex, 404, "application/json", envelope(404, "接口不存在: " + path, null)); return; }
            Object data; int code = 0; String msg = "success";
            synchronized (this) {
                try { data = r.run(new Req(ex, path, body, in)); }
                catch (Refusal f) { data = null; code = f.code; msg = f.getMessage(); }
                catch (Exception e) { data = null; code = 500; msg = "服务器错误: " + e; }
            }
            if (data instanceof Raw) sendRaw(ex, (Raw) data);
            // A missing file or page is an HTTP 404, as a file server answers; API refusals ride in the envelope.
            else send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8", envelope(code, msg, data));
        }
    }

    private byte[] envelope(int code, String msg, Object data) {
        return gson.toJson(m("code", code, "msg", msg, "data", data, "serverTime", System.currentTimeMillis())).getBytes(StandardCharsets.UTF_8);
    }

    /** Raw bytes, honouring "Range: bytes=N-" so downloads can resume. */
    private void sendRaw(HttpExchange ex, Raw raw) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String a = range.substring(6, range.indexOf('-'));
            from = a.isEmpty() ? 0 : (int) Math.min(Long.parseLong(a), raw.bytes.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (raw.bytes.length - 1) + "/" + raw.bytes.length);
        byte[] part = from == 0 ? raw.bytes : java.util.Arrays.copyOfRange(raw.bytes, from, raw.bytes.length);
        send(ex, from > 0 ? 206 : 200, raw.type, part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }
}
