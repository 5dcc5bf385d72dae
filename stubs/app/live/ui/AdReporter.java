package app.live.ui;

import android.util.Log;

import com.bilibili.ad.commercial.BaseRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the base of the ad record reporters. A reported record leaves the
 * record cache, a failed one is kept there for a later try; the reporters' own hooks do nothing unless overridden.
 */
abstract class AdReporter {
    private static final String TAG = "AdReporter";
    final AdRecordManager manager;
    final RecordCache cache;
    final AtomicBoolean uploading = new AtomicBoolean(false);
    final AtomicBoolean flushing = new AtomicBoolean(false);

    AdReporter(AdRecordManager manager) {
        this.manager = manager;
        this.cache = createCache();
    }

    abstract RecordCache createCache();

    void fillRecord(BaseRecord record) {
    }

    void prepare(BaseRecord record) {
    }

    void reportRecord(BaseRecord record, boolean cached) {
    }

    void send(BaseRecord record, boolean recoverable) {
    }

    void uploadRecords(List records, boolean cached) {
    }

    void sendBatch(List records, boolean recoverable) {
    }

    void uploadCachedRecords() {
    }

    void flushPending() {
        uploadCachedRecords();
    }

    /** Sends the cached records of that kind (1 event, 2 monitor link, 3 content) again. */
    void retryFailed(int type) {
        for (Object record : cache.loadRecords(type)) {
            if (canRetry((BaseRecord) record)) {
                send((BaseRecord) record, false);
            }
        }
    }

    boolean canRetry(BaseRecord record) {
        return record != null;
    }

    void onUploaded(BaseRecord record) {
        cache.deleteRecord(record);
    }

    void onReportSuccess(BaseRecord record) {
        onUploaded(record);
    }

    void onFailed(int errorCode, String message, BaseRecord record) {
        Log.w(TAG, "report failed " + errorCode + ": " + message);
        cache.save(record);
    }

    void onReportFailure(int errorCode, String message, BaseRecord record) {
        onFailed(errorCode, message, record);
    }

    void reportStatus(int status) {
        Log.i(TAG, "status " + status);
    }

    String userAgent() {
        return DefaultUserAgent.userAgent;
    }

    /** The records in lists of at most {@code size}. */
    static List<List> splitBatches(List records, int size) {
        List<List> batches = new ArrayList<>();
        for (int i = 0; i < records.size(); i += size) {
            batches.add(new ArrayList(records.subList(i, Math.min(records.size(), i + size))));
        }
        return batches;
    }

    static void logInvalid(int code, String message, BaseRecord record) {
        Log.w(TAG, "invalid record " + code + ": " + message);
    }

    interface ReportCallback {
        void onSuccess();

        void onError(int errorCode, String message);
    }
}
