/*
 * Stores one draft review per media id, kind and season or episode id in a SQLite table that the
 * nested ReviewDbHelper creates. The public save, load and delete methods pass kind 0 for seasons
 * and kind 1 for episodes. They funnel into private upsert, fill and delete helpers, and the
 * upsert and fill helpers look rows up through queryReview. The writable database is opened once
 * in the constructor; if that fails the field stays null, every operation does nothing, and load
 * hands back the passed object unchanged. Errors inside the data operations go to
 * ErrorReporter.report instead of propagating.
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

import com.bilibili.bangumi.api.review.ReviewPublishInfo;

public class ReviewCache {
    /**
     * Kept after the constructor so close() can release the helper along with the database it
     * opened.
     */
    private ReviewDbHelper helper;
    /**
     * Null when opening failed; upsertReview, deleteReview and queryReview each check it before
     * touching SQLite.
     */
    @Nullable private SQLiteDatabase database;

    static final String tableName = StringDecoder.decode(new byte[]{});

    public ReviewCache(Context context) {
        helper = new ReviewDbHelper(context);
        try {
            // The first open may run ReviewDbHelper.onCreate, or onUpgrade when the stored schema
            // version differs, before the handle is returned.
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Null-tolerant so finally blocks can call it even when queryReview returned null instead of a
     * cursor.
     */
    static void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    /**
     * Updates the matching row if one exists and inserts otherwise, so repeated saves for the same
     * key keep rewriting one row instead of adding duplicates.
     */
    private void upsertReview(ReviewPublishInfo info, long seasonId, int kind) {
        if (database == null) return;
        Cursor cursor = null;
        try {
            cursor = queryReview(info, seasonId, kind);
            // An empty cursor makes moveToFirst false and leads to the insert branch. Only the
            // first row is checked, and its stored season id must also equal seasonId.
            if (cursor != null && cursor.moveToFirst() &&
                    seasonId == cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})))) {
                // The update writes only the editable fields: title, content, score and the two
                // flags, with booleans stored as 1 or 0. The key columns keep their stored values.
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.reviewTitle);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.reviewContent);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.voterRating.score);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.isOrigin ? 1 : 0);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.isSpoiler ? 1 : 0);
                // The three selection arguments bind to the decoded clause's placeholders by
                // position, so their order must match that clause.
                database.update(
                        StringDecoder.decode(new byte[]{}),
                        values,
                        StringDecoder.decode(new byte[]{}),
                        new String[] { String.valueOf(kind), String.valueOf(seasonId), String.valueOf(info.mediaInfo.mediaId)});
            } else {
                // An insert also has to write the key fields. Kind and seasonId are stored as
                // strings, and mediaId is stored as given.
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.reviewTitle);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.reviewContent);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.voterRating.score);
                values.put(StringDecoder.decode(new byte[]{}), String.valueOf(kind));
                values.put(StringDecoder.decode(new byte[]{}), String.valueOf(seasonId));
                values.put(StringDecoder.decode(new byte[]{}), info.mediaInfo.mediaId);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.isOrigin ? 1 : 0);
                values.put(StringDecoder.decode(new byte[]{}), info.userReview.isSpoiler ? 1 : 0);
                database.insert(
                        StringDecoder.decode(new byte[]{}),
                        null,
                        values);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            // Closing in finally releases the cursor whether the write succeeded or threw.
            closeCursor(cursor);
        }
    }

    private void deleteReview(ReviewPublishInfo info, long seasonId, int kind) {
        // A null info is ignored as well as a missing database. Otherwise every row matching the
        // decoded clause is removed, with arguments bound by position.
        if (database == null || info == null) return;
        try {
            database.delete(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    new String[]{String.valueOf(info.mediaInfo.mediaId), String.valueOf(seasonId), String.valueOf(kind)});
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Copies the stored fields into the passed object and returns that same instance. When no row
     * matches or the cursor is null, info comes back unchanged, so callers get whatever defaults
     * they filled in.
     */
    private ReviewPublishInfo fillReview(ReviewPublishInfo info, long seasonId, int kind) {
        Cursor cursor = queryReview(info, seasonId, kind);
        try {
            if (cursor != null && cursor.moveToFirst() &&
                    seasonId == cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})))) {
                info.userReview.reviewContent = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                info.userReview.reviewTitle = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                info.userReview.voterRating.score = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                info.mediaInfo.mediaId = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                // A stored 1 becomes true and any other value becomes false, mirroring the 1/0
                // written by upsertReview.
                info.userReview.isOrigin = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}))) == 1;
                info.userReview.isSpoiler = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}))) == 1;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            closeCursor(cursor);
        }
        return info;
    }

    /**
     * Returns an open cursor that the caller must close, or null when the database is missing or
     * the query throws. Passing null columns selects every column.
     */
    private Cursor queryReview(ReviewPublishInfo info, long seasonId, int kind) {
        if (database == null) return null;
        String where = StringDecoder.decode(new byte[]{});
        String[] whereArgs = new String[]{String.valueOf(info.mediaInfo.mediaId), String.valueOf(kind), String.valueOf(seasonId)};
        try {
            return database.query(StringDecoder.decode(new byte[]{}), null, where, whereArgs, null, null, null);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * Closes the database handle before the helper. Both are null-checked, so calling close()
     * after a failed open does not throw.
     */
    public void close() {
        if (database != null)
            database.close();
        if (helper != null)
            helper.close();
    }

    public void saveSeasonReview(ReviewPublishInfo info, long seasonId) {
        // Kind 0 marks season rows and kind 1 marks episode rows. Save, delete and load must use
        // the same value or they address different rows.
        upsertReview(info, seasonId, 0);
    }

    public void saveEpisodeReview(ReviewPublishInfo info, long episodeId) {
        upsertReview(info, episodeId, 1);
    }


    public void deleteSeasonReview(ReviewPublishInfo info, long seasonId) {
        deleteReview(info, seasonId, 0);
    }

    public void deleteEpisodeReview(ReviewPublishInfo info, long episodeId) {
        deleteReview(info, episodeId, 1);
    }

    public ReviewPublishInfo loadSeasonReview(ReviewPublishInfo info, long seasonId) {
        return fillReview(info, seasonId, 0);
    }

    public ReviewPublishInfo loadEpisodeReview(ReviewPublishInfo info, long episodeId) {
        return fillReview(info, episodeId, 1);
    }

    /**
     * Passes schema version 105 to SQLiteOpenHelper; changing that number makes the next open run
     * onUpgrade or onDowngrade.
     */
    static class ReviewDbHelper extends SQLiteOpenHelper {
        public final static String titleColumn = StringDecoder.decode(new byte[]{});
        public final static String contentColumn = StringDecoder.decode(new byte[]{});
        public final static String scoreColumn = StringDecoder.decode(new byte[]{});
        public final static String kindColumn = StringDecoder.decode(new byte[]{});
        public final static String seasonIdColumn = StringDecoder.decode(new byte[]{});
        public final static String mediaIdColumn = StringDecoder.decode(new byte[]{});
        public final static String originColumn = StringDecoder.decode(new byte[]{});
        public final static String spoilerColumn = StringDecoder.decode(new byte[]{});
        public final static String idColumn = StringDecoder.decode(new byte[]{});
        public final static String timeColumn = StringDecoder.decode(new byte[]{});

        public ReviewDbHelper(Context context) {
            super(context, StringDecoder.decode(new byte[]{}), null, 105);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The single decoded statement runs inside a transaction. On SQLException the error is
            // reported and endTransaction runs without the success mark, so the statement is
            // rolled back.
            String sql = StringDecoder.decode(new byte[]{});
            try {
                db.beginTransaction();
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                ErrorReporter.report(e);
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade takes the same path as an upgrade, so either version change leads to
            // onCreate.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs one decoded statement and then onCreate. Unlike onCreate, this execSQL call is
            // not wrapped in a try here.
            db.execSQL(StringDecoder.decode(new byte[]{}));
            onCreate(db);
        }
    }
}
