/*
 * Package-private listener receiving single events that carry NotificationExtenderOptions.
 */
package app.live.ui;

interface ViewerListener {
    void onEvent(NotificationExtender.NotificationExtenderOptions options);
}
