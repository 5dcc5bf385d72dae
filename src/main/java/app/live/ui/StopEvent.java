package app.live.ui;

/** Posted when the screen stream stops. */
public class StopEvent {
}
