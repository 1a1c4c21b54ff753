package de.miralor.applike.databaseutils.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base of DatabaseHelper. Connection source, DAOs, open state and the abstract onCreate and
 * onUpgrade all come from OrmLiteSqliteOpenHelper.
 */
public abstract class OrmLiteContentProviderSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    public OrmLiteContentProviderSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }
}
