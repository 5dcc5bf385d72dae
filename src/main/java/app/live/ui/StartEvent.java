package app.live.ui;

/** Posted when the screen stream starts. */
public class StartEvent {
}
