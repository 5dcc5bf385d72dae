package app.live.ui;

/** Posted when the chat's lists must reload on the main thread. */
public class MainRefreshEvent {
}
