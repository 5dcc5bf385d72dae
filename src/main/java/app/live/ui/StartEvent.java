package app.live.ui;

public class StartEvent {
}
