/*
 * Sends MMA tracking URLs as blocking HTTP GET requests and reports each outcome to the AdReporter
 * base class. fillMacros runs first, from dispatch or prepare: it stamps ts and substitutes
 * requestId, ip and the MacroReplacer values into the URL. sendRecord then sends the finished URL
 * and routes the result to onReportSuccess or onReportFailure. After a recoverable success, a
 * retry of failed records is queued on handler 2 ten seconds later. flushPending reloads cached
 * records and resends those that canRetry accepts, guarded by the inherited flushing flag.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.ad.commercial.BaseRecord;
import com.bilibili.ad.commercial.MMARecord;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class MmaReporter extends AdReporter {
    // Re-sends pending records on handler 2 after a successful report
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryFailed(2);
        }
    };

    MmaReporter(AdRecordManager manager) {
        super(manager);
    }

    /**
     * Blocks on the calling thread until a response arrives or a 6000 ms timeout passes, which is
     * why this reporter's work runs on handler 2. Outcomes map to callback codes: success calls
     * onSuccess, a non-2xx reply gives 4, a SocketTimeoutException gives 3 and any other exception
     * gives 0.
     */
    private void sendRequest(String url, boolean recoverable, @NonNull AdReporter.ReportCallback callback) {
        Request.Builder requestBuilder;
        requestBuilder = new Request.Builder().url(url).get();
        Request request = !(requestBuilder instanceof Request.Builder)?requestBuilder.build():HttpCompat.build(requestBuilder);
        // A new client is built for every request, with connect, read and write timeouts of 6000
        // ms each.
        OkHttpClient client = NetworkConfig.newClientBuilder().connectTimeout( 6000L, TimeUnit.MILLISECONDS)
                .readTimeout( 6000L, TimeUnit.MILLISECONDS)
                .writeTimeout(6000L, TimeUnit.MILLISECONDS)
                .build();
        Call call = !(client instanceof OkHttpClient)?client.newCall(request):HttpCompat.newCall(client, request);

        Response response = null;

        try {
            response = call.execute();

            if (response.isSuccessful()) {
                // If onSuccess or onError throws inside this try, the catch below reports it
                // through onError as well.
                callback.onSuccess();
                if (recoverable) {
                    // Removing the pending post before posting again keeps at most one retry
                    // queued, so a burst of successes pushes the retry to 10000 ms after the last
                    // one.
                    HandlerPool.removeCallbacks(2, retryRunnable);
                    HandlerPool.postDelayed(2, retryRunnable, 10000L);
                }
            } else {
                // The HTTP status is appended to the message; for example, a 503 reply ends the
                // message with "503".
                callback.onError(4, StringDecoder.decode(new byte[]{}) + response.code());
            }
        } catch (Exception e) {
            boolean timedOut = e instanceof SocketTimeoutException;
            callback.onError(timedOut ? 3 : 0, e.getLocalizedMessage());
        } finally {
            // response is still null when execute threw, so there is nothing to close.
            if (response != null) {
                response.close();
            }

        }
    }

    @Override
    RecordCache<MMARecord> createCache() {
        return new RecordCache<>(manager.getContext());
    }

    @Override
    void send(BaseRecord record, boolean recoverable) {
        sendRecord((MMARecord) record, recoverable);
    }



    /**
     * Changes the record in place. ts becomes the current time in milliseconds, requestId and ip
     * are substituted only when they are non-empty, and MacroReplacer fills the remaining macros
     * last.
     */
    void fillMacros(MMARecord record) {
        record.ts = String.valueOf(System.currentTimeMillis());
        if (!StringUtils3.isEmpty((CharSequence) record.requestId)) {
            record.url = record.url.replaceAll(StringDecoder.decode(new byte[]{}), record.requestId);
        }

        if (!StringUtils3.isEmpty((CharSequence) record.ip)) {
            record.url = record.url.replaceAll(StringDecoder.decode(new byte[]{}), record.ip);
        }

        record.url = MacroReplacer.replace(manager, record.url, manager.getContext());
    }

    /**
     * Direct records return before any request, so neither callback fires for them here. Failures
     * inside the call reach onReportFailure, but an exception escaping sendRequest itself is
     * swallowed, again with no callback. One example is the IllegalArgumentException that OkHttp's
     * Request.Builder.url throws for a malformed URL.
     */
    void sendRecord(final MMARecord record, final boolean recoverable) {
        if (record.isDirect) {
            return;
        }
        try {
            sendRequest(record.url, recoverable, new AdReporter.ReportCallback() {
                @Override
                public void onSuccess() {
                    onReportSuccess(record);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    MmaReporter.this.onReportFailure(errorCode, errorMessage, record);
                }
            });
        } catch (IllegalArgumentException e) {
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    void sendBatch(List list, boolean recoverable) {
    }

    @Override
    void prepare(BaseRecord record) {
        fillMacros((MMARecord) record);
    }

    @Override
    void flushPending() {
        // Skips the flush entirely while the inherited flushing flag is set.
        if (flushing.get()) {
            return;
        }
        flushing.set(true);
        // Resends with recoverable false, so a successful flush does not queue yet another
        // retryRunnable.
        List<MMARecord> records = cache.loadRecords(2);

        for (MMARecord record : records) {
            if (record != null && canRetry(record)) {
                sendRecord(record, false);
            }
        }

        flushing.set(false);
    }

    /**
     * Replaces each key in macroKeys within a URL by the value macroValue computes for it,
     * following the insertion order of the LinkedHashSet.
     */
    public static class MacroReplacer {
        static final String macroKey1 = StringDecoder.decode(new byte[]{});
        static final String macroKey2 = StringDecoder.decode(new byte[]{});
        static final String macroKey3 = StringDecoder.decode(new byte[]{});
        static final String macroKey4 = StringDecoder.decode(new byte[]{});
        static final String macroKey5 = StringDecoder.decode(new byte[]{});
        static final String macroKey6 = StringDecoder.decode(new byte[]{});
        static final String macroKey7 = StringDecoder.decode(new byte[]{});
        static final String macroKey8 = StringDecoder.decode(new byte[]{});
        static final String macroKey9 = StringDecoder.decode(new byte[]{});
        static final String macroKey10 = StringDecoder.decode(new byte[]{});
        static final String macroKey11 = StringDecoder.decode(new byte[]{});
        static final String macroKey12 = StringDecoder.decode(new byte[]{});
        static final String macroKey13 = StringDecoder.decode(new byte[]{});
        static final String macroKey14 = StringDecoder.decode(new byte[]{});
        static Set<String> macroKeys = new LinkedHashSet<>(11);

        static {
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
            macroKeys.add(StringDecoder.decode(new byte[]{}));
        }

        /**
         * replaceAll replaces every occurrence of each key. The values come back URL-encoded, so
         * they contain no $ or \ that replaceAll would read as group references.
         */
        public static String replace(AdRecordManager manager, String url, Context context) {
            String value;
            for (String key : macroKeys) {
                value = macroValue(manager, key, context);
                url = url.replaceAll(key, value);
            }
            return url;
        }

        static String macroValue(AdRecordManager manager, String macroKey, Context context) {
            String value = macroKey;
            // Maps the macro key to its index; unknown keys keep their own text
            int index = -1;
            // The hash narrows the choice and equals confirms the match. With no match, index
            // stays -1 and value stays the key itself, so an unknown key is replaced by its own
            // URL-encoded text.
            switch (macroKey.hashCode()) {
                case -1485027164:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 0;
                    }
                    break;
                case -1484878209:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 6;
                    }
                    break;
                case -1484865716:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 5;
                    }
                    break;
                case -1360071032:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 1;
                    }
                    break;
                case -1256719326:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 3;
                    }
                    break;
                case -885380290:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 8;
                    }
                    break;
                case 365561130:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 4;
                    }
                    break;
                case 1206388079:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 2;
                    }
                    break;
                case 1206627368:
                    if (macroKey.equals(StringDecoder.decode(new byte[]{}))) {
                        index = 7;
                    }
            }
            String macroValue;
            switch (index) {
                case 0:
                    value = "0";
                    break;
                // When a source below returns empty, value keeps the key text rather than becoming
                // empty.
                case 1:
                    macroValue = DeviceUtils.getDeviceId(context);
                    if (!TextUtils.isEmpty(macroValue)) {
                        value = HexUtils.digest(macroValue);
                    }
                    break;
                case 2:
                    // Both this case and case 3 read the MAC address. This one normalizes it with
                    // normalizeMac before uppercasing and digesting; case 3 uppercases and digests
                    // the raw value.
                    macroValue = DeviceInfo.getMacAddress();
                    if (!TextUtils.isEmpty(macroValue)) {
                        String tempValue = DeviceInfo.normalizeMac(macroValue);
                        if (!TextUtils.isEmpty(tempValue)) {
                            value = HexUtils.digest(tempValue.toUpperCase());
                        }
                    }
                    break;
                case 3:
                    macroValue = DeviceInfo.getMacAddress();
                    if (!TextUtils.isEmpty(macroValue)) {
                        value = HexUtils.digest(macroValue.toUpperCase());
                    }
                    break;
                case 4:
                    macroValue = DeviceInfo.getAndroidId(context);
                    if (!TextUtils.isEmpty(macroValue)) {
                        value = HexUtils.digest(macroValue);
                    }
                    break;
                case 5:
                    macroValue = manager.getHost().getSessionId();
                    if (!TextUtils.isEmpty(macroValue)) {
                        value = macroValue;
                    }
                    break;
                case 6:
                    // Computed again on every call, so it can differ from the ts that fillMacros
                    // set a moment earlier.
                    value = String.valueOf(System.currentTimeMillis());
                    break;
                case 7:
                    // -1 is mapped to 0; for example, getUserId() returning -1 gives "0", and 42
                    // gives "42".
                    long macroValueNumeric = manager.getHost().getUserId();
                    if (macroValueNumeric == -1L) {
                        macroValueNumeric = 0L;
                    }

                    value = String.valueOf(macroValueNumeric);
                    break;
                case 8:
                    macroValue = manager.getHost().getClientId();
                    if (!TextUtils.isEmpty(macroValue)) {
                        value = macroValue;
                    }
            }

            // value is null only when the key itself was null. If UTF-8 encoding fails, the error
            // is reported and the key is replaced by an empty string.
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ErrorReporter.report(ex);
                    value = "";
                }
            } else {
                value = "";
            }

            return value;
        }
    }
}
