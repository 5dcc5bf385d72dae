package com.bilibili.bilibililive.ui.danmaku;

import org.json.JSONException;

import app.live.ui.DanmakuItem;
import app.live.ui.DanmakuJsonParser;
import app.live.ui.SpecialDanmaku;

/**
 * Reads the live room's danmaku messages into items for the danmaku player: a plain one (its text, shown at the given
 * time) or a special one. Null for a message that holds none.
 */
public class LiveDanmakuParser {
    private final boolean live;

    public LiveDanmakuParser(int screenWidth, boolean live) {
        this.live = live;
    }

    public DanmakuItem parse(String message, long time) {
        try {
            DanmakuItem item = DanmakuJsonParser.parse(message);
            if (item != null) {
                item.time = time;
                item.isLive = live;
            }
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    public SpecialDanmaku parseSpecial(String message) {
        return ScreenRecordDanmakuParser.parseSpecialDanmaku(message);
    }
}
