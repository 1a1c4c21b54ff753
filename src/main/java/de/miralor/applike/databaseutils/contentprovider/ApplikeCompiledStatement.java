/*
 * Runs ORMLite compiled statements through a ContentProvider instead of a local SQLite handle.
 * Bound values collect in args through setObject. getCursor splits the SQL into table, projection
 * and selection and issues a ContentResolver query. runExecute and runUpdate send the SQL text and
 * its arguments to the provider's "execSql" method through execSql. The cursor from the first
 * successful query is cached and released by close, so setMaxRows has to come before getCursor for
 * its limit to reach the query.
 */
package de.miralor.applike.databaseutils.contentprovider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.stmt.StatementBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppLog;

public class ApplikeCompiledStatement extends AndroidCompiledStatement // CompiledStatement impl
{
	private static final String TAG = AppLog.getTag();
	private static final boolean DEBUG = false;

	private String sql;

	private ContentResolver contentResolver;
	/**
	 * Bound values in binding order. The list stays null until the first setObject call, and its
	 * contents become selection arguments or the serialized call arguments.
	 */
	private List<Object> args;
	private Cursor cursor;
	/**
	 * Row limit from setMaxRows; while it is null, nothing is appended to the SQL.
	 */
	private Integer max;

	public ApplikeCompiledStatement(String sql, SQLiteDatabase database, ContentResolver contentResolver,
			StatementBuilder.StatementType type, boolean cacheStore)
	{

		super(sql, database, type, false, cacheStore);
		this.sql = sql;
		this.contentResolver = contentResolver;

	}

	/**
	 * Execute the sql statement through the content provider.
	 * 
	 * @param resolver
	 *            Content resolver used to reach the provider.
	 * @param sql
	 *            Raw sql string with question marks (?) in it for the arguments.
	 * @param args
	 *            A list of arguments to fill the statement with. Can be null.
	 * @return Returns the "result" value from the provider, or 0 if there is none.
	 */
	static int execSql(ContentResolver resolver, String sql, Object[] args) throws SQLException
	{
		// The table name only picks the provider URI. The SQL travels as the call's string
		// argument, and the arguments travel as a serializable array in the extras.
		String table = DatabaseContentProviderHelper.getTableName(sql);
		Bundle arguments = new Bundle();
		arguments.putSerializable("args", args);
		arguments.putString("database", "applike");

		Bundle response;
		try
		{
			response = resolver.call(DatabaseContentProviderHelper.getContentUri(table), "execSql", sql,
					arguments);
		}
		catch (RuntimeException e)
		{
			// unwrap the SQLException carried as the cause
			throw (SQLException) e.getCause();
		}

		return response == null ? 0 : response.getInt("result");
	}

	@Override
	public void close() throws IOException
	{
		super.close();
		if (cursor != null)
		{
			cursor.close();
		}
	}

	@Override
	public Cursor getCursor() throws SQLException
	{
		String statement = null;
		// Only the first successful query runs. Later calls return the same cursor, already
		// positioned by moveToFirst.
		if (cursor == null)
		{
			try
			{
				// With max 10, "SELECT * FROM t" becomes "SELECT * FROM t LIMIT 10" before table,
				// projection and selection are extracted.
				statement = (max == null) ? sql : sql + " LIMIT " + max;

				String table = DatabaseContentProviderHelper.getTableName(statement);
				String[] projection = DatabaseContentProviderHelper.getProjection(statement);
				String selection = DatabaseContentProviderHelper.getSelection(statement);
				String[] selectionArgs = DatabaseContentProviderHelper.getStringArray(args);

				cursor = contentResolver.query(DatabaseContentProviderHelper.getContentUri(table), projection,
						selection, selectionArgs, null);

				// A null cursor is not stored, so the empty fallback is returned and the next call
				// queries the provider again.
				if (cursor == null)
				{
					String queryString = SQLiteQueryBuilder.buildQueryString(false, table, projection, selection, null,
							null, null, null);
					AppLog.warn("FATAL ERROR: QueryForLong: Cursor from query is null. cursor = " + cursor
							+ ", contentResolver = " + contentResolver + ", finalSql = " + statement
							+ "\nExtracted values were: tableName = " + table + ", projection = "
							+ Arrays.toString(projection) + ", selection = " + selection + ", selectionArgs = "
							+ Arrays.toString(selectionArgs) + "\nQuery would have been: " + queryString
							+ "\nInstance: " + this + "\nPID = " + android.os.Process.myPid() + ", TID = "
							+ Thread.currentThread().getId() + "/" + android.os.Process.myTid());

					Cursor dummyCursor = new MatrixCursor(projection); // empty cursor instead of failing

					return dummyCursor;
				}

				cursor.moveToFirst();
			}
			catch (android.database.SQLException e)
			{
				// Android's unchecked SQLException is turned into a java.sql.SQLException that
				// names the final statement.
				throw SqlExceptionUtil.create("Problems executing Android query: " + statement, e);
			}
		}

		return cursor;
	}

	@Override
	public int runExecute() throws SQLException
	{
		return execSql(contentResolver, sql, DatabaseContentProviderHelper.getArgArray(args));
	}

	@Override
	public int runUpdate() throws SQLException
	{
		String statement = (max == null) ? sql : sql + " " + max;
		return execSql(contentResolver, statement, DatabaseContentProviderHelper.getArgArray(args));
	}

	@Override
	public void setMaxRows(int max) throws SQLException
	{
		super.setMaxRows(max);
		this.max = max;
	}

	@Override
	public void setObject(int argIndex, Object arg, SqlType sqlType) throws SQLException
	{
		// The list is created lazily, so a statement with no bound values keeps args null.
		if (args == null)
		{
			args = new ArrayList<Object>();
		}

		// List.add needs argIndex to be no larger than the number of values already stored, so
		// values are expected in ascending index order starting at 0.
		if (arg == null)
		{
			args.add(argIndex, null);
		}
		else
		{
			switch (sqlType)
			{
				case INTEGER:
				case FLOAT:
				case STRING:
				case LONG_STRING:
				case DATE:
				case BOOLEAN:
				case CHAR:
				case BYTE:
				case SHORT:
				case LONG:
				case DOUBLE:
					// Scalar values are stored as their toString form, so 42 becomes "42", which
					// fits the String selection arguments that a ContentResolver query takes.
					args.add(argIndex, arg.toString());
					break;
				case BYTE_ARRAY:
				case SERIALIZABLE:
					// Byte arrays and serializable values keep their object form so they can
					// travel in the execSql Bundle.
					args.add(argIndex, arg);
					break;
				// BLOB and BIG_DECIMAL values are rejected with an SQLException instead of being
				// stored.
				case BLOB:
					throw new SQLException("Invalid Android type: " + sqlType);
				case BIG_DECIMAL:
					throw new SQLException("Invalid Android type: " + sqlType);
				default:
					throw new SQLException("Unknown sql argument type: " + sqlType);
			}
		}
	}
}
