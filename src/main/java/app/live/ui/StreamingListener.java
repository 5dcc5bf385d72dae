package app.live.ui;

public class StreamingListener {
}
