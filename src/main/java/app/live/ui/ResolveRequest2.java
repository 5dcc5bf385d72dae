package app.live.ui;

import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/** A request to resolve the media of one video: its parameters. */
public class ResolveRequest2 {
    public final VideoViewParams params;

    public ResolveRequest2(VideoViewParams params) {
        this.params = params;
    }
}
