/*
 * Reports the stages of one playback request as JSON events through StatsReporter4. Each instance
 * fixes a request id, client id and tag that every event carries, and each method adds its own
 * timing and outcome fields. The method then turns the object into a string with JsonUtils2.a and
 * passes it to StatsReporter4.report, while a JSONException goes to ErrorReporter.a instead of
 * being thrown. Durations are measured from startTime, set by reportStart, and from
 * lastRequestTime, set by reportStage, so the expected order is reportStart, then reportStage,
 * then reportResponse.
 */
package app.live.ui;

import android.os.SystemClock;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.exception.ResolveMediaSourceException;
import com.bilibili.lib.media.resource.MediaResource;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackReporter {
    private static final String eventName = StringDecoder.a(new byte[0]);
    private String clientId;
    private String requestId;
    private String tagIndex;
    /**
     * Both times come from SystemClock.elapsedRealtime and stay 0 until their setter runs, so a
     * duration taken before that equals the time since boot.
     */
    private long startTime;
    private long lastRequestTime;

    public PlaybackReporter(String url, String appId, int tag) {
        // Digest of the url plus the current time in whole seconds, so two reporters for the same
        // url created within the same second share an id.
        this.requestId = Digest.a(url + System.currentTimeMillis() / 1000);
        this.clientId = appId;
        this.tagIndex = String.valueOf(tag);
    }

    public void reportStart() {
        try {
            // Set before the payload is built, so later events measure from this call even if
            // building this event fails.
            startTime = SystemClock.elapsedRealtime();
            JSONObject eventPayload = new JSONObject();
            eventPayload.put(StringDecoder.a(new byte[0]), requestId);
            eventPayload.put(StringDecoder.a(new byte[0]), clientId);
            eventPayload.put(StringDecoder.a(new byte[0]), tagIndex);
            eventPayload.put(StringDecoder.a(new byte[0]), 0);
            eventPayload.put(StringDecoder.a(new byte[0]), -100);
            StatsReporter4.report(StringDecoder.a(new byte[0]), JsonUtils2.a(eventPayload));
        } catch (JSONException e) {
            ErrorReporter.a(e);
        }
    }

    public void reportFailure() {
        // Code 0 means the extra code field is left out.
        reportFailureCode(0);
    }

    public void reportFailureCode(int code) {
        try {
            JSONObject eventPayload = new JSONObject();
            eventPayload.put(StringDecoder.a(new byte[0]), requestId);
            eventPayload.put(StringDecoder.a(new byte[0]), clientId);
            eventPayload.put(StringDecoder.a(new byte[0]), tagIndex);
            eventPayload.put(StringDecoder.a(new byte[0]), 0);
            eventPayload.put(StringDecoder.a(new byte[0]), -2);
            if (code != 0) {
                eventPayload.put(StringDecoder.a(new byte[0]), code);
            }
            StatsReporter4.report(StringDecoder.a(new byte[0]), JsonUtils2.a(eventPayload));
        } catch (JSONException e) {
            ErrorReporter.a(e);
        }
    }

    public void reportResponse(int code, byte[] data) {
        try {
            long now = SystemClock.elapsedRealtime();
            JSONObject eventPayload = new JSONObject();
            eventPayload.put(StringDecoder.a(new byte[0]), requestId);
            eventPayload.put(StringDecoder.a(new byte[0]), clientId);
            eventPayload.put(StringDecoder.a(new byte[0]), tagIndex);
            eventPayload.put(StringDecoder.a(new byte[0]), now - startTime);
            // Time since the last reportStage call, or time since boot if reportStage was never
            // called.
            eventPayload.put(StringDecoder.a(new byte[0]), now - lastRequestTime);
            eventPayload.put(StringDecoder.a(new byte[0]), -4);
            // A 200 response adds nothing more; any other code also attaches the code and the raw
            // response bytes.
            if (code != 200) {
                eventPayload.put(StringDecoder.a(new byte[0]), code);
                eventPayload.put(StringDecoder.a(new byte[0]), data);
            }
            StatsReporter4.report(StringDecoder.a(new byte[0]), JsonUtils2.a(eventPayload));
        } catch (JSONException e) {
            ErrorReporter.a(e);
        }
    }

    public void reportResolveError(ResolveException error, String detail) {
        try {
            long now = SystemClock.elapsedRealtime();
            JSONObject eventPayload = new JSONObject();
            eventPayload.put(StringDecoder.a(new byte[0]), requestId);
            eventPayload.put(StringDecoder.a(new byte[0]), clientId);
            eventPayload.put(StringDecoder.a(new byte[0]), tagIndex);
            eventPayload.put(StringDecoder.a(new byte[0]), now - startTime);
            eventPayload.put(StringDecoder.a(new byte[0]), -5);
            eventPayload.put(StringDecoder.a(new byte[0]), 0);
            // Only a ResolveInvalidCodeException supplies a value through its b() call; a null
            // error or any other type records 0.
            eventPayload.put(StringDecoder.a(new byte[0]), error instanceof ResolveMediaSourceException.ResolveInvalidCodeException ? ((ResolveMediaSourceException.ResolveInvalidCodeException) error).b() : 0);
            eventPayload.put(StringDecoder.a(new byte[0]), detail);
            StatsReporter4.report(StringDecoder.a(new byte[0]), JsonUtils2.a(eventPayload));
        } catch (JSONException e) {
            ErrorReporter.a(e);
        }
    }

    public void reportError(String detail) {
        // Passes a null error, so the error field gets 0 and only the detail carries information.
        reportResolveError(null, detail);
    }

    public void reportResource(MediaResource resource) {
        try {
            long now = SystemClock.elapsedRealtime();
            // A null resource throws NullPointerException here, which the JSONException handler
            // does not catch.
            int resolveType = resource.b();
            JSONObject eventPayload = new JSONObject();
            eventPayload.put(StringDecoder.a(new byte[0]), requestId);
            eventPayload.put(StringDecoder.a(new byte[0]), clientId);
            eventPayload.put(StringDecoder.a(new byte[0]), tagIndex);
            eventPayload.put(StringDecoder.a(new byte[0]), now - startTime);
            eventPayload.put(StringDecoder.a(new byte[0]), -5);
            eventPayload.put(StringDecoder.a(new byte[0]), resolveType);
            // When resource.b() returns 0, two more fields are added, one of them holding
            // JsonUtils2.a applied to resource.a().
            if (resolveType == 0) {
                eventPayload.put(StringDecoder.a(new byte[0]), 0);
                eventPayload.put(StringDecoder.a(new byte[0]), JsonUtils2.a(resource.a()));
            }
            StatsReporter4.report(StringDecoder.a(new byte[0]), JsonUtils2.a(eventPayload));
        } catch (JSONException e) {
            ErrorReporter.a(e);
        }
    }

    public void reportStage(String stage) {
        try {
            long now = SystemClock.elapsedRealtime();
            // Recorded before the payload is built, so reportResponse measures from this stage
            // even if this event fails to serialize.
            lastRequestTime = now;
            JSONObject eventPayload = new JSONObject();
            eventPayload.put(StringDecoder.a(new byte[0]), requestId);
            eventPayload.put(StringDecoder.a(new byte[0]), clientId);
            eventPayload.put(StringDecoder.a(new byte[0]), tagIndex);
            eventPayload.put(StringDecoder.a(new byte[0]), now - startTime);
            eventPayload.put(StringDecoder.a(new byte[0]), -3);
            eventPayload.put(StringDecoder.a(new byte[0]), stage);
            StatsReporter4.report(StringDecoder.a(new byte[0]), JsonUtils2.a(eventPayload));
        } catch (JSONException e) {
            ErrorReporter.a(e);
        }
    }
}
