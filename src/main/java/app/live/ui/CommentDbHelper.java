/*
 * Stores one piece of text per comment target in a SQLite table. The key for each row comes from
 * buildKey, which combines oid, type and an optional requestRoot. getText, saveText and deleteText
 * all go through buildKey, so the same three arguments always address the same row. Saving empty
 * or null text deletes the row instead, and any failure is passed to ErrorReporter and swallowed
 * rather than thrown.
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

public final class CommentDbHelper extends SQLiteOpenHelper {

    static final String tableName = StringDecoder.decode(new byte[]{});
    static final String keyColumn = StringDecoder.decode(new byte[]{});
    static final String textColumn = StringDecoder.decode(new byte[]{});
    static final String createTableSql = StringDecoder.decode(new byte[]{});

    public CommentDbHelper(Context context) {
        // Schema version 100 goes to the superclass; opening a database stored with a lower
        // version calls onUpgrade.
        super(context, StringDecoder.decode(new byte[]{}), null, 100);
    }

    // Type 2 gets its own key prefix, everything else is keyed by "avid"
    private static String buildKey(long oid, int type, long requestRoot) {
        String typeStr = type == 2 ? StringDecoder.decode(new byte[]{}) : "avid";
        // Only a positive requestRoot extends the key, so zero or negative roots share the bare
        // key: oid 5, type 1, root 9 gives "avid5_9", while root 0 gives "avid5".
        if (requestRoot > 0) {
            return typeStr + oid + "_" + requestRoot;
        }
        return typeStr + oid;
    }

    public String getText(long oid, int type, long requestRoot) {
        String key = buildKey(oid, type, requestRoot);
        // Stays "" when no row matches or the query throws, so callers never get null.
        String text = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            cursor = sqLiteDatabase.query(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{})}, StringDecoder.decode(new byte[]{}) + key + "\';", null, null, null, null);
            // Only the first matching row is read; with no match moveToFirst is false and the
            // default remains.
            if (cursor.moveToFirst()) {
                text = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                // A null or empty column value is normalized to "".
                if (TextUtils.isEmpty(text)) {
                    text = "";
                }
            }
        } catch (Exception e) {
            // Reported but not rethrown, so the method still returns the current value of text.
            ErrorReporter.report(e);
        } finally {
            // The cursor is null if the query itself threw, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return text;
    }

    public void saveText(long oid, int type, long requestRoot, @Nullable String text) {
        // Empty or null text removes the row, so getText returns "" both after clearing and when
        // nothing was ever saved.
        if (TextUtils.isEmpty(text)) {
            deleteText(oid, type, requestRoot);
            return;
        }
        String key = buildKey(oid, type, requestRoot);
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put(StringDecoder.decode(new byte[]{}), text);
            // CONFLICT_REPLACE deletes a row that violates a uniqueness constraint of the table
            // and inserts this one, instead of failing the insert.
            sqLiteDatabase.insertWithOnConflict(StringDecoder.decode(new byte[]{}), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void deleteText(long oid, int type, long requestRoot) {
        String key = buildKey(oid, type, requestRoot);
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            // The where clause is built from the same key as getText; no matching row means
            // nothing is deleted.
            sqLiteDatabase.delete(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + key + "\'", null);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String tableCreateSql = StringDecoder.decode(new byte[]{});
        try {
            // setTransactionSuccessful is reached only if execSQL succeeds, so endTransaction in
            // finally commits on success and rolls back otherwise.
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL(tableCreateSql);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
        // Logged even when creation failed, because the catch block does not return.
        AppLog.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + tableCreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + oldVersion + "" + newVersion + StringDecoder.decode(new byte[]{}));
        // A single stored statement runs and then onCreate; the old and new version numbers only
        // reach the log, with no per-version migration steps.
        sqLiteDatabase.execSQL(StringDecoder.decode(new byte[]{}));
        onCreate(sqLiteDatabase);
    }
}
