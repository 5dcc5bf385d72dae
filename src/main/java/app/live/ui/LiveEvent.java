package app.live.ui;

public class LiveEvent {
}
