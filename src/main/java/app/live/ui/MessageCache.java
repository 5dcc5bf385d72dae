/*
 * Persists chat messages per conversation in a SQLite database opened for the current account,
 * storing each message as a JSON blob with every byte XOR-ed by 31 and reading pages back by
 * cursor value. Each database operation takes the instance lock, opens a database from the helper,
 * does its work and closes the database in a finally block, so calls on one cache never overlap.
 * Writes go through insertMessage or insertWithOnConflict, and reads turn blobs back into messages
 * through decodeMessage. Most SQLite errors are reported through ErrorReporter and turned into -1,
 * false, null or an empty collection rather than thrown. close marks the cache closed, and
 * finalize closes it and logs if that never happened.
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bilibili.bililive.privateletter.msg.api.BiliChatMessage;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Owns one MessageDbHelper for the account id read at construction; the instance itself is the
 * lock for all database access.
 */
public class MessageCache implements Closeable {
    private final MessageDbHelper dbHelper;
    /**
     * Set by close and read by isClosed and finalize.
     */
    private boolean closed = false;

    public MessageCache(Context context) throws SecurityException {
        long mid = -1;
        AccountManager amgr = AccountManager.get(context);
        if (amgr != null) {
            mid = amgr.getMid();
        }
        // An account id of zero or less, including the -1 kept when no AccountManager is returned,
        // refuses construction with a SecurityException, so every cache is bound to a positive id.
        if (mid <= 0) {
            throw new SecurityException(StringDecoder.decode(new byte[]{}));
        }
        this.dbHelper = new MessageDbHelper(context, mid);
    }

    /**
     * Deletes rows matching both the conversation uid and the message id and returns the count the
     * platform reports.
     */
    private int deleteMessages(SQLiteDatabase db, String uid, long mid) {
        return db.delete(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), new String[]{uid, String.valueOf(mid)});
    }

    private long insertMessage(SQLiteDatabase db, String uid, BiliChatMessage message) {
        Object[] formatArgs = new Object[5];
        formatArgs[0] = StringDecoder.decode(new byte[]{});
        formatArgs[1] = "";
        formatArgs[2] = "";
        formatArgs[3] = StringDecoder.decode(new byte[]{});
        formatArgs[4] = StringDecoder.decode(new byte[]{});
        // The SQL text is built by String.format from five arguments, then bound in order: uid,
        // message id, cursor value and the encoded blob; executeInsert returns the new row id or
        // -1.
        SQLiteStatement statement = db.compileStatement(String.format(StringDecoder.decode(new byte[]{}), formatArgs));
        try {
            statement.bindString(1, uid);
            statement.bindLong(2, message.mId);
            statement.bindLong(3, message.mCursor);
            statement.bindBlob(4, encodeMessage(message));
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    // stored blobs are JSON with every byte XOR-ed with 0x1f
    @Nullable
    static BiliChatMessage decodeMessage(@NonNull byte[] bs) {
        // An empty blob yields null, which queryMessages treats as a row to skip.
        if (bs.length == 0) {
            return null;
        }
        // Unmasking works in place, so the caller's array is changed; XOR with 31 undoes
        // encodeMessage, e.g. a stored 0x64 becomes 0x7b, the '{' that opens the JSON.
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) (bs[i] ^ 31);
        }
        try {
            return JsonParser.parse(new String(bs, "UTF-8"), BiliChatMessage.class);
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this branch only guards a case that cannot
            // happen.
            throw new AssertionError(e);
        }
    }

    @NonNull
    static byte[] encodeMessage(@NonNull BiliChatMessage message) {
        // Serializes with no extra fastjson features, then masks each byte the same way
        // decodeMessage unmasks it.
        byte[] b = JsonUtils.toBytes(message, new SerializerFeature[0]);
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (b[i] ^ 31);
        }
        return b;
    }

    public long saveMessage(String uid, BiliChatMessage message) {
        long id = 0;
        // The lock spans open, insert and close, so no other call on this cache can run between
        // them.
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                id = insertMessage(db, uid, message);
            } catch (SQLiteException e) {
                ErrorReporter.report(e);
                // -1 matches what executeInsert itself returns on failure, so callers test one
                // value.
                id = -1;
            } finally {
                db.close();
            }
        }
        return id;
    }

    /**
     * Inserts a uid and a text value, both bound as strings, and returns the new row id, or -1 on
     * a SQLite error.
     */
    public long insertPair(String uid, String message) {
        synchronized (this) {
            long id = 0;
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                SQLiteStatement statement = db.compileStatement(StringDecoder.decode(new byte[]{}));
                try {
                    statement.bindAllArgsAsStrings(new String[]{uid, message});
                    id = statement.executeInsert();
                } finally {
                    statement.close();
                }
            } catch (SQLiteException e) {
                ErrorReporter.report(e);
                id = -1;
            } finally {
                db.close();
            }
            return id;
        }
    }

    public List<BiliChatMessage> getMessages(String uid) {
        // Direction 1 with cursor 0 means no cursor filter: the first page of up to 20 rows in the
        // query's order.
        return queryMessages(uid, 1, 0L);
    }

    /**
     * Reads at most 20 message blobs for the given name; with a positive cursor the WHERE clause
     * adds a comparison on the cursor value, '>' when direction is 2 and '<' otherwise. Returns
     * the shared immutable empty list when nothing matches or the query fails before any row.
     */
    public List<BiliChatMessage> queryMessages(String pname, int direction, long cursor) {
        List<BiliChatMessage> list = Collections.emptyList();
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            Cursor queryCursor = null;
            try {
                String[] projectionIn = new String[]{StringDecoder.decode(new byte[]{})};
                StringBuilder where = new StringBuilder("").append("=?");
                String[] queryArgs = null;
                if (cursor > 0) {
                    where.append(StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{}));
                    // direction 2 pages forward, anything else backward
                    where.append(direction == 2 ? (char) 62 : '<').append('?');
                    // Two placeholders here and one in the else branch, matching the number of '?'
                    // in the clause built above.
                    queryArgs = new String[]{pname, String.valueOf(cursor)};
                } else {
                    queryArgs = new String[]{pname};
                }
                try {
                    // No DISTINCT and no grouping; the order clause plus the limit of "20" make
                    // each call one page.
                    queryCursor = db.rawQuery(SQLiteQueryBuilder.buildQueryString(false, StringDecoder.decode(new byte[]{}), projectionIn, where.toString(), null, null, StringDecoder.decode(new byte[]{}), "20"), queryArgs);
                    int size = queryCursor.getCount();
                    if (size != 0) {
                        List<BiliChatMessage> messages = new ArrayList<>(size);
                        // The list becomes mutable only once rows exist, so an empty result stays
                        // the shared empty list.
                        list = messages;
                        if (queryCursor.moveToFirst()) {
                            do {
                                BiliChatMessage message = decodeMessage(queryCursor.getBlob(0));
                                if (message != null) {
                                    messages.add(message);
                                }
                            } while (queryCursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    if (queryCursor != null) {
                        queryCursor.close();
                    }
                }
            } finally {
                db.close();
            }
        }
        return list;
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Replaces a message in one transaction: the old row is deleted only when the id changed, then
     * the new message is inserted. Returns true when the insert yields a positive row id.
     */
    public boolean updateMessage(String uid, BiliChatMessage oldMessage, BiliChatMessage newMessage) {
        boolean ret = false;
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                if (oldMessage.mId != newMessage.mId) {
                    deleteMessages(db, uid, oldMessage.mId);
                }
                long id = insertMessage(db, uid, newMessage);
                db.setTransactionSuccessful();
                ret = id > 0;
            } catch (SQLiteException e) {
                ErrorReporter.report(e);
            } finally {
                // endTransaction rolls back unless setTransactionSuccessful ran, so a throw from
                // delete or insert leaves the old row in place.
                db.endTransaction();
                db.close();
            }
        }
        return ret;
    }

    /**
     * Writes all non-null messages in one transaction, reusing one ContentValues whose uid entry
     * is set once and whose other entries are overwritten for each message.
     */
    public boolean saveMessages(String uid, List<BiliChatMessage> messages) {
        boolean ret = false;
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("", uid);
                    for (BiliChatMessage message : messages) {
                        if (message != null) {
                            values.put("", message.mId);
                            values.put(StringDecoder.decode(new byte[]{}), message.mCursor);
                            values.put(StringDecoder.decode(new byte[]{}), encodeMessage(message));
                            // 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes with a
                            // unique key replaces the existing one instead of failing.
                            db.insertWithOnConflict(StringDecoder.decode(new byte[]{}), null, values, 5);
                        }
                    }
                    db.setTransactionSuccessful();
                    // Set only after the commit is marked; a SQLiteException from any row skips
                    // this and rolls every row back.
                    ret = true;
                } finally {
                    db.endTransaction();
                }
            } catch (SQLiteException e) {
                ErrorReporter.report(e);
                ret = false;
            } finally {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Builds a map from each row's key column to its "msg" text, skipping rows whose text is null
     * or empty; returns an immutable empty map when there are no rows or the query throws before
     * the map is made.
     */
    public Map<String, String> getMessageMap() {
        Map<String, String> message = Collections.emptyMap();
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            try {
                Cursor cursor = db.rawQuery(StringDecoder.decode(new byte[]{}), null);
                try {
                    if (cursor.moveToFirst()) {
                        message = new ParamMap2(cursor.getCount());
                        do {
                            String key = cursor.getString(cursor.getColumnIndexOrThrow(""));
                            String text = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                            if (!TextUtils.isEmpty(text)) {
                                message.put(key, text);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
        return message;
    }

    /**
     * Deletes every row for the uid and returns whether at least one went; a SQLiteException
     * counts as zero deleted and is not reported.
     */
    public boolean removeMessage(String uid) {
        boolean removed = true;
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            int result;
            try {
                result = db.delete(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), new String[]{uid});
            } catch (SQLiteException e) {
                result = 0;
            } finally {
                db.close();
            }
            if (result <= 0) {
                removed = false;
            }
        }
        return removed;
    }

    @Nullable
    public String getMessageText(String uid) {
        String ret = null;
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            try {
                SQLiteStatement statement = db.compileStatement(SQLiteQueryBuilder.buildQueryString(false, StringDecoder.decode(new byte[]{}), new String[]{"msg"}, StringDecoder.decode(new byte[]{}), null, null, null, null));
                try {
                    statement.bindString(1, uid);
                    ret = statement.simpleQueryForString();
                } finally {
                    statement.close();
                }
            } catch (SQLiteDoneException e) {
                ret = null;
            } catch (SQLiteException e) {
                ErrorReporter.report(e);
                ret = null;
            } finally {
                db.close();
            }
        }
        return ret;
    }

    @Override
    public void close() {
        // Taking the same lock means the helper cannot be closed while another call is using a
        // database from it.
        synchronized (this) {
            this.dbHelper.close();
            this.closed = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!this.closed) {
            close();
            Log.e((String) null, new StringBuilder(StringDecoder.decode(new byte[]{})).append(this).toString());
        }
    }
}
