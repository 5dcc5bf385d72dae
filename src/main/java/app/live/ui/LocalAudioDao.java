/*
 * Maps LocalAudio objects to rows of the local_audio table and back through plain SQLiteDatabase
 * calls, and identifies a row by its sid for update and delete. init must run before getInstance,
 * which returns null until then. Every operation takes the writable database from DbManager when
 * it runs and works on the caller's thread. values and Query.list handle the same thirteen
 * columns, so a new field has to be added to both.
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bilibili.music.app.base.db.dao.LocalAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * The local-audio table's data access object, opened once per process by init(context):
 * one row per offline song, in the music database (DbManager).
 */
public final class LocalAudioDao {
    /**
     * Volatile, so other threads see the instance once init has written it.
     */
    private static volatile LocalAudioDao instance;
    /**
     * The application context, so the DAO holds on to no activity.
     */
    private final Context context;

    /** A query over all offline songs. */
    public final class Query {
        /**
         * Returns itself, because a query has no conditions to set.
         */
        public Query build() {
            return this;
        }

        public List<LocalAudio> list() {
            List<LocalAudio> result = new ArrayList<>();
            // Reads all columns with no filter, oldest add_time first. Try-with-resources closes
            // the cursor even when reading a column throws.
            try (Cursor c = db().query("local_audio", null, null, null, null, null, "add_time")) {
                while (c.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks a
                    // column.
                    result.add(new LocalAudio(c.getLong(c.getColumnIndexOrThrow("sid")), c.getLong(c.getColumnIndexOrThrow("mid")),
                            c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("upper")),
                            c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("cover")),
                            c.getString(c.getColumnIndexOrThrow("author")), c.getString(c.getColumnIndexOrThrow("lyrics")),
                            c.getLong(c.getColumnIndexOrThrow("add_time")), c.getString(c.getColumnIndexOrThrow("file_path")),
                            c.getString(c.getColumnIndexOrThrow("cover_path")), c.getInt(c.getColumnIndexOrThrow("state")),
                            c.getLong(c.getColumnIndexOrThrow("total_size"))));
                }
            }
            return result;
        }
    }

    private LocalAudioDao(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Later calls do nothing, so the first context given is the one used.
        if (instance == null) {
            instance = new LocalAudioDao(context.getApplicationContext());
        }
    }

    public static LocalAudioDao getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        // Taken again for every operation.
        return DbManager.getInstance(context).getWritableDatabase();
    }

    private static ContentValues values(LocalAudio a) {
        ContentValues v = new ContentValues();
        v.put("sid", a.getSid());
        v.put("mid", a.getMid());
        v.put("name", a.getName());
        v.put("upper", a.getUpper());
        v.put("url", a.getUrl());
        v.put("cover", a.getCover());
        v.put("author", a.getAuthor());
        v.put("lyrics", a.getLyrics());
        // This value also orders Query.list.
        v.put("add_time", a.getAddTimeMs());
        v.put("file_path", a.getFilePath());
        v.put("cover_path", a.getCoverPath());
        v.put("state", a.getDownloadState());
        v.put("total_size", a.getTotalSize());
        return v;
    }

    /** Adds the song; -1 when it is there already. */
    public long insert(LocalAudio audio) {
        return db().insert("local_audio", null, values(audio));
    }

    public long insertOrReplace(LocalAudio audio) {
        // CONFLICT_REPLACE deletes any conflicting row and inserts this one.
        return db().insertWithOnConflict("local_audio", null, values(audio), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(LocalAudio audio) {
        // Rewrites every column from the object; if no row has that sid, nothing changes.
        db().update("local_audio", values(audio), "sid = ?", new String[]{String.valueOf(audio.getSid())});
    }

    public void delete(LocalAudio audio) {
        // Only the song's sid is read.
        deleteByKey(audio.getSid());
    }

    public void deleteByKey(long sid) {
        db().delete("local_audio", "sid = ?", new String[]{String.valueOf(sid)});
    }

    public Query queryBuilder() {
        return new Query();
    }
}
