/*
 * Collects device data for backend requests and keeps the AndroidUser in step with its database
 * row. fillDeviceInfo gathers identifiers, the FCM token, and display, OS and SIM data into
 * RequestParams, which buildDeviceJson wraps under a device key. storeUser creates or updates the
 * row, or copies a newer stored row into the object. updateLastCommunication and invalidateToken
 * change user fields that storeUser persists.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.dao.Dao;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.utils.DeviceUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.common.GooglePlayServicesUtil;

final class UserSyncHelper {

    /**
     * Consecutive FCM token failures allowed before fillDeviceInfo stops asking and sends the
     * placeholder.
     */
    private final int maxFcmRetries = 3;
    /**
     * Reset to 0 on a successful fetch; at 3 the fetch is skipped, and since only a fetch can
     * reset it, it stays skipped for this instance.
     */
    private int fcmFailureCount = 0;
    private AndroidUser user;

    protected UserSyncHelper(AndroidUser androidUser) {
        this.user = androidUser;
    }

    protected static void executeTask(AndroidBackendTask task, BackendRequest request) {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of on AsyncTask's default serial
        // executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private static boolean isRooted() {
        // Reports rooted when any of these su or Superuser paths exists; the loop stops at the
        // first hit.
        String[] paths = new String[] {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su"
        };

        boolean rooted = false;

        for (String path : paths) {
            if (new File(path).exists()) {
                rooted = true;
                break;
            }
        }

        return rooted;
    }

    protected static String fetchFcmToken(Context ctx) throws Exception {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);

        // 0 is ConnectionResult.SUCCESS
        if (resultCode != 0) {
            throw new Exception("GooglePlayServices is not supported on this device. ResultCode: "
                    + resultCode + ". For constant values see class ConnectionResult.");
        }

        AppLog.verbose("Registering for FCM");

        String regId = FirebaseInstanceId.getInstance().getToken();

        AppLog.verbose("Registration done. regId=" + regId);

        // A null or empty token becomes the placeholder string, so callers always get a non-empty
        // value.
        if (regId == null || regId.isEmpty()) {
            regId = "NO_FCM_REGID_FOUND";
        }

        return regId;
    }

    protected final JSONObject buildDeviceJson(Context ctx) throws JSONException {
        JSONObject object = new JSONObject();
        RequestParams deviceParams = new RequestParams();

        fillDeviceInfo(ctx, deviceParams);

        object.put("device", new JSONObject(deviceParams.getList()));

        return object;
    }

    protected final void updateLastCommunication() {
        if (this.user.getLastCommunicationDate() == null) {
            this.user.setLastCommunicationDate(new Date());
            this.user.setSqlUpdateNeeded(true);

        } else if (this.user.getLastCommunicationDate().getTime()/1000 != new Date().getTime()/1000) {
            this.user.setLastCommunicationDate(new Date());
            this.user.setSqlUpdateNeeded(true);
        }
    }

    protected final void fillDeviceInfo(Context ctx, RequestParams params) {
        params.put("uuid", this.user.getUUID());
        params.put("androidId", AppEnvironment.readAndroidId(ctx));

        // A password already put in by the caller takes precedence over the stored one.
        if (!params.has("password")) {
            params.put("password", this.user.getPassword());
        }

        params.put("deviceId", "");

        // The freshly read advertiser id is also kept on the user object.
        this.user.setAndroidAdvertiserId(DeviceUtils.readAdvertiserId(ctx));
        params.put("advertiserId", this.user.getAndroidAdvertiserId());

        String fcmRegId;

        // The token is fetched only while fewer than maxFcmRetries attempts in a row have failed;
        // a failure is logged and counted, and the placeholder is sent.
        if (fcmFailureCount < maxFcmRetries) {
            try {
                fcmRegId = fetchFcmToken(ctx);
                fcmFailureCount = 0;
            } catch (Exception e) {
                AppLog.error("error while getting fcm ID:", e, ctx);
                fcmRegId = "NO_FCM_REGID_FOUND";
                fcmFailureCount += 1;
            }
        } else {
            fcmRegId = "NO_FCM_REGID_FOUND";
        }

        params.put("fcmRegistrationId", fcmRegId);

        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();

        // The MAC is sent only when readable and not that fixed value.
        if (wifiInfo.getMacAddress() != null && !wifiInfo.getMacAddress().equals("02:00:00:00:00:00")) {
            params.put("macAddress", wifiInfo.getMacAddress());
        }

        Point size = new Point();

        // From API 17 getRealSize gives the full display size including system bars; older
        // versions fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        } else {
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        }

        params.put("osVersion", System.getProperty("os.version"));
        params.put("osApiLevel", Build.VERSION.SDK_INT);
        params.put("deviceName", Build.DEVICE);
        params.put("modelName", Build.MODEL);
        params.put("productName", Build.PRODUCT);
        params.put("displayWidth", size.x);
        params.put("displayHeight", size.y);
        params.put("locale", Locale.getDefault().toString());

        TelephonyManager manage = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = manage.getSimCountryIso();
        params.put("countryCode", countryIso);

        // rooted is only added when true; the key is absent otherwise.
        if (isRooted()) {
            params.put("rooted", "true");
        }

        params.put("type", AppPreferences.getDeviceType(ctx, "phone"));
    }


    /**
     * A failure to store is logged, not thrown, so the in-memory token is cleared either way.
     */
    protected final void invalidateToken(Context ctx) {
        this.user.setBearerToken("");
        this.user.setTokenExpires(0);

        try {
            storeUser(ctx);
        } catch (Exception e) {
            AppLog.error("Could not store values for android user: ", e, ctx);
        }
    }

    protected final void addAuthHeader(Headers h) throws BackendException {
        // Throws unless the status is AUTHENTICATED, so no header is added without a valid login.
        if (this.user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            throw new BackendException("user has no valid login: " + this.user.getAuthenticationStatus().getMessage());
        }

        h.add("Authorization", "Bearer " + this.user.getBearerToken());
    }

    /**
     * synchronize the actual user object to the database
     */
    protected final void storeUser(
            Context ctx
    ) throws SQLException {
        final Dao<AndroidUser, Integer> dao = DatabaseHelper.getHelper(ctx).getAndroidUserDao();

        // Locking the user keeps concurrent store calls from interleaving their create, read and
        // update steps.
        synchronized (this.user) {
            // Id -1 marks a user that has never been inserted.
            if (this.user.getId() == -1) {
                dao.create(this.user);
                AppLog.verbose("Database: User stored");

            } else if (this.user.isSqlUpdateNeeded()) {
                // Reached only when flagged; a stored user with no pending change is not written.
                AndroidUser inDB = dao.queryForSameId(this.user);
                Date lastModInDB;

                if (inDB != null) {
                    lastModInDB = inDB.getLastUpdated();
                } else {
                    // With no matching row, the object takes the first stored user's values; both
                    // dates below are then equal, so the update branch writes that data back. An
                    // empty table makes get(0) throw.
                    AppLog.error("Update local user from database because local user might be corrupted");
                    this.user.copyFrom(dao.queryForAll().get(0)); // Update values from database
                    lastModInDB = this.user.getLastUpdated();
                }

                Date lastModInJava = this.user.getLastUpdated();

                // Check if entry in database is newer than in object
                if (lastModInDB == null || lastModInDB.equals(lastModInJava) || lastModInDB.before(lastModInJava)) {
                    this.user.setLastUpdated(new Date());
                    this.user.setSqlUpdateNeeded(false);
                    dao.update(this.user);
                    AppLog.verbose("Database: User updated");

                } else {
                    this.user.copyFrom(inDB);
                    AppLog.verbose("AndroidBackend: user instance updated");
                }
            }
        }
    }

}
