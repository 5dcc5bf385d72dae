/*
 * Stores analytics events in SQLite, using one table for normal events and another for
 * high-priority ones, chosen by each event's priority flag. Inserts serialize each event to bytes
 * and bind a fresh UUID, the current session id, the bytes and the priority. loadEvents reads up
 * to 1000 rows back as StoredEntry objects, and the remove methods delete rows by each event's
 * storage id. An in-memory counter tracks pending normal-priority events: it is seeded from a row
 * count at construction, raised by inserts and zeroed by resetPendingCount. SQLite failures are
 * logged and reported to ReportManager with numeric codes, and callers get 0, false or null
 * instead of an exception.
 */
package app.live.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bilibili.lib.infoeyes.InfoEyesEvent;
import com.bilibili.lib.infoeyes.InfoEyesException;
import com.bilibili.lib.infoeyes.ReportManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class SqliteEventStore implements EventStore {

    private SqliteHelper mSqliteHelper;
    /**
     * Counts normal-priority rows only; high-priority inserts never raise it, and no removal
     * method here lowers it.
     */
    private int mEventCount;

    SqliteEventStore(Context context) {
        mSqliteHelper = new SqliteHelper(context);
        // Counts only the normal table (false), so stored high-priority rows are left out;
        // countRows yields 0 if the query fails.
        mEventCount = countRows(false);
    }

    @Override
    public int getPendingCount() {
        return mEventCount;
    }

    @Override
    public int insertEvents(@NonNull List<InfoEyesEvent> events, boolean discardIfExceed) {
        // Drops nulls and, when discardIfExceed is true, also drops events that already carry a
        // storage id; e.g. [a (no id), null, b (id "x")] becomes [a] with true and [a, b] with
        // false.
        events = filterEvents(events, discardIfExceed);
        if (events.isEmpty()) {
            return 0;
        }
        SQLiteDatabase dbWrite;
        try {
            dbWrite = mSqliteHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            ReportManager.getInstance().report(2003, e.getMessage());
            return 0;
        }

        // All inserts share one transaction, and endTransaction in the finally block commits only
        // if setTransactionSuccessful was reached; otherwise the work is rolled back.
        dbWrite.beginTransaction();
        SQLiteStatement insertNormalStatement = null;
        SQLiteStatement insertHighStatement = null;
        // rows inserted so far; also returned when the transaction fails midway
        int resultCount = 0;
        try {
            // Both statements are compiled once and reused for the whole batch; every iteration
            // rebinds all four parameters, so no value carries over from the previous event.
            insertNormalStatement = dbWrite.compileStatement(SqliteHelper.SQL_INSERT);
            insertHighStatement = dbWrite.compileStatement(SqliteHelper.SQL_INSERT_HIGH);

            SQLiteStatement statement;
            long sessionId = ReportManager.getInstance().sessionId();
            for (InfoEyesEvent event : events) {
                byte[] data = null;
                try {
                    data = event.toBytes();
                } catch (UnsupportedEncodingException e) {
                    ErrorReporter.report(e);
                }
                // An event that fails to serialize, including after an
                // UnsupportedEncodingException, is skipped and reported with 2008 instead of
                // aborting the rest of the batch.
                if (data == null) {
                    ReportManager.getInstance().report(2008, null);
                    continue;
                }
                statement = event.isHighPriority() ? insertHighStatement : insertNormalStatement;
                statement.bindString(1, generateId());
                statement.bindLong(2, sessionId);
                statement.bindBlob(3, data);
                statement.bindLong(4, event.priority);
                // executeInsert returns the new row id, or -1 on failure, so only non-negative
                // results are counted; the pending counter rises only for normal-priority events.
                if (statement.executeInsert() >= 0) {
                    if (!event.isHighPriority()) mEventCount++;
                    resultCount++;
                }
            }
            dbWrite.setTransactionSuccessful();
            return resultCount;
        } catch (SQLiteFullException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2005, e.getMessage());
            return resultCount;
        } catch (SQLiteException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2003, e.getMessage());
            return resultCount;
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteFullException e) {
                ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
                ReportManager.getInstance().report(2005, e.getMessage());
            } catch (SQLiteException e) {
                ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
                ReportManager.getInstance().report(2003, e.getMessage());
            }
            // Statements are closed before the database they were compiled on.
            SqliteHelper.close(insertHighStatement);
            SqliteHelper.close(insertNormalStatement);
            SqliteHelper.close(dbWrite);
        }
    }

    @Override
    public boolean addEvent(@NonNull InfoEyesEvent event, boolean discardIfExceed) {
        // Applies the same rule as filterEvents: with discardIfExceed, an event that already has a
        // storage id is rejected and never inserted.
        if (discardIfExceed && !TextUtils.isEmpty(event.getStorageId())) return false;

        byte[] data = null;
        try {
            data = event.toBytes();
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2008, e.getMessage());
            return false;
        }
        if (data == null) {
            ReportManager.getInstance().report(2008, null);
            return false;
        }

        SQLiteDatabase dbWrite = null;
        SQLiteStatement insertStatement = null;
        try {
            // A single insert needs no explicit transaction; the statement type follows the
            // event's priority, like the batch path.
            String sql = event.isHighPriority() ? SqliteHelper.SQL_INSERT_HIGH : SqliteHelper.SQL_INSERT;
            dbWrite = mSqliteHelper.getWritableDatabase();
            insertStatement = dbWrite.compileStatement(sql);
            insertStatement.bindString(1, generateId());
            insertStatement.bindLong(2, ReportManager.getInstance().sessionId());
            insertStatement.bindBlob(3, data);
            insertStatement.bindLong(4, event.priority);
            // A negative row id means the insert failed, so the counter is left alone.
            if (insertStatement.executeInsert() < 0) return false;
            if (!event.isHighPriority()) mEventCount++;
            return true;
        } catch (SQLiteFullException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2005, e.getMessage());
            return false;
        } catch (SQLiteException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2003, e.getMessage());
            return false;
        } finally {
            SqliteHelper.close(insertStatement);
            SqliteHelper.close(dbWrite);
        }
    }

    @Override
    @Nullable
    public Entry[] loadEvents(boolean highPriority) {
        List<Entry> entryList = null;
        Cursor cursor = null;
        SQLiteDatabase dbRead = null;
        String tableName = tableName(highPriority);
        // One factory builds the events for every row of this load.
        final InfoEyesEvent.Creator eventCreator = new EventFactory();
        try {
            dbRead = mSqliteHelper.getReadableDatabase();
            // Selects four columns with no filter, grouping or ordering, and limits the result to
            // "1000" rows, so one call returns at most 1000 entries, in whatever order SQLite
            // yields.
            String query = SQLiteQueryBuilder.buildQueryString(false,
                    tableName,
                    new String[]{
                            "name",
                            StringDecoder.decode(new byte[]{}),
                            "data",
                            StringDecoder.decode(new byte[]{})},
                    null,
                    null,
                    null,
                    null,
                    "1000");
            cursor = dbRead.rawQuery(query, null);
            // An empty result makes moveToFirst false, which leaves entryList null, so the method
            // returns null below.
            if (cursor != null && cursor.moveToFirst()) {
                entryList = new ArrayList<>();
                int nameIdx = cursor.getColumnIndex("name");
                int idIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
                int dataIdx = cursor.getColumnIndex("data");
                int priorityIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
                do {
                    String name;
                    long rowId;
                    byte[] data;
                    int priority;
                    // If a column read throws IllegalStateException, that row becomes an error
                    // entry with rowId -1 and code 2002, and the loop continues because continue
                    // in a do-while still evaluates moveToNext.
                    try {
                        name = cursor.getString(nameIdx);
                        rowId = cursor.getLong(idIdx);
                        data = cursor.getBlob(dataIdx);
                        priority = cursor.getInt(priorityIdx);
                    } catch (IllegalStateException e) {
                        addEntry(entryList, -1, null, new InfoEyesException(2002));
                        continue;
                    }
                    // A row with an empty name becomes a 2001 error entry; otherwise the factory
                    // rebuilds the event from priority, bytes and name, and the row id is kept for
                    // the expiry check.
                    if (TextUtils.isEmpty(name)) {
                        addEntry(entryList, -1, null, new InfoEyesException(2001));
                    } else {
                        InfoEyesEvent event = eventCreator.create(priority, data, name);
                        addEntry(entryList, rowId, event, null);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}) + highPriority + StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2002, e.getMessage());
            return null;
        } finally {
            SqliteHelper.close(cursor);
            SqliteHelper.close(dbRead);
        }
        // Both "no rows" and "only entries were error entries"... no: only an absent or empty list
        // maps to null, so error entries still come back as array elements.
        if (entryList == null || entryList.isEmpty()) {
            return null;
        }
        return entryList.toArray(new Entry[entryList.size()]);
    }

    @Override
    public void removeEvent(@NonNull InfoEyesEvent event) {
        String id = event.getStorageId();
        // An event without a storage id has no row to delete.
        if (TextUtils.isEmpty(id)) return;
        deleteRows(mSqliteHelper, event.isHighPriority(), id);
    }

    @Override
    public void removeEvents(@NonNull List<InfoEyesEvent> events) {
        SQLiteDatabase dbWrite;
        try {
            dbWrite = mSqliteHelper.getWritableDatabase();
        } catch (SQLException e) {
            ReportManager.getInstance().report(2004, e.getMessage());
            return;
        }

        SQLiteStatement deleteNormalStatement = null;
        SQLiteStatement deleteHighStatement = null;

        try {
            dbWrite.beginTransaction();
            deleteNormalStatement = dbWrite.compileStatement(SqliteHelper.SQL_DELETE);
            deleteHighStatement = dbWrite.compileStatement(SqliteHelper.SQL_DELETE_HIGH);
            for (InfoEyesEvent event : events) {
                // Null events and events without a storage id are skipped, so the rest of the
                // batch still goes through.
                if (event == null) continue;
                String id = event.getStorageId();
                if (TextUtils.isEmpty(id)) continue;

                SQLiteStatement statement = event.isHighPriority() ? deleteHighStatement : deleteNormalStatement;
                statement.bindString(1, id);
                // The affected-row count is ignored, so an id with no matching row deletes nothing
                // and raises no error.
                statement.executeUpdateDelete();
            }
            // Unless this line is reached, endTransaction rolls back every delete in the batch.
            dbWrite.setTransactionSuccessful();
        } catch (SQLException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2004, e.getMessage());
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteFullException e) {
                ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
                ReportManager.getInstance().report(2005, e.getMessage());
            } catch (SQLiteException e) {
                ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
                ReportManager.getInstance().report(2003, e.getMessage());
            }

            SqliteHelper.close(deleteNormalStatement);
            SqliteHelper.close(deleteHighStatement);
            SqliteHelper.close(dbWrite);
        }
    }

    @Override
    public void resetPendingCount() {
        mEventCount = 0;
    }

    /**
     * Each entry keeps a reference to this store so that requeue can call back into removeEvent.
     */
    private void addEntry(List<Entry> events, long rowId,
                          InfoEyesEvent event, InfoEyesException e) {
        events.add(new StoredEntry(this, rowId, event, e));
    }

    private List<InfoEyesEvent> filterEvents(@NonNull List<InfoEyesEvent> events,
                                             boolean discardIfExceed) {
        List<InfoEyesEvent> filtered = new ArrayList<>();
        for (InfoEyesEvent event : events) {
            if (event != null && (!discardIfExceed || TextUtils.isEmpty(event.getStorageId()))) {
                filtered.add(event);
            }
        }
        return filtered;
    }

    /**
     * simpleQueryForLong returns the first column of the first result row; it is narrowed to int,
     * and any SQLException yields 0 after the finally block closes the statement and database.
     */
    private int countRows(boolean highPriority) {
        int count = 0;
        SQLiteDatabase dbRead = null;
        SQLiteStatement rowQueryStatement = null;
        String tableName = tableName(highPriority);
        try {
            dbRead = mSqliteHelper.getReadableDatabase();
            rowQueryStatement = dbRead.compileStatement(StringDecoder.decode(new byte[]{}) + tableName);
            count = (int) rowQueryStatement.simpleQueryForLong();
        } catch (SQLException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}) + highPriority + StringDecoder.decode(new byte[]{}), e);
            return 0;
        } finally {
            SqliteHelper.close(rowQueryStatement);
            SqliteHelper.close(dbRead);
        }
        return count;
    }

    @NonNull
    private static String tableName(boolean highPriority) {
        // Chooses between the two table names by priority; every query and delete in this class
        // goes through it, so both sides stay consistent.
        return highPriority ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
    }

    /**
     * Static and given the helper explicitly; the id is passed as a bound where-argument instead
     * of being concatenated into the SQL.
     */
    private static void deleteRows(SqliteHelper helper, boolean highPriority, String id) {
        String tableName = tableName(highPriority);
        SQLiteDatabase dbWrite = null;
        try {
            dbWrite = helper.getWritableDatabase();
            dbWrite.delete(tableName,
                    StringDecoder.decode(new byte[]{}),
                    new String[]{id});
        } catch (SQLException e) {
            ErrorLogger.log(StringDecoder.decode(new byte[]{}), e);
            ReportManager.getInstance().report(2004, e.getMessage());
        } finally {
            SqliteHelper.close(dbWrite);
        }
    }

    /**
     * Random UUID string, bound as the first value of each inserted row.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Holds either a decoded event or the error met while reading its row; error entries carry
     * rowId -1.
     */
    static class StoredEntry implements Entry {

        private EventStore store;
        private InfoEyesEvent event;
        private InfoEyesException error;
        private long rowId = -1;

        StoredEntry(EventStore store, long rowId,
                    InfoEyesEvent event, InfoEyesException e) {
            this.store = store;
            this.rowId = rowId;
            this.event = event;
            this.error = e;
        }

        @Nullable
        @Override
        public InfoEyesEvent fetchEvent(long now) throws InfoEyesException {
            if (error != null) {
                ReportManager.getInstance().report(error.getCode(), null);
                throw error;
            }
            if (ExpiryChecker.isExpired(rowId, now)) {
                ReportManager.getInstance().report(2006, null);
                throw new InfoEyesException(2006);
            }
            if (event == null || !event.isValid()) {
                ReportManager.getInstance().report(2007, null);
                throw new InfoEyesException(2007);
            }
            return event;
        }

        @Override
        public void requeue() {
            // Does nothing when the event is missing or invalid or there is no store; otherwise it
            // deletes the event's row through the store's removeEvent.
            if (event == null || !event.isValid() || store == null) return;
            store.removeEvent(event);
        }
    }
}
