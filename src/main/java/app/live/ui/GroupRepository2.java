package app.live.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import android.content.ContentValues;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.GroupMember;
import com.bilibili.bilibililive.im.entity.GroupMemberInfo;
import com.bilibili.bilibililive.im.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's local database: the users the signed-in user is related to, by relation
 * (1 = fans, 2 = following, 3 = friends; 0 = a group message's sender), as the chat server's relation sync
 * gives them; the user's groups by type, their members' roles and their member infos.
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
            db.execSQL("CREATE TABLE im_group (id INTEGER PRIMARY KEY, name TEXT, cover TEXT, type INTEGER)");
            db.execSQL("CREATE TABLE im_group_member (group_id INTEGER, user_id INTEGER, role INTEGER, PRIMARY KEY (group_id, user_id))");
            db.execSQL("CREATE TABLE im_member_info (group_id INTEGER, user_id INTEGER, update_time INTEGER, PRIMARY KEY (group_id, user_id))");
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

    /** A user by id, whatever the relation; null when none is stored. */
    public static User getUser(long id) {
        try (Cursor c = db().query("im_user", new String[]{"id", "nick_name", "face", "vip_level"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, "relation DESC", "1")) {
            if (!c.moveToNext()) {
                return null;
            }
            User user = new User(c.getLong(0), c.getString(1), c.getString(2));
            user.setVipLevel(c.getInt(3));
            return user;
        }
    }

    public static void saveUser(User user, int relation) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("relation", relation);
        values.put("nick_name", user.getNickName());
        values.put("face", user.getFace());
        values.put("vip_level", user.getVipLevel());
        db().insertWithOnConflict("im_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveGroups(List<ChatGroup> groups) {
        for (ChatGroup group : groups) {
            ContentValues values = new ContentValues();
            values.put("id", group.getId());
            values.put("name", group.getName());
            values.put("cover", group.getCover());
            values.put("type", group.getType());
            db().insertWithOnConflict("im_group", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The user's groups of one type (1 = the groups the user owns). */
    public static List<ChatGroup> getGroupsByType(int type) {
        List<ChatGroup> groups = new ArrayList<>();
        try (Cursor c = db().query("im_group", new String[]{"id", "name", "cover", "type"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "id")) {
            while (c.moveToNext()) {
                ChatGroup group = new ChatGroup();
                group.setId(c.getLong(0));
                group.setName(c.getString(1));
                group.setCover(c.getString(2));
                group.setType(c.getInt(3));
                groups.add(group);
            }
        }
        return groups;
    }

    /** A member's role in a group; null when it is not stored. */
    public static GroupMember getGroupMember(long groupId, long userId) {
        try (Cursor c = db().query("im_group_member", new String[]{"role"}, "group_id = ? AND user_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(userId)}, null, null, null)) {
            if (!c.moveToNext()) {
                return null;
            }
            GroupMember member = new GroupMember();
            member.setGroupId(groupId);
            member.setUserId(userId);
            member.setRole(c.getInt(0));
            return member;
        }
    }

    public static GroupMemberInfo getGroupMemberInfo(long groupId, long userId) {
        try (Cursor c = db().query("im_member_info", new String[]{"update_time"}, "group_id = ? AND user_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(userId)}, null, null, null)) {
            if (!c.moveToNext()) {
                return null;
            }
            GroupMemberInfo info = new GroupMemberInfo();
            info.setGroupId(groupId);
            info.setUserId(userId);
            info.setUpdateTime(new java.util.Date(c.getLong(0)));
            return info;
        }
    }

    public static void saveGroupMemberInfos(List<GroupMemberInfo> infos) {
        for (GroupMemberInfo info : infos) {
            ContentValues values = new ContentValues();
            values.put("group_id", info.getGroupId());
            values.put("user_id", info.getUserId());
            values.put("update_time", info.getUpdateTime() == null ? System.currentTimeMillis() : info.getUpdateTime().getTime());
            db().insertWithOnConflict("im_member_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void saveGroupMember(GroupMember member) {
        ContentValues values = new ContentValues();
        values.put("group_id", member.getGroupId());
        values.put("user_id", member.getUserId());
        values.put("role", member.getRole());
        db().insertWithOnConflict("im_group_member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
