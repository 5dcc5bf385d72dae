package app.live.ui;

import java.io.InputStream;

/** Where a playback's danmaku come from: the stream to parse, and the items added while it plays. */
public interface DanmakuSource {
    InputStream getInput();

    default void a(DanmakuItem item) {
        if (this instanceof DanmakuSink) {
            ((DanmakuSink) this).addDanmaku(item);
        }
    }
}
