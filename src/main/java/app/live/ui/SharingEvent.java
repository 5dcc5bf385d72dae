package app.live.ui;

public class SharingEvent {
}
