package app.live.ui;

/** Called at each beat of a HeartbeatTimer. */
public interface HeartbeatCallback {
    void onHeartbeat();
}
