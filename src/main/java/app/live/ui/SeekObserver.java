package app.live.ui;

/** The player controller's observer of the position the opened media plays from. */
public class SeekObserver extends CodecSource {
}
