package app.live.ui;

import android.content.Context;

/** The art the player's notifications use. */
public class NotificationResources {
    public static class Icons {
        /** The status bar icon of the player's notification. */
        public static int smallIcon(Context context) {
            return R.drawable.player_notification_small_icon;
        }
    }
}
