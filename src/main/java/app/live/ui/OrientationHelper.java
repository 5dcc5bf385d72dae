package app.live.ui;

import android.content.pm.ActivityInfo;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * The player's settings that its params carry: which way it turns for full screen, whether the danmaku limit
 * is on, and whether it may play on in the background.
 */
public class OrientationHelper {
    private static final String KEY_ORIENTATION = "player_fullscreen_orientation";
    private static final String KEY_LIMIT_ENABLED = "player_danmaku_limit_enabled";
    private final PlayerParams params;

    public OrientationHelper(PlayerParams params) {
        this.params = params;
    }

    /** The landscape orientation full screen turns to. */
    public int getOrientation() {
        return ConfigReader.from(params).get(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public boolean isEnabled() {
        return ConfigReader.from(params).get(KEY_LIMIT_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        ConfigReader.from(params).putBoolean(KEY_LIMIT_ENABLED, enabled);
    }

    public boolean isBackgroundPlayback() {
        return params != null && !params.isBackgroundPlayDisabled();
    }
}
