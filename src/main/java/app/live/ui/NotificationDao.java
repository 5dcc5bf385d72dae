/*
 * Stores chat system notifications in one SQLite table keyed by id, through a helper that is
 * created lazily and shared by every static method. Inserts replace any row with the same id and
 * mark it unread. queryAll returns every row ordered by id and then marks all rows read, so
 * queryUnreadCount returns zero after a load. Updates change only the content, and deletes go by
 * id.
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bilibili.bilibililive.im.entity.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's system notifications, kept in SQLite (im_notification.db) by id. A notification is unread
 * until the list of them is loaded.
 */
public final class NotificationDao {
    private static final String TABLE = "im_notification";
    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "im_notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE im_notification (id INTEGER PRIMARY KEY, type INTEGER, content TEXT, unread INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private NotificationDao() {
    }

    /**
     * Synchronized, so two threads cannot each create a helper. The helper is built once from the
     * application context and reused, and getWritableDatabase is called on every use.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppContextHolder.get());
        }
        return helper.getWritableDatabase();
    }

    public static void insert(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.getId());
        values.put("type", notification.getType());
        values.put("content", notification.getContent());
        // Every insert counts as unread, including one that replaces an existing id.
        values.put("unread", 1);
        // CONFLICT_REPLACE overwrites an existing id instead of failing.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveNotifications(List<Notification> notifications) {
        for (Notification notification : notifications) {
            insert(notification);
        }
    }

    /** Every notification, oldest first; they count as read from now on. */
    public static List<Notification> queryAll() {
        List<Notification> result = new ArrayList<>();
        // Ordering is by id ascending, and the unread column is not read back.
        try (Cursor cursor = db().query(TABLE, new String[]{"id", "type", "content"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                result.add(new Notification(cursor.getLong(0), cursor.getInt(1), cursor.getString(2)));
            }
        }
        ContentValues read = new ContentValues();
        read.put("unread", 0);
        // There is no where clause, so every row in the table becomes read.
        db().update(TABLE, read, null, null);
        return result;
    }

    public static int queryUnreadCount() {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM im_notification WHERE unread = ?", new String[]{"1"})) {
            // COUNT(*) always returns one row, so the 0 branch only guards an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Saves the changed contents of these notifications. */
    public static void updateNotifications(List<Notification> notifications) {
        for (Notification notification : notifications) {
            ContentValues values = new ContentValues();
            values.put("content", notification.getContent());
            // Only content changes; an id with no row updates nothing and adds no row.
            db().update(TABLE, values, "id = ?", new String[]{String.valueOf(notification.getId())});
        }
    }

    public static void removeNotifications(List<Notification> notifications) {
        for (Notification notification : notifications) {
            delete(notification);
        }
    }

    public static void delete(Notification notification) {
        deleteById(notification.getId());
    }

    public static void deleteById(long id) {
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
