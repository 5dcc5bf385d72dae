package app.live.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;

/**
 * Stand-in for the stats library's event database (the stats SDK is not rebuilt): one table of events and one of
 * high-priority events, each row an id, the session, the event's bytes and its priority; values go in as parameters.
 */
class SqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "infoeyes_events.db";
    private static final String TABLE = "events";
    private static final String TABLE_HIGH = "events_high";

    static final String SQL_INSERT = insert(TABLE);
    static final String SQL_INSERT_HIGH = insert(TABLE_HIGH);
    static final String SQL_DELETE = "DELETE FROM " + TABLE + " WHERE name = ?";
    static final String SQL_DELETE_HIGH = "DELETE FROM " + TABLE_HIGH + " WHERE name = ?";

    SqliteHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    private static String insert(String table) {
        return "INSERT INTO " + table + " (name, session_id, data, priority) VALUES (?, ?, ?, ?)";
    }

    private static String create(String table) {
        return "CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, session_id INTEGER,"
                + " data BLOB, priority INTEGER)";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(create(TABLE));
        db.execSQL(create(TABLE_HIGH));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static void close(SQLiteProgram statement) {
        if (statement != null) {
            statement.close();
        }
    }

    static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    static void close(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }
}
