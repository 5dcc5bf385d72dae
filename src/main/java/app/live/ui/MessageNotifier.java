/*
 * Cancels the chat's system notification by a fixed id through the NotificationManager of the
 * app-wide context held by AppContextHolder.
 */
package app.live.ui;

import android.app.NotificationManager;
import android.content.Context;

/** The chat's system notification: cancelled once the app is open. */
public final class MessageNotifier {
    private static final MessageNotifier INSTANCE = new MessageNotifier();
    /**
     * Cancelling removes only a notification this app posted under this same id and with no tag.
     */
    static final int NOTIFICATION_ID = 0x696d;

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) AppContextHolder.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
