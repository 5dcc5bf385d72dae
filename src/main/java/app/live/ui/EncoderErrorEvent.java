package app.live.ui;

public class EncoderErrorEvent {
}
