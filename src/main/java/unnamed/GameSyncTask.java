/*
 * Runs on a background thread and turns a JSON array of game objects into GameEntity rows, each
 * with a small image, a big image and a per-level units table. Each game is stored in its own
 * transaction keyed by appId, and a failing game does not stop the rest. SQL and generic errors
 * are de-duplicated by message and logged after the loop, while JSON errors are logged at once.
 * onPostExecute clears the loader's syncRunning flag and then invokes the callback, so the caller
 * learns of completion only after every game has been handled.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.misc.TransactionManager;

import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.ImageEntity;
import de.miralor.applike.databaseutils.UnitsTableEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: the parameter is read as a JSONArray array and only its first element is used.
 */
final class GameSyncTask extends AsyncTask {
    /**
     * The loader supplies both the syncRunning flag cleared on completion and the listeners
     * notified about updated games.
     */
    final BackendDataLoader loader;
    final Context context;
    final BackendDataLoader.FinishedCallback callback;

    GameSyncTask(BackendDataLoader loader, Context context, BackendDataLoader.FinishedCallback callback) {
        this.loader = loader;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Parses and stores each game in turn. Catching errors per game keeps one bad object from
     * stopping the whole list. The collected SQL and generic errors are logged together at the
     * end.
     */
    private Void parseGameData(final JSONArray... gameEntityArray) {

        JSONArray gameEntityList = gameEntityArray[0];

        // Distinct errors are kept here so a message repeated across many games is logged once.
        List<SQLException> sqlErrors = new ArrayList<SQLException>();
        List<Exception> genericErrors = new ArrayList<Exception>();

        for (int i = 0; i < gameEntityList.length(); i++) {
            String appId = null;

            try {
                final JSONObject jRoot = gameEntityList.getJSONObject(i);

                // appId is read before anything else so a later JSON error can name the failing
                // game.
                appId = jRoot.getString("app_id");

                final GameEntity newGameEntity = new GameEntity();

                newGameEntity.setAddDate(TextFormatter.formatFromBackendDate(jRoot.getString("created")));
                newGameEntity.setListedAtDate(TextFormatter.formatFromBackendDate(jRoot.getString("listed_at")));
                newGameEntity.setAppId(jRoot.getString("app_id"));
                newGameEntity.setName(jRoot.getString("name"));
                newGameEntity.setDescriptionShort(jRoot.getString("description_short"));
                newGameEntity.setDescriptionLong(jRoot.getString("description_long"));
                // optInt gives 0 when category_id is missing.
                newGameEntity.setCategoryIdBackend(jRoot.optInt("category_id"));

                newGameEntity.setRating(jRoot.getDouble("rating"));
                newGameEntity.setDownloads(jRoot.getInt("downloads"));
                newGameEntity.setVideoUrl(jRoot.optString("video"));
                newGameEntity.setIsActive(jRoot.getBoolean("active"));
                // automatic_click defaults to false when it is absent.
                newGameEntity.setAutoclickEnabledApp(jRoot.optBoolean("automatic_click", false));
                newGameEntity.setDirectInstallLink(jRoot.optString("direct_install_link"));
                newGameEntity.setAsyncInstallLink(jRoot.optString("async_install_link"));

                newGameEntity.setIsNewApp(jRoot.optBoolean("new"));
                newGameEntity.setBasedOnText(jRoot.optString("based_on_text"));
                // campaign_id defaults to "NOT_SET" when it is absent.
                newGameEntity.setCampaignID(jRoot.optString("campaign_id", "NOT_SET"));

                // status is required; a missing status object, level or seconds throws
                // JSONException and skips the game.
                JSONObject status = jRoot.getJSONObject("status");
                newGameEntity.setCurrentLevel(status.getInt("level"));
                newGameEntity.setPlayedSeconds(status.getInt("seconds"));

                JSONObject image = jRoot.getJSONObject("images");
                JSONArray smallImages = image.getJSONArray("small");
                JSONArray bigImages = image.getJSONArray("big");

                // Only the first URL of each images array is used; an empty array throws
                // JSONException and the game is skipped.
                final String smallImageUrl = smallImages.getString(0);
                final String bigImageUrl = bigImages.getString(0);

                // optString gives an empty string for a missing key, so a missing or empty
                // timestamp stores a null date instead of failing.
                if (!jRoot.optString("usage_last_at").isEmpty()) {
                    newGameEntity.setLastUsageDate(TextFormatter.formatFromBackendDate(jRoot.getString("usage_last_at")));
                } else {
                    newGameEntity.setLastUsageDate(null);
                }
                if (!jRoot.optString("usage_booking_last_at").isEmpty()) {
                    newGameEntity.setLastUsageBookingAt(TextFormatter.formatFromBackendDate(jRoot.getString("usage_booking_last_at")));
                } else {
                    newGameEntity.setLastUsageBookingAt(null);
                }

                // usage_booking_factor defaults to 1 when it is absent.
                newGameEntity.setUnitsFactor(jRoot.optInt("usage_booking_factor", 1));

                TransactionManager.callInTransaction(DatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
                    public Void call() throws SQLException, JSONException {

                        GameEntity dbGameEntity;

                        // The lookup runs inside the transaction, so the read and the following
                        // insert or update act on the same state.
                        dbGameEntity = DatabaseHelper.getHelper(context).getGameDao().queryBuilder().where().eq("appId", newGameEntity.getAppId()).queryForFirst();

                        //Set InstallSource
                        if (!jRoot.isNull("installed_at") && !jRoot.optString("installed_at").isEmpty()) {
                            newGameEntity.setInstallSource(GameEntity.InstallSource.WE);
                        }

                        // New game: the parsed entity is inserted and becomes dbGameEntity, so
                        // images and units rows below link to it.
                        if (dbGameEntity == null) {
                            dbGameEntity = newGameEntity;
                            dbGameEntity.setCreated(new Date());
                            dbGameEntity.setUpdated(new Date());
                            DatabaseHelper.getHelper(context).getGameDao().create(dbGameEntity);
                            AppLog.debug("GameEntity created: " + dbGameEntity.getAppId());
                        } else if (!dbGameEntity.equals(newGameEntity)) {
                            newGameEntity.setId(dbGameEntity.getId());
                            if (newGameEntity.getInstallSource() == null) {
                                newGameEntity.setInstallSource(dbGameEntity.getInstallSource());
                            }
                            newGameEntity.setUpdated(new Date());
                            newGameEntity.setCreated(dbGameEntity.getCreated());
                            newGameEntity.setWalletEntries(dbGameEntity.getWalletEntriesRaw());
                            newGameEntity.setPreweDate(dbGameEntity.getPreweDate());
                            DatabaseHelper.getHelper(context).getGameDao().update(newGameEntity);
                            if (loader.listeners != null) {
                                for (BackendDataLoader.DatabaseObjectListener listener : loader.listeners) {
                                    listener.updatedDatabaseObject(newGameEntity);
                                }
                            }
                            AppLog.debug("GameEntity updated: " + newGameEntity.getAppId());
                        }



                        // Small image: the file name is the part after the last slash. A stored
                        // image that differs has its file removed and its record rewritten in
                        // place. With no stored image a record is created. An equal image is
                        // untouched.
                        ImageEntity dbsmall = new ImageEntity();
                        dbsmall.setFileName(smallImageUrl.substring(smallImageUrl.lastIndexOf("/") + 1));
                        dbsmall.setGameEntitySmallImage(dbGameEntity);

                        ImageEntity imagePhone = dbGameEntity.getSmallImage();

                        if (imagePhone != null) {
                            if (!imagePhone.equals(dbsmall)) {
                                imagePhone.deleteOnStorage(context, true);
                                dbsmall.setId(imagePhone.getId());
                                dbsmall.setUpdated(new Date());
                                DatabaseHelper.getHelper(context).getImageDao().update(dbsmall);
                            }
                        } else {
                            dbsmall.setCreated(new Date());
                            DatabaseHelper.getHelper(context).getImageDao().create(dbsmall);
                        }

                        // Big image, handled in the same way as the small one.
                        ImageEntity dbBig = new ImageEntity();
                        dbBig.setFileName(bigImageUrl.substring(bigImageUrl.lastIndexOf("/") + 1));
                        dbBig.setGameEntityBigImage(dbGameEntity);

                        ImageEntity imageTablet = dbGameEntity.getBigImage();

                        if (imageTablet != null) {
                            if (!imageTablet.equals(dbBig)) {
                                imageTablet.deleteOnStorage(context, true);
                                dbBig.setId(imageTablet.getId());
                                dbBig.setUpdated(new Date());
                                DatabaseHelper.getHelper(context).getImageDao().update(dbBig);
                            }
                        } else {
                            dbBig.setCreated(new Date());
                            DatabaseHelper.getHelper(context).getImageDao().create(dbBig);
                        }

                        // usage_booking_data is optional; when it is absent, the game's stored
                        // units table is left as it is.
                        JSONArray payoutContextUnitsTable = jRoot.optJSONArray("usage_booking_data");
                        if (payoutContextUnitsTable != null) {
                            List<UnitsTableEntity> fromBackendXpTable = new ArrayList<>();

                            // The backend gives cumulative seconds per level, and the duration of
                            // each level is the difference from the previous entry. For example,
                            // seconds 60, 180 and 300 give level times 60, 120 and 120, with the
                            // cumulative values stored alongside.
                            for (int i = 0, lastSeconds = 0; i < payoutContextUnitsTable.length(); i++) {
                                JSONObject levelObject = payoutContextUnitsTable.getJSONObject(i);
                                UnitsTableEntity xpTableEntity = new UnitsTableEntity();
                                int seconds = levelObject.getInt("seconds");
                                xpTableEntity.setLevelTimeCum(seconds);
                                xpTableEntity.setLevelTime(seconds - lastSeconds);
                                lastSeconds = seconds;
                                xpTableEntity.setLevel(levelObject.getInt("level"));
                                xpTableEntity.setUnits(levelObject.getInt("units"));
                                xpTableEntity.setGame(dbGameEntity);

                                fromBackendXpTable.add(xpTableEntity);
                            }

                            List<UnitsTableEntity> xpTableFromDb = dbGameEntity.getXpTable();

                            // Two set differences based on equals: rows only in the backend list
                            // are added, rows only in the stored list are deleted, and rows equal
                            // on both sides are left alone.
                            List<UnitsTableEntity> xpTableToAddToDb = new ArrayList<>(fromBackendXpTable);
                            List<UnitsTableEntity> xpTableToDeleteFromDb = new ArrayList<>(xpTableFromDb);

                            xpTableToAddToDb.removeAll(xpTableFromDb);
                            xpTableToDeleteFromDb.removeAll(fromBackendXpTable);


                            // Stale rows are deleted before new ones are created, all within this
                            // game's transaction.
                            DatabaseHelper.getHelper(context).getXpTableEntityDao().delete(xpTableToDeleteFromDb);

                            for (UnitsTableEntity xpTable : xpTableToAddToDb) {
                                DatabaseHelper.getHelper(context).getXpTableEntityDao().create(xpTable);
                                AppLog.verbose("Created UnitsTableEntity " + xpTable);
                            }

                        }

                        return null;
                    }
                });
            } catch (SQLException e) {

                // SQL errors are kept only if their message is non-null and not already recorded.
                // For example, 50 games failing with the same message produce a single log line.
                boolean isNewError = false;
                if (e.getMessage() != null) {
                    isNewError = true;
                    for (SQLException error : sqlErrors) {
                        if (error.getMessage() != null && error.getMessage().equals(e.getMessage())) {
                            isNewError = false;
                            break;
                        }
                    }
                }
                if (e.getMessage() != null && isNewError) {
                    sqlErrors.add(e);
                }
            } catch (JSONException e) {
                // JSON errors are logged immediately, naming the game whenever its app_id was
                // read.
                if (appId == null) {
                    AppLog.error("An error occurred while reading a JSONObject and storing to database: ", e, context);
                } else {
                    AppLog.error("An error occurred while reading a JSONObject and storing to database: " + appId, e, context);
                }
            } catch (Exception e) {
                // Other exceptions are de-duplicated by message in the same way as SQL errors.
                boolean isNewError = false;
                if (e.getMessage() != null) {
                    isNewError = true;
                    for (Exception error : genericErrors) {
                        if (error.getMessage() != null && error.getMessage().equals(e.getMessage())) {
                            isNewError = false;
                            break;
                        }
                    }
                }
                if (e.getMessage() != null && isNewError) {
                    genericErrors.add(e);
                }
            }
        }

        // The collected errors are logged only after every game has been tried.
        for (SQLException e : sqlErrors) {
            AppLog.error("SQL: ", e, context);
        }

        for (Exception e : genericErrors) {
            AppLog.error("error in for loop, parsing json: ", e, context);
        }

        AppLog.cinfo("Finished parsing game data", context);
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // BackendDataLoader passes a JSONArray array as the varargs value, and the raw task
        // receives that array unchanged, so the cast to JSONArray[] holds.
        return parseGameData((JSONArray[]) params);
    }

    @Override
    protected final void onPostExecute(Object o) {
        // This runs on the main thread after doInBackground returns. Clearing the flag only here
        // on the success path keeps a new game sync from starting while this one is still storing
        // data.
        loader.syncRunning = false;
        if (callback != null) callback.finished();
    }
}
