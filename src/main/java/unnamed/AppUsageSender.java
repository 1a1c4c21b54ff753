package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.dao.GenericRawResults;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.contentprovider.DatabaseContentProviderHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads installed apps, usage sessions and usage history. Static flags allow one usage upload
 * and one history upload in flight. Each flag is set just before its request and cleared in the
 * callbacks.
 */
public final class AppUsageSender {

    /**
     * Any path that leaves a flag true blocks every later upload of that kind until the process
     * restarts.
     */
    static boolean isSendingAppUsage = false;
    static boolean isSendingUsageHistory = false;

    public static void sendPartnerAppUsage(final Context context) {
        sendAppUsageStatistics(true, context);
    }

    public static void sendAppUsage(final Context context) {
        // Only game apps are sent unless the all-apps setting is on.
        boolean sendUserAppsUsageOnly = !ConfigEntry.isUserAppsUsageAll(context, true);
        sendAppUsageStatistics(sendUserAppsUsageOnly, context);
    }

    /**
     * gamesOnly restricts rows to app ids found in gameentity. Sessions whose start equals stop,
     * and rows of the default home app, are always excluded. Missing permission, no rows or no
     * network return before the flag is set.
     */
    static synchronized void sendAppUsageStatistics(boolean gamesOnly, final Context context) {
        if (isSendingAppUsage) {
            AppLog.warn("Already sending app usage; not starting it again.");
            return;
        }

        if (!AppPreferences.getServiceAllowed(context, false)) {
            AppLog.debug("App usage stats will not be sent: user permission missing.");
            return;
        }

        JSONArray array = new JSONArray();
        String selection = "appstring != ? AND start != stop";
        String appFilter = "";
        if (gamesOnly) {
            try {

                GenericRawResults<String[]> appIds = DatabaseHelper.getHelper(context).getGameDao().queryRaw("SELECT appId FROM gameentity");

                StringBuilder builder = new StringBuilder();
                // App ids are inlined as quoted literals, so selectionArgs keeps exactly one
                // entry, bound to "appstring != ?".
                for (Iterator<String[]> iterator = appIds.closeableIterator(); iterator.hasNext(); ) {
                    // quotes inside an app id are doubled so the SQL literal stays intact
                    builder.append('\'').append(String.valueOf(iterator.next()[0]).replace("'", "''")).append('\'');
                    if (iterator.hasNext())
                        builder.append(", ");
                }

                appFilter = " AND appstring IN (" + builder + ")";
                selection += appFilter;
                appIds.close();

            } catch (Throwable e) {
                // If the id query fails, the IN filter is not added and sessions of all apps are
                // sent.
                AppLog.error("Could not send game usage to backend: ", e, context);
            }
        }


        // Resolves the default home activity so that launcher time is left out.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(launcherIntent, 0);
        String[] selectionArgs = new String[]{resolveInfo.activityInfo.packageName};

        Uri contentUri = DatabaseContentProviderHelper.getContentUri("app_usages", true);
        // With a null projection, columns are read by index: 0 app id, 1 start, 2 stop, as epoch
        // milliseconds. The table's column order must match this.
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        if (cursor == null) {
            AppLog.warn("FATAL ERROR: sendAppUsageStatisticsToBackend: Cursor is null: contentUri = " + contentUri +
                    ", where = " + selection + ", whereArgs = " + Arrays.toString(selectionArgs) +
                    "\nPID = " + android.os.Process.myPid() + ", TID = " + Thread.currentThread().getId() + "/" + android.os.Process.myTid());
            return;
        }
        try {
            // Highest stop among the sent rows. For example, stops 1000 and 2500 give 2500, and
            // after a positive "added" every row with stop <= 2500 is deleted.
            long largestStop = 0;
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();

                String start = TextFormatter.formatToBackendDate(new Date(cursor.getLong(1)));
                String stop = TextFormatter.formatToBackendDate(new Date(cursor.getLong(2)));

                jsonObject.put("appId", cursor.getString(0));
                jsonObject.put("start", start);
                jsonObject.put("stop", stop);

                array.put(jsonObject);

                if (cursor.getLong(2) > largestStop) {
                    largestStop = cursor.getLong(2);
                }
            }

            AppLog.verbose("array: " + array);
            if (array.length() == 0) {
                return;
            }

            JsonBody entity = new JsonBody(array.toString(), "UTF-8");
            Headers headers = new Headers();
            headers.add("mc-app-query-id", String.valueOf(Thread.currentThread().getId()));

            // Copied into final locals so the callback can capture them.
            final long latestStopSnapshot = largestStop;
            final String sentAppsFilter = appFilter;

            // Without a connection the rows stay stored for the next call.
            if (!NetworkUtil.hasNetworkConnection(context)) {
                return;
            }

            // Set only here, after every early return, so those returns leave it false.
            isSendingAppUsage = true;
            BackendClient.getInstance(context).sendDataJson(context, "/api/mobile/user/app/usage", entity, headers, new AuthResultListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    AppLog.cinfo("Successfully sent app statistics to backend (code " + statusCode + ", JSONObject " + response, context);
                    isSendingAppUsage = false;
                    try {
                        int added = response.getInt("added");
                        // In gamesOnly mode the delete keeps the rows of other apps, which were
                        // not sent. It also removes rows stored after the query whose stop is
                        // not later.
                        if (added > 0) {
                            context.getContentResolver().delete(
                                    DatabaseContentProviderHelper.getContentUri("app_usages", true),
                                    "stop <= ?" + sentAppsFilter, new String[]{String.valueOf(latestStopSnapshot)}
                            );
                        } else {
                            // With "added" at 0 the rows are kept and the app list is sent
                            // instead. Passing false keeps that upload from starting another usage
                            // upload.
                            sendInstalledAppList(false, context, null);
                        }
                    } catch (JSONException e) {
                        AppLog.error("There was no JSON-field called 'added' found in the response: " + response, e, context);
                    } catch (Exception e) {
                        AppLog.error("Could not send applist after getting error from app usage: ", e, context);
                    }

                }

                @Override
                public void onNeedsLogin(String message) {
                    AppLog.error("Couldn't send app statistics to backend because user needs to login");
                    isSendingAppUsage = false;
                }

                @Override
                public void onError(Exception e) {
                    if (e instanceof BackendException) {
                        AppLog.error("Couldn't send app statistics to backend : " + e.getMessage(), ((BackendException) e).getExtra(), e, context);
                    } else {
                        AppLog.error("Couldn't send app statistics to backend : " + e.getMessage(), e, context);
                    }
                    isSendingAppUsage = false;
                }

            });
        } catch (JSONException e) {
            AppLog.error("An error occurred while building the app-usage JsonArray:", e, context);
            isSendingAppUsage = false;
        } finally {
            // Runs on every exit from the try, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Falls back to the default icon when the package is absent or disappears between the check
     * and the load.
     */
    public static Drawable getInstalledAppIcon(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        Drawable icon;
        try {
            if (AppUsageSender.isAppInstalled(packageName, context)) {
                icon = packageManager.getApplicationIcon(packageName);
            } else {
                icon = context.getResources().getDrawable(R.drawable.default_app_icon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("Could not load app icon for " + packageName + ". The user has possibly uninstalled it: ", e, context);
            icon = context.getResources().getDrawable(R.drawable.default_app_icon);
        }
        return icon;
    }

    public static List<InstalledApp> getInstalledApps(Context context) {
        return getInstalledApps(context, false, false);
    }

    /**
     * loadAdditionalInfo false leaves icon and label null. removeSystemApps drops packages without
     * a launch intent.
     */
    public static List<InstalledApp> getInstalledApps(Context context, boolean removeSystemApps, boolean loadAdditionalInfo) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<InstalledApp> apps = new ArrayList<InstalledApp>(packageInfos.size());
        for (PackageInfo packageInfo : packageInfos) {
            if (removeSystemApps) {
                if (isSystemApp(packageManager, packageInfo.packageName)) {
                    continue;
                }
            }

            Drawable icon = null;
            String label = null;
            if (loadAdditionalInfo) {
                icon = packageInfo.applicationInfo.loadIcon(packageManager);
                label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }

            Date installed = new Date(packageInfo.firstInstallTime);
            Date updated = new Date(packageInfo.lastUpdateTime);

            InstalledApp info = new InstalledApp(packageInfo.packageName, label, icon, installed, updated);
            apps.add(info);
        }

        return apps;
    }

    /**
     * A null context is logged and gives false.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            PackageInfo packageInfo = null;
            if (context == null) {
                AppLog.error("AppLikeContextNullException", new MissingContextException());
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            }
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A package counts as a system app here only by having no launch intent. A launchable system
     * app therefore counts as not one, and an unlaunchable user app counts as one.
     */
    public static boolean isSystemApp(PackageManager packageManager, String packageName) {
        return packageManager.getLaunchIntentForPackage(packageName) == null;
    }

    /**
     * Stops early when an upload is in flight, permission is missing, the history was already
     * sent, or the list is empty. Only a successful send sets the sent flag, so the history goes
     * at most once and failures are retried on a later call.
     */
    public static synchronized void sendAppUsageHistoryStatisticsToBackend(List<AppUsageEntry> usageHistory, final Context context) {
        if (isSendingUsageHistory) {
            AppLog.warn("Already sending app usage history; not starting it again.");
            return;
        }

        if (!AppPreferences.getServiceAllowed(context, false)) {
            AppLog.debug("App usage stats will not be sent: user permission missing.");
            return;
        }

        if (AppPreferences.getUsageHistorySent(context, false)) {
            AppLog.debug("App usage stats history already sent; skip.");
            return;
        }

        if (usageHistory.isEmpty()) {
            AppLog.debug("no Usage History found to send");
            return;
        }

        try {
            JSONArray array = new JSONArray();

            for (AppUsageEntry appUsageHistoryEntry : usageHistory) {
                if (appUsageHistoryEntry.getAppstring() == null || appUsageHistoryEntry.getAppstring().isEmpty()) {
                    AppLog.error("Packagename empty, continue");
                    continue;
                }
                // Cumulative time is in milliseconds and truncated to whole seconds. For example,
                // 999 ms gives 0 and is skipped, while 61500 ms is sent as 61.
                if (appUsageHistoryEntry.getDiffCum() / 1000 == 0) {
                    AppLog.error("Packagename: " + appUsageHistoryEntry.getAppstring() + " has usage Seconds null");
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", appUsageHistoryEntry.getAppstring());
                jsonObject.put("lastStop", TextFormatter.formatToBackendDate(new Date(appUsageHistoryEntry.getStop())));
                jsonObject.put("secondsCum", appUsageHistoryEntry.getDiffCum() / 1000);
                array.put(jsonObject);
            }

            AppLog.verbose("array: " + array);
            if (array.length() == 0) {
                return;
            }

            JsonBody entity = new JsonBody(array.toString(), "UTF-8");
            Headers headers = new Headers();
            headers.add("mc-app-query-id", String.valueOf(Thread.currentThread().getId()));

            if (!NetworkUtil.hasNetworkConnection(context)) {
                return;
            }

            isSendingUsageHistory = true;
            BackendClient.getInstance(context).sendDataJson(context, "/api/mobile/user/app/usage-history-one-year-cum", entity, headers, new AuthResultListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    AppLog.cinfo("Successfully sent app statistics to backend (code " + statusCode + ", JSONObject " + response, context);
                    isSendingUsageHistory = false;
                    AppPreferences.setUsageHistorySent(context, true);
                }

                @Override
                public void onError(Exception e) {
                    if (e instanceof BackendException) {
                        AppLog.error("Couldn't send app statistics to backend : " + e.getMessage(), ((BackendException) e).getExtra(), e, context);
                    } else {
                        AppLog.error("Couldn't send app statistics to backend : " + e.getMessage(), e, context);
                    }
                    isSendingUsageHistory = false;
                }

            });
        } catch (JSONException e) {
            AppLog.error("An error occurred while building the app-usage JsonArray:", e, context);
            isSendingUsageHistory = false;
        }
    }

    public static synchronized void sendInstalledAppList(final Context context) {
        sendInstalledAppList(true, context, null);
    }

    /**
     * After a successful send, sendAppUsage true starts a full usage upload; otherwise callback
     * runs if set. Errors call neither.
     */
    public static synchronized void sendInstalledAppList(final boolean sendAppUsage, final Context context, final Callback callback) {
        if (!AppPreferences.getServiceAllowed(context, false)) {
            AppLog.debug("App list will not be sent: user permission missing.");
            return;
        }

        try
        {
            List<InstalledApp> installedApps = AppUsageSender.getInstalledApps(context);
            // Only games with install source WE or PREWE affect isPartnerAppInstall.
            List<GameEntity> gameEntities = DatabaseHelper.getHelper(context).getGameDao().queryBuilder().where().eq("installSource", GameEntity.InstallSource.WE).or().eq("installSource", GameEntity.InstallSource.PREWE).query();

            // One-element array so the anonymous callback can read a flag set inside the loop.
            final boolean[] updatedWBInstllCntList = {false};
            JSONArray array = new JSONArray();
            for (InstalledApp installedApp : installedApps) {
                String date = TextFormatter.formatToBackendDate(installedApp.getInstalled());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", installedApp.getAppString());
                jsonObject.put("installedAt", date);

                boolean isPartnerAppInstall = false;
                for (GameEntity gameEntity : gameEntities) {
                    if (gameEntity.getAppId().equals(installedApp.getAppString())) {

                        // WE marks a partner install at once.
                        if (gameEntity.getInstallSource() == GameEntity.InstallSource.WE) {
                            isPartnerAppInstall = true;
                            break;
                        }

                        try {

                            if (gameEntity.getPreweDate() != null) {

                                long preWeDate = gameEntity.getPreweDate().getTime();
                                long weInstallDate = context.getPackageManager().getPackageInfo(gameEntity.getAppId(), 0).firstInstallTime;

                                // A PREWE entry becomes WE when the app was first installed at
                                // most one hour (3,600,000 ms) after its preweDate. For example,
                                // 45 minutes later gives 2,700,000 and qualifies. An install
                                // before preweDate does not.
                                if (gameEntity.getInstallSource() == GameEntity.InstallSource.PREWE && weInstallDate >= preWeDate && weInstallDate - preWeDate <= 60 * 60 * 1000) {

                                    isPartnerAppInstall = true;
                                    gameEntity.setInstallSource(GameEntity.InstallSource.WE);
                                    gameEntity.setIsNewApp(false);

                                    DatabaseHelper.getHelper(context).getGameDao().update(gameEntity);
                                    updatedWBInstllCntList[0] = true;
                                }
                                // A PREWE entity with a date keeps scanning the other entities for
                                // the same app. Every other match stops the scan.
                                continue;
                            }
                        } catch (SQLException e) {
                            AppLog.error("An SQL-Exception occurred during updating game entity in sendInstalledAppList",e,context);
                        } catch (NullPointerException e){
                            AppLog.error("This exception flies, if the app you clicked on and the one you installed (tracking links-partner) are different",e,context);
                        }
                        break;
                    }
                }

                jsonObject.put("isPartnerAppInstall", isPartnerAppInstall);
                array.put(jsonObject);
            }

            // No installed apps means no request.
            if (array.length() == 0)
                return;

            AppLog.debug(array.toString());
            JsonBody entity = new JsonBody(array.toString(), "UTF-8");
            BackendClient.getInstance(context).sendDataJson(context, "/api/mobile/user/app", entity, new AuthResultListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    AppLog.debug("Successfully sent applist to backend (code " + statusCode + ", JSONObject " + response);

                    // Tells local listeners to reload the game list only when an entry was
                    // promoted to WE.
                    if (updatedWBInstllCntList[0]) {

                        Intent intent = new Intent("my-event");
                        intent.putExtra("message", "updateGameList");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    if (sendAppUsage) {
                        AppLog.debug("Sending usage stats now...");
                        sendAppUsageStatistics(false, context);
                    } else if (callback != null)
                        callback.onCallback();
                }

                @Override
                public void onError(Exception e) {
                    AppLog.error("Couldn't send applist to backend : " + e.getMessage(), e, context);
                }

            });
        } catch (JSONException e) {
            AppLog.error("An error occurred while building the JsonArray to send it to the backend: ", e, context);
        } catch (Exception e) {
            AppLog.error("Could not get installed apps: ", e, context);
        }
    }

    public interface Callback {
        void onCallback();
    }
}
