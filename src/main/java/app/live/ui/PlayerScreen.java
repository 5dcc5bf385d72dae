package app.live.ui;

import android.view.View;

/** The player's video screen: the view the video is drawn in. */
public class PlayerScreen {
    public final View view;

    public PlayerScreen(View view) {
        this.view = view;
    }
}
