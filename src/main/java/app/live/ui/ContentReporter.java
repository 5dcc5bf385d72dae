/*
 * Turns content records into JSON uploads for ad reporting and sends them over a blocking OkHttp
 * call. fillDeviceInfo stamps each record with time, device, user, network and location fields
 * before it is sent. Single records and batches take the same path: they are wrapped in an
 * UploadBatch, serialized, and passed to sendRequest, which maps the reply to a success or an
 * error code. The result is then forwarded per record to the base class through onUploaded or
 * onFailed. Content records cached by a RecordCache (kind 3) that are at least an hour old are
 * resent through splitBatches with a size of 10.
 */
package app.live.ui;

import android.location.Location;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.ad.commercial.BaseRecord;
import com.bilibili.ad.commercial.ContentRecord;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ContentReporter extends AdReporter {
    private static final String logTag = StringDecoder.decode(new byte[]{});

    /**
     * Its one list is written under the JSON key "uploads", so one record and a batch of records
     * share the same body shape.
     */
    class UploadBatch {
        @JSONField(name = "uploads")
        public ArrayList<ContentRecord> uploads = new ArrayList();
    }

    ContentReporter(AdRecordManager manager) {
        super(manager);
    }

    @Override
    RecordCache<ContentRecord> createCache() {
        return new RecordCache(manager.getContext());
    }

    @Override
    void reportRecord(BaseRecord record, boolean cached) {
        uploadRecord((ContentRecord) record, cached);
    }

    void uploadRecord(final ContentRecord record, final boolean cached) {
        // Success or failure of this one request is forwarded for this one record.
        sendRequest(MediaType.parse(StringDecoder.decode(new byte[]{})), serializeRecord(record), cached, new ReportCallback() {
            @Override
            public void onSuccess() {
                ContentReporter.this.onUploaded(record);
            }

            @Override
            public void onError(int errCode, String msg) {
                ContentReporter.this.onFailed(errCode, msg, record);
            }
        });
    }

    @Override
    void fillRecord(BaseRecord record) {
        fillDeviceInfo((ContentRecord) record);
    }

    void fillDeviceInfo(ContentRecord record) {
        // Stored as decimal epoch milliseconds because RecordCache parses ts with Long.valueOf to
        // judge a record's age.
        record.ts = String.valueOf(System.currentTimeMillis());
        record.os = 0;
        record.term = DeviceInfo.getTerm();
        record.imei = DeviceInfo.getImei(manager.getContext());
        record.mid = manager.getHost().getUserId();
        // A user id of -1 is sent as 0.
        if (record.mid == -1) {
            record.mid = 0;
        }
        record.buvid = manager.getHost().getClientId();
        record.androiDid = DeviceInfo.getAndroidId(manager.getContext());
        record.ua = userAgent();
        record.clientVersion = String.valueOf(AppInfo.getVersionCode());
        record.network = DeviceInfo.getNetwork();
        Location cacheLocation = DeviceInfo.getLocation(manager.getContext(), true);
        // Longitude and latitude are set only for a non-null location with a nonzero fix time;
        // otherwise the record keeps whatever lng and lat it already had.
        if (cacheLocation != null && cacheLocation.getTime() != 0) {
            record.lng = String.valueOf(cacheLocation.getLongitude());
            record.lat = String.valueOf(cacheLocation.getLatitude());
        }
    }

    @Override
    void uploadRecords(final List records, boolean cached) {
        sendRequest(MediaType.parse(StringDecoder.decode(new byte[]{})), serializeBatch(records), cached, new ReportCallback() {
            @Override
            public void onSuccess() {
                // One server reply covers the whole batch, so every record in it gets the same
                // outcome.
                for (ContentRecord record : (List<ContentRecord>) records) {
                    ContentReporter.this.onUploaded(record);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                for (ContentRecord record : (List<ContentRecord>) records) {
                    ContentReporter.this.onFailed(errCode, msg, record);
                }
            }
        });
    }

    @Override
    void uploadCachedRecords() {
        // Skips the run while the flag is set. Because sendRequest blocks, the flag is cleared
        // only after every batch's call has finished.
        if (!this.uploading.get()) {
            this.uploading.set(true);
            // Kind 3 selects content records. A record stamped two hours ago is resent, one
            // stamped thirty minutes ago is not, and one a day old or more is deleted while
            // loading. Batches go out with cached set to false, so reportStatus(3) is not
            // triggered for them.
            for (Object batch : splitBatches(cache.loadExpiredRecords(3), 10)) {
                uploadRecords((List) batch, false);
            }
            this.uploading.set(false);
        }
    }

    String serializeRecord(ContentRecord record) {
        UploadBatch batch = new UploadBatch();
        batch.uploads.add(record);
        return JsonUtils.toJson(batch);
    }

    String serializeBatch(List<ContentRecord> records) {
        UploadBatch batch = new UploadBatch();
        batch.uploads.addAll(records);
        return JsonUtils.toJson(batch);
    }

    private void sendRequest(MediaType contentType, String body, boolean cached, @NonNull ReportCallback callback) {
        RequestBody requestBody = RequestBody.create(contentType, body);
        Request.Builder builder = new Request.Builder().url(StringDecoder.decode(new byte[]{})).post(requestBody);
        Request request;
        if (!(builder instanceof Request.Builder)) {
            request = builder.build();
        } else {
            request = HttpCompat.build(builder);
        }
        // A new client is built for each request, with 6-second connect, read and write timeouts.
        // call.execute then blocks the calling thread until a reply arrives or a timeout fires.
        OkHttpClient client = NetworkConfig.newBuilder().connectTimeout(6000, TimeUnit.MILLISECONDS).readTimeout(6000, TimeUnit.MILLISECONDS).writeTimeout(6000, TimeUnit.MILLISECONDS).build();
        Call call;
        if (!(client instanceof OkHttpClient)) {
            call = client.newCall(request);
        } else {
            call = HttpCompat.newCall(client, request);
        }
        Response okHttpResponse = null;
        try {
            okHttpResponse = call.execute();
            // Outcomes are mapped as follows. A non-2xx HTTP status gives error 4 with the status
            // appended. A 2xx reply whose "code" is 0 counts as success, and -1 gives error 2. A
            // 2xx reply with no body gives error 2. Any exception gives error 3 for a socket
            // timeout and 0 otherwise.
            if (okHttpResponse.isSuccessful()) {
                if (okHttpResponse.body() != null) {
                    // fastjson's getLongValue yields 0 when "code" is absent, so a JSON body
                    // without it counts as success. A body that is not JSON throws and ends in the
                    // catch with error 0.
                    long respCode = JsonUtils.parseObject(okHttpResponse.body().string()).getLongValue("code");
                    if (respCode == 0) {
                        callback.onSuccess();
                        // reportStatus(3) runs only on success and only when the caller passed
                        // cached as true.
                        if (cached) {
                            reportStatus(3);
                        }
                    } else if (respCode == -1) {
                        callback.onError(2, StringDecoder.decode(new byte[]{}) + respCode);
                    } else {
                        callback.onError(4, StringDecoder.decode(new byte[]{}) + respCode);
                        // any other code is reported a second time with code 2
                        callback.onError(2, StringDecoder.decode(new byte[]{}));
                    }
                } else {
                    callback.onError(2, StringDecoder.decode(new byte[]{}));
                }
            } else {
                callback.onError(4, StringDecoder.decode(new byte[]{}) + okHttpResponse.code());
            }
        } catch (Exception e) {
            callback.onError(e instanceof SocketTimeoutException ? 3 : 0, e.getLocalizedMessage());
        } finally {
            // The response is closed on every path, including after an exception, so its
            // connection is released.
            if (okHttpResponse != null) {
                okHttpResponse.close();
            }
        }
    }
}
