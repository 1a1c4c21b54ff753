/*
 * Loads images for ImageViews on a dedicated thread pool. When an image is not yet stored for the
 * requested size it is downloaded from the backend; otherwise it is decoded from internal storage.
 * loadImageAsync works out a target size from the view's layout params or the display, clears the
 * view and submits an ImageLoadTask carrying a LoadRequest. In the background the task decodes
 * through decodeImageFile, using WebpCodec where native WebP decoding is unavailable, and
 * center-crops square requests. On the UI thread the result fades into the view unless the view
 * has since been tagged for another position.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import de.miralor.applike.databaseutils.ImageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageLoader {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * On a 4-core device the pool keeps 5 core threads and may grow to 9. Idle threads beyond the
     * core end after 1 second.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask ImageLoader #" + threadCount.getAndIncrement());
        }
    };
    /**
     * Bounded to 1024 tasks. A ThreadPoolExecutor only starts threads beyond the core size once
     * this queue is full.
     */
    private static final LinkedBlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<>(1024);
    private static final Executor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, poolWorkQueue, threadFactory);
    /**
     * Cached display dimensions, -1 until initDimensionsIfRequired fills them. They are public and
     * static, so all callers share them.
     */
    public static int screenWidthPortrait = -1;
    public static int screenWidthLandscape = -1;
    /**
     * Created lazily by getHelper.
     */
    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * Walks up the hierarchy while the layout width is MATCH_PARENT or WRAP_CONTENT, and takes the
     * first explicit width adjusted by that ancestor's padding. It returns -1 when it reaches a
     * view without layout params or one whose parent is not a View. Example: a WRAP_CONTENT
     * ImageView inside a parent whose layout width is 300 with no padding yields 300.
     */
    private static int getViewWidth(@NonNull View view) {
        int value = -1;
        while (view.getLayoutParams() != null) {
            if (view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                    || view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (view.getParent() != null && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                } else {
                    value = -1;
                    break;
                }
            } else {
                value = view.getLayoutParams().width -
                        view.getPaddingLeft() +
                        view.getPaddingRight();
                break;
            }
        }
        // Covers a loop that ended because a view had no layout params, which means no width was
        // found.
        if (view.getLayoutParams() == null) {
            value = -1;
        }
        return value;
    }

    /**
     * Mirror of getViewWidth for the height, using the top and bottom padding.
     */
    private static int getViewHeight(@NonNull View view) {
        int value = -1;
        while (view.getLayoutParams() != null) {

            if (view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT
                    || view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (view.getParent() != null && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                } else {
                    value = -1;
                    break;
                }
            } else {
                value = view.getLayoutParams().height -
                        view.getPaddingTop() +
                        view.getPaddingBottom();
                break;
            }
        }
        if (view.getLayoutParams() == null) {
            value = -1;
        }
        return value;
    }

    /**
     * Returns null when the task is cancelled at any checkpoint, when the stored file is missing
     * or empty, or when decoding runs out of memory. The bytes in data, or those read from file
     * when data is null, only serve to detect the format. The pixels always come from the file of
     * the same name in the app's internal files directory.
     */
    private static Bitmap decodeImageFile(@NonNull File file, @Nullable byte[] data, @NonNull Context context, @NonNull ImageLoadTask task) throws IOException {
        Bitmap resultBitmap = null;
        if (!task.isCancelled()) {
            if (data == null) {
                data = new byte[(int) file.length()];
                FileInputStream fileInputStream = null;
                //read the image file content into the data array
                try {
                    fileInputStream = new FileInputStream(file);
                    //noinspection ResultOfMethodCallIgnored
                    fileInputStream.read(data);
                    fileInputStream.close();
                } finally {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                }
            }

            if (!task.isCancelled()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Asks the platform decoder for 32-bit ARGB pixels.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                //look up the image under the same file name in the internal storage
                File imageFile = new File(context.getFilesDir(), file.getName());
                // getMimeType above 0 covers PNG, JPEG and unknown data. So only bytes recognised
                // as WebP take the library path, and only on devices without native WebP support.
                if (imageFile.exists() && imageFile.length() > 0) {
                    // decode natively unless this is a WebP image on a device without WebP support
                    if (AppEnvironment.SUPPORTS_WEBP || getMimeType(data) > 0) {
                        if (!task.isCancelled()) {
                            try {
                                FileInputStream fileInputStream = new FileInputStream(imageFile);
                                resultBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                                fileInputStream.close();
                            } catch (OutOfMemoryError e) {
                                // The OutOfMemoryError is logged and swallowed, leaving the result
                                // null.
                                AppLog.error("Out of memory exception while decoding the filestream of an image", e, context);
                            }
                        }
                    } else {
                        if (!task.isCancelled()) {
                            // The whole stored file is read into memory and handed to WebpCodec
                            // together with the task.
                            byte[] webpData = new byte[(int) imageFile.length()];
                            FileInputStream fileInputStream1 = null;
                            try {
                                fileInputStream1 = new FileInputStream(imageFile);
                                //noinspection ResultOfMethodCallIgnored
                                fileInputStream1.read(webpData);
                                fileInputStream1.close();
                            } finally {
                                if (fileInputStream1 != null) {
                                    fileInputStream1.close();
                                }
                            }
                            if (!task.isCancelled()) {
                                resultBitmap = WebpCodec.decodeViaLibrary(webpData, task);
                            }
                        }
                    }
                } else {
                    // A missing or empty stored file is logged and gives null rather than an
                    // exception.
                    AppLog.error("Failed to load image:" + file.getName() + ". The file doesn't exist yet");
                }
            }
        }
        return resultBitmap;
    }

    /**
     * Synchronized, so concurrent first calls all receive the same instance.
     */
    public static synchronized ImageLoader getHelper() {

        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    // 0 = WebP, 1 = PNG, 2 = JPEG, 3 = unknown
    public static int getMimeType(@Nullable byte[] data) {
        // Null or empty input counts as unknown.
        if (data == null || data.length == 0) {
            return 3;
        }
        //WebP magic
        if ((data[0] == 'W' && data[1] == 'E' && data[2] == 'B' && data[3] == 'P')
                || (data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F')) {
            // Either the 'RIFF' container tag or 'WEBP' at the very start is taken as WebP.
            return 0;
        } else {
            //jpeg magic
            if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 && (data[data.length - 2] & 0xff) == 0xff && (data[data.length - 1] & 0xff) == 0xd9) {
                // JPEG needs both the FF D8 start marker and the FF D9 end marker in the last two
                // bytes. A JPEG cut short before its end marker is therefore reported as unknown.
                return 2;
            } else if ((data[0] & 0xff) == 0x89 && (data[1] & 0xff) == 0x50 && (data[2] & 0xff) == 0x4e && (data[3] & 0xff) == 0x47 && (data[4] & 0xff) == 0x0d && (data[5] & 0xff) == 0x0a && (data[6] & 0xff) == 0x1a && (data[7] & 0xff) == 0x0a) {
                // Matched by the eight-byte PNG signature.
                return 1;
            } else {
                return 3;
            }
        }
    }

    /**
     * Fully desaturates the view and halves its opacity; resetImage undoes both.
     */
    public static void greyscaleImage(ImageView v) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(filter);
        v.setAlpha(0.5f);
    }

    /**
     * Fills the cached dimensions only while both are still -1 and the Context is non-null, so
     * only the first such call measures. The x size goes to screenWidthPortrait and the y size to
     * screenWidthLandscape, in whatever orientation the display has at that moment.
     */
    public static void initDimensionsIfRequired(Context context) {
        if (context != null && screenWidthPortrait == -1 && screenWidthLandscape == -1) {
            Point size = new Point();
            // From API 17, getRealSize is used, which includes the system decoration areas; older
            // versions fall back to getSize.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                display.getRealSize(size);
            } else {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                display.getSize(size);
            }
            screenWidthPortrait = size.x;
            screenWidthLandscape = size.y;

        }
    }

    public static void resetImage(ImageView v) {
        v.setColorFilter(null);
        v.setAlpha(1.0f);
    }

    /**
     * load an Image with given entity and set the bitmap into the ivInnerList
     */
    public final AsyncTask<LoadRequest, Void, Bitmap> loadImageAsync(@NonNull final Context context, @NonNull final ImageEntity entity, @NonNull final ImageView ivInnerList) {
        // A null backendUrl makes the task use its default image path.
        return loadImageAsync(context, entity, ivInnerList, null);
    }

    public final AsyncTask<LoadRequest, Void, Bitmap> loadImageAsync(@NonNull final Context context, @NonNull final ImageEntity entity, @NonNull final ImageView ivInnerList, final int position) {
        // The position is stored both on the view tag and on the entity. The task receives
        // entity.mPosition, and onPostExecute compares it with the tag to skip views recycled for
        // another position.
        ivInnerList.setTag(position);
        entity.mPosition = position;
        return loadImageAsync(context, entity, ivInnerList, (String) null);
    }

    /**
     * Returns null when any argument is null, and a never-executed AsyncTask when the work queue
     * is full. Otherwise it returns the running ImageLoadTask.
     */
    public final AsyncTask<LoadRequest, Void, Bitmap> loadImageAsync(@NonNull final Context context, @NonNull final ImageEntity entity, @NonNull final ImageView ivInnerList, @Nullable final String backendUrl) {
        AsyncTask imageLoadTask;
        if (context == null || entity == null || ivInnerList == null) {
            imageLoadTask = null;
            AppLog.warn("the arguments must not be null : " + (context == null) + " , " + (entity == null) + " , " + (ivInnerList == null));
        } else {
            //initialize the screen resolution of the device
            initDimensionsIfRequired(context);

            //calculate real dimensions of our view
            int width = getViewWidth(ivInnerList);
            // If no explicit width is found in the hierarchy, the cached display size for the
            // current orientation is used, or 320 when the orientation is undefined.
            if (width == -1) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = screenWidthLandscape;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = screenWidthPortrait;
                } else {
                    width = 320;
                }
            }

            // The height fallback reads the same field per orientation as the width, so a request
            // where both fall back is square. With a 1080x1920 display cached in portrait, a
            // portrait request becomes 1080x1080 and the result is center-cropped.
            int height = getViewHeight(ivInnerList);
            if (height == -1) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = screenWidthPortrait;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    height = screenWidthLandscape;
                } else {
                    height = 320;
                }
            }
            // This size travels in the LoadRequest to the storage lookups and to the backend as
            // width and height.
            Point pnt = new Point(width, height);
            //check if we have network

            boolean networkConnection = NetworkUtil.hasNetworkConnection(context);

            // The view is cleared before the load starts, so a recycled view does not keep showing
            // its previous image while waiting.
            ivInnerList.setImageDrawable(null);
            ivInnerList.invalidateDrawable(null);

            // New work is submitted only while the queue has room. Otherwise the caller gets a
            // plain AsyncTask that never runs, and the view stays empty.
            if (poolWorkQueue.size() < 1024) {
                imageLoadTask = new ImageLoadTask(ivInnerList, backendUrl, entity.mPosition)
                        .executeOnExecutor(threadPoolExecutor, new LoadRequest[]{new LoadRequest(entity, pnt, context, networkConnection)});
            } else {
                AppLog.warn("AsyncTask queue is full");
                imageLoadTask = new AsyncTask() {
                    @Override
                    protected final Object doInBackground(Object[] params) {
                        return null;
                    }
                };
            }
        }

        return imageLoadTask;
    }

    /**
     * A raw AsyncTask whose background step produces a bitmap for one LoadRequest. It holds the
     * view only through a weak reference, so a pending load does not keep a discarded view
     * reachable. It tracks cancellation in its own flag as well as in the AsyncTask state.
     */
    final class ImageLoadTask extends AsyncTask {

        private WeakReference<ImageView> viewRef;
        /**
         * Handle of the running download, kept so onCancelled can abort it.
         */
        private WeakReference<RequestHandle> pendingRequest;
        /**
         * Set in onCancelled. loadBitmap and the download callback check it together with
         * isCancelled().
         */
        private boolean cancelled;
        private String baseUrl;
        /**
         * -1 disables the recycled-view check in onPostExecute, which only applies to positions of
         * 0 or more.
         */
        private int targetPosition = -1;

        /**
         * Uses the default image path as its base URL.
         */
        public ImageLoadTask(final ImageView ivInnerList) {
            this(ivInnerList, "/api/mobile/media/image/");
        }

        /**
         * A null backendUrl also falls back to the default path. loadBitmap appends the entity's
         * file name to baseUrl to build the download path.
         */
        public ImageLoadTask(final ImageView ivInnerList, @Nullable final String backendUrl) {
            if (backendUrl == null) {
                this.baseUrl = "/api/mobile/media/image/";
            } else {
                this.baseUrl = backendUrl;
            }
            viewRef = new WeakReference<>(ivInnerList);
        }

        public ImageLoadTask(final ImageView ivInnerList, @Nullable final String backendUrl, int position) {
            this(ivInnerList, backendUrl);
            targetPosition = position;
        }

        /**
         * Only square requests are cropped, taking a centered square as large as the smaller side
         * with no scaling. A 400x300 bitmap for a 200x200 request becomes the 300x300 region
         * starting at x 50, y 0. Non-square requests get the bitmap unchanged, and a null input is
         * logged as a cancellation and returned as null.
         */
        private Bitmap cropToSquare(final int REQUIRED_WIDTH, final int REQUIRED_HEIGHT, @Nullable Bitmap result) {
            if (result == null) {
                AppLog.verbose("Abort image loading & displaying: The task was cancelled");
                result = null;
            } else {
                final int WIDTH = result.getWidth();
                final int HEIGHT = result.getHeight();

                if (REQUIRED_WIDTH == REQUIRED_HEIGHT) {
                    final int size = Math.min(WIDTH, HEIGHT);
                    result = Bitmap.createBitmap(result, (result.getWidth() - size) / 2, (result.getHeight() - size) / 2, size, size);
                }
            }
            return result;
        }

        private Bitmap loadBitmap(LoadRequest... params) {
            Bitmap bitmapResult = null;
            if (!cancelled && !isCancelled()) {
                final LoadRequest request = params[0];
                // A one-element array lets the anonymous callback hand back the decoded bitmap,
                // because captured locals must be effectively final. It is read right after
                // getBinarySync returns, so a bitmap is only seen if onSuccess ran before that
                // return.
                final Bitmap[] bitmaps = new Bitmap[1];
                if (request != null && request.entity != null) {
                    //first check whether the file is already stored; otherwise download it if we have network
                    if (!(request.entity.fileExistsStorage(request.context, request.point)) && request.hasNetworkConnection) {
                        // Downloads only when no stored file exists for this size and a connection
                        // was seen when the request was built. Cancellation is checked once more
                        // right before the request starts.
                        if (!cancelled && !isCancelled()) {
                            // The target size is sent with the request as width and height
                            // parameters.
                            final RequestParams binaryParams = new RequestParams();
                            binaryParams.put("width", request.point.x);
                            binaryParams.put("height", request.point.y);
                            // The handle is held weakly so onCancelled can abort the request
                            // without keeping the handle alive.
                            pendingRequest = new WeakReference<>(BackendClient.getInstance(request.context).getBinarySync(request.context, binaryParams, this.baseUrl + request.entity.getFileName(), new AuthResultListener() {
                                @Override
                                public final void onSuccess(final int statusCode, final byte[] data) {
                                    if (!(ImageLoadTask.this.cancelled || ImageLoadTask.this.isCancelled())) {
                                        // The bytes are written to storage first, because
                                        // decodeImageFile decodes from the stored file and uses
                                        // these bytes only to detect the format.
                                        BackendDataLoader.getLoader().writeBitmapToFile(data, request.entity, request.context, request.point);
                                        try {
                                            final File file = request.entity.getFile(request.context, request.point);
                                            bitmaps[0] = ImageLoader.decodeImageFile(file, data, request.context, ImageLoadTask.this);
                                        } catch (FileNotFoundException e) {
                                            AppLog.error("Imagefile does not exist on Filesystem (" + request.entity.getFileName(request.point) + ")", e, request.context);
                                        } catch (Throwable e) {
                                            AppLog.error("An error occurred while loading an image (" + request.entity.getFileName(request.point) + "): ", e, request.context);
                                        } finally {
                                            // Drops the request's Context reference whether
                                            // decoding succeeded or failed.
                                            request.context = null;
                                        }
                                    }
                                }

                                @Override
                                public final void onError(Exception e) {
                                    // Nothing is placed in bitmaps[0], so cropToSquare later
                                    // receives null and the task yields null.
                                    AppLog.error("Failed to load image for:" + request.entity.getFileName() + ":", e, request.context);
                                    request.context = null;
                                }
                            }));
                        } else {
                            // Cancelled before the download started: the Context is released and
                            // null is returned at once.
                            request.context = null;
                            if (cancelled || isCancelled()) {
                                return bitmapResult;
                            }
                        }
                        final Bitmap rawBitmap = bitmaps[0];
                        bitmapResult = cropToSquare(request.point.x, request.point.y, rawBitmap);
                    } else {
                        // This path is taken when the file is already stored or there was no
                        // connection. getFile also receives the connection flag, and a missing or
                        // empty file leaves the result null.
                        try {
                            final File file = request.entity.getFile(request.context, request.point, request.hasNetworkConnection);
                            if (file != null && file.length() > 0) {
                                final Bitmap rawBitmap = ImageLoader.decodeImageFile(file, null, request.context, this);
                                bitmapResult = cropToSquare(request.point.x, request.point.y, rawBitmap);
                            }
                        } catch (FileNotFoundException e) {
                            AppLog.error("Imagefile does not exist on Filesystem (" + request.entity.getFileName() + ")", e, request.context);
                        } catch (Throwable e) {
                            AppLog.error("An error occurred while loading an image (" + request.entity.getFileName(request.point) + "): ", e, request.context);
                        } finally {
                            request.context = null;
                        }
                    }
                }
            }
            return bitmapResult;
        }

        /**
         * params is the LoadRequest[] given to executeOnExecutor, which the raw Object[] varargs
         * pass on as is, so the cast holds for tasks started by loadImageAsync.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return loadBitmap((LoadRequest[]) params);
        }


        /**
         * Runs on the UI thread after cancel(). It clears the view, aborts any download handle
         * that is still reachable, and sets the flag that stops further work in loadBitmap.
         */
        @Override
        public final void onCancelled() {
            super.onCancelled();
            if (viewRef != null) {
                final ImageView imageView = viewRef.get();
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
            }
            if (pendingRequest != null && pendingRequest.get() != null) {
                pendingRequest.get().cancel(true);
            }
            cancelled = true;
        }

        /**
         * Reached through the Object overload below with the result of loadBitmap.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public final void onPostExecute(Bitmap bitmap) {
            if (viewRef != null && bitmap != null) {
                final ImageView imageView = viewRef.get();
                if (imageView != null) {
                    // skip recycled views that now show another position
                    if (imageView.getTag() instanceof Integer && !((Integer) imageView.getTag()).equals(targetPosition) && targetPosition >= 0) {
                        // A task started for position 3 whose view has since been tagged 7 leaves
                        // the view untouched.
                        return;
                    }
                    // make sure no old drawable stays around
                    imageView.setImageDrawable(null);
                    // The new bitmap fades in over 150 ms.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(150);
                    imageView.startAnimation(alphaAnimation);
                    imageView.setImageBitmap(bitmap);
                    // After this the task no longer refers to the view, so a later onCancelled
                    // does not touch it.
                    viewRef.clear();
                }
            }
            // A null result, whether from cancellation, a missing file or a failed decode, leaves
            // the view without an image.
            if (bitmap == null) {
                if (viewRef != null) {
                    final ImageView imageView = viewRef.get();
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                }
            }
        }

        /**
         * AsyncTask calls this raw-typed override, which forwards to the Bitmap overload, so the
         * result must be a Bitmap or null.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public final void onPostExecute(Object bitmap) {
            onPostExecute((Bitmap) bitmap);
        }
    }
}
