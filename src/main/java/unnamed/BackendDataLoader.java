/*
 * Downloads data sets from backend endpoints through the shared BackendClient and mirrors them
 * into the local ORMLite database: user levels, game categories, friends, games, payout products,
 * payout types and options, wallet entries and configuration values. Each public get method sends
 * one request with an anonymous AuthResultListener. On success it parses the JSON, inserts records
 * that are missing locally, updates records that compare unequal, and usually deletes local
 * records that the response no longer contains. Game syncs share the syncRunning flag with
 * GameSyncTask, which parses games on a background thread and clears the flag when it ends.
 * Registered DatabaseObjectListeners hear about wallet entries that are created or changed here,
 * and about games that GameSyncTask updates.
 */
package unnamed;

import de.miralor.applike.R;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import de.miralor.applike.databaseutils.AppLikeLevelEntity;
import de.miralor.applike.databaseutils.AppUser;
import de.miralor.applike.databaseutils.DatabaseEntity;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameCategoryEntity;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.ImageEntity;
import de.miralor.applike.databaseutils.PayoutOptionEntity;
import de.miralor.applike.databaseutils.PayoutProductEntity;
import de.miralor.applike.databaseutils.PayoutTypeEntity;
import de.miralor.applike.databaseutils.WalletEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton reached through getLoader; the constructor is private, so every
 * caller shares the same listener list and the same syncRunning flag.
 */
public class BackendDataLoader {

    /**
     * Created lazily by getLoader and never reset, so the loader and its registered listeners live
     * as long as the class stays loaded.
     */
    private static BackendDataLoader instance;

    /**
     * Set to true when a game sync starts. It is cleared on a 204 answer, on a request error, on a
     * JSON failure before the task starts, and by GameSyncTask.onPostExecute. While it is true,
     * both getGameDataFromServer variants invoke their callback and return at once without sending
     * a request. The field is package-visible so GameSyncTask can reset it.
     */
    boolean syncRunning = false;

    /**
     * Package-visible so GameSyncTask can notify the same listeners about updated games. The list
     * does not filter duplicates, so a listener added twice is notified twice.
     */
    List<DatabaseObjectListener> listeners = new ArrayList<>();

    private BackendDataLoader() {
    }

    /**
     * Gives the largest stored wallet itemid, which serves as the fromId cursor for incremental
     * wallet refreshes. It sorts itemid in descending order and takes one row. An empty table or
     * an SQLException gives 0. For example, stored ids 3, 9 and 12 give 12, and the request then
     * asks for entries from id 12.
     */
    private static int getLastWalletItemId(Context ctx) {
        int id = 0;
        try {
            WalletEntity lastEntity = DatabaseHelper.getHelper(ctx).getWalletDao().queryBuilder().orderBy("itemid", false).limit(1L).queryForFirst();
            if (lastEntity != null)
                id = lastEntity.getItemId();
        } catch (SQLException e) {
            // fall back to 0
        }
        return id;
    }

    /**
     * Turns a package id into a display name. For an installed package it returns the label from
     * PackageManager. If the package is not installed, or the lookup fails, it returns the
     * app_name string resource. The parameter is reused to hold the result, so the incoming id
     * itself is never returned.
     */
    private static String getAppLabel(Context ctx, String appId) {
        // Checking installation first lets an uninstalled package skip the PackageManager lookup,
        // so no NameNotFoundException is logged for it.
        if (AppUsageSender.isAppInstalled(appId, ctx)) {
            final PackageManager pm = ctx.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(appId, 0);
                appId = String.valueOf(ai.loadLabel(pm));
            } catch (PackageManager.NameNotFoundException nnfe) {
                AppLog.error("Could not get name for package " + appId + ": ", nnfe, ctx);
                appId = ctx.getString(R.string.app_name);
            }
        } else {
            appId = ctx.getString(R.string.app_name);
        }
        return appId;
    }

    /**
     * The outer null check skips the lock once the loader exists. The inner check runs under the
     * class lock and stops a second thread that also saw null from building a second loader.
     */
    public static BackendDataLoader getLoader() {
        if (instance == null) {
            synchronized (BackendDataLoader.class) {
                if (instance == null) {
                    instance = new BackendDataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners stay registered until removeDownloadListener is called with the same object; the
     * loader holds them for as long as it lives.
     */
    public void addDownloadListener(DatabaseObjectListener listener) {
        listeners.add(listener);
    }

    /**
     * Calls every registered listener synchronously, in registration order, on the thread that
     * made the call. Wallet parsing calls it right after dao.create, so listeners receive an
     * entity that already has its database id.
     */
    public void addNewDatabaseObject(DatabaseEntity entity) {
        if (listeners != null) {
            for (DatabaseObjectListener listener : listeners) {
                listener.newDatabaseObject(entity);
            }
        }
    }

    /**
     * File.deleteOnExit only schedules removal for when the virtual machine terminates, so the
     * file stays on disk for the rest of the process. The image must be non-null, because getFile
     * is called on it directly.
     */
    public void deleteImageFromFile(ImageEntity image, Context context) {

        File file = image.getFile(context);
        file.deleteOnExit();
    }

    /**
     * Downloads the level table and reconciles the stored levels inside one transaction. Stored
     * levels absent from the response are deleted, and received levels that are not stored are
     * created with fresh timestamps. Both membership tests use AppLikeLevelEntity.equals, so a
     * level present on both sides is left untouched. There is no callback, and failures are only
     * logged.
     */
    public void getAppUserLevels(final Context context) {
        BackendClient.getInstance(context).getData(context, "/api/mobile/config/user-level", new AuthResultListener() {

            @Override
            public void onSuccess(int statusCode, final JSONArray array) {
                AppLog.cinfo("Successfully loaded user level list from server", context);
                try {

                    // One transaction covers the parse, the deletes and the inserts, so an
                    // exception anywhere inside call aborts the whole reconciliation. The
                    // callable's JSONException cannot escape as a checked exception, because
                    // callInTransaction only declares SQLException.
                    TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException, JSONException {

                            List<AppLikeLevelEntity> usersInArray = new ArrayList<>(array.length());
                            // Every parsed level is attached to the local user, so the stored
                            // level table always belongs to that one user.
                            AppUser localUser = AppUser.getLocalUser(context);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject appUserLevelObject = array.getJSONObject(i);

                                AppLikeLevelEntity appLikeLevel = new AppLikeLevelEntity();
                                appLikeLevel.setLevel(appUserLevelObject.getInt("level"));
                                appLikeLevel.setUnitsThreshold(appUserLevelObject.getInt("units_threshold"));
                                appLikeLevel.setUnitsReward(appUserLevelObject.getInt("units_reward"));

                                appLikeLevel.setAppUser(localUser);

                                usersInArray.add(appLikeLevel);
                            }

                            // Read once, before any delete, and reused in both passes. For
                            // example, stored levels 1, 2, 3 and received levels 2, 3, 4 delete
                            // level 1, create level 4, and leave 2 and 3 as they are.
                            List<AppLikeLevelEntity> usersInDB = DatabaseHelper.getHelper(context).getApplikeLevelEntityDao().queryForAll();

                            for (AppLikeLevelEntity appLikeLevel : usersInDB) {
                                // Delete levels from database not in array (no longer existing)
                                if (!usersInArray.contains(appLikeLevel)) {
                                    DatabaseHelper.getHelper(context).getApplikeLevelEntityDao().delete(appLikeLevel);

                                }
                            }

                            for (AppLikeLevelEntity appLikeLevel : usersInArray) {
                                if (!usersInDB.contains(appLikeLevel)) {
                                    // Only newly inserted levels get created and updated dates;
                                    // levels that already exist are never rewritten here.
                                    appLikeLevel.setCreated(new Date());
                                    appLikeLevel.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getApplikeLevelEntityDao().create(appLikeLevel);
                                }
                            }

                            return null;
                        }
                    });
                } catch (SQLException sqle) {
                    AppLog.error("Could not save user level list in database: ", sqle, context);
                }
            }

            @Override
            public void onError(Exception e) {
                AppLog.error("Could not load user level list from server: " + e.getMessage(), e, context);
            }
        });
    }

    /**
     * Downloads the game categories and their images. Each category is upserted in its own
     * transaction, keyed by idBackend, and its image record is created or replaced. A final
     * transaction then deletes stored categories that are absent from the response, together with
     * their image records and files. A JSON or SQL error breaks out of the loop before that pass,
     * so malformed input never removes a category. Only onSuccess is overridden here, and there is
     * no callback.
     */
    public void getCategories(final Context context) {

        BackendClient backendClient = BackendClient.getInstance(context);

        String categoryUrl = "/api/mobile/partner/app-categories";

        backendClient.getData(context, categoryUrl, new AuthResultListener() {
            @Override
            public void onSuccess(int statusCode, JSONArray categories) {

                final List<GameCategoryEntity> cats = new ArrayList<GameCategoryEntity>();

                try {
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);

                        final int idBackend = category.getInt("id");
                        final String categoryName = category.getString("name");

                        final GameCategoryEntity gameCategory = new GameCategoryEntity();
                        gameCategory.setIdBackend(idBackend);
                        gameCategory.setName(categoryName);

                        final ImageEntity image = new ImageEntity();
                        String imageUrl = category.getString("image");
                        // The stored file name is the part after the last slash. With no slash,
                        // lastIndexOf gives -1 and the whole string is kept. For example,
                        // "a/b/cat.png" becomes "cat.png".
                        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                        image.setFileName(fileName);
                        image.setCategory(gameCategory);

                        // Collected before it is persisted; the deletion pass keeps a stored
                        // category only if it equals one of these parsed objects.
                        cats.add(gameCategory);

                        TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                            public Void call() throws SQLException {
                                // Matched on the backend id rather than the local primary key, so
                                // a stored category keeps its local id when it is updated.
                                GameCategoryEntity catDb = DatabaseHelper.getHelper(context).getCategoryDao().queryBuilder().where().eq("idBackend", idBackend).queryForFirst();

                                // New category: the parsed object itself is inserted and becomes
                                // catDb, so the image below links to the row just created.
                                if (catDb == null) {
                                    catDb = gameCategory;
                                    gameCategory.setCreated(new Date());
                                    DatabaseHelper.getHelper(context).getCategoryDao().create(gameCategory);
                                    AppLog.verbose("GameCategoryEntity created: " + gameCategory);
                                } else if (!catDb.equals(gameCategory)) {
                                    gameCategory.setId(catDb.getId());
                                    gameCategory.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getCategoryDao().update(gameCategory);
                                    AppLog.verbose("GameCategoryEntity category updated:" + gameCategory);
                                }

                                // The image is linked to catDb. That is the new row for an
                                // inserted category, and the previously loaded row otherwise.
                                image.setCategory(catDb);
                                // The image is read from catDb as loaded before any update. If an
                                // image exists and differs, its file is removed from storage and
                                // the record is rewritten in place under the old id. If none
                                // exists, a new record is created. An equal image is left alone.
                                if (catDb.getImage() != null) {
                                    if (!catDb.getImage().equals(image)) {
                                        catDb.getImage().deleteOnStorage(context, true);
                                        image.setId(catDb.getImage().getId());
                                        image.setUpdated(new Date());
                                        DatabaseHelper.getHelper(context).getImageDao().update(image);
                                        AppLog.verbose("ImageEntity category updated: " + image);
                                    }
                                } else {
                                    image.setCreated(new Date());
                                    DatabaseHelper.getHelper(context).getImageDao().create(image);
                                    AppLog.verbose("ImageEntity category created: " + image);
                                }

                                return null;
                            }
                        });
                    }

                    // The deletion pass runs in its own transaction after every category has been
                    // upserted, so categories saved in the loop are already present when the
                    // stored list is read.
                    TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            List<GameCategoryEntity> externCats = DatabaseHelper.getHelper(context).getCategoryDao().queryForAll();

                            for (GameCategoryEntity categoryEntity : externCats) {

                                // The image file and record are removed before the category
                                // itself. A category without an image only has its own record
                                // deleted.
                                if (!cats.contains(categoryEntity)) {
                                    if (categoryEntity.getImage() != null) {
                                        categoryEntity.getImage().deleteOnStorage(context, true);
                                        DatabaseHelper.getHelper(context).getImageDao().delete(categoryEntity.getImage());
                                    }
                                    DatabaseHelper.getHelper(context).getCategoryDao().delete(categoryEntity);
                                }
                            }

                            return null;
                        }
                    });
                } catch (JSONException e) {
                    AppLog.error("Could not parse category JSONArray: " + categories, e, context);
                } catch (SQLException e) {
                    AppLog.error("An error occurred in the database while getting the game categories: ", e, context);
                }
            }
        });
    }

    /**
     * Returns the stored data version, or "no_version_available" when none has been saved. The
     * full game sync writes this value from the response's version field.
     */
    public String getCurrentDataVersion(Context ctx) {
        return AppPreferences.getDataVersion(ctx, "no_version_available");
    }

    /**
     * Same as the two-argument form with no callback to notify.
     */
    public void getFriendsFromServer(final Context context) {
        getFriendsFromServer(context, null);
    }

    /**
     * Friends sync, done in one transaction. Each received friend is upserted by userId and its
     * profile picture is created or replaced. Stored users that are absent from the response are
     * then deleted with their pictures. Users without a userId and the local user are never
     * deleted. The callback fires inside the transaction after the deletions, when the transaction
     * throws, or when the request fails.
     */
    public void getFriendsFromServer(final Context context, final FinishedCallback callback) {

        AppLog.debug("Load friends from backend and save into database");

        BackendClient backendClient = BackendClient.getInstance(context);

        String friendsUrl = "/api/mobile/user/affiliate";
        backendClient.getData(context, friendsUrl, new AuthResultListener() {
            @Override
            public void onSuccess(int statusCode, final JSONArray array) {
                AppLog.cinfo("Successfully loaded user friends list from server", context);
                try {

                    TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException, JSONException {

                            // Collects the parsed users; the deletion pass tests each stored user
                            // against this list.
                            List<AppUser> appUsers = new ArrayList<>(array.length());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject appUser = array.getJSONObject(i);

                                AppUser appUser2 = new AppUser();
                                appUser2.setUserId(appUser.getString("id"));
                                appUser2.setNickname(appUser.getString("nickname"));
                                appUser2.setUnits(appUser.getInt("units"));

                                // Users are matched on their backend userId; queryForFirst gives
                                // null when no stored row has that id.
                                AppUser appUserDB = DatabaseHelper.getHelper(context).getAppUserDao().queryBuilder().where().eq("userId", appUser2.getUserId()).queryForFirst();

                                // The three branches: a new user is inserted with fresh dates; a
                                // changed user takes the stored id and created date and gets a new
                                // updated date; an equal user copies the id and both dates. After
                                // any branch appUser2 carries the stored id, which the picture
                                // below relies on when it is linked to this user.
                                if (appUserDB == null) {
                                    appUser2.setCreated(new Date());
                                    appUser2.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getAppUserDao().create(appUser2);
                                    appUserDB = appUser2;
                                } else if (!appUser2.equals(appUserDB)) {
                                    appUser2.setId(appUserDB.getId());
                                    appUser2.setCreated(appUserDB.getCreated());
                                    appUser2.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getAppUserDao().update(appUser2);
                                } else if (appUser2.equals(appUserDB)) {
                                    appUser2.setId(appUserDB.getId());
                                    appUser2.setCreated(appUserDB.getCreated());
                                    appUser2.setUpdated(appUserDB.getUpdated());
                                }

                                // The profile picture file name is the part of the image URL after
                                // its last slash.
                                String fileName = appUser.getString("image");
                                ImageEntity imageEntity = new ImageEntity();
                                fileName = fileName.substring(appUser.getString("image").lastIndexOf("/") + 1);
                                imageEntity.setFileName(fileName);
                                imageEntity.setProfilePicture(appUser2);

                                // For a new user, appUserDB is appUser2 itself, so its own picture
                                // reference decides whether a picture record is created.
                                ImageEntity userImage = appUserDB.getProfilePicture();

                                if (userImage == null) {
                                    imageEntity.setCreated(new Date());
                                    imageEntity.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getImageDao().create(imageEntity);
                                } else if (!userImage.equals(imageEntity)) {
                                    userImage.deleteOnStorage(context, true);
                                    imageEntity.setId(userImage.getId());
                                    imageEntity.setUpdated(new Date());
                                    imageEntity.setCreated(new Date());
                                    DatabaseHelper.getHelper(context).getImageDao().update(imageEntity);
                                }
                                appUsers.add(appUser2);
                            }
                            // The local user's id is read once so that the deletion pass below
                            // never removes the device's own user.
                            String ownUserId = AppUser.getLocalUser(context).getUserId();

                            // Read after all upserts, so this list holds every received friend
                            // plus any stale rows left from earlier syncs.
                            List<AppUser> oldUsers = DatabaseHelper.getHelper(context).getAppUserDao().queryForAll();
                            for (AppUser appuser3 : oldUsers) {
                                // Delete users from Database not in array (no longer existing)
                                if (appuser3.getUserId() == null) {
                                    AppLog.warn("Existing user in database has no UserId and will be ignored");
                                    continue;
                                }
                                // Membership is decided by AppUser.containedIn against the users
                                // parsed in this run; a user is deleted only when it is missing
                                // from them and is not the local user.
                                if (!appuser3.containedIn(appUsers)
                                        && !appuser3.getUserId().equals(ownUserId)) {
                                    //Delete users profile picture from database and filesystem
                                    if (appuser3.getProfilePicture() != null) {
                                        appuser3.getProfilePicture().deleteOnStorage(context);
                                    }
                                    DatabaseHelper.getHelper(context).getImageDao().delete(appuser3.getProfilePicture());
                                    DatabaseHelper.getHelper(context).getAppUserDao().delete(appuser3);
                                }
                            }

                            // Called inside the callable, so the callback runs before the
                            // transaction commits.
                            if (callback != null)
                                callback.finished();

                            return null;
                        }
                    });
                } catch (SQLException sqle) {
                    AppLog.error("Could not save user friends list in database: ", sqle, context);
                    // The callback also fires when the transaction fails, so a caller waiting for
                    // completion is still released.
                    if (callback != null) callback.finished();
                }
            }

            @Override
            public void onError(Exception e) {
                AppLog.error("Failed to get friends: " + e.getMessage(), e, context);
                if (callback != null) callback.finished();
            }
        });
    }

    /**
     * Load new version of game data
     */
    public void getGameDataFromServer(final Context context, GameEntity game, final FinishedCallback callback) {
        // Refreshes one game. The single response object is wrapped in a one-element array so
        // GameSyncTask's list parser can handle it. This variant shares syncRunning with the full
        // sync. Unlike the full sync, it does not clear stored games or images first. With a null
        // game nothing happens, and the callback is not invoked.
        if (game != null) {
            AppLog.debug("Load data for " + game.getAppId() + " from backend");
            // A sync already in progress makes this call a no-op, apart from the callback, so two
            // parses never run at once through this loader.
            if (syncRunning) {
                AppLog.cinfo("getGameDataFromServer() : already running", context);
                if (callback != null) callback.finished();
                return;
            }
            syncRunning = true;

            BackendClient backendClient = BackendClient.getInstance(context);
            String gameUrl = "/api/mobile/partner/apps/" + game.getAppId();
            backendClient.getData(context, gameUrl, new AuthResultListener() {

                @Override
                public void onSuccess(int statusCode) {

                    if (statusCode == 204) {
                        AppLog.cinfo("getGameDataFromServer: Versions seem to be the same. statusCode = " + statusCode, context);
                        syncRunning = false;
                        if (callback != null) callback.finished();
                        return;
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject obj) {

                    // The same 204 check applies when a body arrives, so an unchanged version
                    // never starts a parse.
                    if (statusCode == 204) {
                        AppLog.cinfo("getGameDataFromServer: Versions seem to be the same. statusCode = " + statusCode + ", JSONObject obj = " + obj, context);
                        syncRunning = false;
                        if (callback != null) callback.finished();
                        return;
                    }

                    AppLog.cinfo("Successfully loaded game data from server for: " + obj.optString("app_id"), context);

                    // GameSyncTask reads element 0 of its parameter as a list of games, so the
                    // single object is placed into a new one-element array.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(obj);
                    AppLog.debug("SortBackend: " + jsonArray.toString());

                    // From here GameSyncTask owns completion: its onPostExecute clears syncRunning
                    // and invokes the callback, so neither happens in this method on the success
                    // path.
                    AsyncTask task = new GameSyncTask(BackendDataLoader.this, context, callback);
                    // From Honeycomb on, plain execute runs tasks one after another, so
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets this parse run alongside
                    // other tasks. Older versions only offer execute, which already runs tasks in
                    // parallel there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONArray[]{jsonArray});
                    } else {
                        task.execute(new JSONArray[]{jsonArray});
                    }
                }

                @Override
                public void onError(Exception e) {
                    AppLog.error("Failed to get game: " + e.getMessage(), e, context);
                    syncRunning = false;
                    if (callback != null) callback.finished();
                }
            });
        }
    }

    /**
     * Full game sync. When the server sends new data, it first deletes every game's image files
     * and records and clears the game and units tables. It then saves the new version and hands
     * the apps array to GameSyncTask. A database error during the clearing step is logged and the
     * sync still goes on with the parse.
     */
    public void getGameDataFromServer(final Context context, final FinishedCallback callback) {

        AppLog.debug("Load Game Data from Backend and save into Database");
        // Shares its guard with the single-game variant; a second call returns at once and invokes
        // only its own callback.
        if (syncRunning) {
            AppLog.cinfo("getGameDataFromServer() : already running", context);
            if (callback != null) callback.finished();
            return;
        }
        syncRunning = true;

        BackendClient backendClient = BackendClient.getInstance(context);

        String gameUrl = "/api/mobile/partner/apps";
        backendClient.getData(context, gameUrl, new AuthResultListener() {

            @Override
            public void onSuccess(int statusCode) {

                if (statusCode == 204) {
                    AppLog.cinfo("getGameDataFromServer: Versions seem to be the same. statusCode = " + statusCode, context);
                    syncRunning = false;
                    if (callback != null) callback.finished();
                    return;
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {

                if (statusCode == 204) {
                    AppLog.cinfo("getGameDataFromServer: Versions seem to be the same. statusCode = " + statusCode + ", JSONObject obj = " + obj, context);
                    syncRunning = false;
                    if (callback != null) callback.finished();
                    return;
                }

                AppLog.cinfo("Successfully loaded game data from server", context);
                try {
                    Dao<ImageEntity, Integer> imageDao = DatabaseHelper.getHelper(context).getImageDao();
                    List<GameEntity> games = DatabaseHelper.getHelper(context).getGameDao().queryForAll();
                    // For each stored game, both image files are scheduled for removal and both
                    // image records are deleted before the tables are cleared.
                    for (GameEntity game : games) {
                        deleteImageFromFile(game.getBigImage(), context);
                        deleteImageFromFile(game.getSmallImage(), context);
                        imageDao.delete(game.getBigImage());
                        imageDao.delete(game.getSmallImage());
                    }
                    // The game table and the units table are emptied together, because
                    // GameSyncTask rebuilds each game's units rows alongside the game itself.
                    DatabaseHelper.getHelper(context).clearTable(DatabaseHelper.getHelper(context).getGameDao());
                    DatabaseHelper.getHelper(context).clearTable(DatabaseHelper.getHelper(context).getXpTableEntityDao());
                } catch (SQLException e) {
                    AppLog.error("Error while deleting database", e, context);
                }
                try {
                    // The version is saved before the apps array is read. If the apps field is
                    // missing, the new version is already recorded when the JSONException is
                    // caught.
                    String resultVersion = obj.getString("version");
                    AppPreferences.setDataVersion(context, resultVersion);
                    AppLog.verbose("Got answer: code = " + statusCode + ", version = " + resultVersion);
                    JSONArray jsonArray = obj.getJSONArray("apps");
                    AppLog.debug("SortBackend: " + jsonArray.toString());

                    AsyncTask task = new GameSyncTask(BackendDataLoader.this, context, callback);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONArray[]{jsonArray});
                    } else {
                        task.execute(new JSONArray[]{jsonArray});
                    }

                } catch (JSONException e) {
                    AppLog.error("An error occurred while parsing the returned JSONObject. The games cannot be updated: ", e, context);
                    syncRunning = false;
                    if (callback != null) callback.finished();
                }
            }

            @Override
            public void onError(Exception e) {
                AppLog.error("Failed to get games: " + e.getMessage(), e, context);
                syncRunning = false;
                if (callback != null) callback.finished();
            }
        });
    }

    /**
     * Syncs the payout products. Each product is upserted by idProduct in its own transaction,
     * together with its image. Afterwards, outside any transaction, stored products absent from
     * the response are deleted along with their images. The callback is invoked in finally, so it
     * fires exactly once per successful response, whether parsing and saving succeed or fail.
     */
    public void getPayoutProducts(final Context context, final FinishedCallback callback) {

        AppLog.debug("Getting the payout products");

        BackendClient backendClient = BackendClient.getInstance(context);

        final String payoutProductUrl = "/api/mobile/qpcon/products";

        backendClient.getData(context, payoutProductUrl, new AuthResultListener() {
            @Override
            public void onSuccess(int statusCode, final JSONArray payoutProducts) {
                AppLog.cinfo("Successfully loaded payout products from server", context);
                try {
                    final List<PayoutProductEntity> payoutProductEntities = new ArrayList<>(payoutProducts.length());
                    for (int i = 0; i < payoutProducts.length(); i++) {
                        final JSONObject payoutProduct = payoutProducts.getJSONObject(i);

                        final PayoutProductEntity product = new PayoutProductEntity();

                        product.setIdProduct(payoutProduct.getInt("id"));
                        product.setIdOption(payoutProduct.getInt("payout_option_id"));
                        // legal_text is read with optString, so a missing field becomes an empty
                        // string instead of an error.
                        product.setLegalNotice(payoutProduct.optString("legal_text"));
                        product.setUnits(payoutProduct.getInt("units"));
                        product.setValue(payoutProduct.getDouble("value"));
                        product.setName(payoutProduct.getString("name"));
                        // The company name sits in a nested object. A missing company throws
                        // JSONException, which ends the loop and skips the deletion pass.
                        product.setCompanyName(payoutProduct.getJSONObject("company").getString("name"));

                        TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                            @Override
                            public Void call() throws SQLException, JSONException {
                                PayoutProductEntity dbProduct = DatabaseHelper.getHelper(context).getPayoutProductDao().queryBuilder().where().eq("idProduct", product.getIdProduct()).queryForFirst();

                                if (dbProduct == null) {
                                    // New product: dbProduct points at the parsed object, so the
                                    // image below links to the row just inserted.
                                    dbProduct = product;
                                    dbProduct.setCreated(new Date());
                                    DatabaseHelper.getHelper(context).getPayoutProductDao().create(dbProduct);
                                } else if (!product.equals(dbProduct)) {
                                    // Changed product: the local id is copied so update rewrites
                                    // the existing row. dbProduct still holds the row loaded
                                    // before the update, and its image is used next.
                                    product.setId(dbProduct.getId());
                                    product.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getPayoutProductDao().update(product);
                                }

                                String imageURL = payoutProduct.getString("image");

                                ImageEntity productImage = new ImageEntity();
                                String filename = imageURL.substring(payoutProduct.getString("image").lastIndexOf("/") + 1);
                                productImage.setFileName(filename);

                                ImageEntity dbImage = dbProduct.getProductImage();
                                // With no image on the product, the first image record already
                                // using this file name is deleted, file and row, before a new
                                // record is created and linked to the product.
                                if (dbImage == null) {
                                    productImage.setCreated(new Date());
                                    productImage.setUpdated(new Date());
                                    productImage.setPayoutProductImage(dbProduct);
                                    ImageEntity dbImageByFilename = DatabaseHelper.getHelper(context).getImageDao().queryBuilder().where().eq("fileName", productImage.getFileName()).queryForFirst();
                                    if (dbImageByFilename != null) {
                                        dbImageByFilename.deleteOnStorage(context);
                                        DatabaseHelper.getHelper(context).getImageDao().delete(dbImageByFilename);
                                    }
                                    DatabaseHelper.getHelper(context).getImageDao().create(productImage);
                                } else if (!dbImage.equals(productImage)) {
                                    dbImage.deleteOnStorage(context, true);
                                    productImage.setId(dbImage.getId());
                                    productImage.setUpdated(new Date());
                                    productImage.setCreated(new Date());
                                    productImage.setPayoutProductImage(dbProduct);
                                    DatabaseHelper.getHelper(context).getImageDao().update(productImage);
                                }
                                // A product is added only after its transaction body has run to
                                // the end; an exception stops the loop before this point.
                                payoutProductEntities.add(product);
                                return null;
                            }
                        });
                    }
                    // Runs only when every product was processed without an exception; stored
                    // products that equal none of the parsed ones are removed.
                    List<PayoutProductEntity> products = DatabaseHelper.getHelper(context).getPayoutProductDao().queryForAll();
                    for (PayoutProductEntity payoutProduct : products) {
                        if (!payoutProductEntities.contains(payoutProduct)) {
                            if (payoutProduct.getProductImage() != null) {
                                payoutProduct.getProductImage().deleteOnStorage(context);
                                DatabaseHelper.getHelper(context).getImageDao().delete(payoutProduct.getProductImage());
                            }
                            DatabaseHelper.getHelper(context).getPayoutProductDao().delete(payoutProduct);
                        }
                    }
                } catch (JSONException e) {
                    AppLog.error("An error occurred while parsing the JSONObject with payout products: ", e, context);
                } catch (SQLException e) {
                    AppLog.error("An error in the database while getting payout products: ", e, context);
                } finally {
                    // Invoked for success and for JSON or SQL failure alike; any other exception
                    // still passes this finally block first.
                    if (callback != null) callback.finished();
                }
            }

            @Override
            public void onError(Exception e) {
                AppLog.error("An error occurred while getting payout products from backend: " + e.getMessage(), e, context);
                if (callback != null) callback.finished();
            }
        });
    }

    /**
     * Syncs payout types and payout options from one response that holds "types" and "options"
     * arrays. Types are upserted by idType and options by idOption, each in its own transaction.
     * Each may carry an optional image, skipped when the key is missing or JSON null. Stored
     * types, then stored options, that are absent from the response are deleted along with their
     * images. The callback fires in finally.
     */
    public void getPayoutTypes(final Context context, final FinishedCallback callback) {

        AppLog.debug("Getting the payout types");

        BackendClient backendClient = BackendClient.getInstance(context);

        final String payoutTypeUrl = "/api/mobile/payout/types";

        backendClient.getData(context, payoutTypeUrl, new AuthResultListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                AppLog.cinfo("Successfully loaded payout types from server", context);
                try {
                    JSONArray payoutTypes = obj.getJSONArray("types");
                    JSONArray payoutOptions = obj.getJSONArray("options");

                    final List<PayoutTypeEntity> payoutTypeEntities = new ArrayList<>(payoutTypes.length());
                    final List<PayoutOptionEntity> payoutOptionEntities = new ArrayList<>(payoutOptions.length());

                    for (int i = 0, len = payoutTypes.length(); i < len; i++) {
                        final JSONObject payoutType = payoutTypes.getJSONObject(i);

                        final PayoutTypeEntity type = new PayoutTypeEntity();

                        type.setName(payoutType.getString("name"));
                        type.setDescription(payoutType.getString("description"));
                        type.setIdType(payoutType.getInt("id"));
                        type.setMode(payoutType.getString("mode"));
                        ImageEntity typeImage = null;
                        // The image is built only when the key exists and is not JSON null;
                        // otherwise typeImage stays null and no image work is done for this type.
                        if (payoutType.has("image") && !payoutType.get("image").equals(JSONObject.NULL)) {
                            String imageURL = payoutType.getString("image");
                            String filename = imageURL.substring(imageURL.lastIndexOf("/") + 1);
                            typeImage = new ImageEntity();
                            typeImage.setFileName(filename);
                        }
                        // typeImage is assigned in two places, so it is copied to a final local
                        // that the anonymous Callable can capture.
                        final ImageEntity finalTypeImage = typeImage;
                        TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                            public Void call() throws SQLException {
                                PayoutTypeEntity dbType = DatabaseHelper.getHelper(context).getPayoutTypeDao().queryBuilder().where().eq("idType", type.getIdType()).queryForFirst();
                                // New type: it is inserted first so the image can reference the
                                // stored row, then its image is created if one was sent.
                                if (dbType == null) {
                                    type.setCreated(new Date());
                                    DatabaseHelper.getHelper(context).getPayoutTypeDao().create(type);
                                    if (finalTypeImage != null) {
                                        finalTypeImage.setPayoutTypeImage(type);
                                        finalTypeImage.setCreated(new Date());
                                        DatabaseHelper.getHelper(context).getImageDao().create(finalTypeImage);
                                    }
                                } else if (!type.equals(dbType)) {
                                    type.setId(dbType.getId());
                                    type.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getPayoutTypeDao().update(type);
                                    if (dbType.getTypeImage() != null && finalTypeImage != null) {
                                        if (!dbType.getTypeImage().equals(finalTypeImage)) {
                                            dbType.getTypeImage().deleteOnStorage(context, true);
                                            finalTypeImage.setId(dbType.getTypeImage().getId());
                                            finalTypeImage.setPayoutTypeImage(type);
                                            finalTypeImage.setUpdated(new Date());
                                            DatabaseHelper.getHelper(context).getImageDao().update(finalTypeImage);
                                        }
                                    }
                                }
                                // Every processed type is collected whatever branch ran; the
                                // deletion pass compares stored types against this list.
                                payoutTypeEntities.add(type);
                                return null;
                            }
                        });
                    }

                    // Options follow the same pattern as types; type_id records the backend id of
                    // the type each option belongs to.
                    for (int i = 0, len = payoutOptions.length(); i < len; i++) {
                        JSONObject payoutOption = payoutOptions.getJSONObject(i);
                        final PayoutOptionEntity option = new PayoutOptionEntity();
                        option.setName(payoutOption.getString("name"));
                        option.setUnits(payoutOption.getInt("units"));
                        option.setValue(payoutOption.getDouble("value"));
                        option.setCurrency(payoutOption.getString("currency"));
                        option.setIdOption(payoutOption.getInt("id"));
                        option.setIdType(payoutOption.getInt("type_id"));
                        ImageEntity optionImage = null;
                        if (payoutOption.has("image") && !payoutOption.get("image").equals(JSONObject.NULL)) {
                            String imageURL = payoutOption.getString("image");
                            String filename = imageURL.substring(imageURL.lastIndexOf("/") + 1);
                            optionImage = new ImageEntity();
                            optionImage.setFileName(filename);
                        }
                        // optionImage is assigned in two places, so it is copied to a final local
                        // for capture by the Callable.
                        final ImageEntity finalOptionImage = optionImage;
                        TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                            public Void call() throws SQLException {
                                PayoutOptionEntity dbOption = DatabaseHelper.getHelper(context).getPayoutOptionDao().queryBuilder().where().eq("idOption", option.getIdOption()).queryForFirst();
                                // New option: inserted first, then its image is created and linked
                                // to it when one was sent.
                                if (dbOption == null) {
                                    option.setCreated(new Date());
                                    DatabaseHelper.getHelper(context).getPayoutOptionDao().create(option);
                                    if (finalOptionImage != null) {
                                        finalOptionImage.setPayoutOptionImage(option);
                                        finalOptionImage.setCreated(new Date());
                                        DatabaseHelper.getHelper(context).getImageDao().create(finalOptionImage);
                                    }
                                } else if (!option.equals(dbOption)) {
                                    option.setId(dbOption.getId());
                                    option.setUpdated(new Date());
                                    DatabaseHelper.getHelper(context).getPayoutOptionDao().update(option);
                                    if (dbOption.getOptionImage() != null && finalOptionImage != null) {
                                        if (!dbOption.getOptionImage().equals(finalOptionImage)) {
                                            dbOption.getOptionImage().deleteOnStorage(context, true);
                                            finalOptionImage.setId(dbOption.getOptionImage().getId());
                                            finalOptionImage.setPayoutOptionImage(option);
                                            finalOptionImage.setUpdated(new Date());
                                            DatabaseHelper.getHelper(context).getImageDao().update(finalOptionImage);
                                        }
                                    }
                                }
                                payoutOptionEntities.add(option);
                                return null;
                            }
                        });
                    }
                    // Types are pruned first, then options. Each removed entry has its image file
                    // and image record deleted before its own row.
                    List<PayoutTypeEntity> types = DatabaseHelper.getHelper(context).getPayoutTypeDao().queryForAll();
                    for (PayoutTypeEntity payoutType : types) {
                        if (!payoutTypeEntities.contains(payoutType)) {
                            if (payoutType.getTypeImage() != null) {
                                payoutType.getTypeImage().deleteOnStorage(context, true);
                                DatabaseHelper.getHelper(context).getImageDao().delete(payoutType.getTypeImage());
                            }
                            DatabaseHelper.getHelper(context).getPayoutTypeDao().delete(payoutType);
                        }
                    }

                    List<PayoutOptionEntity> options = DatabaseHelper.getHelper(context).getPayoutOptionDao().queryForAll();
                    for (PayoutOptionEntity payoutOption : options) {
                        if (!payoutOptionEntities.contains(payoutOption)) {
                            if (payoutOption.getOptionImage() != null) {
                                payoutOption.getOptionImage().deleteOnStorage(context, true);
                                DatabaseHelper.getHelper(context).getImageDao().delete(payoutOption.getOptionImage());
                            }
                            DatabaseHelper.getHelper(context).getPayoutOptionDao().delete(payoutOption);
                        }
                    }

                } catch (JSONException e) {
                    AppLog.error("An error occurred while parsing the JSONObject with PayoutTypes: ", e, context);
                } catch (SQLException e) {
                    AppLog.error("An error in the database while getting payout types: ", e, context);
                } finally {
                    if (callback != null) callback.finished();
                }
            }

            @Override
            public void onError(Exception e) {
                AppLog.error("An error occurred while getting payout types from backend: " + e.getMessage(), e, context);
                if (callback != null) callback.finished();
            }
        });
    }

    /**
     * Defaults to an incremental refresh with no callback.
     */
    public void getWalletDataFromServer(Context context) {
        getWalletDataFromServer(context, true);
    }

    /**
     * Incremental or full refresh, with no callback.
     */
    public void getWalletDataFromServer(final Context context, boolean isRefresh) {
        getWalletDataFromServer(context, isRefresh, null);
    }

    /**
     * Wallet sync. With isRefresh the request asks only for entries from the largest stored
     * itemid; without it, all entries are requested. Each entry is read, mapped from its "type"
     * string to a numeric wallet type, enriched per type, then inserted or updated by itemid.
     * Listeners hear about each insert or update. A failing entry is logged and skipped without
     * stopping the rest. Nothing here runs in a transaction.
     */
    public void getWalletDataFromServer(final Context context, boolean isRefresh, final FinishedCallback callback) {

        AppLog.debug("Get Wallet Data");

        String url = "/api/mobile/user/wallet";

        if (isRefresh) {
            // For example, a stored maximum of 12 gives "/api/mobile/user/wallet?fromId=12", and
            // an empty wallet table gives fromId=0.
            url += "?fromId=" + getLastWalletItemId(context);
        }

        BackendClient backendClient = BackendClient.getInstance(context);

        backendClient.getData(context, url, new AuthResultListener() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject obj) {
                        AppLog.cinfo("Successfully loaded wallet data from server", context);
                        Dao<WalletEntity, Integer> dao = null;
                        try {
                            dao = DatabaseHelper.getHelper(context).getWalletDao();
                        } catch (SQLException e) {
                            AppLog.error("An error occurred while getting the wallet DAO: ", e, context);
                        }

                        JSONArray entries = null;
                        try {
                            entries = obj.getJSONArray("entries");
                        } catch (JSONException e) {
                            AppLog.error("An error occurred while parsing a JSONObject: ", e, context);
                        }
                        // A missing "entries" array is logged and the callback still fires, so
                        // callers are released in every branch.
                        if (entries != null) {
                            for (int i = 0; i < entries.length(); i++) {
                                WalletEntity entity;
                                try {
                                    JSONObject entry = entries.getJSONObject(i);
                                    entity = new WalletEntity();

                                    // optString with a null fallback keeps the comment null when
                                    // the key is absent; several types below overwrite it with a
                                    // localized text.
                                    entity.setWalletComment(entry.optString("comment", null));
                                    entity.setCreated(TextFormatter.formatFromBackendDate(entry.getString("created")));
                                    entity.setItemId(entry.getInt("id"));
                                    entity.setItemAmount(entry.getDouble("units"));

                                    final String walletType = entry.getString("type");

                                    // Type strings map to codes as follows: deposit-manual 2,
                                    // payout 3, reward-create 7, reward-usage-add 8,
                                    // reward-usage-other 9, usage-booking 1, reward-affiliate 10,
                                    // reward-user-level 11, cash-back-partner 4, cash-back-other
                                    // 5, cash-back-first 6. An unknown type string leaves the
                                    // wallet type unset, and the entry is still saved.
                                    switch (walletType) {
                                        case "deposit-manual":
                                            entity.setWalletType(2);
                                            break;

                                        case "payout":
                                            entity.setWalletType(3);
                                            // A payout entry links to the stored payout type and
                                            // option by their backend ids. queryForFirst gives
                                            // null for either one if it has not been synced yet.
                                            JSONObject payout = entry.getJSONObject("payout");
                                            JSONObject type = payout.getJSONObject("type");
                                            JSONObject option = payout.getJSONObject("option");
                                            String payoutName = type.getString("name");
                                            int typeId = type.getInt("id");
                                            int optionId = option.getInt("id");
                                            String status = payout.getString("status");
                                            entity.setPayoutId(payout.getInt("id"));
                                            entity.setStatus(status);
                                            entity.setGameName(payoutName);
                                            entity.setPayoutTypeEntity(DatabaseHelper.getHelper(context).getPayoutTypeDao().queryBuilder().where().eq("idType", typeId).queryForFirst());
                                            entity.setPayoutOptionEntity(DatabaseHelper.getHelper(context).getPayoutOptionDao().queryBuilder().where().eq("idOption", optionId).queryForFirst());
                                            break;

                                        case "reward-create":
                                            entity.setWalletType(7);
                                            entity.setWalletComment(context.getString(R.string.start_bonus_comment));
                                            break;

                                        case "reward-usage-add":
                                            entity.setWalletType(8);
                                            entity.setWalletComment(context.getString(R.string.addition_reward_comment));
                                            break;

                                        case "reward-usage-other":
                                            entity.setWalletType(9);
                                            JSONObject interstitialContext = entry.getJSONObject("context");
                                            String interstitialAppId = interstitialContext.getString("app_id");
                                            entity.setAppId(interstitialAppId);
                                            // The game name comes from the installed package
                                            // label, or from app_name when the package is missing
                                            // or cannot be resolved.
                                            entity.setGameName(getAppLabel(context, interstitialAppId));
                                            break;

                                        case "usage-booking":
                                            entity.setWalletType(1);
                                            JSONObject usageBookingContext = entry.getJSONObject("context");
                                            entity.setLevel(usageBookingContext.getInt("level"));

                                            String usageBookingAppId = usageBookingContext.getString("app_id");
                                            try {
                                                // A usage booking needs its game. If no game
                                                // matches, continue skips the rest of the loop body,
                                                // so the entry is neither created nor updated.
                                                GameEntity usageBookingGameEntity = DatabaseHelper.getHelper(context).getGameDao().queryBuilder().where().eq("appId", usageBookingAppId).queryForFirst();
                                                if (usageBookingGameEntity != null) {
                                                    entity.setGameEntity(usageBookingGameEntity);
                                                } else {
                                                    AppLog.warn("Can not create WalletEntity of type usage-booking because GameEntity does not exist. App: " + usageBookingAppId + " - WalletEntity: " + entity);
                                                    continue;
                                                }
                                            } catch (SQLException e) {
                                                AppLog.error("Could not load game for " + usageBookingAppId + " from database: ", e, context);
                                            }
                                            break;

                                        case "reward-affiliate":
                                            entity.setWalletType(10);
                                            JSONObject userContext = entry.getJSONObject("context");
                                            AppUser contextUser = new AppUser();
                                            contextUser.setNickname(userContext.getString("user_nickname"));
                                            contextUser.setUserId(userContext.getString("user_id"));

                                            // The referred user is matched by userId. A new user
                                            // is inserted. An existing user is rewritten only when
                                            // the nickname differs. Otherwise the stored row is
                                            // used as it is.
                                            AppUser newUser = DatabaseHelper.getHelper(context).getAppUserDao().queryBuilder().where().eq("userId", contextUser.getUserId()).queryForFirst();
                                            if (newUser == null) {
                                                AppLog.debug("AppUser does not exist, so insert user with user_id: " + contextUser.getUserId());
                                                contextUser.setCreated(new Date());
                                                contextUser.setUpdated(new Date());
                                                DatabaseHelper.getHelper(context).getAppUserDao().create(contextUser);
                                                newUser = contextUser;


                                            } else if (!newUser.getNickname().equals(contextUser.getNickname())) {
                                                AppLog.debug("Update AppUser with user_id: " + contextUser.getUserId());
                                                contextUser.setId(newUser.getId());
                                                contextUser.setCreated(newUser.getCreated());
                                                contextUser.setUpdated(new Date());
                                                DatabaseHelper.getHelper(context).getAppUserDao().update(contextUser);
                                            } else {
                                                // The stored row is used directly, so the wallet
                                                // entry links to the existing user record.
                                                contextUser = newUser;
                                            }


                                            ImageEntity profilePicture = new ImageEntity();
                                            String fileName = userContext.getString("user_image");
                                            fileName = fileName.substring(userContext.getString("user_image").lastIndexOf("/") + 1);
                                            profilePicture.setFileName(fileName);
                                            profilePicture.setProfilePicture(contextUser);
                                            // The stored picture is read from newUser, which for a
                                            // new user is the contextUser just inserted.
                                            ImageEntity dbProfilePicutre = newUser.getProfilePicture();

                                            if (dbProfilePicutre == null) {
                                                profilePicture.setCreated(new Date());
                                                profilePicture.setUpdated(new Date());
                                                DatabaseHelper.getHelper(context).getImageDao().create(profilePicture);
                                            } else if (!profilePicture.equals(dbProfilePicutre)) {
                                                dbProfilePicutre.deleteOnStorage(context);
                                                profilePicture.setId(dbProfilePicutre.getId());
                                                profilePicture.setCreated(dbProfilePicutre.getCreated());
                                                profilePicture.setUpdated(new Date());
                                                DatabaseHelper.getHelper(context).getImageDao().update(profilePicture);
                                            }
                                            entity.setAffiliateUser(contextUser);


                                            // A null or empty nickname selects the generic
                                            // comment; otherwise the nickname is formatted into
                                            // the comment string.
                                            if (contextUser.getNickname() == null || contextUser.getNickname().isEmpty()) {
                                                entity.setWalletComment(context.getString(R.string.comment_new_user_with_no_nickname));
                                            } else {
                                                entity.setWalletComment(context.getString(R.string.comment_new_user, contextUser.getNickname()));
                                            }
                                            break;
                                        case "reward-user-level":
                                            entity.setWalletType(11);

                                            entity.setWalletComment(context.getString(R.string.wallet_reward_user_level));
                                            JSONObject jsonContextObject = entry.getJSONObject("context");

                                            // The level value is stored on the wallet entry for a
                                            // level reward.
                                            int level = jsonContextObject.getInt("level");
                                            entity.setLevel(level);
                                            break;
                                        case "cash-back-partner":
                                            entity.setWalletType(4);
                                            JSONObject cashbackPartner = entry.getJSONObject("cashback");
                                            // All three cash-back types share parseCashback and
                                            // differ only in their code.
                                            parseCashback(cashbackPartner, entity);
                                            break;
                                        case "cash-back-other":
                                            entity.setWalletType(5);
                                            JSONObject cashbackOther = entry.getJSONObject("cashback");
                                            parseCashback(cashbackOther, entity);
                                            break;
                                        case "cash-back-first":
                                            entity.setWalletType(6);
                                            JSONObject cashbackFirst = entry.getJSONObject("cashback");
                                            parseCashback(cashbackFirst, entity);
                                            break;
                                        default:
                                            break;
                                    }

                                    // Entries are matched on itemid, the backend id, not on the
                                    // local primary key.
                                    WalletEntity dbWalletEntity = dao.queryBuilder().where().eq("itemid", entity.getItemId()).queryForFirst();

                                    // Insert path: listeners hear about it through
                                    // addNewDatabaseObject. A start bonus, type 7, also sets the
                                    // preference that shows the start-bonus dialog.
                                    if (dbWalletEntity == null) {
                                        AppLog.debug("Wallet Entity does not exist, so insert " + entity.getItemId());
                                        dao.create(entity);

                                        addNewDatabaseObject(entity);

                                        // start bonus entry
                                        if (entity.getWalletType() == 7) {
                                            AppPreferences.setShowStartBonusDialog(context, true);
                                        }

                                    } else if (!dbWalletEntity.equals(entity)) {
                                        AppLog.debug("Update WalletEntity " + entity.getItemId());
                                        entity.setId(dbWalletEntity.getId());
                                        dao.update(entity);
                                        if (listeners != null) {
                                            for (DatabaseObjectListener listener : listeners) {
                                                listener.updatedDatabaseObject(entity);

                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    AppLog.error("An error occurred while parsing a JSONObject: " + obj, e, context);
                                    continue;
                                } catch (SQLException e) {
                                    AppLog.error("An error occurred while interacting with the database: ", e, context);
                                    continue;
                                } catch (Throwable e) {
                                    AppLog.error("An error occurred while parsing the wallet entity: ", e, context);
                                    continue;
                                }
                            }
                            // The callback fires once, after every entry has been tried, however
                            // many of them failed.
                            AppLog.cinfo("Finished parsing wallet data", context);
                            if (callback != null) callback.finished();
                        } else {
                            AppLog.error("An error occurred while parsing a WalletEntity JSONObject: " + obj, context);
                            if (callback != null) callback.finished();
                        }

                    }


                    @Override
                    public void onError(Exception e) {
                        AppLog.error("Failed to get wallet items: " + e.getMessage(), e, context);
                        if (callback != null) callback.finished();
                    }

                    // Fills the cash-back fields. appId is mandatory: a missing value throws
                    // JSONException to the caller, which skips the entry. The game link becomes
                    // null when no game matches or on an SQL error. If appTitle, itemName or
                    // itemValue fails to parse, the error is logged and the remaining fields stay
                    // unset, but the entry is still saved.
                    private void parseCashback(JSONObject cashbackPartner, WalletEntity entity) throws JSONException {
                        String appId = cashbackPartner.getString("appId");
                        try {
                            entity.setGameEntity(DatabaseHelper.getHelper(context).getGameDao().queryBuilder().where().eq("appId", appId).queryForFirst());
                        } catch (SQLException e) {
                            AppLog.error("Could not load game for " + appId + " from database: ", e, context);
                        }
                        try {
                            String gameName = cashbackPartner.getString("appTitle");
                            String itemName = cashbackPartner.getString("itemName");
                            double itemValue = cashbackPartner.getDouble("itemValue");
                            entity.setGameName(gameName);
                            entity.setItemName(itemName);
                            entity.setSpentAmount(itemValue);
                        } catch (Throwable e) {
                            AppLog.error("Error occurred during parsing the JSONObject in getWalletData", e, context);
                        }
                    }
                }
        );
    }

    /**
     * Copies every top-level key of the configuration response into the preferences as a string. A
     * key whose value cannot be read as a string is logged and skipped. counter counts the stored
     * keys. The callback fires before the summary log, and also on a request error.
     */
    public void loadBackendConfigurations(final Context context, @Nullable final FinishedCallback callback) {

        AppLog.debug("Getting backend configurations");

        BackendClient backendClient = BackendClient.getInstance(context);
        String url = "/api/mobile/config";

        backendClient.getData(context, url, new AuthResultListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                AppLog.cinfo("Successfully loaded backend configuration from server", context);
                Iterator<String> iter = obj.keys();
                // The key count is taken up front so the log can report, for example, "Loaded 9 of
                // 10 items" when one value fails.
                int length = obj.length();
                int counter = 0;

                while (iter.hasNext()) {
                    String key = iter.next();

                    try {
                        String value = obj.getString(key);
                        AppPreferences.setConfiguration(context, key, value);
                        counter++;
                    } catch (JSONException e) {
                        AppLog.error("An error occurred while parsing a JSONObject: ", e, context);
                    }
                }
                if (callback != null) callback.finished();
                AppLog.verbose("BackendConfiguration loading done. Loaded " + counter + " of " + length + " items to database.");
            }

            @Override
            public void onError(Exception e) {
                AppLog.error("An error occurred while getting the configurations from the backend: " + e.getMessage(), e, context);
                if (callback != null) callback.finished();
            }
        });
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public void removeDownloadListener(DatabaseObjectListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    /**
     * Writes downloaded image bytes to the file chosen by the image and the size, but only when
     * that file is missing or empty. A non-empty file is never overwritten. The stream, once
     * opened, is closed in finally. If opening fails, there is nothing to close.
     */
    public void writeBitmapToFile(byte[] imageBytes, ImageEntity image, Context context, Point size) {

        FileOutputStream fileOutputStream = null;

        File file = image.getFile(context, size);
        // File.length returns 0 for a file that does not exist, so both a missing file and a
        // zero-byte file are written.
        if (file.length() <= 0) {
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(imageBytes);
            } catch (FileNotFoundException fileNotFoundException) {
                AppLog.error("Cannot find file " + image.getFileName(size) + ": ", fileNotFoundException, context);
            } catch (IOException ioException) {
                AppLog.error("Could not write image bytes to file: ", ioException, context);
            } catch (NullPointerException nullPointerException) {
                AppLog.error("The filename is null", nullPointerException, context);
            } finally {

                // The stream is null when the FileOutputStream constructor threw, so close is
                // attempted only for a stream that was actually opened.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                        AppLog.verbose("Image successfully downloaded and saved with the size " + size.x + "x" + size.y + " : " + image);
                    } catch (IOException ioException) {
                        AppLog.error("Couldn't close FileOutputStream (" + fileOutputStream + ") :", ioException, context);
                    }
                }
            }
        } else {
            AppLog.debug("Image already exists");
        }
    }

    /**
     * Notified by addNewDatabaseObject for new wallet entries, by the wallet sync for changed
     * ones, and by GameSyncTask for changed games. Calls arrive on whichever thread runs that
     * code: for games, the background thread of the task.
     */
    public interface DatabaseObjectListener {
        void newDatabaseObject(DatabaseEntity entity);

        void updatedDatabaseObject(DatabaseEntity entity);
    }

    /**
     * Signals that a load has ended, whether it succeeded or failed, on the paths that accept a
     * callback. Callers may receive it on the request listener's thread or, after a game sync, on
     * the main thread.
     */
    public interface FinishedCallback {
        void finished();
    }
}
