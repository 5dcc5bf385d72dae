/*
 * Builds one item from a JSON text, or returns null if it lacks "text"; malformed JSON throws
 * JSONException to the caller.
 */
package app.live.ui;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a danmaku the live room's connection delivers: {"cmd":"DANMAKU","id":..,"text":..,"time":ms}. */
public class DanmakuJsonParser {
    public static DanmakuItem parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        if (!object.has("text")) {
            return null;
        }
        DanmakuItem item = new DanmakuItem();
        item.id = object.optString("id", null);
        item.text = object.getString("text");
        // A missing time becomes 0, the start of the media.
        item.time = object.optLong("time");
        return item;
    }
}
