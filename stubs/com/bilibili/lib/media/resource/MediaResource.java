package com.bilibili.lib.media.resource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the media library's resolved media (the library can't be had): the play index of the quality to
 * play, the others of the group, how it was resolved (b(): 0 from the network, 1 from the cache, 2 local), the
 * network type it was resolved on (c), and the part (page) it is. b is set once it was checked for free data.
 */
public class MediaResource {
    public boolean b;
    public int type;
    public int c;
    public boolean fromCache;
    public IndexGroup indexGroup;
    private PlayIndex playIndex;
    private Part currentPart;

    /** All the qualities the API answered for one media. */
    public static class IndexGroup {
        public ArrayList<PlayIndex> indexes = new ArrayList<>();
    }

    /** The page of a video the media is. */
    public static class Part {
        private final long index;

        public Part(long index) {
            this.index = index;
        }

        public long getIndex() {
            return index;
        }
    }

    public PlayIndex getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(PlayIndex playIndex) {
        this.playIndex = playIndex;
    }

    public PlayIndex d() {
        return getPlayIndex();
    }

    public PlayIndex a() {
        return getPlayIndex();
    }

    public int b() {
        return type;
    }

    /** It can be played: it has a url for the whole media or its segments. */
    public boolean c() {
        return playIndex != null && !playIndex.needsResolve();
    }

    public Part getCurrentPart() {
        return currentPart;
    }

    /** How long an unpaid viewer may watch, in ms; 0 when the whole media is open. */
    public long getPreviewDuration() {
        return playIndex == null ? 0L : playIndex.mPreviewDuration;
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("network", c);
        if (playIndex != null) {
            json.put("index", new JSONObject(playIndex.toJson()));
        }
        if (currentPart != null) {
            json.put("part", currentPart.getIndex());
        }
        return json.toString();
    }

    public void fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        type = json.optInt("type");
        c = json.optInt("network");
        JSONObject index = json.optJSONObject("index");
        if (index != null) {
            playIndex = new PlayIndex();
            playIndex.readFromJson(index.toString());
        }
        currentPart = json.has("part") ? new Part(json.optLong("part")) : null;
    }
}
