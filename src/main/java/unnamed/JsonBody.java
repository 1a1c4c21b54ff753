package unnamed;

import java.nio.charset.Charset;

/**
 * JSON text to be posted as a request body. The text is encoded only when the body is sent.
 */
public final class JsonBody {
    private final String json;
    private final Charset charset;

    /**
     * Encodes as UTF-8.
     */
    public JsonBody(String json) {
        this(json, null);
    }

    /**
     * A null or unknown charset name falls back to UTF-8, so no exception is thrown here.
     */
    public JsonBody(String json, String charset) {
        this.json = json;
        Charset encoding = Charset.forName("UTF-8");
        if (charset != null) {
            try {
                encoding = Charset.forName(charset);
            } catch (IllegalArgumentException e) {
                AppLog.warn("Unknown charset " + charset + " for json body, using UTF-8");
            }
        }
        this.charset = encoding;
    }

    /**
     * The encoded JSON text; null text gives an empty array.
     */
    public byte[] getEncodedByteData() {
        if (this.json == null) {
            return new byte[0];
        }
        return this.json.getBytes(this.charset);
    }
}
