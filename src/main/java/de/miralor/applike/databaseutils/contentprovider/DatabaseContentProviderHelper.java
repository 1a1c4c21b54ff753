/*
 * Static helpers that build content URIs for the provider and turn SQL text, argument lists and
 * FieldType arrays into the pieces ContentResolver calls take: table names, projections,
 * selections, selection arguments and ContentValues. The SQL parsing is plain, case-sensitive
 * substring search on the upper-case keywords SELECT, FROM, WHERE, INSERT, INTO and DEFAULT
 * VALUES.
 */
package de.miralor.applike.databaseutils.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;

import java.sql.SQLException;
import java.util.List;

public class DatabaseContentProviderHelper {

    /**
     * Shared empty array returned for null argument lists.
     */
    private static final String[] NO_ARGS_STRING = new String[0];
    private static final Uri BASE_URI = Uri.parse("content://" + ApplikeDatabaseContentProvider.AUTHORITY);

    private DatabaseContentProviderHelper() {
    }

    /**
     * Copies the list into an Object[] in order. A null list gives the empty array, never null.
     */
    static Object[] getArgArray(List<Object> args) {
        if (args == null) {
            return NO_ARGS_STRING;
        } else {
            Object[] strings = new Object[args.size()];

            for (int i = 0; i < args.size(); i++) {
                strings[i] = args.get(i);
            }

            return strings;
        }
    }

    public static Uri getContentUri(String tableName) {
        return getContentUri(tableName, false);
    }

    public static Uri getContentUri(String tableName, boolean usage) {
        return BASE_URI
                .buildUpon()
                .appendPath(tableName).appendPath(usage ? ApplikeDatabaseContentProvider.USAGE_DATABASE_NAME : ApplikeDatabaseContentProvider.APPLIKE_DATABASE_NAME).build();
    }

    /**
     * Fills values for the first count columns, pairing args[i] with columnTypes[i] under the
     * quoted column name. Scalar types are stored as their toString text, with null kept.
     * Byte-array and serializable values must already be byte[]. BLOB and BIG_DECIMAL are
     * rejected. Returns null when count is 0 or less.
     */
    static ContentValues getContentValues(int count, Object[] args, FieldType[] columnTypes) throws SQLException {
        ContentValues result = null;

        if (count > 0) {
            result = new ContentValues();
            for (int i = 0; i < count; i++) {
                String column = DatabaseContentProviderHelper.quote(columnTypes[i].getColumnName());
                SqlType sqlType = columnTypes[i].getSqlType();

                switch (sqlType) {
                    case STRING:
                    case LONG_STRING:
                    case DATE:
                    case BOOLEAN:
                    case CHAR:
                    case BYTE:
                    case SHORT:
                    case INTEGER:
                    case LONG:
                    case FLOAT:
                    case DOUBLE:
                        result.put(column, args[i] == null ? null : args[i].toString());
                        break;
                    case BYTE_ARRAY:
                    case SERIALIZABLE:
                        result.put(column, (byte[]) args[i]);
                        break;
                    case BLOB:
                    case BIG_DECIMAL:
                        throw new SQLException("Invalid Android type: " + sqlType);
                    default:
                        throw new SQLException("Unknown sql argument type: " + sqlType);
                }
            }
        }
        return result;
    }

    /**
     * Counts every '?' character in the string; for example, "a = ? AND b = ?" gives 2.
     */
    static int getNumberOfSelectionArgs(String selection) {
        int result = 0;

        for (char c : selection.toCharArray()) {
            if (c == '?') {
                result++;
            }
        }

        return result;
    }

    /**
     * Returns the text between SELECT and FROM split on commas, without trimming. For example,
     * "SELECT a,b FROM t" gives [" a", "b "]. Returns null for a bare * projection but keeps
     * COUNT(*).
     */
    static String[] getProjection(String sql) {
        String[] result = null;
        if (sql != null && sql.contains("SELECT")) {
            String s = sql.substring(sql.indexOf("SELECT") + "SELECT".length(), sql.indexOf("FROM"));

            if (!s.contains("*") || s.contains("(*)")) {
                if (s.contains(",")) {
                    result = s.split(",");
                } else {
                    result = new String[]{s};
                }
            }
        }
        return result;
    }

    /**
     * Returns everything after the first WHERE, leading space included, or null when there is no
     * WHERE.
     */
    static String getSelection(String sql) {
        String result = null;

        if (sql != null && sql.contains("WHERE")) {
            result = sql.substring(sql.indexOf("WHERE") + "WHERE".length());
        }
        return result;
    }

    /**
     * Joins one "column = ?" term per id column with ", ". For example, columns name and kind give
     * "`name` = ?, `kind` = ?".
     */
    static String getSelection(FieldType[] idColumnTypes) {
        StringBuilder selection = new StringBuilder();

        for (int i = 0; i < idColumnTypes.length; i++) {
            selection.append(quote(idColumnTypes[i].getColumnName()));
            selection.append(" = ?");
            if (i < idColumnTypes.length - 1) {
                selection.append(", ");
            }
        }

        return selection.toString();
    }

    /**
     * Takes the last offset elements as strings. For example, 5 args with offset 2 copy args[3]
     * and args[4] into result[0] and result[1].
     */
    static String[] getSelectionArgs(int offset, Object[] argArray) {
        String[] result = new String[offset];

        for (int i = argArray.length - offset, j = 0; i < argArray.length; i++, j++) {
            result[j] = argArray[i] == null ? null : argArray[i].toString();
        }

        return result;
    }

    /**
     * A null list gives the empty array; otherwise the elements are copied into a String[].
     */
    static String[] getStringArray(List<Object> args) {
        if (args == null) {
            return NO_ARGS_STRING;
        } else {
            return args.toArray(new String[args.size()]);
        }
    }

    /**
     * For SELECT, returns the trimmed text between FROM and WHERE, or to the end if there is no
     * WHERE. For INSERT, returns the text between INTO and DEFAULT VALUES or the first '('. For
     * example, "INSERT INTO t (a) VALUES (?)" gives "t". Other statements give null.
     */
    static String getTableName(String sql) {
        String result = null;
        if (sql != null) {
            if (sql.contains("SELECT")) {
                if (sql.contains("FROM")) {
                    int startIndex = sql.indexOf("FROM") + "FROM".length();
                    int endIndex = sql.contains("WHERE") ? sql.indexOf("WHERE") : sql.length();
                    result = sql.substring(startIndex, endIndex).trim();
                }
            } else if (sql.contains("INSERT")) {
                int startIndex = sql.indexOf("INTO") + "INTO".length();
                int endIndex = sql.contains("DEFAULT VALUES") ? sql.indexOf("DEFAULT VALUES") : sql.indexOf("(");

                result = sql.substring(startIndex, endIndex).trim();
            }
        }
        return result;
    }

    /**
     * Wraps text in backticks unless its first or last character is already a quote, bracket or
     * backtick. Text of two or fewer characters is returned unchanged, so "name" becomes `name`
     * but "id" stays id.
     */
    static String quote(String text) {
        String result = text;

        if (text != null && text.length() > 2) {
            char first = text.charAt(0);
            char last = text.charAt(text.length() - 1);

            if (first != '\'' && last != '\'' && first != '"' && last != '"' && first != '[' && last != ']'
                    && first != '`' && last != '`') {
                result = '`' + text + '`';
            }
        }
        return result;
    }

    /**
     * Converts each element with toString in the same order, keeping nulls as null.
     */
    static String[] toStrings(Object[] selectionArgs) {
        String[] result = new String[selectionArgs.length];

        for (int i = 0; i < selectionArgs.length; i++) {
            result[i] = selectionArgs[i] == null ? null : selectionArgs[i].toString();
        }

        return result;
    }
}
