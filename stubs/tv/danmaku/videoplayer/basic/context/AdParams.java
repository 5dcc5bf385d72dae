package tv.danmaku.videoplayer.basic.context;

import com.bilibili.lib.media.resource.MediaResource;

/**
 * Stand-in for the player library's pre-roll ad parameters (ads are not rebuilt): no ad is ever set, so
 * the code's ad branch stays off.
 */
public class AdParams {
    public long cid;
    public String from;
    public int quality;
    public MediaResource mediaResource;
    private int state;

    public void a(int state) {
        this.state = state;
    }

    public boolean b() {
        return mediaResource != null;
    }

    public int c() {
        return state;
    }
}
