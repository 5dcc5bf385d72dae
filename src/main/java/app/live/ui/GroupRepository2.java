package app.live.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bilibili.bilibililive.im.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's local database: the users the signed-in user is related to, by relation
 * (1 = fans, 2 = following, 3 = friends), as the chat server's relation sync gives them.
 */
public final class GroupRepository2 {
    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "im.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE im_user (id INTEGER, relation INTEGER, nick_name TEXT, face TEXT, vip_level INTEGER,"
                    + " PRIMARY KEY (id, relation))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private GroupRepository2() {
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppContextHolder.get());
        }
        return helper.getWritableDatabase();
    }

    /** The users of one relation, by name. */
    public static List<User> getUsers(int relation) {
        List<User> users = new ArrayList<>();
        try (Cursor c = db().query("im_user", new String[]{"id", "nick_name", "face", "vip_level"}, "relation = ?",
                new String[]{String.valueOf(relation)}, null, null, "nick_name")) {
            while (c.moveToNext()) {
                User user = new User(c.getLong(0), c.getString(1), c.getString(2));
                user.setVipLevel(c.getInt(3));
                users.add(user);
            }
        }
        return users;
    }
}
