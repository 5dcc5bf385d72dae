package app.live.ui;

import android.app.Activity;

/** What a player panel asks of the player that hosts it. */
public interface PlayerEventListener {
    Activity getActivity();

    Activity getHostActivity();

    void postEvent(String event, Object... args);

    void onUserAction();

    void onBackPressed();

    boolean ensureLogin(int requestCode);

    boolean checkFeature(int feature);
}
