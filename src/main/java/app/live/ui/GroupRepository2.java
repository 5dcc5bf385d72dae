/*
 * Keeps the chat's data in one SQLite file, reached through db(), which rebuilds its helper
 * whenever the application context changes. Every call runs on the caller's thread. Groups are
 * stored as whole JSON snapshots keyed by id, so reads parse them back and an update rewrites the
 * full snapshot. Members, with their role and a frozen flag, and member infos live in their own
 * tables keyed by group and user. Member user lookups fall back to a bare user carrying only the
 * id when the user table lacks that id.
 */
package app.live.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import android.content.ContentValues;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.GroupMember;
import com.bilibili.bilibililive.im.entity.GroupMemberInfo;
import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.im.entity.User;
import com.bilibili.bilibililive.im.entity.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's local database: the users the signed-in user is related to, by relation
 * (1 = fans, 2 = following, 3 = friends; 0 = a group message's sender), as the chat server's relation sync
 * gives them; the user's groups by type, their members' roles and their member infos.
 */
public final class GroupRepository2 {
    /**
     * Shared by all calls and guarded by db()'s class lock; always replaced together with
     * helperContext.
     */
    private static Helper helper;
    /**
     * The context the current helper was built with, compared by identity, not by equals, against
     * AppContextHolder.get().
     */
    private static Context helperContext;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade: onCreate runs only when the file is new, so a
            // changed schema reaches existing files only through a higher version plus upgrade
            // steps.
            super(context, "im.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key (id, relation) lets one user have one row per relation, for example both a
            // fans (1) row and a following (2) row.
            db.execSQL("CREATE TABLE im_user (id INTEGER, relation INTEGER, nick_name TEXT, face TEXT, vip_level INTEGER,"
                    + " PRIMARY KEY (id, relation))");
            // Only id and type are columns, so they are the only fields that can be filtered on;
            // everything else stays inside the JSON.
            db.execSQL("CREATE TABLE im_group (id INTEGER PRIMARY KEY, type INTEGER, json TEXT)");
            // Roles as used in this class: 1 is the owner, 2 an admin, 3 a plain member.
            db.execSQL("CREATE TABLE im_group_member (group_id INTEGER, user_id INTEGER, role INTEGER, frozen INTEGER DEFAULT 0,"
                    + " PRIMARY KEY (group_id, user_id))");
            // update_time holds epoch milliseconds; getGroupMemberInfo turns them back into a
            // Date.
            db.execSQL("CREATE TABLE im_member_info (group_id INTEGER, user_id INTEGER, update_time INTEGER, PRIMARY KEY (group_id, user_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private GroupRepository2() {
    }

    /**
     * Synchronized so that two threads cannot build two helpers at once; getWritableDatabase opens
     * or creates the file on first use, which is when onCreate runs.
     */
    private static synchronized SQLiteDatabase db() {
        // the store belongs to the running application (a new one gets its own)
        if (helper == null || helperContext != AppContextHolder.get()) {
            helperContext = AppContextHolder.get();
            helper = new Helper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /** The users of one relation, by name. */
    public static List<User> getUsers(int relation) {
        List<User> users = new ArrayList<>();
        // Rows are sorted by nick_name in SQLite's default ordering; the getters read columns by
        // index in the order of the projection.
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
        // Limit 1 with relation DESC picks the highest-numbered stored relation when a user has
        // several rows; for example friends (3) wins over fans (1).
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
        // REPLACE turns this into an upsert on (id, relation): saving the same user and relation
        // again overwrites the name, face and level.
        db().insertWithOnConflict("im_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each group is written as its own statement with no transaction, so a failure midway leaves
     * the earlier groups saved.
     */
    public static void saveGroups(List<ChatGroup> groups) {
        for (ChatGroup group : groups) {
            saveGroup(group);
        }
    }

    public static void saveGroup(ChatGroup group) {
        ContentValues values = new ContentValues();
        values.put("id", group.getId());
        values.put("type", group.getType());
        // Whatever fastjson writes here is all that groups() can restore later.
        values.put("json", JSON.toJSONString(group));
        db().insertWithOnConflict("im_group", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Shared reader for getGroupsByType and queryGroup: it applies the given where clause, orders
     * rows by id and parses each row's JSON into a ChatGroup.
     */
    private static List<ChatGroup> groups(String where, String... args) {
        List<ChatGroup> groups = new ArrayList<>();
        try (Cursor c = db().query("im_group", new String[]{"json"}, where, args, null, null, "id")) {
            while (c.moveToNext()) {
                groups.add(JSON.parseObject(c.getString(0), ChatGroup.class));
            }
        }
        return groups;
    }

    /** The user's groups of one type (1 = the groups the user owns). */
    public static List<ChatGroup> getGroupsByType(int type) {
        return groups("type = ?", String.valueOf(type));
    }

    /** A stored group, null when none. */
    public static ChatGroup queryGroup(long groupId) {
        // id is the primary key, so the list holds at most one group.
        List<ChatGroup> groups = groups("id = ?", String.valueOf(groupId));
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * Reads the snapshot, edits it and writes it back; a group that isn't stored is ignored, not
     * created. Note that the argument order here is cover, title, notice, while
     * GroupInfoChangedEvent orders them title, cover, notice.
     */
    public static void updateGroupInfo(long groupId, String cover, String title, String notice) {
        ChatGroup group = queryGroup(groupId);
        if (group != null) {
            group.setCover(cover);
            group.setName(title);
            group.setNotice(notice);
            saveGroup(group);
        }
    }

    /**
     * Removes the group row and all of its member rows.
     */
    public static void deleteGroup(long groupId) {
        db().delete("im_group", "id = ?", new String[]{String.valueOf(groupId)});
        db().delete("im_group_member", "group_id = ?", new String[]{String.valueOf(groupId)});
    }

    public static List<GroupMember> queryGroupMembers(long groupId) {
        List<GroupMember> members = new ArrayList<>();
        try (Cursor c = db().query("im_group_member", new String[]{"user_id", "role"}, "group_id = ?",
                new String[]{String.valueOf(groupId)}, null, null, "role, user_id")) {
            while (c.moveToNext()) {
                GroupMember member = new GroupMember();
                member.setGroupId(groupId);
                member.setUserId(c.getLong(0));
                member.setRole(c.getInt(1));
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Same lookup as getGroupMember.
     */
    public static GroupMember queryGroupMember(long groupId, long userId) {
        return getGroupMember(groupId, userId);
    }

    /** The group's members now: the stored ones are replaced. */
    public static void saveGroupMembers(long groupId, List<GroupMember> members) {
        // Deleting first means members missing from the list are dropped, and an empty list clears
        // the group.
        db().delete("im_group_member", "group_id = ?", new String[]{String.valueOf(groupId)});
        for (GroupMember member : members) {
            // Each member gets groupId before saving, so the entries need not carry it.
            member.setGroupId(groupId);
            saveGroupMember(member);
        }
    }

    /** Users who joined become members (role 3). */
    public static void addGroupMembers(List<Long> userIds, long groupId) {
        for (Long userId : userIds) {
            GroupMember member = new GroupMember();
            member.setGroupId(groupId);
            member.setUserId(userId);
            // Through REPLACE, role 3 overwrites any stored role, so re-adding an owner or admin
            // makes it a plain member.
            member.setRole(3);
            saveGroupMember(member);
        }
    }

    /** Freezes (mutes) a member or lets it speak again. */
    public static void setMemberState(long groupId, long userId, boolean frozen) {
        ContentValues values = new ContentValues();
        values.put("frozen", frozen ? 1 : 0);
        // Updates only an existing row; for a member that isn't stored, nothing changes.
        db().update("im_group_member", values, "group_id = ? AND user_id = ?", new String[]{String.valueOf(groupId), String.valueOf(userId)});
    }

    /**
     * Never returns null: an unknown id gives a User with only its id set, whose nickname may be
     * null.
     */
    private static User userOf(long userId) {
        User user = getUser(userId);
        if (user == null) {
            user = new User();
            user.setId(userId);
        }
        return user;
    }

    private static List<User> memberUsers(String where, String[] args, String limit) {
        List<User> users = new ArrayList<>();
        // limit is SQLite LIMIT text: null for all rows, "1" for one, or "offset,count". Each row
        // costs one more user query through userOf.
        try (Cursor c = db().query("im_group_member", new String[]{"user_id"}, where, args, null, null, "role, user_id", limit)) {
            while (c.moveToNext()) {
                users.add(userOf(c.getLong(0)));
            }
        }
        return users;
    }

    /** The group's owner (role 1), a bare user when not stored. */
    public static User queryGroupOwner(long groupId) {
        List<User> owners = memberUsers("group_id = ? AND role = 1", new String[]{String.valueOf(groupId)}, "1");
        // With no owner row the result is userOf(0), that is, the stored user 0 or a bare user
        // with id 0, never null.
        return owners.isEmpty() ? userOf(0) : owners.get(0);
    }

    /** The group's admins (role 2). */
    public static List<User> queryMemberUsers(long groupId) {
        return memberUsers("group_id = ? AND role = 2", new String[]{String.valueOf(groupId)}, null);
    }

    /** Up to count plain members (role 3). */
    public static List<User> queryOtherMemberUsers(long groupId, int count) {
        // count becomes the LIMIT; in SQLite, 0 returns no rows and a negative count sets no
        // limit.
        return memberUsers("group_id = ? AND role = 3", new String[]{String.valueOf(groupId)}, String.valueOf(count));
    }

    /** One page (from 1) of 20 members' users. */
    public static List<User> queryMemberPage(long groupId, int page) {
        // Page 1 gives LIMIT "0,20" and page 3 gives "40,20"; a page of 0 or below is clamped to
        // the first page.
        return memberUsers("group_id = ?", new String[]{String.valueOf(groupId)}, Math.max(page - 1, 0) * 20 + ",20");
    }

    /** The members whose name holds the text. */
    public static List<User> searchUsers(long groupId, int roomId, String text) {
        // Filters in Java after loading every member; contains is case-sensitive, and a null text
        // or a null nickname matches nobody.
        List<User> users = new ArrayList<>();
        for (User user : memberUsers("group_id = ?", new String[]{String.valueOf(groupId)}, null)) {
            if (user.getNickName() != null && text != null && user.getNickName().contains(text)) {
                users.add(user);
            }
        }
        return users;
    }

    /** The members with their roles, those whose name holds the text (all for null). */
    public static List<UserDetail> queryUserDetails(long groupId, String name) {
        List<UserDetail> details = new ArrayList<>();
        for (GroupMember member : queryGroupMembers(groupId)) {
            UserDetail detail = new UserDetail();
            detail.user = userOf(member.getUserId());
            detail.role = member.getRole();
            // && binds tighter than ||, so a null name keeps every member; otherwise a member
            // without a nickname is left out.
            if (name == null || detail.user.getNickName() != null && detail.user.getNickName().contains(name)) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * Every member with its role, unfiltered.
     */
    public static List<UserDetail> queryCachedUserDetails(long groupId) {
        return queryUserDetails(groupId, null);
    }

    public static List<UserDetail> queryGroupUserDetails(long groupId) {
        return queryUserDetails(groupId, null);
    }

    /** The signed-in user, whose chat data this is. */
    public static long queryCurrentUserId() {
        return ChatSessionManager.getInstance().getUserId();
    }

    /** The group's messages stored after the given one. */
    public static long queryUnreadCount(long groupId, int lastReceivedId) {
        // Counts in memory over what ChatDataManager.getMessages(2, groupId) returns, skipping
        // messages without an id. Example: ids 5, 6 and 9 with lastReceivedId 6 give a count of 1.
        long count = 0;
        for (com.bilibili.bilibililive.im.entity.ChatMessage message : ChatDataManager.getMessages(2, groupId)) {
            if (message.getId() != null && message.getId() > lastReceivedId) {
                count++;
            }
        }
        return count;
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

    /**
     * Null when no info row exists; otherwise the stored milliseconds become a Date.
     */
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
            // A missing update time is stored as the current time, so a later read always finds
            // one.
            values.put("update_time", info.getUpdateTime() == null ? System.currentTimeMillis() : info.getUpdateTime().getTime());
            db().insertWithOnConflict("im_member_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void saveGroupMember(GroupMember member) {
        ContentValues values = new ContentValues();
        values.put("group_id", member.getGroupId());
        values.put("user_id", member.getUserId());
        values.put("role", member.getRole());
        // REPLACE on (group_id, user_id) deletes the old row and inserts a new one, so the role is
        // overwritten and frozen goes back to its default 0.
        db().insertWithOnConflict("im_group_member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
