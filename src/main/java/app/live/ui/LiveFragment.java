package app.live.ui;

import android.os.Bundle;
import android.view.View;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** A plugin of the live room's player. */
public class LiveFragment extends AbstractPlayerPlugin {

    /** The live room the player plays, from the playback's parameters (0: none). */
    public int getRoomId() {
        PlayerParams params = getPlayerParams();
        return params == null || params.c == null ? 0 : (int) params.c.g().mRoomId;
    }

    /** The plugin keeps its state in the host's saved state here. */
    public void saveState(Bundle state) {
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        saveState(outState);
    }

    /** The view a panel of the plugin is shown over: the player's. */
    protected View getAnchorView() {
        return getPlayerContainer();
    }

    /** Reads the plugin's kept settings again. */
    protected void reload() {
        restorePreferences(null);
    }
}
