// Stands in for the app's backend server (the endpoints under /api/mobile-anon/ and /api/mobile/ that the app calls) on 127.0.0.1, for tests and local runs.
package stub.backend;

import static stub.backend.Wire.bad;
import static stub.backend.Wire.fail;
import static stub.backend.Wire.o;
import static stub.backend.Wire.put;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StubBackend {
    private static final Set<String> SOCIAL = Set.of("facebook", "google", "kakao");
    private static final String IMG = "/api/mobile/media/image/";
    /** Payout errors, named after the app's BackendException.ErrorType (the app itself only looks at HTTP 400). */
    static final int PAYOUT_NOT_ENOUGH_UNITS = 400, PAYOUT_TYPE_NOT_FOUND = 401;

    private final HttpServer server;
    private final ExecutorService pool;
    private final State state = new State();
    private final String base;
    private final Path images;
    private final byte[] secret = Wire.randomHex(16).getBytes(StandardCharsets.UTF_8);
    private final JSONArray games, products, categories;
    private final JSONObject types, config;

    private record Resp(int status, String type, byte[] body, String file) {}

    private final class Req {
        final String method, path, query, contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        State.Device device;
        private Map<String, String> form;

        Req(HttpExchange ex, byte[] body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            contentType = headers.getOrDefault("content-type", "");
            this.body = body;
        }

        String header(String name) { return headers.getOrDefault(name.toLowerCase(), ""); }

        Map<String, String> form() {
            if (form == null) form = contentType.toLowerCase().contains("multipart/")
                    ? Wire.multipart(body, contentType, files) : Wire.form(Wire.utf8(body));
            return form;
        }

        String f(String key) { String v = form().get(key); return v == null ? "" : v; }

        Object json() { return Wire.parse(Wire.utf8(body)); }

        JSONArray array() {
            if (json() instanceof JSONArray a) return a;
            throw bad(101, o("message", "JSON array expected"));
        }
    }

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Path data = Paths.get(System.getProperty("stub.backend.data", "stubs/backend/data"));
        images = data.resolve("images");
        games = (JSONArray) load(data, "games.json");
        products = (JSONArray) load(data, "products.json");
        categories = (JSONArray) load(data, "categories.json");
        state.levels = (JSONArray) load(data, "levels.json");
        types = (JSONObject) load(data, "payout-types.json");
        config = (JSONObject) load(data, "config.json");
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Reads a data file; "{base}" in it becomes this server's URL. */
    private Object load(Path dir, String name) throws IOException {
        return Wire.parse(Files.readString(dir.resolve(name)).replace("{base}", base));
    }

    public static StubBackend start(int port) throws IOException { return new StubBackend(port); }

    public String url() { return base; }

    public int port() { return server.getAddress().getPort(); }

    public State state() { return state; }

    public void setDown(boolean down) { state.setDown(down); }

    public void setTokenLifetimeSeconds(long seconds) { state.setTokenLifetimeSeconds(seconds); }

    /** Sets one remote config value (GET /api/mobile/config), e.g. a cohort permission such as "reward.usage.other.active". */
    public void setConfig(String key, String value) { synchronized (state) { put(config, key, value); } }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.url());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        Resp r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Req q = new Req(ex, body);
            synchronized (state) {
                state.requests.add(new State.Request(q.method, q.path, q.query, q.headers, Wire.utf8(body)));
                try {
                    if (state.down) throw fail(500, "backend is down");
                    r = route(q);
                } catch (Wire.Fail f) {
                    r = json(f.status, f.body);
                } catch (RuntimeException e) {
                    r = json(400, bad(100, o("message", String.valueOf(e.getMessage()))).body);
                }
            }
        } catch (Exception e) {
            r = json(500, fail(500, String.valueOf(e)).body);
        }
        if (r.file != null) ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + r.file + "\"");
        if (r.status == 204) {
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
        }
        ex.close();
    }

    private static Resp json(int status, Object body) {
        return new Resp(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static Resp ok(Object body) { return json(200, body); }

    private static Resp ok() { return ok(new JSONObject()); }

    // ---------------------------------------------------------------- routing

    private Resp route(Req q) throws Exception {
        String p = q.path;
        boolean get = "GET".equals(q.method), post = "POST".equals(q.method);
        if (p.startsWith("/api/mobile-anon/")) {
            String s = p.substring(17);
            if (get && s.equals("user/register-challenge")) {
                String c = Wire.b64url(Wire.randomHex(24).getBytes(StandardCharsets.UTF_8));
                state.challenges.put(c, false);
                return ok(o("challenge", c));
            }
            if (post && s.equals("user/create")) return create(q);
            if (post && s.equals("auth/device")) return authDevice(q);
            if (post && s.startsWith("auth/") && SOCIAL.contains(s.substring(5))) return authSocial(q, s.substring(5));
            if (post && s.equals("user/password-reset")) {
                if (state.userByEmail(q.f("email")) == null) throw bad(205, o("email", q.f("email")));
                state.passwordResets.add(q.f("email"));
                return ok();
            }
            if (post && s.equals("log")) { state.logs.add(new State.Post(null, p, q.json())); return ok(); }
            throw fail(404, "not found: " + p);
        }
        if (!p.startsWith("/api/mobile/")) throw fail(404, "not found: " + p);
        State.User u = authUser(q);
        String s = p.substring(12), last = s.substring(s.lastIndexOf('/') + 1);
        if (get) {
            switch (s) {
                case "user": return ok(userJson(u));
                case "config": return ok(config);
                case "config/user-level": return ok(state.levels);
                case "partner/app-categories": return ok(categories);
                case "user/affiliate": return ok(friends(u));
                case "partner/apps": return apps(q, u, null);
                case "qpcon/products": return ok(products);
                case "payout/types": return ok(types);
                case "user/wallet": return ok(wallet(q, u));
                default:
            }
            if (s.startsWith("partner/apps/")) return apps(q, u, last);
            if (s.startsWith("media/image/")) return image(last, last);
            if (s.startsWith("qpcon/coupon/")) return coupon(u, last);
        } else if (post) {
            switch (s) {
                case "user": return updateUser(q, u);
                case "user/register/email": return registerEmail(q, u);
                case "user/password": return changePassword(q, u);
                case "user/email": {
                    String email = validEmail(q.f("email"));
                    checkEmail(u, email);
                    u.email = email;
                    u.verified = false;
                    return ok();
                }
                case "user/resend-verification": state.verificationResends.add(u.userId); return ok();
                case "user/bankaccount": u.bankAccount.putAll(q.form()); return ok();
                case "user/device/fcm": q.device.fcmToken = q.f("fcmRegistrationId"); state.fcmTokens.add(q.device.fcmToken); return ok();
                case "user/referrer": referrer(u, q.f("referrer")); return ok();
                case "user/feedback": state.feedback.add(new State.Post(u.userId, p, new LinkedHashMap<>(q.form()))); return ok();
                case "user/app": return installed(q, u);
                case "user/app/usage": return usage(q, u);
                case "user/app/usage-history-one-year-cum": state.usageHistory.add(new State.Post(u.userId, p, q.array())); return ok();
                case "log":
                case "log-system": state.logs.add(new State.Post(u.userId, p, q.array())); return ok();
                default:
            }
            if (s.startsWith("user/register/") && SOCIAL.contains(last)) return registerSocial(q, u, last);
            if (s.startsWith("partner/apps/")) return hide(q, u, last);
            if (s.startsWith("payout/request/")) return payout(q, u, last);
        }
        throw fail(404, "not found: " + q.method + " " + p);
    }

    // ---------------------------------------------------------------- accounts

    private Resp create(Req q) {
        JSONObject b = q.json() instanceof JSONObject j ? j : new JSONObject();
        JSONObject user = b.optJSONObject("user"), d = user == null ? null : user.optJSONObject("device");
        if (d == null) throw bad(100, o("field", "user.device"));
        String challenge = d.optString("registerTokenChallenge");
        if (!Boolean.FALSE.equals(state.challenges.get(challenge)) || d.optString("registerToken").isEmpty())
            throw bad(100, o("field", "user.device.registerToken"));
        state.challenges.put(challenge, true);
        if (d.optString("password").isEmpty()) throw bad(100, o("field", "user.device.password"));
        String androidId = d.optString("androidId");
        for (State.Device x : state.devices.values()) {
            State.User owner = state.users.get(x.userId);
            if (!androidId.isEmpty() && androidId.equals(x.androidId) && owner != null && owner.registered())
                throw bad(201, state.detailsOf(owner, x));
        }
        State.User u = state.newUser();
        u.country = d.optString("countryCode");
        State.Device dev = new State.Device(java.util.UUID.randomUUID().toString(), d.optString("password"), androidId, u.userId);
        for (java.util.Iterator<String> it = d.keys(); it.hasNext(); ) { String k = it.next(); dev.info.put(k, d.optString(k)); }
        state.devices.put(dev.uuid, dev);
        JSONObject campaign = b.optJSONObject("campaign");
        if (campaign != null && !campaign.optString("referrer").isEmpty()) referrer(u, campaign.optString("referrer"));
        return ok(o("user_id", u.userId, "device", o("uuid", dev.uuid)));
    }

    private Resp authDevice(Req q) throws Exception {
        State.Device d = state.devices.get(q.f("uuid"));
        String pw = q.f("password");
        State.User u = d == null ? null : state.users.get(d.userId);
        boolean emailLogin = u != null && "email".equals(u.registerType) && !pw.isEmpty() && pw.equals(u.password);
        if (d == null || pw.isEmpty() || !(pw.equals(d.password) || emailLogin)) throw fail(401, "credentials not valid");
        d.password = pw;
        for (Map.Entry<String, String> e : q.form().entrySet()) if (!e.getKey().equals("password")) d.info.put(e.getKey(), e.getValue());
        long exp = System.currentTimeMillis() / 1000 + state.tokenLifetime;
        String head = Wire.b64url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = Wire.b64url(o("sub", d.uuid, "exp", exp, "iat", System.currentTimeMillis() / 1000, "jti", Wire.randomHex(8))
                .toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        String token = head + "." + body + "." + Wire.b64url(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
        state.tokens.put(token, new State.Token(d.uuid, exp));
        return ok(o("token", token));
    }

    /** Bearer check: unknown or expired token -> 401. Sets q.device. */
    private State.User authUser(Req q) {
        String h = q.header("authorization");
        State.Token t = h.startsWith("Bearer ") ? state.tokens.get(h.substring(7).trim()) : null;
        if (t == null || System.currentTimeMillis() / 1000 >= t.exp()) throw fail(401, t == null ? "unknown token" : "token expired");
        q.device = state.devices.get(t.uuid());
        State.User u = q.device == null ? null : state.users.get(q.device.userId);
        if (u == null) throw fail(401, "device not found");
        return u;
    }

    private Resp authSocial(Req q, String method) {
        String token = q.f("token");
        if (token.isEmpty()) throw bad(100, o("field", "token"));
        State.Device d = state.devices.get(q.f("uuid"));
        if (d == null) throw bad(207, o("uuid", q.f("uuid")));
        State.User u = state.users.get(state.social.get(method + ":" + token));
        if (u == null) {
            State.User current = state.users.get(d.userId);
            u = current != null && !current.registered() ? current : state.newUser();
            u.registerType = method;
            u.email = providerEmail(method, token);
            state.social.put(method + ":" + token, u.userId);
        }
        d.userId = u.userId;
        d.password = Wire.newPassword();
        return ok(o("password", d.password));
    }

    private static String validEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw bad(100, o("field", "email"));
        return email;
    }

    /** 203 when another email account holds the address, 212 (with its type) when a social account does. */
    private void checkEmail(State.User me, String email) {
        State.User other = state.userByEmail(email);
        if (other == null || other == me) return;
        if ("email".equals(other.registerType) || !other.registered()) throw bad(203, o("email", email));
        throw bad(212, o("type", other.registerType));
    }

    private void setProfile(Req q, State.User u) {
        Map<String, String> f = q.form();
        String g = f.getOrDefault("gender", ""), day = f.getOrDefault("dayOfBirth", "");
        boolean hasDay = !day.isEmpty() && !day.equals("null");
        if (hasDay && !Wire.isDay(day)) throw bad(100, o("field", "dayOfBirth"));
        if (f.containsKey("nickname")) u.nickname = f.get("nickname");
        if (g.equals("male") || g.equals("female")) u.gender = g;
        if (hasDay) u.dayOfBirth = day;
    }

    private Resp registerEmail(Req q, State.User u) {
        String email = validEmail(q.f("email")), pw = q.f("password");
        if (pw.isEmpty()) throw bad(100, o("field", "password"));
        State.User owner = state.userByEmail(email);
        if (owner != null && owner != u && "email".equals(owner.registerType) && pw.equals(owner.password)) {
            // The account's own password (the app's "email already used" dialog): this device joins that account.
            q.device.userId = owner.userId;
            q.device.password = pw;
            return ok();
        }
        checkEmail(u, email);
        if (u.registered() && !"email".equals(u.registerType)) throw bad(212, o("type", u.registerType));
        setProfile(q, u);
        u.email = email;
        u.password = pw;
        u.registerType = "email";
        u.verified = false;
        q.device.password = pw;
        return ok();
    }

    /** The email of the provider's account for a sign-in token, as the backend learns it from the provider (here its stand-ins); the messenger gives none. */
    private static String providerEmail(String method, String token) {
        if (method.equals("google")) return unnamed.GoogleAuthTokenProvider.getAccountName(token);
        if (method.equals("facebook")) return com.facebook.login.SocialNetworkLogin.emailOf(token);
        return "";
    }

    private Resp registerSocial(Req q, State.User u, String method) {
        String token = q.f("token");
        if (token.isEmpty()) throw bad(100, o("field", "token"));
        String owner = state.social.get(method + ":" + token);
        if (owner != null && !owner.equals(u.userId)) throw bad(212, o("type", method));
        if (u.registered() && !method.equals(u.registerType)) throw bad(212, o("type", u.registerType));
        state.social.put(method + ":" + token, u.userId);
        u.registerType = method;
        u.email = providerEmail(method, token);
        q.device.password = Wire.newPassword();
        return ok(o("password", q.device.password));
    }

    /** 204 = the app's USER_PASSWORD_MISMATCH: passwordOld is not the current password. */
    private Resp changePassword(Req q, State.User u) {
        if (!q.f("passwordOld").equals(q.device.password)) throw bad(204, o("field", "passwordOld"));
        if (q.f("passwordNew").isEmpty()) throw bad(100, o("field", "passwordNew"));
        q.device.password = q.f("passwordNew");
        if ("email".equals(u.registerType)) u.password = q.device.password;
        return ok();
    }

    private Resp updateUser(Req q, State.User u) {
        setProfile(q, u);
        byte[] img = q.files.get("image");
        if (img != null && img.length > 0) {
            String name = "user-" + u.userId + "-" + Wire.randomHex(4) + (Wire.imageType(img).equals("image/jpeg") ? ".jpg" : ".png");
            state.uploads.put(name, img);
            u.image = name;
        }
        return ok();
    }

    private JSONObject userJson(State.User u) {
        JSONObject j = o("user_id", u.userId, "nickname", u.nickname, "level", u.level, "units", u.units,
                "verified", String.valueOf(u.verified), "register_type", u.registerType, "campaign", o("type", "organic"),
                "affiliate_hash", u.affiliateHash, "affiliate_link", base + "/invite/" + u.affiliateHash);
        if (!u.email.isEmpty()) put(j, "email", u.email);
        if (!u.gender.isEmpty()) put(j, "gender", u.gender);
        if (!u.dayOfBirth.isEmpty()) put(j, "day_of_birth", u.dayOfBirth);
        if (!u.country.isEmpty()) put(j, "country", o("iso", u.country));
        if (!u.image.isEmpty()) put(j, "image", base + IMG + u.image);
        return j;
    }

    /** Records a referrer; one that carries another user's affiliate hash makes that user the recruiter. */
    private void referrer(State.User u, String ref) {
        state.referrers.add(ref);
        for (State.User r : state.users.values())
            if (r != u && u.recruiterId == null && !ref.isEmpty() && ref.contains(r.affiliateHash)) u.recruiterId = r.userId;
    }

    /** GET /api/mobile/user/affiliate: every friend names a picture of its own (the app keeps one image row per file name); one without an upload gets an avatar. */
    private JSONArray friends(State.User u) {
        JSONArray a = new JSONArray();
        for (State.User f : state.users.values())
            if (u.userId.equals(f.recruiterId))
                a.put(o("id", f.userId, "nickname", f.nickname, "units", f.units, "image", base + IMG + (f.image.isEmpty() ? "avatar-" + f.userId + ".png" : f.image)));
        return a;
    }

    // ---------------------------------------------------------------- games and usage

    private JSONObject game(String appId) {
        for (int i = 0; i < games.length(); i++) if (appId.equals(games.optJSONObject(i).optString("app_id"))) return games.optJSONObject(i);
        throw bad(301, o("app_id", appId));
    }

    /** The catalogue game with this user's status, install date, usage times and visibility. */
    private JSONObject gameFor(State.User u, JSONObject g) {
        JSONObject c = Wire.copy(g);
        String appId = g.optString("app_id");
        long[] use = state.usage.getOrDefault(u.userId, Map.of()).getOrDefault(appId, new long[2]);
        // status: the level being played (the first whose cumulative seconds are not reached, else the last) and the seconds played in it.
        int level = 1;
        long from = 0;
        JSONArray data = g.optJSONArray("usage_booking_data");
        for (int i = 0; data != null && i < data.length(); i++) {
            level = data.optJSONObject(i).optInt("level");
            if (use[0] < data.optJSONObject(i).optLong("seconds") || i == data.length() - 1) break;
            from = data.optJSONObject(i).optLong("seconds");
        }
        String bookedAt = "";
        for (State.WalletEntry e : state.wallets.getOrDefault(u.userId, List.of()))
            if ("usage-booking".equals(e.type()) && appId.equals(e.extra().optJSONObject("context").optString("app_id"))) bookedAt = e.created();
        put(c, "status", o("level", level, "seconds", use[0] - from));
        put(c, "installed_at", state.installs.getOrDefault(u.userId, Map.of()).getOrDefault(appId, ""));
        put(c, "usage_last_at", use[1] > 0 ? Wire.date(use[1]) : "");
        put(c, "usage_booking_last_at", bookedAt);
        put(c, "active", !state.hidden.getOrDefault(u.userId, Set.of()).contains(appId));
        return c;
    }

    /** GET /api/mobile/partner/apps (appId null) and /partner/apps/APP_ID: the version is a hash of what this user would get; a current MC-PA-Version gets 204. */
    private Resp apps(Req q, State.User u, String appId) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < games.length(); i++)
            if (!state.hidden.getOrDefault(u.userId, Set.of()).contains(games.optJSONObject(i).optString("app_id")))
                list.put(gameFor(u, games.optJSONObject(i)));
        String version = "v" + Integer.toHexString(list.toString().hashCode());
        JSONObject one = appId == null ? null : gameFor(u, game(appId));
        if (version.equals(q.header("MC-PA-Version"))) return new Resp(204, null, new byte[0], null);
        return ok(appId == null ? o("version", version, "apps", list) : one);
    }

    private Resp hide(Req q, State.User u, String appId) {
        game(appId);
        JSONObject b = q.json() instanceof JSONObject j ? j : new JSONObject();
        Set<String> h = state.hidden.computeIfAbsent(u.userId, k -> new LinkedHashSet<>());
        if (b.optBoolean("active", true)) h.remove(appId); else h.add(appId);
        return ok();
    }

    private Resp installed(Req q, State.User u) {
        JSONArray a = q.array();
        state.installedApps.add(new State.Post(u.userId, q.path, a));
        Map<String, String> mine = state.installs.computeIfAbsent(u.userId, k -> new LinkedHashMap<>());
        for (int i = 0; i < a.length(); i++) {
            JSONObject e = a.optJSONObject(i);
            if (e != null && e.optBoolean("isPartnerAppInstall")) mine.put(e.optString("appId"), e.optString("installedAt"));
        }
        return ok();
    }

    /** POST /api/mobile/user/app/usage: adds each new (appId,start,stop) span to the usage time ("added": how many were new), then books reached usage levels into the wallet. */
    private Resp usage(Req q, State.User u) {
        JSONArray a = q.array();
        state.appUsage.add(new State.Post(u.userId, q.path, a));
        Map<String, long[]> mine = state.usage.computeIfAbsent(u.userId, k -> new LinkedHashMap<>());
        int added = 0;
        for (int i = 0; i < a.length(); i++) {
            JSONObject e = a.optJSONObject(i);
            if (e == null) continue;
            long start = Wire.parseDate(e.optString("start")), stop = Wire.parseDate(e.optString("stop"));
            String app = e.optString("appId");
            if (start < 0 || stop < start || !state.usageSeen.add(u.userId + "|" + app + "|" + start + "|" + stop)) continue;
            added++;
            long[] t = mine.computeIfAbsent(app, k -> new long[2]);
            t[0] += (stop - start) / 1000;
            t[1] = Math.max(t[1], stop);
        }
        for (int i = 0; i < games.length(); i++) {
            JSONObject g = games.optJSONObject(i);
            String app = g.optString("app_id");
            long used = mine.getOrDefault(app, new long[2])[0];
            JSONArray data = g.optJSONArray("usage_booking_data");
            for (int k = 0; data != null && k < data.length(); k++) {
                JSONObject l = data.optJSONObject(k);
                if (l.optLong("seconds") <= used && state.booked.add(u.userId + "|" + app + "|" + l.optInt("level")))
                    state.addEntry(u, l.optLong("units") * g.optInt("usage_booking_factor", 1), "usage-booking",
                            o("context", o("level", l.optInt("level"), "app_id", app)));
            }
        }
        return ok(o("added", added));
    }

    // ---------------------------------------------------------------- payouts and wallet

    private static JSONObject byId(JSONArray a, String key, long id) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i).optLong(key, -1) == id) return a.optJSONObject(i);
        return null;
    }

    private Resp payout(Req q, State.User u, String typeIdText) {
        int typeId, optionId;
        try {
            typeId = Integer.parseInt(typeIdText);
            optionId = Integer.parseInt(q.f("option").trim());
        } catch (NumberFormatException e) {
            throw bad(100, o("field", "option"));
        }
        JSONObject type = byId(types.optJSONArray("types"), "id", typeId), option = byId(types.optJSONArray("options"), "id", optionId);
        if (type == null || option == null || option.optInt("type_id") != typeId)
            throw bad(PAYOUT_TYPE_NOT_FOUND, o("type_id", typeId, "option", optionId));
        JSONObject product = byId(products, "payout_option_id", optionId);
        long need = product != null ? product.optLong("units") : option.optLong("units");
        if (u.units < need) throw bad(PAYOUT_NOT_ENOUGH_UNITS, o("units", u.units, "required", need));
        // The app has no payout code for this (its 404 is PayoutTypeInvalid, and it reads any 400 as too few
        // coins); it checks "verified" of GET /api/mobile/user before it asks. A plain failure shows as a failed payout.
        if (!u.verified) throw fail(409, "email not verified");
        long id = state.nextPayoutId();
        state.addEntry(u, -need, "payout", o("payout", o("id", id, "status", "done",
                "type", o("id", typeId, "name", type.optString("name")), "option", o("id", optionId))));
        state.payouts.add(new State.Payout(id, u.userId, typeId, optionId, need));
        return ok(o("id", id));
    }

    private JSONObject wallet(Req q, State.User u) {
        long from;
        try {
            from = Long.parseLong(Wire.form(q.query).getOrDefault("fromId", "0").trim());
        } catch (NumberFormatException e) {
            from = 0;
        }
        JSONArray a = new JSONArray();
        for (State.WalletEntry e : state.wallets.getOrDefault(u.userId, List.of())) if (e.id() > from) a.put(e.toJson());
        return o("entries", a);
    }

    // ---------------------------------------------------------------- images

    private Resp image(String name, String servedAs) throws IOException {
        byte[] b = state.uploads.get(name);
        Path file = images.resolve(name);
        if (b == null && name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && Files.isRegularFile(file)) b = Files.readAllBytes(file);
        if (b == null && name.matches("avatar-\\d+\\.png")) b = Files.readAllBytes(images.resolve("avatar.png"));
        if (b == null) throw fail(404, "image not found: " + name);
        return new Resp(200, Wire.imageType(b), b, servedAs);
    }

    private Resp coupon(State.User u, String payoutId) throws IOException {
        for (State.Payout p : state.payouts)
            if (String.valueOf(p.id()).equals(payoutId) && p.userId().equals(u.userId)) return image("voucher.png", "coupon-" + payoutId + ".png");
        throw fail(404, "coupon not found: " + payoutId);
    }
}
