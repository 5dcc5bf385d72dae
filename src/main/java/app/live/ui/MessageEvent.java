package app.live.ui;

public class MessageEvent {
}
