package app.live.ui;

/** Posted on the default bus when the chat connection goes on or off line. */
public class ConnectionStatusEvent {
    public final boolean online;

    private ConnectionStatusEvent(boolean online) {
        this.online = online;
    }

    public static ConnectionStatusEvent of(boolean online) {
        return new ConnectionStatusEvent(online);
    }
}
