/*
 * Small record of a start time, an id stored as mid and a source tag; ResolveTask carries it as
 * the trace through the resolver chain. It converts to and from JSON text.
 */
package app.live.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaProvider {
    public long startTime;
    public long mid;
    public String sourceTag;

    public MediaProvider() {
    }


    private MediaProvider(String sourceTag, long mid, long startTime) {
        this.startTime = startTime;
        this.mid = mid;
        this.sourceTag = sourceTag;
    }

    /**
     * Argument order is source, mid, start time, which differs from the field declaration order.
     */
    public static MediaProvider of(String source, long mid, long viewStartTimeMs) {
        return new MediaProvider(source, mid, viewStartTimeMs);
    }

    public String toJsonString() throws Exception {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{}), startTime);
        json.put("mid", mid);
        json.put(StringDecoder.decode(new byte[]{}), sourceTag);

        return JsonUtils2.stringify(json);
    }

    public void fromJson(JSONObject json) throws JSONException {
        // Missing keys leave 0 in the two longs and empty text in the tag.
        startTime = json.optLong(StringDecoder.decode(new byte[]{}));
        mid = json.optLong("mid");
        sourceTag = json.optString(StringDecoder.decode(new byte[]{}));
    }
}
