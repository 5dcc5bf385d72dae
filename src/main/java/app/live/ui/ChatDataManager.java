/*
 * Keeps chat messages in one SQLite table and answers the chat's reads: lists per conversation,
 * pages counted from the newest, ranges by id, and a conversation list built from the stored rows.
 * Every read goes through query, which maps COLUMNS by position onto ChatMessage, and every write
 * goes through values, so the two must list the same fields. Ordering by id follows the order in
 * which rows were saved. The writers that read before they write are synchronized on the class, as
 * is db().
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's message cache: every message of the signed-in user's conversations, in SQLite
 * (im_message.db), by conversation type and receiver (a user's id for type 1, a group's for type 2).
 * Status: 1 sending, 2 sent, 3 failed. Type 5 marks a recalled message.
 */
public final class ChatDataManager {
    private static final String TABLE = "im_message";
    /**
     * The order here is the column index query reads each field by, so moving a name breaks the
     * mapping.
     */
    private static final String[] COLUMNS = {"id", "type", "content", "sender_uid", "receive_id", "conversation_type",
            "status", "timestamp", "client_seq_id", "msg_key"};
    /**
     * Reads match both fields, so type 1 and type 2 conversations that share a receiver id stay
     * apart.
     */
    private static final String BY_RECEIVER = "conversation_type = ? AND receive_id = ?";
    /**
     * Built on first use by db() and built again when the application context changes.
     */
    private static Helper helper;
    private static Context helperContext;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "im_message.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids rising and never reuses them, which the id-ordered reads and
            // the id ranges rely on.
            db.execSQL("CREATE TABLE im_message (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, content TEXT,"
                    + " sender_uid INTEGER, receive_id INTEGER, conversation_type INTEGER, status INTEGER,"
                    + " timestamp INTEGER, client_seq_id INTEGER, msg_key INTEGER)");
        }

        /**
         * Empty: raising the version passed to the constructor leaves the table as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private ChatDataManager() {
    }

    private static synchronized SQLiteDatabase db() {
        // the store belongs to the running application (a new one gets its own)
        if (helper == null || helperContext != AppContextHolder.get()) {
            helperContext = AppContextHolder.get();
            helper = new Helper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Selection arguments must be strings; String.valueOf turns a null value into the text "null".
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private static ContentValues values(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("type", message.getType());
        values.put("content", message.getContent());
        values.put("sender_uid", message.getSenderUid());
        values.put("receive_id", message.getReceiveId());
        values.put("conversation_type", message.getConversationType());
        values.put("status", message.getStatus());
        // A missing timestamp is stored as 0 and read back by query as new Date(0).
        values.put("timestamp", message.getTimestamp() == null ? 0L : message.getTimestamp().getTime());
        values.put("client_seq_id", message.getClientSeqId());
        values.put("msg_key", message.getMsgKey());
        return values;
    }

    private static List<ChatMessage> query(String where, String[] args, String order, String limit) {
        List<ChatMessage> messages = new ArrayList<>();
        // try-with-resources closes the cursor even when mapping a row throws.
        try (Cursor c = db().query(TABLE, COLUMNS, where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                ChatMessage m = new ChatMessage();
                m.setId(c.getLong(0));
                m.setType(c.getInt(1));
                m.setContent(c.getString(2));
                m.setSenderUid(c.getLong(3));
                m.setReceiveId(c.getLong(4));
                m.setConversationType(c.getInt(5));
                m.setStatus(c.getInt(6));
                m.setTimestamp(new Date(c.getLong(7)));
                m.setClientSeqId(c.getLong(8));
                m.setMsgKey(c.getLong(9));
                messages.add(m);
            }
        }
        return messages;
    }

    /** Saves a new message (it gets its id) or updates the stored one with the same id. */
    public static synchronized void saveMessage(ChatMessage message) {
        // An id that has no stored row updates nothing, so the message falls through to a fresh
        // insert and gets a new id.
        if (message.getId() != null && db().update(TABLE, values(message), "id = ?", args(message.getId())) > 0) {
            return;
        }
        message.setId(db().insert(TABLE, null, values(message)));
    }

    /** Saves a message that came from the server once: one with a key already stored is not saved again. */
    public static synchronized boolean saveIfNew(ChatMessage message) {
        // A key of 0 means the message has no server key, so it is always saved; a limit of 1 is
        // enough to tell that a match exists.
        if (message.getMsgKey() != 0 && !query("msg_key = ?", args(message.getMsgKey()), null, "1").isEmpty()) {
            return false;
        }
        saveMessage(message);
        return true;
    }

    /** Stores a message's new content, when it is in the cache. */
    public static synchronized void saveMessageIfVisible(ChatMessage message) {
        if (message.getId() != null) {
            db().update(TABLE, values(message), "id = ?", args(message.getId()));
        }
    }

    /** Marks a message sent or failed, matched by its id, else by its client sequence id. */
    public static synchronized void saveMessageWithStatus(ChatMessage message, boolean sent) {
        // The status is set on the object even when no stored row is found below.
        message.setStatus(sent ? 2 : 3);
        // A message with no id yet is found by its client_seq_id; when none is stored, nothing is
        // written.
        if (message.getId() == null) {
            List<ChatMessage> stored = query("client_seq_id = ?", args(message.getClientSeqId()), null, "1");
            if (stored.isEmpty()) {
                return;
            }
            message.setId(stored.get(0).getId());
        }
        saveMessageIfVisible(message);
    }

    public static void clearMessages() {
        db().delete(TABLE, null, null);
    }

    /** Messages still sending when the session ended failed. */
    public static void markPendingAsFailed() {
        ContentValues values = new ContentValues();
        values.put("status", 3);
        // Only rows still at status 1 change; sent and failed rows keep their status.
        db().update(TABLE, values, "status = ?", args(1));
    }

    public static List<ChatMessage> getMessages(int type, long receiver) {
        return query(BY_RECEIVER, args(type, receiver), "id", null);
    }

    /** The last count messages, not recalled ones, newest first. */
    public static List<ChatMessage> getMessagesExcludingRecalled(int type, long receiver, int count) {
        return query(BY_RECEIVER + " AND type != ?", args(type, receiver, 5), "id DESC", String.valueOf(count));
    }

    /** A page of messages, oldest first: page offset of limit messages counted from the newest. */
    public static List<ChatMessage> getMessagePage(int type, long receiver, int offset, int limit) {
        // Uses SQLite's "offset,count" limit form. Example: offset 2 and limit 20 give "40,20",
        // which skips the newest 40 and takes the next 20, then the list is reversed to oldest
        // first.
        List<ChatMessage> messages = query(BY_RECEIVER, args(type, receiver), "id DESC", Math.max(offset, 0) * limit + "," + limit);
        Collections.reverse(messages);
        return messages;
    }

    public static List<ChatMessage> getRecentMessages(int type, long receiver, int count) {
        // Takes the newest count rows, then reverses them so the list reads oldest first.
        List<ChatMessage> messages = query(BY_RECEIVER, args(type, receiver), "id DESC", String.valueOf(count));
        Collections.reverse(messages);
        return messages;
    }

    public static List<ChatMessage> getMessagesBefore(int type, long receiver, int count, long beforeId) {
        // Used for scrolling back: takes the count messages closest below beforeId and returns
        // them oldest first.
        List<ChatMessage> messages = query(BY_RECEIVER + " AND id < ?", args(type, receiver, beforeId), "id DESC", String.valueOf(count));
        Collections.reverse(messages);
        return messages;
    }

    public static List<ChatMessage> getMessagesInRange(int type, long receiver, int count, long startId, long endId) {
        // Both ends are inclusive and the order is ascending, so with more than count rows in
        // range only the oldest count are kept.
        return query(BY_RECEIVER + " AND id >= ? AND id <= ?", args(type, receiver, startId, endId), "id", String.valueOf(count));
    }

    public static long countMessages(int type, long receiver) {
        // Counts by loading every message of the conversation.
        return getMessages(type, receiver).size();
    }

    public static void deleteMessagesByReceiveId(long receiver) {
        // Matches the receiver id alone, so rows of both conversation types with that id are
        // deleted.
        db().delete(TABLE, "receive_id = ?", args(receiver));
    }

    public static void clearReceiverMessages(long receiver) {
        deleteMessagesByReceiveId(receiver);
    }

    public static void deleteMessage(Long id) {
        db().delete(TABLE, "id = ?", args(id));
    }

    /** The message with this key becomes a recalled one. */
    public static void recallMessage(long msgKey) {
        ContentValues values = new ContentValues();
        values.put("type", 5);
        // Only the type changes and the content stays, so getMessagesExcludingRecalled leaves the
        // row out afterwards.
        db().update(TABLE, values, "msg_key = ?", args(msgKey));
    }

    /** The conversations that have messages, each with its last message; a group's with the group as stored. */
    public static List<Conversation> getConversations() {
        // Keyed by conversation id; a LinkedHashMap keeps a key's first place on a later put, so
        // conversations come in order of their oldest stored message.
        Map<String, Conversation> conversations = new LinkedHashMap<>();
        // Rows come oldest first, so the last setLastMsg for each conversation leaves its newest
        // message.
        for (ChatMessage message : query(null, null, "id", null)) {
            Conversation conversation = ConversationManager2.getInstance()
                    .getOrCreateConversation(message.getConversationType(), message.getReceiveId());
            conversation.setLastMsg(MessageFactory.toTypedMessage(message));
            conversations.put(conversation.getId(), conversation);
        }
        for (Conversation conversation : conversations.values()) {
            // Only group conversations (type 2) are updated from the group GroupRepository2 has
            // stored; a group with nothing stored keeps what the conversation already had.
            ChatGroup stored = conversation.getType() == 2 ? GroupRepository2.queryGroup(conversation.getReceiveId()) : null;
            if (stored != null) {
                conversation.getGroup().update(stored);
            }
        }
        return new ArrayList<>(conversations.values());
    }
}
