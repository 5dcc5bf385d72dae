package app.live.ui;

/** Stand-in for the streaming SDK's listener of a running stream: nothing in the code calls it. */
public interface StreamingListener {
}
