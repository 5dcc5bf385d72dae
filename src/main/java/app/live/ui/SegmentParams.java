/*
 * Holds the PlayIndex and Segment handed along a SegmentTask chain. Only the segment round-trips
 * through JSON via JsonUtils3, so playIndex is set only by the two-argument constructor.
 * getIndexUrl gives empty text when playIndex is absent.
 */
package app.live.ui;

import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.Segment;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentParams {
    private PlayIndex playIndex;
    private Segment segment;

    public SegmentParams() {
    }

    public SegmentParams(PlayIndex playIndex, Segment segment) {
        this.playIndex = playIndex;
        this.segment = segment;
    }

    public PlayIndex getPlayIndex() {
        return playIndex;
    }

    public void fromJson(JSONObject json) throws JSONException {
        segment = (Segment) JsonUtils3.fromJson(json, Segment.class);
    }

    public Segment getSegment() {
        return segment;
    }

    public String getIndexUrl() {
        String indexUrl;
        if (playIndex == null) {
            indexUrl = "";
        } else {
            indexUrl = playIndex.v;
        }
        return indexUrl;
    }


    public String toJsonString() throws Exception {
        Object indexJson = JsonUtils3.toJson(segment);
        // The cast requires JsonUtils3.toJson to return a JSONObject for a Segment.
        return JsonUtils2.stringify((JSONObject) indexJson);
    }
}
