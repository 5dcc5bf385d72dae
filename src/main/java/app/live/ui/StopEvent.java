package app.live.ui;

public class StopEvent {
}
