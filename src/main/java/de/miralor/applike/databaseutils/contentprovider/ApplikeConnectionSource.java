/*
 * Gives ORMLite a database connection that routes its work through a ContentResolver. Both
 * constructors pass a null database to the parent, so no local SQLite handle is opened.
 * getReadWriteConnection lazily creates one ApplikeDatabaseConnection and reuses it.
 */
package de.miralor.applike.databaseutils.contentprovider;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import unnamed.AppLog;

public class ApplikeConnectionSource extends AndroidConnectionSource
{
	private static final String TAG = AppLog.getTag();
	private static final boolean DEBUG = false;

	private DatabaseConnection connection;
	private ContentResolver contentResolver;

	public ApplikeConnectionSource(SQLiteDatabase db, ContentResolver contentResolver)
	{
		super((android.database.sqlite.SQLiteDatabase) null);
		this.contentResolver = contentResolver;
	}

	public ApplikeConnectionSource(SQLiteOpenHelper sqliteOpenHelper, ContentResolver contentResolver)
	{
		super((SQLiteOpenHelper) null);
		this.contentResolver = contentResolver;
	}

	@Override
	public DatabaseConnection getReadWriteConnection(String tableName)
	{
		// A connection saved through the parent's special-connection mechanism takes precedence.
		// Otherwise the single shared provider connection is returned, whatever tableName is.
		DatabaseConnection savedConnection = getSavedConnection();
		if (savedConnection == null)
		{
			if (connection == null)
			{
				connection =
						new ApplikeDatabaseConnection(null, contentResolver, true, isCancelQueriesEnabled());
			}
			savedConnection = connection;
		}
		return savedConnection;
	}

}
