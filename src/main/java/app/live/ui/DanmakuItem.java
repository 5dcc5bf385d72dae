package app.live.ui;

/** One danmaku: its text, when it shows in the media, and how it was made. */
public class DanmakuItem {
    public String id;
    public CharSequence text;
    /** When it shows, in ms from the start of the media. */
    public long time;
    public long playOffsetMs;
    public int order;
    public boolean duplicate;
    public boolean isLocal;
    public boolean isSelf;
    public boolean selfSent;
    /** Sent in a live room now, not read back with the media. */
    public boolean isLive;
}
