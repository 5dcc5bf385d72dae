package app.live.ui;

/** Asks the chat home to refresh its private-letter notifications. */
public class NotificationRequestEvent {
}
