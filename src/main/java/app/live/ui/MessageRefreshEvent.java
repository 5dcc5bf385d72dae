package app.live.ui;

/** Posted when the conversations changed: the conversation list reloads them. */
public class MessageRefreshEvent {
}
