package app.live.ui;

import android.content.Context;

/**
 * What the playback notification calls back into: opening a link and reporting its events.
 * Implementations give only the calls they need; onEvent hands on to report / reportWithPath.
 */
public interface NotificationCallback {
    default void openUrl(Context context, String url) {
    }

    default void openUrl(Context context, String url, String from) {
        openUrl(context, url);
    }

    default void onEvent(Context context, String eventId) {
        report(context, eventId);
    }

    default void onEvent(Context context, String eventId, String value) {
        reportWithPath(context, eventId, value);
    }

    default void report(Context context, String key) {
    }

    default void reportWithPath(Context context, String key, String path) {
    }
}
