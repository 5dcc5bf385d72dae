package app.live.ui;

public class PendingTask {
}
