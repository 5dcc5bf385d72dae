package com.bilibili.bilibililive.ui.danmaku;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import app.live.ui.SpecialDanmaku;
import app.live.ui.TextDanmaku;

/** Reads the screen recorder's danmaku feed messages (JSON) into overlay items; null for one that is not JSON. */
public final class ScreenRecordDanmakuParser {
    private ScreenRecordDanmakuParser() {
    }

    public static SpecialDanmaku parseSpecialDanmaku(String json) {
        return parse(json, SpecialDanmaku.class);
    }

    public static TextDanmaku parseTextDanmaku(String message) {
        return parse(message, TextDanmaku.class);
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            return null;
        }
    }
}
