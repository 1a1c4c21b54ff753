// Stands in for the backend's wire layer: body parsing (form, multipart, JSON), backend dates, tokens, hashes.
package stub.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Wire {
    static final SecureRandom RND = new SecureRandom();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(ZoneOffset.UTC);

    private Wire() {}

    /** An HTTP failure carrying its JSON body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JSONObject body;
        Fail(int status, JSONObject body) { super(body.toString()); this.status = status; this.body = body; }
    }

    /** 400 with a backend code, readable both as top-level "code" and as "error.code". */
    static Fail bad(int code, JSONObject details) {
        return new Fail(400, o("code", code, "details", details == null ? new JSONObject() : details, "error", o("code", code)));
    }

    static Fail fail(int status, String message) {
        return new Fail(status, o("code", status, "details", o("message", message), "error", o("code", status, "message", message)));
    }

    /** Builds a JSONObject from key/value pairs (null values are skipped). */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject put(JSONObject j, String k, Object v) {
        try {
            return j.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Parses JSON text (BOM dropped); malformed text is a 400 with code 101 (decoder). */
    static Object parse(String text) {
        String t = text.startsWith("\uFEFF") ? text.substring(1).trim() : text.trim();
        try {
            return t.startsWith("[") ? new JSONArray(t) : new JSONObject(t);
        } catch (JSONException e) {
            throw bad(101, o("message", "malformed JSON"));
        }
    }

    static JSONObject copy(JSONObject j) { return (JSONObject) parse(j.toString()); }

    static String utf8(byte[] b) { return new String(b, StandardCharsets.UTF_8); }

    /** Parses k=v&k=v (URL-encoded UTF-8); keys without '=' get "". */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    /**
     * Lenient multipart: boundary from the Content-Type or else from the first body line; tolerates a
     * missing closing "--" and "Content-Type: null" part headers. Text parts go to the returned map, parts
     * with a filename go to files.
     */
    static Map<String, String> multipart(byte[] body, String contentType, Map<String, byte[]> files) {
        Map<String, String> m = new LinkedHashMap<>();
        String boundary = null;
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi >= 0) boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        if (boundary == null || boundary.isEmpty()) {
            int nl = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            String first = new String(body, 0, nl < 0 ? body.length : nl, StandardCharsets.ISO_8859_1);
            if (!first.startsWith("--")) return m;
            boundary = first.substring(2);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length, next = indexOf(body, delim, start);
            if (next < 0) break;
            int hs = start + 2, he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
            if (he > 0 && he < next) {
                String head = new String(body, hs, he - hs, StandardCharsets.UTF_8);
                int end = next;
                if (end - 2 >= he + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                byte[] content = java.util.Arrays.copyOfRange(body, he + 4, Math.max(he + 4, end));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null) {
                    if (file != null) files.put(name, content); else m.put(name, utf8(content));
                }
            }
            at = next;
        }
        return m;
    }

    private static String attr(String head, String key) {
        for (String piece : head.split("[;\r\n]")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String date(long ms) { return DATE.format(Instant.ofEpochMilli(ms)); }

    /** Backend date with or without milliseconds, any offset; -1 when unparseable. */
    static long parseDate(String s) {
        try {
            return OffsetDateTime.parse(s, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static boolean isDay(String s) {
        try {
            return LocalDate.parse(s).toString().equals(s);
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String b64url(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return hex(b);
    }

    static String sha1(String s) { return digest("SHA-1", s.getBytes(StandardCharsets.UTF_8)); }

    static String digest(String alg, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(alg).digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh device password: 130 random bits in base 32, like the app's own device secret. */
    static String newPassword() { return new java.math.BigInteger(130, RND).toString(32); }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 11 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return "image/png";
    }
}
