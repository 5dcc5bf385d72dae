/*
 * Holds one helper per process over a version-1 database with two tables. Generic records sit in
 * records under the pair (class name, key): save serializes a record with fastjson and replaces
 * any row with that pair, and find, queryList, remove and delete filter by the class they are
 * given. A caller's condition is appended after the kind filter, and only the kind is bound as an
 * argument, so the condition must not contain ? placeholders.
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The music part's database: records of each kind (class) kept as JSON by key, and the
 * offline songs' table that LocalAudioDao reads and writes.
 */
public class DbManager extends SQLiteOpenHelper {
    private static DbManager instance;

    private DbManager(Context context) {
        super(context, "music.db", null, 1);
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding on to a shorter-lived
            // context.
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key allows at most one row per kind and key, which save's replace and
        // find's first-row read rely on.
        db.execSQL("CREATE TABLE records (kind TEXT NOT NULL, key TEXT NOT NULL, json TEXT, PRIMARY KEY (kind, key))");
        db.execSQL("CREATE TABLE local_audio (sid INTEGER PRIMARY KEY, mid INTEGER, name TEXT, upper TEXT, url TEXT,"
                + " cover TEXT, author TEXT, lyrics TEXT, add_time INTEGER, file_path TEXT, cover_path TEXT,"
                + " state INTEGER, total_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String where(String condition) {
        // For the condition "key LIKE 'a%'" this gives "kind = ? AND (key LIKE 'a%')"; the
        // parentheses keep an OR inside it from escaping the kind filter.
        return TextUtils.isEmpty(condition) ? "kind = ?" : "kind = ? AND (" + condition + ")";
    }

    /** The records of a kind that meet the given condition (none: all of them). */
    public <T> List<T> queryList(Class<T> kind, String condition) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("records", new String[]{"json"}, where(condition),
                new String[]{kind.getName()}, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(JSON.parseObject(cursor.getString(0), kind));
            }
        }
        return result;
    }

    public <T> T find(Class<T> kind, String key) {
        try (Cursor cursor = getReadableDatabase().query("records", new String[]{"json"}, "kind = ? AND key = ?",
                new String[]{kind.getName(), key}, null, null, null)) {
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), kind) : null;
        }
    }

    public void save(String key, Object record) {
        ContentValues values = new ContentValues();
        // The runtime class is the kind, so a subclass instance is stored under the subclass's
        // name.
        values.put("kind", record.getClass().getName());
        values.put("key", key);
        values.put("json", JSON.toJSONString(record));
        getWritableDatabase().insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(Class<?> kind, String key) {
        getWritableDatabase().delete("records", "kind = ? AND key = ?", new String[]{kind.getName(), key});
    }

    /** Deletes the records of a kind that meet the given condition (none: all of them). */
    public void delete(Class<?> kind, String condition) {
        getWritableDatabase().delete("records", where(condition), new String[]{kind.getName()});
    }
}
