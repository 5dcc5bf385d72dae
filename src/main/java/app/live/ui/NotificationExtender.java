package app.live.ui;

import android.app.PendingIntent;
import android.os.Bundle;

/** What extends a notification: its actions. */
final class NotificationExtender {
    private NotificationExtender() {
    }

    /** One action of a notification: its icon, its title, what it starts, and its extras. */
    static class NotificationExtenderOptions {
        int icon;
        CharSequence title;
        PendingIntent actionIntent;
        Bundle extras = new Bundle();
    }
}
