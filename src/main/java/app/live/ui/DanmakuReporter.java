package app.live.ui;

import android.content.Context;

import tv.danmaku.biliplayer.context.base.DanmakuParams;

/** Reports a change of a danmaku setting in a room to the stats: the setting's name and its new value. */
public final class DanmakuReporter {
    private DanmakuReporter() {
    }

    public static void report(Context context, DanmakuParams params, int roomId, String name, Object value) {
        Analytics2.send(new AnalyticsEvent.Builder().key(name).value(String.valueOf(value)).build());
    }
}
