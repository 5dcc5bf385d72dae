package com.bilibili.lib.media.resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.JsonSerializable;

/**
 * Stand-in for the media library's segment (the library can't be had): one part of a media, its url (a), the
 * backup urls, its length in ms and its size in bytes.
 */
public class Segment implements JsonSerializable {
    public String a;
    public List<String> urls = new ArrayList<>();
    public long duration;
    public long size;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", a);
        json.put("backup_url", new JSONArray(urls));
        json.put("length", duration);
        json.put("size", size);
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        a = json.optString("url", null);
        urls.clear();
        JSONArray backups = json.optJSONArray("backup_url");
        for (int i = 0; backups != null && i < backups.length(); i++) {
            urls.add(backups.getString(i));
        }
        duration = json.optLong("length");
        size = json.optLong("size");
    }
}
