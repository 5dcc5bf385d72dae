package com.bilibili.lib.media.resource;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media library's play index (the library can't be had): one quality of a media as the play
 * url API answers it. D is the url of the whole media when there is one, A its segments, H the decoders that
 * may play it, C its size, v the url of its index, G whether it should be opened with a short timeout;
 * width and height are the video's.
 */
public class PlayIndex {
    public String D;
    public long C;
    public String v;
    public String path;
    public boolean G;
    public long mPreviewDuration;
    public int width;
    public int height;
    public final ArrayList<Segment> A = new ArrayList<>();
    public final ArrayList<PlayerCodecConfig> H = new ArrayList<>();

    /** A single url plays the whole media. */
    public boolean h() {
        return !TextUtils.isEmpty(D);
    }

    /** The media comes in more than one segment. */
    public boolean f() {
        return A.size() > 1;
    }

    /** The media is a file on this device. */
    public boolean g() {
        return D != null && (D.startsWith("file:") || D.startsWith("/"));
    }

    /** No url yet: the segments' urls must be resolved before playing. */
    public boolean needsResolve() {
        if (h()) {
            return false;
        }
        for (Segment segment : A) {
            if (TextUtils.isEmpty(segment.a)) {
                return true;
            }
        }
        return A.isEmpty();
    }

    public Segment getSegment(int index) {
        return index >= 0 && index < A.size() ? A.get(index) : null;
    }

    public Segment a(int index) {
        return getSegment(index);
    }

    /** The index of the segment that plays at the given time, in ms. */
    public int a(long timeMs) {
        long start = 0;
        for (int i = 0; i < A.size(); i++) {
            start += A.get(i).duration;
            if (timeMs < start) {
                return i;
            }
        }
        return Math.max(0, A.size() - 1);
    }

    /** The length of the media, in ms: the sum of its segments'. */
    public long getDuration() {
        long total = 0;
        for (Segment segment : A) {
            total += segment.duration;
        }
        return total;
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", D);
        json.put("size", C);
        json.put("index_url", v);
        json.put("path", path);
        json.put("short_timeout", G);
        json.put("preview_duration", mPreviewDuration);
        json.put("width", width);
        json.put("height", height);
        JSONArray segments = new JSONArray();
        for (Segment segment : A) {
            segments.put(segment.toJson());
        }
        json.put("segments", segments);
        return json.toString();
    }

    public void readFromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        D = json.optString("url", null);
        C = json.optLong("size");
        v = json.optString("index_url", null);
        path = json.optString("path", null);
        G = json.optBoolean("short_timeout");
        mPreviewDuration = json.optLong("preview_duration");
        width = json.optInt("width");
        height = json.optInt("height");
        A.clear();
        JSONArray segments = json.optJSONArray("segments");
        for (int i = 0; segments != null && i < segments.length(); i++) {
            Segment segment = new Segment();
            segment.fromJson(segments.getJSONObject(i));
            A.add(segment);
        }
    }
}
