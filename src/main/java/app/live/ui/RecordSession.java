package app.live.ui;

public class RecordSession {
}
