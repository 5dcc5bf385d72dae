package app.live.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The private letters' database of one user. The cache's table and column names are hidden
 * strings in MessageCache, so no table can be made here under them: the cache's reads and writes
 * fail and are caught there, and the letters come from the server each time.
 */
public class MessageDbHelper extends SQLiteOpenHelper {
    public MessageDbHelper(Context context, long mid) {
        super(context, "privateletter_" + mid + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
