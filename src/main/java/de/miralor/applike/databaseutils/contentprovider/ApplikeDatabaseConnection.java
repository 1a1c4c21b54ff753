/*
 * Implements ORMLite's database connection on top of a ContentResolver, so operations run in a
 * ContentProvider rather than on a local SQLite database. DatabaseContentProviderHelper splits
 * inserts, updates, deletes and row queries into table, selection and values, which go to the
 * resolver's insert, update, delete and query methods on a per-table URI. Connection, transaction
 * and savepoint operations, plus raw SQL, go through ContentResolver.call with a method name and a
 * Bundle. The provider's answer is read from the "result" key, with a fixed default when no Bundle
 * comes back.
 */
package de.miralor.applike.databaseutils.contentprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.GeneratedKeyHolder;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Arrays;

import unnamed.AppLog;

/**
 * A version of AndroidDatabaseConnection that forwards its calls to a ContentProvider.
 * 
 */
public class ApplikeDatabaseConnection extends AndroidDatabaseConnection
{
	private static final String TAG = AppLog.getTag();
	private static final boolean DEBUG = false;

	/**
	 * Handed on to compiled statements; ApplikeConnectionSource creates this connection with null
	 * here.
	 */
	private SQLiteDatabase db;
	private ContentResolver contentResolver;

	public ApplikeDatabaseConnection(SQLiteDatabase db, ContentResolver contentResolver, boolean savepointSupported,
			boolean cancelQueriesEnabled)
	{
		super(db, savepointSupported, cancelQueriesEnabled);

		this.db = db;
		this.contentResolver = contentResolver;
	}

	@Override
	public void close()
	{
		// Asks the provider to close its connection. The parent's close is not invoked, so only
		// provider-side state changes.
		contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "close", null, null);
	}

	@Override
	public void closeQuietly()
	{
		contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "closeQuietly", null, null);
	}

	@Override
	public void commit(Savepoint savepoint) throws SQLException
	{
		Bundle extras = new Bundle();
		// A null savepoint puts a null Bundle under "savepoint"; otherwise the id and name travel
		// in a nested Bundle.
		Bundle sp = (savepoint == null) ? null : new Bundle();
		if (sp != null)
		{
			sp.putInt("id", savepoint.getSavepointId());
			sp.putString("name", savepoint.getSavepointName());
		}
		extras.putBundle("savepoint", sp);

		contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "commit", null, extras);
	}

	@Override
	public CompiledStatement compileStatement(String statement, StatementBuilder.StatementType type,
			FieldType[] argFieldTypes, int resultFlags, boolean cacheStore)
	{
		// The argument field types and result flags are not used. The statement builds its
		// requests from the SQL text and from the values bound later through setObject.
		return new ApplikeCompiledStatement(statement, db, contentResolver, type, cacheStore);
	}

	@Override
	public int delete(String statement, Object[] args, FieldType[] argFieldTypes)
	{
		// The WHERE part of the statement becomes the selection, and its placeholder count decides
		// how many of args are turned into selection arguments.
		String selection = DatabaseContentProviderHelper.getSelection(statement);
		String[] selectionArgs =
				DatabaseContentProviderHelper.getSelectionArgs(DatabaseContentProviderHelper.getNumberOfSelectionArgs(selection),
						args);

		// When field types are given, the first one names the table; otherwise the name is parsed
		// from the SQL. Either way it is quoted before the URI is built.
		String table = DatabaseContentProviderHelper.quote((argFieldTypes == null || argFieldTypes.length == 0)
				? DatabaseContentProviderHelper.getTableName(statement) : argFieldTypes[0].getTableName());

		int result = contentResolver.delete(DatabaseContentProviderHelper.getContentUri(table), selection, selectionArgs);

		return result;
	}

	@Override
	public int executeStatement(String statement, int resultFlags) throws SQLException
	{
		// Raw statements carry no arguments here, so a null array is sent and the provider's
		// result count, or 0, is returned.
		return ApplikeCompiledStatement.execSql(contentResolver, statement, null);
	}

	@Override
	public int insert(String statement, Object[] args, FieldType[] argFieldTypes, GeneratedKeyHolder keyHolder)
			throws SQLException
	{
		// args must be non-null, since its length sets how many values getContentValues builds
		// alongside the field types.
		ContentValues contentValues =
				DatabaseContentProviderHelper.getContentValues(args.length, args, argFieldTypes);

		String table = DatabaseContentProviderHelper.quote((argFieldTypes == null || argFieldTypes.length == 0)
				? DatabaseContentProviderHelper.getTableName(statement) : argFieldTypes[0].getTableName());

		Uri result = null;

		try
		{
			result = contentResolver.insert(DatabaseContentProviderHelper.getContentUri(table), contentValues);
		}
		catch (android.database.SQLException e)
		{
			// Provider failures surface as Android's unchecked SQLException and are rethrown in
			// the checked java.sql form that this method declares.
			throw new SQLException(e);
		}

		// The provider reports the new row id as the "row" query parameter of the returned Uri, so
		// "?row=42" gives 42. A null Uri reports 0 inserted rows and adds no key. A Uri without that
		// parameter makes parseLong throw NumberFormatException.
		long lastId = -1;
		if (result != null)
		{
			lastId = Long.parseLong(result.getQueryParameter("row"));
		}
		else
		{
			return 0;
		}

		if (keyHolder != null)
		{
			keyHolder.addKey(lastId);
		}

		// The count is 1 once the provider returns a Uri.
		return 1;
	}

	@Override
	public boolean isAutoCommit()
	{
		Bundle extras =
				contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "isAutoCommit", null, null);
		// Without a reply, the connection reports that auto-commit is off.
		boolean result = (extras == null) ? false : extras.getBoolean("result");

		return result;
	}

	@Override
	public boolean isAutoCommitSupported()
	{
		Bundle extras =
				contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "isAutoCommitSupported", null, null);
		// Unlike the other flags, a missing reply counts as supported.
		boolean result = (extras == null) ? true : extras.getBoolean("result");
		return result;
	}

	@Override
	public boolean isClosed()
	{
		Bundle extras = contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "isClosed", null, null);
		// A missing reply reads as open.
		boolean result = (extras == null) ? false : extras.getBoolean("result");

		return result;
	}

	@Override
	public boolean isReadWrite()
	{
		Bundle extras = contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "isReadWrite", null, null);
		boolean result = (extras != null) && extras.getBoolean("result");
		return result;
	}

	@Override
	public boolean isTableExists(String tableName)
	{
		Bundle arguments = new Bundle();
		// The table name travels in the extras, because the URI is built with a null table.
		arguments.putString("tableName", tableName);
		Bundle extras =
				contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "isTableExists", null, arguments);
		boolean result = (extras == null) ? false : extras.getBoolean("result");

		return result;
	}

	@Override
	public long queryForLong(String statement)
	{
		// The table only selects the URI. The provider receives the whole statement, runs it
		// against the "applike" database, and the method returns 0 when no Bundle comes back.
		String table = DatabaseContentProviderHelper.getTableName(statement);
		Bundle arguments = new Bundle();
		arguments.putString("database", "applike");

		Bundle extras =
				contentResolver.call(DatabaseContentProviderHelper.getContentUri(table), "queryForLong", statement, arguments);
		long result = (extras == null) ? 0 : extras.getLong("result");

		return result;
	}

	@Override
	public long queryForLong(String statement, Object[] args, FieldType[] argFieldTypes) throws SQLException
	{
		Cursor cursor = null;

		try
		{
			String tableName = DatabaseContentProviderHelper.quote(DatabaseContentProviderHelper.getTableName(statement));
			String[] projection = DatabaseContentProviderHelper.getProjection(statement);
			// Here the selection comes from the argument field types rather than the statement
			// text, and its placeholder count n limits how many args become selection arguments.
			String selection = DatabaseContentProviderHelper.getSelection(argFieldTypes);
			int n = DatabaseContentProviderHelper.getNumberOfSelectionArgs(selection);
			String[] selectionArgs = DatabaseContentProviderHelper.getSelectionArgs(n, args);

			Uri uri = DatabaseContentProviderHelper.getContentUri(tableName);

			cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);

			if (cursor == null)
			{
				String queryString = SQLiteQueryBuilder.buildQueryString(false, tableName, projection, selection, null, null, null, null);
				AppLog.warn("FATAL ERROR: QueryForLong: Cursor from query is null. contentResolver = "
						+ contentResolver + ", statement = " + statement
						+ ", args = " + Arrays.toString(args) + ", argFieldTypes = " + Arrays.toString(argFieldTypes)
						+ ", contentUri = " + uri
						+ "\nExtracted values were: tableName = " + tableName + ", projection = "
						+ Arrays.toString(projection) + ", selection = " + selection + ", n = " + n
						+ ", selectionArgs = " + Arrays.toString(selectionArgs) + "\nQuery would have been: " + queryString
						+ "\nInstance: " + this + "\nPID = " + android.os.Process.myPid() + ", TID = " + Thread.currentThread().getId() + "/" + android.os.Process.myTid());

				return 0; // fall back to 0 instead of failing
			}

			AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, null, false);

			// The value is the first column of the first row, or 0 when the result is empty.
			long result = (results.first() ? results.getLong(0) : 0);
			return result;

		}
		catch (android.database.SQLException e)
		{
			throw SqlExceptionUtil.create("queryForLong from database failed: " + statement, e);
		}
		finally
		{
			// The cursor is closed on every path where one was obtained, including exceptions
			// thrown while reading it.
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public <T> Object queryForOne(String statement, Object[] args, FieldType[] argFieldTypes,
			GenericRowMapper<T> rowMapper, ObjectCache objectCache) throws SQLException
	{

		Cursor cursor = null;
		try
		{
			String tableName = DatabaseContentProviderHelper.getTableName(statement);
			String selection = DatabaseContentProviderHelper.getSelection(argFieldTypes);
			// Unlike delete and update, all arguments are converted to selection arguments without
			// counting placeholders.
			String[] selectionArgs = DatabaseContentProviderHelper.toStrings(args);

			String table = DatabaseContentProviderHelper.quote(tableName);
			Uri uri = DatabaseContentProviderHelper.getContentUri(table);

			// A null projection returns all columns, which the row mapper then reads.
			cursor = contentResolver.query(uri, null, selection, selectionArgs, null);

			if (cursor == null)
			{
				String queryString = SQLiteQueryBuilder.buildQueryString(false, table, null, selection, null, null, null, null);
				AppLog.warn("FATAL ERROR: queryForOne: Cursor from query is null. contentResolver = "
						+ contentResolver + ", statement = " + statement
						+ ", args = " + Arrays.toString(args) + ", argFieldTypes = " + Arrays.toString(argFieldTypes)
						+ ", rowMapper = " + rowMapper + ", objectCache = " + objectCache
						+ ", contentUri = " + uri
						+ "\nExtracted values were: tableName = " + table + ", selection = " + selection
						+ ", selectionArgs = " + Arrays.toString(selectionArgs) + "\nQuery would have been: " + queryString
						+ "\nInstance: " + this + "\nPID = " + android.os.Process.myPid() + ", TID = " + Thread.currentThread().getId() + "/" + android.os.Process.myTid());

				return null; // fall back to null instead of failing
			}

			Object result = null;

			AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, objectCache, true);

			if (results.first())
			{
				result = rowMapper.mapRow(results);

				// A second row replaces the mapped object with the MORE_THAN_ONE marker; when
				// there are no rows, the result stays null.
				if (results.next())
				{
					result = MORE_THAN_ONE;
				}
			}
			return result;

		}
		catch (android.database.SQLException e)
		{
			// Here the Android exception is wrapped with the plain SQLException constructor rather
			// than through SqlExceptionUtil.
			throw new SQLException("queryForOne from database failed: " + statement, e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException
	{
		Bundle extras = new Bundle();
		// Encodes the savepoint in the same way commit does.
		Bundle sp = (savepoint == null) ? null : new Bundle();
		if (sp != null)
		{
			sp.putInt("id", savepoint.getSavepointId());
			sp.putString("name", savepoint.getSavepointName());
		}
		extras.putBundle("savepoint", sp);

		contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "rollback", null, extras);
	}

	@Override
	public void setAutoCommit(boolean autoCommit)
	{
		Bundle extras = new Bundle();
		extras.putBoolean("autoCommit", autoCommit);
		contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "setAutoCommit", null, extras);
	}

	@Override
	public Savepoint setSavePoint(String name)
	{
		Savepoint result = null;
		Bundle extras = new Bundle();
		extras.putString("name", name);

		Bundle extras1 =
				contentResolver.call(DatabaseContentProviderHelper.getContentUri(null), "setSavePoint", null, extras);
		if (extras1 != null)
		{
			// The provider returns the name of the savepoint it created; a missing reply makes
			// this method return null.
			String dbName = extras1.getString("result");
			result = new ApplikeSavepoint(0, dbName);
		}

		return result;
	}

	@Override
	public int update(String statement, Object[] args, FieldType[] argFieldTypes) throws SQLException
	{
		// Arguments are split by placeholder count. For example, with 3 SET values and 1 WHERE
		// placeholder, args holds 4, n is 1, and ContentValues is built for 4 - 1 = 3 values.
		String selection = DatabaseContentProviderHelper.getSelection(statement);
		int n = DatabaseContentProviderHelper.getNumberOfSelectionArgs(selection);
		String[] selectionArgs = DatabaseContentProviderHelper.getSelectionArgs(n, args);

		ContentValues contentValues =
				DatabaseContentProviderHelper.getContentValues(args.length - n, args, argFieldTypes);

		String table = DatabaseContentProviderHelper.quote((argFieldTypes == null || argFieldTypes.length == 0)
				? DatabaseContentProviderHelper.getTableName(statement) : argFieldTypes[0].getTableName());

		int result = contentResolver.update(DatabaseContentProviderHelper.getContentUri(table), contentValues, selection, selectionArgs);

		return result;
	}

	/**
	 * Savepoint returned by setSavePoint; it carries the provider's savepoint name so that commit
	 * and rollback can send it back in their extras.
	 */
	public static class ApplikeSavepoint implements Savepoint
	{
		private int id;
		private String name;

		public ApplikeSavepoint(int id, String name)
		{
			// the id is not kept, getSavepointId() always returns 0
			this.name = name;
		}

		@Override
		public int getSavepointId()
		{
			return id;
		}

		@Override
		public String getSavepointName()
		{

			return name;
		}

		@Override
		public String toString()
		{
			return "ApplikeSavepoint{" +
					"id=" + id +
					", name='" + name + '\'' +
					'}';
		}
	}
}
