package app.live.ui;

import android.content.Context;
import android.os.Bundle;

/**
 * Part of the player library stand-in (the library can't be had): the link the player plays a downloaded
 * video from. The downloader stand-in holds no files, so there is no local link to give.
 */
public final class PlayerLinks {
    private PlayerLinks() {
    }

    public static final class Factory {
        private Factory() {
        }

        public static String create(Context context, Bundle entry) {
            return null;
        }
    }
}
