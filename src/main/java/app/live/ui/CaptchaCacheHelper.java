/*
 * Caches one string value per key in a single SQLite table, where the key is built from an id, a
 * source type and a page number. loadValue, saveValue and removeValue each build the key with
 * buildKey and then open the writable database. Because of that, the first call to any of them
 * creates or upgrades the schema through onCreate or onUpgrade. Failures in these three calls are
 * sent to ErrorReporter and not rethrown, so callers see an empty string or no effect. Table
 * names, column names and SQL text all come from BuildSPUtils.decode.
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public final class CaptchaCacheHelper extends SQLiteOpenHelper {

    static final String TABLE_NAME = BuildSPUtils.decode(new byte[]{});

    static final String CREATE_SQL = BuildSPUtils.decode(new byte[]{});

    static final String VALUE_COLUMN = BuildSPUtils.decode(new byte[]{});

    static final String KEY_COLUMN = BuildSPUtils.decode(new byte[]{});

    public CaptchaCacheHelper(Context context) {
        // Schema version 100. A database file stored with a lower version goes through onUpgrade
        // on first open, and a new file goes through onCreate.
        super(context, BuildSPUtils.decode(new byte[]{}), null, 100);
    }

    /**
     * Builds the cache key from a prefix, the id and an optional page suffix. The "avid" prefix
     * applies to every sourceType except 2, which gets its own decoded prefix.
     */
    private static String buildKey(int id, int sourceType, long page) {
        String prefix;
        if (sourceType == 2) {
            prefix = BuildSPUtils.decode(new byte[]{});
        } else {
            prefix = "avid";
        }
        // Pages of zero or below get no suffix. For example, id 42 with sourceType 1 gives
        // "avid42" for page 0 and "avid42_3" for page 3.
        return page <= 0 ? prefix + id : prefix + id + "_" + page;
    }

    public String loadValue(int id, int sourceType, long page) {
        Cursor cursor = null;
        String key = buildKey(id, sourceType, page);
        String value = "";
        try {
            // Opening the database even for a read may run onCreate or onUpgrade first.
            final SQLiteDatabase database = getWritableDatabase();
            // The key is spliced into the selection text between a decoded prefix and a closing
            // quote, and no selection arguments are passed.
            cursor = database.query(BuildSPUtils.decode(new byte[]{}), new String[]{BuildSPUtils.decode(new byte[]{})}, BuildSPUtils.decode(new byte[]{}) + key + "';", null, null, null, null);

            // Only the first matching row is read. When no row matches, the initial empty string
            // is returned.
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex(BuildSPUtils.decode(new byte[]{})));
                // A null or empty stored value is normalised to "", so this method never returns
                // null.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
            }
        } catch (Exception e) {
            // Any failure during open, query or read also yields "".
            ErrorReporter.report(e);
            value = "";
        } finally {
            // The cursor is still null if the open or the query threw, so it is closed only when
            // it was created.
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public void saveValue(int id, int sourceType, long page, @Nullable String value) {
        // A null or empty value deletes the entry instead of storing it, so this method never
        // writes an empty value.
        if (TextUtils.isEmpty(value)) {
            removeValue(id, sourceType, page);
            return;
        }
        String key = buildKey(id, sourceType, page);
        try {
            final ContentValues values = new ContentValues();
            values.put("key", key);
            values.put(BuildSPUtils.decode(new byte[]{}), value);
            final SQLiteDatabase database = getWritableDatabase();
            // If the table's constraints make the new row conflict with an existing one, the old
            // row is replaced rather than the insert failing.
            database.insertWithOnConflict(BuildSPUtils.decode(new byte[]{}), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void removeValue(int id, int sourceType, long page) {
        String key = buildKey(id, sourceType, page);
        try {
            final SQLiteDatabase database = getWritableDatabase();
            // Deletes every row matching the key condition. A missing key is simply a no-op.
            database.delete(BuildSPUtils.decode(new byte[]{}), BuildSPUtils.decode(new byte[]{}) + key + "'", null);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String create_sql = BuildSPUtils.decode(new byte[]{});
        try {
            // A failing create statement is rolled back, because setTransactionSuccessful is
            // skipped before endTransaction. The SQLException is reported, not rethrown.
            database.beginTransaction();
            database.execSQL(create_sql);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } finally {
            database.endTransaction();
        }
        // The create SQL is logged whether or not it succeeded.
        ErrorReporter2.log(BuildSPUtils.decode(new byte[]{}), BuildSPUtils.decode(new byte[]{}) + create_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(BuildSPUtils.decode(new byte[]{}), BuildSPUtils.decode(new byte[]{}) + oldVersion + "" + newVersion + BuildSPUtils.decode(new byte[]{}));
        // Runs one decoded statement, then calls onCreate so the create statement runs again under
        // the new version.
        database.execSQL(BuildSPUtils.decode(new byte[]{}));
        onCreate(database);
    }
}
