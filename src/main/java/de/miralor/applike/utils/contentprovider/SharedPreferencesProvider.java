package de.miralor.applike.utils.contentprovider;

import de.miralor.applike.R;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

/**
 * A ContentProvider for cross process communication of SharedPreferences
 */

public class SharedPreferencesProvider extends ContentProvider {
    /**
     * Read from a string resource in init; it stays null until init runs in this process.
     */
    public static String SHARED_PREFERENCES_PROVIDER_AUTHORITY;
    /**
     * Matches only two-segment paths under the authority; query and insert dereference it, so init
     * must have run first.
     */
    private static UriMatcher uriMatcher;
    private static Uri baseUri;

    private static Uri buildUri(Context context, String key, String type) {
        Uri uri = baseUri;
        if (uri == null) {
            init(context);
            uri = baseUri;
        }

        return uri.buildUpon()
                .appendPath(key)
                .appendPath(type)
                .build();
    }

    public static ProviderEditor edit() {
        return new ProviderEditor();
    }

    /**
     * The provider stores booleans as 1 or 0, so any positive int reads as true. An empty cursor
     * (key absent) or a null cursor leaves defValue unchanged.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Cursor cursor = context.getContentResolver().query(buildUri(context, key, "boolean"), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                defValue = cursor.getInt(0) > 0;
            }
            cursor.close();
        }
        return defValue;
    }

    /**
     * Same pattern as getBoolean: the first column of the first row is returned, or defValue when
     * there is no row.
     */
    public static float getFloat(Context context, String key, float defValue) {
        Cursor cursor = context.getContentResolver().query(buildUri(context, key, "float"), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                defValue = cursor.getFloat(0);
            }
            cursor.close();
        }
        return defValue;
    }

    public static int getInt(Context context, String key, int defValue) {
        Cursor cursor = context.getContentResolver().query(buildUri(context, key, "integer"), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                defValue = cursor.getInt(0);
            }
            cursor.close();
        }
        return defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        Cursor cursor = context.getContentResolver().query(buildUri(context, key, "long"), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                defValue = cursor.getLong(0);
            }
            cursor.close();
        }
        return defValue;
    }

    /**
     * Unlike the numeric getters, this can return whatever the cursor holds in column 0 once a row
     * exists.
     */
    public static String getString(Context context, String key, String defValue) {
        Cursor cursor = context.getContentResolver().query(buildUri(context, key, "string"), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                defValue = cursor.getString(0);
            }
            cursor.close();
        }
        return defValue;
    }

    public static void init(Context context) {
        if (context != null) {
            SHARED_PREFERENCES_PROVIDER_AUTHORITY = context
                    .getString(R.string.preferences_provider_authority);

            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(SHARED_PREFERENCES_PROVIDER_AUTHORITY, "*/*", 65536);
            baseUri = Uri.parse("content://" + SHARED_PREFERENCES_PROVIDER_AUTHORITY);
            return;
        }

        throw new NullPointerException("Give Context to SharedPreferenceProvider is Null");

    }

    /**
     * Always reports zero rows and changes nothing; keys are removed through insert with a null
     * value instead.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // The same item type is returned for every URI, built from the current authority.
        return "vnd.android.cursor.item/vnd." + SHARED_PREFERENCES_PROVIDER_AUTHORITY + ".item";
    }

    @Nullable
    public Uri insert(Uri uri, ContentValues contentValues) {
        // The key and type path segments are ignored here: each ContentValues entry names its own
        // key, so one insert can write many keys.
        if (uriMatcher.match(uri) == 65536) {

            SharedPreferences.Editor editor = getContext()
                    .getSharedPreferences("preferences", Context.MODE_MULTI_PROCESS)
                    .edit();
            Iterator<Map.Entry<String, Object>> iterator = contentValues.valueSet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object value = entry.getValue();
                String key = entry.getKey();

                // A null value, as put by ProviderEditor.remove, deletes the key.
                if (value == null) {
                    editor.remove(key);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    // Any other boxed type (e.g. Double or byte[]) throws before apply, so none of
                    // the entries from this insert are written.
                    if (!(value instanceof Float)) {
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }

                    editor.putFloat(key, (Float) value);
                }
            }

            // apply writes asynchronously and exists only from API 9; commit is the synchronous
            // path for older versions.
            if (Build.VERSION.SDK_INT > 8) {
                editor.apply();
            } else {
                editor.commit();
            }

            // No row URI is returned to the caller.
            return null;
        }

        throw new IllegalArgumentException("Unsupported uri " + uri);
    }


    @Override
    public boolean onCreate() {

        // The statics may already be set if buildUri or init ran in this process before the
        // provider was created.
        if (SHARED_PREFERENCES_PROVIDER_AUTHORITY == null || uriMatcher == null || baseUri == null) {
            init(getContext());
        }

        return true;
    }

    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) == 65536) {
            // Segments 0 and 1 are the key and type in the order buildUri appends them.
            String key = uri.getPathSegments().get(0);
            String type = uri.getPathSegments().get(1);

            // The column is named after the key, but the getters read column index 0 regardless of
            // its name.
            MatrixCursor cursor = new MatrixCursor(new String[]{key});
            SharedPreferences preferences = getContext()
                    .getSharedPreferences("preferences", Context.MODE_MULTI_PROCESS);

            // A missing key yields an empty cursor, which the static getters turn into their
            // default.
            if (preferences.contains(key)) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                Object object = null;

                if (type != null) {
                    switch (type) {
                        case "string":
                            object = preferences.getString(key, null);
                            break;
                        case "boolean":
                            // Booleans are sent as 1 or 0 so that getBoolean can read them with
                            // getInt.
                            object = preferences.getBoolean(key, false) ? 1 : 0;
                            break;
                        case "long":
                            object = preferences.getLong(key, 0);
                            break;
                        case "integer":
                            object = preferences.getInt(key, 0);
                            break;
                        case "float":
                            object = preferences.getFloat(key, 0);
                            break;
                        default:
                            // An unknown type throws only when the key exists; for a missing key
                            // the empty cursor is returned before the type is checked.
                            throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                }

                row.add(object);
            }

            return cursor;
        }

        throw new IllegalArgumentException("Unsupported uri " + uri);

    }

    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        // Always reports zero rows and changes nothing; writes go through insert.
        return 0;
    }

    /**
     * Accumulates changes locally; nothing reaches the provider until apply or commit is called.
     */
    public static final class ProviderEditor {
        private ContentValues values;

        public ProviderEditor() {
            values = new ContentValues();
        }

        /**
         * The literal key and type segments only make the URI match the two-segment pattern, since
         * insert reads keys from the values. The values are kept, so applying twice sends the same
         * changes again.
         */
        public final void apply(Context context) {
            context.getContentResolver()
                    .insert(SharedPreferencesProvider.buildUri(context, "key", "type"), values);
        }

        public final void commit(Context context) {
            // Behaves exactly like apply; whether the write is synchronous is decided inside
            // insert, not here.
            apply(context);
        }


        public final ProviderEditor putBoolean(String key, boolean value) {
            // Stored as a Boolean so that insert's instanceof chain picks putBoolean; each typed
            // put below works the same way for its own type.
            values.put(key, value);
            return this;
        }

        public final ProviderEditor putFloat(String key, float value) {
            values.put(key, value);
            return this;
        }


        public final ProviderEditor putInt(String key, int value) {
            values.put(key, value);
            return this;
        }

        public final ProviderEditor putLong(String key, long value) {
            values.put(key, value);
            return this;
        }

        public final ProviderEditor putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public final ProviderEditor remove(String key) {
            // putNull makes insert remove the key.
            values.putNull(key);
            return this;
        }
    }
}
