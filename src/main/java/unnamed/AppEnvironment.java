package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.utils.DeviceUtils;

import java.sql.SQLException;

/**
 * Build switches and device values sent with every backend request.
 */
public final class AppEnvironment {

    /**
     * Release build: no develop-only logging, analytics events are sent.
     */
    public static final boolean DEVELOP_MODE = false;

    /**
     * Minimum level printed to the Android log until the backend config sets one. DEBUG lets the
     * entries at the default level (DEBUG, see AppLogConfig) through.
     */
    public static final int LOG_DEFAULT_MIN_LOG_LEVEL = Log.DEBUG;

    /**
     * Minimum level written to the log file for entries not flagged for the file.
     */
    public static final int LOG_DEFAULT_MIN_LOG_LEVEL_TO_FILE = Log.INFO;

    /**
     * BitmapFactory decodes all WebP images, lossless and transparent ones included, from Android
     * 4.3 (API 18) on. Below that ImageLoader hands WebP data to WebpCodec.
     */
    public static final boolean SUPPORTS_WEBP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    /**
     * UsageStatsManager and the usage access setting exist from Android 5.0 (API 21) on.
     */
    public static final boolean HAS_USAGE_STATS_VERSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * The advertising id once read; null until then or when it could not be read.
     */
    private static String advertiserId;
    private static boolean advertiserIdRead;

    private AppEnvironment() {
    }

    /**
     * The advertising id, or null when it is unknown. It is read once per process, off the main
     * thread only (the read blocks); a call on the main thread before that gives null.
     */
    public static synchronized String getAdvertiserId(Context context) {
        if (!advertiserIdRead && context != null && Looper.myLooper() != Looper.getMainLooper()) {
            String readId = DeviceUtils.readAdvertiserId(context);
            // DeviceUtils returns this literal instead of throwing when the read fails.
            advertiserId = "errorReading".equals(readId) ? null : readId;
            advertiserIdRead = true;
        }
        return advertiserId;
    }

    /**
     * The device's ANDROID_ID, or null for a null context or when none is set.
     */
    public static String readAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The uuid the backend gave this device, as stored in the local user row (id 1). Null for a null
     * context, before the device is created, or when the row cannot be read.
     */
    public static String readUuid(Context context) {
        if (context == null) {
            return null;
        }
        try {
            AndroidUser user = DatabaseHelper.getHelper(context).getAndroidUserDao().queryForId(1);
            return user != null ? user.getUUID() : null;
        } catch (SQLException e) {
            AppLog.errorIfDevelop("Could not read the device uuid", e);
            return null;
        }
    }
}
