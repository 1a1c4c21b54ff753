/*
 * Converts between Bitmap and WEBP bytes through WebpNative, which needs the "webp" native library
 * loaded once when the class initialises. compress puts the bitmap's pixels into RGBA byte order
 * for the encoder and writes the result to a stream. decodeViaLibrary turns the decoder's output
 * back into an ARGB_8888 bitmap and stops early once the given AsyncTask is cancelled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * This class provides the encoding and decoding functionality for the WEBP format
 * through the native webp library.
 */
public final class WebpCodec {
    /**
     * Becomes true only after the library loads; a load failure is logged, not rethrown, so class
     * initialisation still completes.
     */
    private static boolean webpLoaded;

    static
    {
        if (!webpLoaded)
        {
            try
            {
                System.loadLibrary("webp");
                webpLoaded = true;
            }
            catch (Throwable e)
            {
                AppLog.error("failed to load webp library", e);
            }
        }

    }

    /**
     * Returns false for null arguments, for an exception while encoding and for a failed write; it
     * returns true only after the encoded bytes are written.
     */
    public static boolean compress(Bitmap bitmap, float quality, OutputStream stream) {
        if(bitmap == null || stream == null)
            return false;

        //Get bitmap data as byte array
        ByteBuffer byteArrayBuffer = ByteBuffer.allocate(bitmap.getRowBytes()
                * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(byteArrayBuffer);
        // For ARGB_8888 these raw bytes are already in R,G,B,A memory order and go straight to the
        // encoder with a row stride of w*4.
        byte[] original = byteArrayBuffer.array();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        byte[] encRGBA;
        try {
            if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                encRGBA = WebpNative.WebPEncodeRGBA(original, w, h, w*4, quality);
            } else {
                //Get bitmap pixel data
                int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                int[] pixels = new int[bw * bh];
                // Other configs are read through getPixels, which always yields packed ARGB ints
                // whatever the storage format.
                bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);

                byte[] byteArray = new byte[pixels.length * 4];
                //Shift array and change the order
                int i = 0, j = 0;
                while(i < byteArray.length){
                    // The loop moves alpha from the top byte to the end; the pixel 0x80FF2010
                    // becomes the bytes FF,20,10,80.
                    byteArray[i]   = (byte) (pixels[j] >> 16);        //R
                    byteArray[i+1] = (byte) (pixels[j] >> 8);         //G
                    byteArray[i+2] = (byte) (pixels[j]);              //B
                    byteArray[i+3] = (byte) (pixels[j] >> 24);        //A
                    j++;
                    i += 4;
                }
                encRGBA = WebpNative.WebPEncodeRGBA(byteArray, w, h, w*4, quality);
            }
        }

        catch(Exception e){
            AppLog.error("An error occurred while compressing the bitmap native: ", e);
            return false;
        }

        try {
            stream.write(encRGBA);
        } catch (IOException e) {
            AppLog.error("Could not write native bitmap compress data to output stream: ", e);
            return false;
        }

        return true;
    }

    public static Bitmap decodeViaLibrary(byte[] original, AsyncTask<?,?,?> task) {

        // A null or empty input returns before the task is touched; the task itself must not be
        // null.
        if(original == null || original.length == 0 || task.isCancelled())
            return null;

        int[] w = new int[]{0}, h = new int[]{0};
        // Cancellation is checked before and after each costly step, so a cancelled task gets null
        // as soon as possible.
        if(task.isCancelled())
            return null;

        // w and h are one-element out-parameters filled by the decoder; zeros mean failure.
        byte[] decRGBA = WebpNative.WebPDecodeARGB(original, original.length, w, h);
        if(w[0] == 0 || h[0] == 0 || decRGBA == null || decRGBA.length == 0 || task.isCancelled())
            return null;

        int[] pixels = new int[decRGBA.length/4];
        // Big-endian ints from A,R,G,B byte groups match the packed ARGB layout createBitmap
        // expects.
        ByteBuffer.wrap(decRGBA).asIntBuffer().get(pixels);


        Bitmap bitmap = null;

        if(!task.isCancelled()) {
            bitmap = Bitmap.createBitmap(pixels, w[0], h[0], Bitmap.Config.ARGB_8888);
        }

        // Null when the task was cancelled after decoding.
        return bitmap;
    }
}
