package app.live.ui;

/** The player controller's observer of the opened core's state. */
public class StateObserver extends CodecSource {
}
