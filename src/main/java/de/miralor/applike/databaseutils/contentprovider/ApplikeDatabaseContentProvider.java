package de.miralor.applike.databaseutils.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.misc.SqlExceptionUtil;

import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.UsageDatabaseHelper;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Savepoint;

import unnamed.AppLog;

public class ApplikeDatabaseContentProvider extends ContentProvider {
    /**
     * Command names accepted by call(). A name that matches none of these or the literal execSql
     * and queryForLong makes call() return null without doing anything.
     */
    public static final String METHOD_COMMIT = "commit";
    public static final String METHOD_CLOSE_QUIETLY = "closeQuietly";
    public static final String METHOD_CLOSE = "close";
    public static final String METHOD_ROLLBACK = "rollback";
    public static final String METHOD_IS_AUTO_COMMIT = "isAutoCommit";
    public static final String METHOD_IS_AUTO_COMMIT_SUPPORTED = "isAutoCommitSupported";
    public static final String METHOD_IS_CLOSED = "isClosed";
    public static final String METHOD_IS_READ_WRITE = "isReadWrite";
    public static final String METHOD_IS_TABLE_EXISTS = "isTableExists";
    public static final String METHOD_SET_AUTO_COMMIT = "setAutoCommit";
    public static final String METHOD_SET_SAVEPOINT = "setSavePoint";
    private static final String TAG = AppLog.getTag();
    /**
     * Bundle key under which every call() command that produces a value stores it.
     */
    public static final String KEY_RESULT = "result";
    /**
     * Values for the second URI path segment and for the KEY_DATABASE extra. Any other value makes
     * the operation throw IllegalArgumentException.
     */
    public static final String APPLIKE_DATABASE_NAME = "applike";
    public static final String USAGE_DATABASE_NAME = "usage";
    public static final String KEY_DATABASE = "database";
    /**
     * Code that uriMatcher returns for a matched two-segment path. It is compared only against
     * itself in the switch statements.
     */
    private static final int MATCH_DATA = 69889;
    private static final boolean DEBUG = false;
    public static final String AUTHORITY = "de.miralor.fitplay.database.contentprovider.ApplikeDatabaseContentProvider.AUTHORITY";
    /**
     * Shared connection used by every transaction and status command. getAndroidDatabaseConnection
     * replaces it when it is null or closed, but close and closeQuietly act on the field directly.
     */
    private AndroidDatabaseConnection androidDatabaseConnection;
    private UsageDatabaseHelper usageDatabaseHelper;
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        // The null checks keep an already built matcher and usage helper if onCreate runs more
        // than once. The connection, by contrast, is always replaced.
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(AUTHORITY, "*/*", MATCH_DATA);
        }

        if (usageDatabaseHelper == null) {
            usageDatabaseHelper = new UsageDatabaseHelper(getContext());
        }

        // The connection wraps the writable DatabaseHelper database, the same source
        // getAndroidDatabaseConnection uses when it rebuilds.
        androidDatabaseConnection = new AndroidDatabaseConnection(getApplikeDatabase(true), true);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor ret = null;

        switch (uriMatcher.match(uri)) {
            case MATCH_DATA:
                {
                    String tableName = uri.getPathSegments()
                                          .get(0);
                    String database = uri.getPathSegments()
                                         .get(1);

                    if (tableName == null) {
                        throw new IllegalArgumentException("Unsupported uri " + uri);
                    }

                    if (database == null) {
                        throw new IllegalArgumentException("no database specified");
                    }

                    switch (database) {
                        case ApplikeDatabaseContentProvider.APPLIKE_DATABASE_NAME:
                            ret = getApplikeDatabase(false).query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                            break;
                        case ApplikeDatabaseContentProvider.USAGE_DATABASE_NAME:
                            ret = getUsageDatabase(false).query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                            break;
                        default:
                            throw new IllegalArgumentException("unknown database " + database);
                    }
                    break;
                }

            default:
                {
                    throw new IllegalArgumentException("Unknown uri " + uri);
                }
        }

        return ret;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Every URI gets the same item MIME type, whatever table or database it names.
        return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + AUTHORITY + ".item";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri ret = null;

        switch (uriMatcher.match(uri)) {
            case MATCH_DATA:
                {
                    long rowCount = 0;

                    String tableName = uri.getPathSegments()
                                          .get(0);
                    String database = uri.getPathSegments()
                                         .get(1);

                    if (tableName == null) {
                        throw new IllegalArgumentException("Unsupported uri " + uri);
                    }

                    if (database == null) {
                        throw new IllegalArgumentException("no database specified");
                    }

                    switch (database) {
                        case ApplikeDatabaseContentProvider.APPLIKE_DATABASE_NAME:
                            // insertOrThrow returns the new row id, not a count. A failed insert
                            // raises an exception instead of returning -1. "id" is the null-column
                            // hack, used only when values is empty.
                            rowCount = getApplikeDatabase(true).insertOrThrow(tableName, "id", values);
                            break;
                        case ApplikeDatabaseContentProvider.USAGE_DATABASE_NAME:
                            rowCount = getUsageDatabase(true).insertOrThrow(tableName, "id", values);
                            break;
                        default:
                            throw new IllegalArgumentException("unknown database " + database);
                    }

                    // The row id is reported back as a "row" query parameter appended to the
                    // request URI, for example .../events/usage?row=42.
                    ret = uri.buildUpon()
                             .appendQueryParameter("row", String.valueOf(rowCount))
                             .build();
                    break;
                }

            default:
                {
                    throw new IllegalArgumentException("Unknown uri " + uri);
                }
        }

        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 is never returned: every matched path assigns the affected-row count from SQLite, and
        // every other path throws.
        int rowCount = -1;

        switch (uriMatcher.match(uri)) {
            case MATCH_DATA:
                {
                    String tableName = uri.getPathSegments()
                                          .get(0);
                    String database = uri.getPathSegments()
                                         .get(1);

                    if (tableName == null) {
                        throw new IllegalArgumentException("Unsupported uri " + uri);
                    }

                    if (database == null) {
                        throw new IllegalArgumentException("no database specified");
                    }

                    switch (database) {
                        case ApplikeDatabaseContentProvider.APPLIKE_DATABASE_NAME:
                            rowCount = getApplikeDatabase(true).delete(tableName, selection, selectionArgs);
                            break;
                        case ApplikeDatabaseContentProvider.USAGE_DATABASE_NAME:
                            rowCount = getUsageDatabase(true).delete(tableName, selection, selectionArgs);
                            break;
                        default:
                            throw new IllegalArgumentException("unknown database " + database);
                    }

                    break;
                }

            default:
                {
                    throw new IllegalArgumentException("Unknown uri " + uri);
                }
        }

        return rowCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As in delete, the returned value is always the affected-row count from SQLite.
        int rowCount = -1;

        switch (uriMatcher.match(uri)) {
            case MATCH_DATA:
                {
                    String tableName = uri.getPathSegments()
                                          .get(0);
                    String database = uri.getPathSegments()
                                         .get(1);

                    if (tableName == null) {
                        throw new IllegalArgumentException("Unsupported uri " + uri);
                    }

                    if (database == null) {
                        throw new IllegalArgumentException("no database specified");
                    }

                    switch (database) {
                        case ApplikeDatabaseContentProvider.APPLIKE_DATABASE_NAME:
                            rowCount = getApplikeDatabase(true).update(tableName, values, selection, selectionArgs);
                            break;
                        case ApplikeDatabaseContentProvider.USAGE_DATABASE_NAME:
                            rowCount = getUsageDatabase(true).update(tableName, values, selection, selectionArgs);
                            break;
                        default:
                            throw new IllegalArgumentException("unknown database " + database);
                    }

                    break;
                }

            default:
                {
                    throw new IllegalArgumentException("Unknown uri " + uri);
                }
        }

        return rowCount;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Null is returned when extras is null, in which case nothing runs even for commands that
        // need no extras. It is also returned for commands that produce no value.
        Bundle result = null;

        if (extras != null) {
            try {
                // Only execSql and queryForLong read the database extra. The transaction and
                // status commands always act on the shared connection over the DatabaseHelper
                // database.
                String database = extras.getString(ApplikeDatabaseContentProvider.KEY_DATABASE);

                switch (method) {
                    case "execSql":
                        // The "args" extra must hold a serializable Object[]. Its elements are
                        // bound to the statement's placeholders in order.
                        Object[] argArray = (Object[]) extras.getSerializable("args");
                        result = execSql(arg, database, argArray);
                        break;
                    case "queryForLong":
                        result = queryForLong(arg, database);
                        break;
                    case METHOD_ROLLBACK:
                        // The savepoint Bundle carries "id" and "name". Without it, rollback
                        // receives null.
                        Bundle savepoint = extras.getBundle("savepoint");
                        rollback(savepoint);
                        break;
                    case METHOD_SET_SAVEPOINT:
                        result = setSavepoint(extras.getString("name"));
                        break;
                    case METHOD_CLOSE:
                        close();
                        break;
                    case METHOD_CLOSE_QUIETLY:
                        closeQuietly();
                        break;
                    case METHOD_COMMIT:
                        commit(extras.getBundle("savepoint"));
                        break;
                    case METHOD_IS_AUTO_COMMIT:
                        result = isAutoCommit();
                        break;
                    case METHOD_IS_AUTO_COMMIT_SUPPORTED:
                        result = isAutoCommitSupported();
                        break;
                    case METHOD_IS_CLOSED:
                        result = isClosed();
                        break;
                    case METHOD_IS_READ_WRITE:
                        result = isReadWrite();
                        break;
                    case METHOD_IS_TABLE_EXISTS:
                        result = isTableExists(extras.getString("tableName"));
                        break;
                    case METHOD_SET_AUTO_COMMIT:
                        setAutoCommit(extras.getBoolean("autoCommit"));
                        break;
                }
            } catch (java.sql.SQLException e) {
                // Checked SQL and IO failures are rethrown unchecked because the overridden call()
                // cannot declare checked exceptions.
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @Override
    public void shutdown() {
        // Closes the usage helper and the shared connection. The DatabaseHelper instance itself is
        // not closed here.
        usageDatabaseHelper.close();
        androidDatabaseConnection.closeQuietly();
    }

    /**
     * Runs one statement with bound args, then reads SELECT CHANGES() on the same database to
     * report how many rows it altered. For example, an UPDATE touching 3 rows yields result 3. If
     * the change query fails, the result stays 1. CHANGES() counts only the latest INSERT, UPDATE
     * or DELETE, so after a statement of another kind it repeats an earlier count.
     */
    private Bundle execSql(String sql, String database, Object[] args) throws SQLException {
        Bundle ret = new Bundle();

        int result = 1;
        try {
            SQLiteDatabase localDb;

            // A null database name makes this switch throw NullPointerException, which call() does
            // not catch.
            switch (database) {
                case ApplikeDatabaseContentProvider.APPLIKE_DATABASE_NAME:
                    localDb = getApplikeDatabase(true);
                    break;
                case ApplikeDatabaseContentProvider.USAGE_DATABASE_NAME:
                    localDb = getUsageDatabase(true);
                    break;
                default:
                    throw new IllegalArgumentException("unknown database "+database);
            }
            localDb.execSQL(sql, args);
            SQLiteStatement changesStatement = null;
            try {
                changesStatement = localDb.compileStatement("SELECT CHANGES()");
                result = (int) changesStatement.simpleQueryForLong();
            } catch (android.database.SQLException e) {
                // the change count is optional, keep the default result
            } finally {
                if (changesStatement != null) {
                    // Closed in finally so the compiled statement is released whether or not
                    // CHANGES() succeeded.
                    changesStatement.close();
                }
            }
        } catch (android.database.SQLException e) {
            // Only the main statement failing reaches here. SqlExceptionUtil turns it into a
            // checked java.sql.SQLException carrying the SQL text.
            throw SqlExceptionUtil.create("Problems executing Android statement: " + sql, e);
        }

        ret.putInt(KEY_RESULT, result);
        return ret;
    }

    private void closeQuietly() {
        androidDatabaseConnection.closeQuietly();
    }

    /**
     * Goes through getAndroidDatabaseConnection, so asking after close first rebuilds the
     * connection, and this then reports false.
     */
    private Bundle isClosed() throws SQLException {
        Bundle ret = new Bundle();
        boolean result = getAndroidDatabaseConnection().isClosed();
        ret.putBoolean(KEY_RESULT, result);
        return ret;
    }

    private Bundle isAutoCommit() throws SQLException {
        Bundle ret = new Bundle();
        boolean result = getAndroidDatabaseConnection().isAutoCommit();
        ret.putBoolean(KEY_RESULT, result);
        return ret;
    }

    /**
     * Only the savepoint's name is put under KEY_RESULT.
     */
    private Bundle setSavepoint(String string) throws SQLException {
        Bundle ret = new Bundle();
        Savepoint result = getAndroidDatabaseConnection().setSavePoint(string);
        ret.putString(KEY_RESULT, result.getSavepointName());
        return ret;
    }

    private void setAutoCommit(boolean autoCommit) throws SQLException {
        getAndroidDatabaseConnection().setAutoCommit(autoCommit);
    }

    /**
     * Closes the field directly. The next command that goes through getAndroidDatabaseConnection
     * will build a fresh connection.
     */
    private void close() throws IOException {
        androidDatabaseConnection.close();
    }

    /**
     * Runs a single-value query on the readable handle of the chosen database; simpleQueryForLong
     * takes the first column of the first row. For example, SELECT COUNT(*) over 12 rows returns
     * 12. A query with no rows raises SQLiteDoneException, an android.database.SQLException, so it
     * is wrapped and rethrown. The -1 default is therefore never returned.
     */
    private Bundle queryForLong(String sql, String database) throws SQLException {
        Bundle ret = new Bundle();
        SQLiteStatement sqLiteStatement = null;
        long result = -1;
        try {
            switch (database) {
                case ApplikeDatabaseContentProvider.APPLIKE_DATABASE_NAME:
                    sqLiteStatement = getApplikeDatabase(false).compileStatement(sql);
                    break;
                case ApplikeDatabaseContentProvider.USAGE_DATABASE_NAME:
                    sqLiteStatement = getUsageDatabase(false).compileStatement(sql);
                    break;
                default:
                    throw new IllegalArgumentException("unknown database "+database);
            }

            result = sqLiteStatement.simpleQueryForLong();
        } catch (android.database.SQLException e) {
            throw SqlExceptionUtil.create("queryForLong from database failed: " + sql, e);
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }

        ret.putLong(KEY_RESULT, result);
        return ret;
    }

    /**
     * Rebuilds the savepoint from the Bundle's "id" and "name", or passes null when no Bundle is
     * given, then commits on the shared connection.
     */
    private void commit(Bundle bundle) throws SQLException {
        ApplikeDatabaseConnection.ApplikeSavepoint savepoint = null;

        if (bundle != null) {
            int savepointId = bundle.getInt("id");
            String savepointName = bundle.getString("name");
            savepoint = new ApplikeDatabaseConnection.ApplikeSavepoint(savepointId, savepointName);
        }
        getAndroidDatabaseConnection().commit(savepoint);
    }

    private Bundle isAutoCommitSupported() throws SQLException {
        Bundle ret = new Bundle();
        boolean autoCommitSupported = getAndroidDatabaseConnection().isAutoCommitSupported();
        ret.putBoolean(KEY_RESULT, autoCommitSupported);
        return ret;
    }

    private Bundle isReadWrite() throws SQLException {
        Bundle ret = new Bundle();
        boolean result = getAndroidDatabaseConnection().isReadWrite();
        ret.putBoolean(KEY_RESULT, result);
        return ret;
    }

    private Bundle isTableExists(String tableName) throws SQLException {
        Bundle ret = new Bundle();
        boolean result = getAndroidDatabaseConnection().isTableExists(tableName);
        ret.putBoolean(KEY_RESULT, result);
        return ret;
    }

    /**
     * Mirrors commit: same Bundle keys and null handling, ending in a rollback on the shared
     * connection.
     */
    private void rollback(Bundle bundle) throws SQLException {
        ApplikeDatabaseConnection.ApplikeSavepoint savepoint = null;

        if (bundle != null) {
            int savepointId = bundle.getInt("id");
            String savepointName = bundle.getString("name");
            savepoint = new ApplikeDatabaseConnection.ApplikeSavepoint(savepointId, savepointName);
        }
        getAndroidDatabaseConnection().rollback(savepoint);
    }

    /**
     * Reopens lazily. A null or closed connection is replaced by a new one over the writable
     * DatabaseHelper database, so commands issued after close keep working on a fresh instance.
     */
    private AndroidDatabaseConnection getAndroidDatabaseConnection() throws SQLException {
        if (androidDatabaseConnection == null || androidDatabaseConnection.isClosed()) {
            androidDatabaseConnection = new AndroidDatabaseConnection(getApplikeDatabase(true), true);
            Log.d(TAG, "new AndroidDatabaseConnection()");
        }
        return androidDatabaseConnection;
    }


    /**
     * Both getters lock the same provider monitor, so opening either database is serialized across
     * threads. writable selects getWritableDatabase, otherwise getReadableDatabase.
     */
    private synchronized SQLiteDatabase getApplikeDatabase(boolean writable) {
        return writable ? DatabaseHelper.getHelper(getContext()).getWritableDatabase() : DatabaseHelper.getHelper(getContext()).getReadableDatabase();
    }

    private synchronized SQLiteDatabase getUsageDatabase(boolean writable) {
        return writable ? usageDatabaseHelper.getWritableDatabase() : usageDatabaseHelper.getReadableDatabase();
    }
}
