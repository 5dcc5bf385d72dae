package app.live.ui;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** The parameters a player starts from, before a screen fills in what it plays. */
public class DefaultPlayerParams {
    public static PlayerParams create() {
        return new PlayerParams();
    }
}
