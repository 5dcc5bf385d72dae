/*
 * Builds a platform Notification.Action from one action's icon, title, intent and extras, and adds
 * it to the builder.
 */
package app.live.ui;

import android.app.Notification;

/** Adds a notification action to the platform's builder. */
final class NotificationActions {
    private NotificationActions() {
    }

    static void applyAction(Notification.Builder builder, NotificationExtender.NotificationExtenderOptions action) {
        builder.addAction(new Notification.Action.Builder(action.icon, action.title, action.actionIntent)
                .addExtras(action.extras)
                .build());
    }
}
