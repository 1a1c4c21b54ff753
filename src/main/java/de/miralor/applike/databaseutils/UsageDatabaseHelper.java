package de.miralor.applike.databaseutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Plain SQLite helper for "usage.db", reached through ApplikeDatabaseContentProvider. Its one table
 * app_usages holds one row per usage session with start and stop as epoch milliseconds.
 */
public class UsageDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "usage.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * AppUsageSender queries with a null projection and reads appstring, start and stop by the
     * indexes 0, 1 and 2, so those three columns come first and id comes last.
     */
    private static final String CREATE_APP_USAGES = "CREATE TABLE IF NOT EXISTS app_usages ("
            + "appstring TEXT, "
            + "start INTEGER, "
            + "stop INTEGER, "
            + "id INTEGER PRIMARY KEY)";

    public UsageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_APP_USAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
        onCreate(db);
    }
}
