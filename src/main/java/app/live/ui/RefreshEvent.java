package app.live.ui;

/** Posted when the chat's data must be read again (a new session): its lists reload. */
public class RefreshEvent {
}
