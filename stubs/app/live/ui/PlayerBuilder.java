package app.live.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Part of the player library stand-in (the library can't be had): the steps that set a playback going -
 * attach to a screen, take the playback's arguments, play; or play the current item again.
 */
public interface PlayerBuilder {
    PlayerBuilder prepare(Activity activity);

    PlayerBuilder setExtras(Bundle extras);

    PlayerBuilder bindArguments(Bundle args);

    PlayerBuilder play();

    PlayerBuilder reloadCurrent();
}
