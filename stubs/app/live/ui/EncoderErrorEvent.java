package app.live.ui;

/** Stand-in for the camera encoder's error event (posted on the event bus when encoding fails). */
public class EncoderErrorEvent {
}
