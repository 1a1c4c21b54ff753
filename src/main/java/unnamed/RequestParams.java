package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters as string pairs, kept in insertion order. A key may hold null; such a key
 * counts for has and get, but is left out of getList and getData, so it never goes on the wire.
 */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    /**
     * Copies all pairs of the given params; null gives empty params. Only the pairs are copied, so
     * the copy of a MultipartEntity is plain form params.
     */
    public RequestParams(RequestParams requestParams) {
        if (requestParams != null) {
            this.params.putAll(requestParams.params);
        }
    }

    /**
     * Sends the pairs as a form body, "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8.
     * Empty params give an empty array, never null.
     */
    public byte[] getData() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : getList().entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                body.append('=');
                body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes(Charset.forName("UTF-8"));
    }

    public final String get(String key) {
        return this.params.get(key);
    }

    /**
     * A new map of all pairs whose value is not null, in insertion order. Changing it does not
     * change these params.
     */
    public final Map<String, String> getList() {
        Map<String, String> list = new LinkedHashMap<>();
        for (Map.Entry<String, String> param : this.params.entrySet()) {
            if (param.getValue() != null) {
                list.put(param.getKey(), param.getValue());
            }
        }
        return list;
    }

    /**
     * True also for a key put with a null value.
     */
    public final boolean has(String key) {
        return this.params.containsKey(key);
    }

    /**
     * A second put under the same key replaces the value but keeps the key's position.
     */
    public final void put(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * Stored as its decimal text, so 1080 is sent as "1080".
     */
    public final void put(String key, int value) {
        this.params.put(key, String.valueOf(value));
    }

    public final void remove(String key) {
        this.params.remove(key);
    }
}
