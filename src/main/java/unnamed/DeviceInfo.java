package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.WindowManager;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.security.SecureRandom;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device values for the React Native screens, read from the same sources the backend calls use.
 */
public final class DeviceInfo {

    private static final String TOKEN_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private DeviceInfo() {
    }

    /**
     * The application id without the ".debug" suffix of a debug build; R is generated in the
     * app's package.
     */
    public static String getCleanAppId() {
        return R.class.getPackage().getName().replace(".debug", "");
    }

    public static String getDeviceLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * The full display size in pixels, system bars included, as sent to the backend.
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * A random string of letters and digits; a negative length throws NegativeArraySizeException.
     */
    public static String getRequestToken(int length) {
        SecureRandom random = new SecureRandom();
        char[] token = new char[length];
        for (int i = 0; i < length; i++) {
            token[i] = TOKEN_CHARACTERS.charAt(random.nextInt(TOKEN_CHARACTERS.length()));
        }
        return new String(token);
    }

    /**
     * Stores the uuid on the local user; a failed database write is only logged.
     */
    public static void setDeviceUUID(Context context, String uuid) {
        AndroidUser user = BackendClient.getInstance(context).getAndroidUser();
        user.setUUID(uuid);
        user.setSqlUpdateNeeded(true);
        try {
            new UserSyncHelper(user).storeUser(context);
        } catch (SQLException e) {
            AppLog.error("Could not store the device uuid", e, context);
        }
    }

    /**
     * Sends the FCM token to the backend in the background; UserAccountManager sends it only when
     * it differs from the one stored for the user.
     */
    public static void updateFCMIDIfNeeded(final Context context) {
        final AndroidUser user = BackendClient.getInstance(context).getAndroidUser();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BackendResponse response = UserAccountManager.getInstance(user).sendFCMToken(context);
                if (response.hasException()) {
                    AppLog.error("Could not update the FCM id", response.getException(), context);
                }
                try {
                    new UserSyncHelper(user).storeUser(context);
                } catch (SQLException e) {
                    AppLog.error("Could not store the FCM id", e, context);
                }
            }
        });
    }

    /**
     * The device fields of the create-device request.
     */
    public static JSONObject getDeviceParams(Context context) throws JSONException {
        AndroidUser user = BackendClient.getInstance(context).getAndroidUser();
        return new UserSyncHelper(user).buildDeviceJson(context).getJSONObject("device");
    }
}
