package app.live.ui;

/**
 * Makes the danmaku item of a line just sent, shown at the given time of the media.
 */
public class DanmakuFactory {

    public static DanmakuItem create(int type, String text, long time, int fontSize, int color) {
        DanmakuItem item = new DanmakuItem();
        item.text = text;
        item.time = time;
        return item;
    }
}
