/*
 * Keeps per-season records in a local SQLite database so callers can ask whether a season is
 * stored, whether its latest episode differs from the stored one, and whether a flag bit is set. A
 * nested SQLiteOpenHelper creates and migrates the schema. The constructor opens one writable
 * connection, and every read and write shares it until close() is called. If opening fails, the
 * connection stays null: each public method then returns early, and the boolean checks answer
 * false. The two overloads of updateSeason and hasSeason take the two season model types and
 * follow the same steps.
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bilibili.bangumi.api.BiliBangumiSeason;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;

import tv.danmaku.android.log.BLog;

public class SeasonDatabase {

    static final String constantText = StringDecoder.decode(new byte[]{});

    DatabaseHelper helper;

    /**
     * Null when getWritableDatabase threw SQLiteException in the constructor, which is why every
     * method tests it before use.
     */
    @Nullable
    SQLiteDatabase database;

    /**
     * SQLiteOpenHelper calls onCreate the first time the file is opened, and calls onUpgrade when
     * the stored schema version is lower than the one passed to super.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        static final String firstText = StringDecoder.decode(new byte[]{});
        static final String secondText = StringDecoder.decode(new byte[]{});
        static final String thirdText = StringDecoder.decode(new byte[]{});
        static final String fourthText = StringDecoder.decode(new byte[]{});
        static final String fifthText = StringDecoder.decode(new byte[]{});
        static final String sixthText = StringDecoder.decode(new byte[]{});
        static final String seventhText = StringDecoder.decode(new byte[]{});
        static final String eighthText = StringDecoder.decode(new byte[]{});

        public DatabaseHelper(Context context) {
            // Schema version 104. Raising it makes the next open call onUpgrade with the stored
            // version as oldVersion.
            super(context, StringDecoder.decode(new byte[]{}), null, 104);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            String str = StringDecoder.decode(new byte[]{});
            String str2 = StringDecoder.decode(new byte[]{});
            // Both statements share one transaction. If either throws SQLException,
            // setTransactionSuccessful is skipped and endTransaction rolls both back; the error is
            // reported rather than rethrown, so opening still goes on.
            try {
                database.beginTransaction();
                database.execSQL(str);
                database.execSQL(str2);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                ErrorReporter.report(e);
            } finally {
                database.endTransaction();
            }
            // These log lines run after the transaction ends, whether it committed or rolled back.
            ErrorReporter2.logInfo(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + str);
            ErrorReporter2.logInfo(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + str2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Migrations chain by fall-through. From 100, both the 100 and 101 steps run; from
            // 101, only the 101 step; from 103, only its own step; from 102 or any other version,
            // no step runs.
            switch (oldVersion) {
                case 100:
                    onUpgrade100(database);
                    // falls through so that the 101 upgrade is applied too
                case 101:
                    onUpgrade101(database);
                    break;
                case 103:
                    upgradeV103(database);
                    break;
                default:
                    break;
            }
            // Runs after every upgrade path, so the creation statements are executed again against
            // a database that already exists.
            onCreate(database);
        }

        void onUpgrade100(SQLiteDatabase database) {
            String sql = StringDecoder.decode(new byte[]{});
            database.execSQL(sql);
            ErrorReporter2.logInfo(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + sql);
        }

        void onUpgrade101(SQLiteDatabase database) {
            String sql = StringDecoder.decode(new byte[]{});
            database.execSQL(sql);
            ErrorReporter2.logInfo(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + sql);
        }

        private void upgradeV103(SQLiteDatabase sQLiteDatabase) {
            sQLiteDatabase.execSQL(StringDecoder.decode(new byte[]{}));
        }
    }

    public static SeasonDatabase create(Context context) {
        return new SeasonDatabase(context);
    }

    /**
     * getWritableDatabase creates or upgrades the file through the helper at this point, so
     * constructing this object can do disk work and run the onCreate and onUpgrade code.
     */
    public SeasonDatabase(Context context) {
        this.helper = new DatabaseHelper(context);
        try {
            this.database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            this.database = null;
        }
    }

    /**
     * Null-tolerant close helpers, so the finally blocks can call them even when the open or query
     * never produced a value.
     */
    static void closeDatabase(@Nullable SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    static void closeCursor(@Nullable Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    /**
     * Closes only the shared connection; the helper and the field are left as they are.
     */
    public void close() {
        closeDatabase(database);
    }

    /**
     * First runs a statement bound to the season id and last episode id, then reads the row for
     * that id. If a row exists, the integer read from it plus one is written back (a stored 3
     * becomes 4). If no row exists, a second statement bound only to the id is run instead.
     */
    public void updateSeason(BiliBangumiSeason season) {
        if (database == null) {
            return;
        }
        try {
            database.execSQL(StringDecoder.decode(new byte[]{}), new String[]{season.mSeasonId, season.mLastEPId});
            Cursor cursor = null;
            try {
                cursor = database.query(StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{}), new String[]{season.mSeasonId}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int mark = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(StringDecoder.decode(new byte[]{}), Integer.valueOf(mark + 1));
                    database.update(StringDecoder.decode(new byte[]{}), contentValues, StringDecoder.decode(new byte[]{}), new String[]{season.mSeasonId});
                } else {
                    database.execSQL(StringDecoder.decode(new byte[]{}), new String[]{season.mSeasonId});
                }
            } catch (Exception e) {
                // Query and update failures are reported here and not thrown. The outer catch
                // covers a failure of the first statement, which skips the rest.
                ErrorReporter2.report(e);
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            ErrorReporter2.logError(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
        }
    }

    /**
     * Same steps as the other overload. The last episode id comes from
     * BangumiSeasonUtils.getLastEpId and is turned into a string with String.valueOf.
     */
    public void updateSeason(BangumiUniformSeason season) {
        if (database == null) {
            return;
        }
        try {
            database.execSQL(StringDecoder.decode(new byte[]{}), new String[]{season.seasonId, String.valueOf(BangumiSeasonUtils.getLastEpId(season))});
            Cursor cursor = null;
            try {
                cursor = database.query(StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{}), new String[]{season.seasonId}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int mark = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(StringDecoder.decode(new byte[]{}), Integer.valueOf(mark + 1));
                    database.update(StringDecoder.decode(new byte[]{}), contentValues, StringDecoder.decode(new byte[]{}), new String[]{season.seasonId});
                } else {
                    database.execSQL(StringDecoder.decode(new byte[]{}), new String[]{season.seasonId});
                }
            } catch (Exception e) {
                ErrorReporter2.report(e);
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            ErrorReporter2.logError(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
        }
    }

    /**
     * Compiles a single-value query with the id inlined as a literal and answers true when the
     * number it returns is above zero. String.valueOf turns a null id into the text "null".
     */
    public boolean hasSeason(BiliBangumiSeason season) {
        // quotes in the id are doubled so it stays inside the SQL string literal
        return database != null && database.compileStatement(StringDecoder.decode(new byte[]{}) + String.valueOf(season.mSeasonId).replace("'", "''") + "';").simpleQueryForLong() > 0;
    }

    public boolean hasSeason(BangumiUniformSeason season) {
        // quotes in the id are doubled so it stays inside the SQL string literal
        return database != null && database.compileStatement(StringDecoder.decode(new byte[]{}) + String.valueOf(season.seasonId).replace("'", "''") + "';").simpleQueryForLong() > 0;
    }

    /**
     * Reads the stored episode id for the season, then compares it with the season's own fields. A
     * missing row or a failed query leaves epId null, so any non-null last episode id then differs
     * from it.
     */
    public boolean hasUpdate(BiliBangumiSeason season) {
        if (database == null) {
            return false;
        }
        Cursor cursor = null;
        String epId;
        try {
            cursor = database.query(StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{}), new String[]{season.mSeasonId}, null, null, null);
            // On a fresh cursor, moveToNext lands on the first row, the same as moveToFirst.
            if (cursor != null && cursor.moveToNext()) {
                epId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
            } else {
                epId = null;
            }
        } catch (Exception e) {
            epId = null;
            ErrorReporter2.report(e);
        } finally {
            closeCursor(cursor);
        }
        boolean z2;
        // No last episode id means no update is reported.
        if (season.mLastEPId != null) {
            // When the user's last index is known, either match suppresses the update. For
            // example, stored "10", last "11", user index equal to the season's last index gives
            // false.
            if (season.mUserSeason != null && !TextUtils.isEmpty(season.mUserSeason.mLastEpIndex)) {
                if (season.mLastEPId.equals(epId) || season.mLastEPIndex.equals(season.mUserSeason.mLastEpIndex)) {
                    z2 = false;
                } else {
                    z2 = true;
                }
            } else if (season.mLastEPId.equals(epId)) {
                z2 = false;
            } else {
                z2 = true;
            }
        } else {
            z2 = false;
        }
        return z2;
    }

    /**
     * Tests the 2 bit of an integer column read from the row. A value of 3 gives 3 & 2 = 2, so
     * true; a value of 1 gives 0, so false. A missing row or an exception also yields false.
     */
    public boolean isMarked(BangumiUniformSeason season) {
        if (database == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{}), new String[]{season.seasonId}, null, null, null);
            boolean z = false;
            if (cursor != null && cursor.moveToFirst()) {
                if ((cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}))) & 2) == 2) {
                    z = true;
                }
            }
            return z;
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * ORs 2 into the value read from the row and writes the result back, keeping the other bits: 1
     * becomes 3, and 3 stays 3. When no row matches the id, nothing is written and no error is
     * raised.
     */
    public void markSeason(BangumiUniformSeason season) {
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.query(StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{}), new String[]{season.seasonId}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(StringDecoder.decode(new byte[]{}), Integer.valueOf(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}))) | 2));
                    database.update(StringDecoder.decode(new byte[]{}), contentValues, StringDecoder.decode(new byte[]{}), new String[]{season.seasonId});
                }
            } catch (Exception e) {
                BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            } finally {
                closeCursor(cursor);
            }
        }
    }
}
