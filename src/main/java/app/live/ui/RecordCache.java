/*
 * Keeps report records as JSON files in one directory, one file per record named by its key.
 * Records are read back by kind: 1 for Record, 2 for MMARecord, 3 for ContentRecord. loadRecords
 * parses each file whose name has the kind's prefix, deletes the ones that fail to parse or are
 * stale, and returns the rest. loadExpiredRecords narrows that list to records at least an hour
 * old, which are the ones due for a resend. save writes a file named by record.key(), so saving a
 * record with the same key again overwrites it.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.bilibili.ad.commercial.BaseRecord;
import com.bilibili.ad.commercial.ContentRecord;
import com.bilibili.ad.commercial.MMARecord;
import com.bilibili.ad.commercial.Record;
import com.bilibili.commons.io.filefilter.FileFileFilter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

class RecordCache<T extends BaseRecord> {
    static final String dirName = StringDecoder.decode(new byte[]{});
    static final String fileExtension = StringDecoder.decode(new byte[]{});
    static final String filePrefix = StringDecoder.decode(new byte[]{});
    private static final String logTag = StringDecoder.decode(new byte[]{});
    private String cacheDir;

    /**
     * Both branches place the cache directory under the parent of the app's files directory.
     */
    RecordCache(Context context) {
        if (DebugConfig.isDebug()) {
            this.cacheDir = context.getFilesDir().getParent() + File.separator + "";
            return;
        }
        this.cacheDir = context.getFilesDir().getParent() + File.separator + StringDecoder.decode(new byte[]{});
    }

    List<T> loadRecords(@IntRange(from = 1, to = 3) int type) {
        List<T> result = new LinkedList();
        File dir = new File(this.cacheDir);
        File file;
        // File.list returns null when the directory is missing or cannot be read, and that case
        // yields an empty list.
        String[] files = dir.list(FileFileFilter.FILE);
        if (files == null || files.length == 0) {
            return result;
        }
        // A type outside 1 to 3 matches no case and returns an empty list.
        switch (type) {
            case 1:
                for (String name : files) {
                    if (name.startsWith(StringDecoder.decode(new byte[]{}))) {
                        file = new File(this.cacheDir, name);
                        Record record = null;
                        try {
                            // Parse errors are swallowed, so the record stays null and its file is
                            // deleted below rather than retried.
                            record = JsonUtils.parseObject(FileUtils2.readFile(file), Record.class);
                        } catch (Exception e) {
                        }
                        if (record == null || !isFresh((T) record)) {
                            FileUtils2.delete(file);
                        } else {
                            result.add((T) record);
                        }
                    }
                }
                break;
            case 2:
                for (String name : files) {
                    if (name.startsWith(StringDecoder.decode(new byte[]{}))) {
                        file = new File(this.cacheDir, name);
                        MMARecord record = null;
                        try {
                            record = JsonUtils.parseObject(FileUtils2.readFile(file), MMARecord.class);
                        } catch (Exception e) {
                        }
                        // MMA records flagged isDirect are deleted here as well and are never
                        // returned.
                        if (record == null || record.isDirect || !isFresh((T) record)) {
                            FileUtils2.delete(file);
                        } else {
                            result.add((T) record);
                        }
                    }
                }
                break;
            case 3:
                for (String name : files) {
                    if (name.startsWith(StringDecoder.decode(new byte[]{}))) {
                        file = new File(this.cacheDir, name);
                        ContentRecord record = null;
                        try {
                            record = JsonUtils.parseObject(FileUtils2.readFile(file), ContentRecord.class);
                        } catch (Exception e) {
                        }
                        if (record == null || !isFresh((T) record)) {
                            FileUtils2.delete(file);
                        } else {
                            result.add((T) record);
                        }
                    }
                }
                break;
        }
        return result;
    }

    void deleteRecord(T record) {
        // Uses the same key-derived name as save, so this removes exactly the file that save
        // wrote.
        deleteFile(record.key());
    }

    void deleteFile(String key) {
        FileUtils2.delete(new File(this.cacheDir, key));
    }

    List<T> loadExpiredRecords(@IntRange(from = 1, to = 3) int type) {
        List<T> records = loadRecords(type);
        List<T> expiredRecords = new LinkedList();
        for (T record : records) {
            // loadRecords has already dropped records a day old or more, so this keeps records
            // aged from one hour up to just under 24 hours. A record stamped 90 minutes ago is
            // kept, and one stamped 59 minutes ago is left out.
            if (isExpired(record.ts)) {
                expiredRecords.add(record);
            }
        }
        return expiredRecords;
    }

    void save(T record) {
        File file = new File(this.cacheDir, record.key());
        try {
            // Write failures are ignored, and the record simply stays uncached.
            FileUtils2.writeFile(file, JsonUtils.toJson(record));
        } catch (Exception e) {
        }
    }

    private boolean isExpired(String ts) {
        if (System.currentTimeMillis() - Long.valueOf(ts).longValue() >= 3600000) {
            return true;
        }
        return false;
    }

    /**
     * Each rejection is logged through AdReporter.logInvalid with code 5 before returning false.
     * loadRecords then deletes the file.
     */
    private boolean isFresh(T record) {
        if (TextUtils.isEmpty(record.ts)) {
            AdReporter.logInvalid(5, StringDecoder.decode(new byte[]{}), record);
            return false;
        }
        // 86,400,000 ms is 24 hours. An age of 86,399,999 ms is fresh, while 86,400,000 ms is not.
        long dayMillis = 86400000;
        try {
            if (System.currentTimeMillis() - Long.valueOf(record.ts).longValue() < dayMillis) {
                return true;
            }
            AdReporter.logInvalid(5, StringDecoder.decode(new byte[]{}), record);
            return false;
        } catch (NumberFormatException e) {
            // A ts that is not a number cannot be aged, so the record is treated as stale.
            AdReporter.logInvalid(5, StringDecoder.decode(new byte[]{}), record);
            return false;
        }
    }
}
