// Stand-in for the WebP codec's native binding (its native library cannot load on the JVM, and no
// registry here serves a Java build of it). Decoding answers null, a failed decode for WebpCodec;
// encoding is refused, which WebpCodec treats as a failed compression.
package unnamed;

final class WebpNative {
    private WebpNative() {
    }

    static byte[] WebPDecodeARGB(byte[] data, long size, int[] width, int[] height) {
        return null;
    }

    static byte[] WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality) {
        throw new UnsupportedOperationException("no native WebP encoder");
    }
}
