package app.live.ui;

import android.content.Context;

/** Makes the controller that resolves a playback's media and danmaku for a player session. */
public interface ResolverHelper {
    PlayerResolver create(Context context, PlayerSession playerSession);
}
