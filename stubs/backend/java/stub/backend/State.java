// Stands in for the backend's database: the in-memory state of the stub backend, readable (and partly settable) by tests.
package stub.backend;

import static stub.backend.Wire.o;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public final class State {
    /** A device: uuid, its current device password, android id and the user it belongs to. */
    public static final class Device {
        public final String uuid;
        public String password, androidId, userId, fcmToken = "";
        public final Map<String, String> info = new LinkedHashMap<>();
        Device(String uuid, String password, String androidId, String userId) {
            this.uuid = uuid; this.password = password; this.androidId = androidId; this.userId = userId;
        }
    }

    /** An account; registerType is unbound, email, facebook, google or kakao. image is a file name or "". */
    public static final class User {
        public final String userId, affiliateHash = Wire.randomHex(6);
        public String email = "", password = "", nickname = "", gender = "", dayOfBirth = "", registerType = "unbound";
        public String image = "", country = "", recruiterId;
        public boolean verified;
        public long units, earned;
        public int level = 1;
        public final Map<String, String> bankAccount = new LinkedHashMap<>();
        User(String userId) { this.userId = userId; }
        public boolean registered() { return !"unbound".equals(registerType); }
    }

    public record WalletEntry(long id, String userId, String created, long units, String type, JSONObject extra) {
        public JSONObject toJson() {
            JSONObject j = extra == null ? new JSONObject() : Wire.copy(extra);
            return Wire.put(Wire.put(Wire.put(Wire.put(j, "id", id), "created", created), "units", units), "type", type);
        }
    }

    /** A recorded upload: who sent it (null when anonymous), to which path, and the parsed body (JSON or form map). */
    public record Post(String userId, String path, Object body) {}

    public record Payout(long id, String userId, int typeId, int optionId, long units) {}

    public record Token(String uuid, long exp) {}

    /** One request as received; header names lower-case. */
    public record Request(String method, String path, String query, Map<String, String> headers, String body) {}

    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Boolean> challenges = new LinkedHashMap<>();
    final Map<String, Token> tokens = new LinkedHashMap<>();
    final Map<String, String> social = new LinkedHashMap<>();
    final List<String> fcmTokens = new ArrayList<>(), referrers = new ArrayList<>(), passwordResets = new ArrayList<>(),
            verificationResends = new ArrayList<>();
    final List<Post> installedApps = new ArrayList<>(), appUsage = new ArrayList<>(), usageHistory = new ArrayList<>(),
            logs = new ArrayList<>(), feedback = new ArrayList<>();
    final List<Payout> payouts = new ArrayList<>();
    final Map<String, Set<String>> hidden = new LinkedHashMap<>();
    final Map<String, List<WalletEntry>> wallets = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** userId -> appId -> {seconds used, last stop ms}; installs: userId -> appId -> installedAt. */
    final Map<String, Map<String, long[]>> usage = new LinkedHashMap<>();
    final Map<String, Map<String, String>> installs = new LinkedHashMap<>();
    final Set<String> usageSeen = new LinkedHashSet<>(), booked = new LinkedHashSet<>();
    final List<Request> requests = new ArrayList<>();
    JSONArray levels = new JSONArray();
    volatile boolean down;
    volatile long tokenLifetime = 3600;
    private long nextUser = 1000, nextWallet, nextPayout = 5000;

    // ---- read accessors (copies) ----
    public synchronized Map<String, Device> devices() { return new LinkedHashMap<>(devices); }
    public synchronized Device device(String uuid) { return devices.get(uuid); }
    public synchronized Map<String, User> users() { return new LinkedHashMap<>(users); }
    public synchronized User user(String userId) { return users.get(userId); }
    public synchronized User userOfDevice(String uuid) { Device d = devices.get(uuid); return d == null ? null : users.get(d.userId); }
    /** Issued challenges -> whether already used by a create request. */
    public synchronized Map<String, Boolean> challenges() { return new LinkedHashMap<>(challenges); }
    public synchronized Map<String, Token> tokens() { return new LinkedHashMap<>(tokens); }
    public synchronized List<String> fcmTokens() { return new ArrayList<>(fcmTokens); }
    public synchronized List<String> referrers() { return new ArrayList<>(referrers); }
    public synchronized List<String> passwordResets() { return new ArrayList<>(passwordResets); }
    public synchronized List<String> verificationResends() { return new ArrayList<>(verificationResends); }
    public synchronized List<Post> installedApps() { return new ArrayList<>(installedApps); }
    public synchronized List<Post> appUsage() { return new ArrayList<>(appUsage); }
    public synchronized List<Post> usageHistory() { return new ArrayList<>(usageHistory); }
    /** Log posts of /api/mobile/log, /api/mobile/log-system and /api/mobile-anon/log (see Post.path). */
    public synchronized List<Post> logs() { return new ArrayList<>(logs); }
    public synchronized List<Post> feedback() { return new ArrayList<>(feedback); }
    public synchronized List<Payout> payouts() { return new ArrayList<>(payouts); }
    public synchronized Set<String> hiddenApps(String userId) { return new LinkedHashSet<>(hidden.getOrDefault(userId, Set.of())); }
    public synchronized List<WalletEntry> wallet(String userId) { return new ArrayList<>(wallets.getOrDefault(userId, List.of())); }
    public synchronized Set<String> uploadedImages() { return new LinkedHashSet<>(uploads.keySet()); }
    public synchronized List<Request> requests() { return new ArrayList<>(requests); }
    /** "METHOD /path" per request, in arrival order. */
    public synchronized List<String> requestLog() {
        List<String> l = new ArrayList<>();
        for (Request r : requests) l.add(r.method() + " " + r.path());
        return l;
    }

    // ---- test-side mutators ----
    /** Adds a wallet entry of the given type (e.g. "reward-usage-add") and raises the user's units. */
    public synchronized WalletEntry creditUnits(String userId, long units, String type) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("unknown user " + userId);
        return addEntry(u, units, type, null);
    }
    /** The same with the entry's extra fields, e.g. {"context": {"level": 1, "app_id": "..."}} for "usage-booking". */
    public synchronized WalletEntry creditUnits(String userId, long units, String type, JSONObject extra) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("unknown user " + userId);
        return addEntry(u, units, type, extra);
    }
    public synchronized void setVerified(String userId, boolean verified) { users.get(userId).verified = verified; }
    /** Records appId as installed through the app at installedAt (as a partner install in the app's installed-app list does). */
    public synchronized void setInstalled(String userId, String appId, String installedAt) {
        installs.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(appId, installedAt);
    }
    /** Makes friendId a friend recruited by recruiterId (shows up in recruiterId's affiliate list). */
    public synchronized void setRecruiter(String friendId, String recruiterId) { users.get(friendId).recruiterId = recruiterId; }
    /** When down, every request is answered 500 with a JSON body. */
    public void setDown(boolean down) { this.down = down; }
    /** Lifetime of tokens issued from now on; 0 or negative issues already-expired tokens. */
    public void setTokenLifetimeSeconds(long seconds) { this.tokenLifetime = seconds; }

    // ---- used by the server (called while holding this monitor) ----
    User newUser() {
        User u = new User(String.valueOf(++nextUser));
        users.put(u.userId, u);
        return u;
    }

    long nextPayoutId() { return ++nextPayout; }

    WalletEntry addEntry(User u, long units, String type, JSONObject extra) {
        WalletEntry e = new WalletEntry(++nextWallet, u.userId, Wire.date(System.currentTimeMillis()), units, type, extra);
        wallets.computeIfAbsent(u.userId, k -> new ArrayList<>()).add(e);
        u.units += units;
        if (units > 0) u.earned += units;
        for (int i = 0; i < levels.length(); i++) {
            JSONObject l = levels.optJSONObject(i);
            if (l != null && l.optLong("units_threshold") <= u.earned) u.level = Math.max(u.level, l.optInt("level", 1));
        }
        return e;
    }

    User userByEmail(String email) {
        for (User u : users.values()) if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    JSONObject detailsOf(User u, Device d) {
        return o("type", u.registerType, "uuid", d.uuid, "email_hash", u.email.isEmpty() ? "" : Wire.sha1(u.email));
    }
}
