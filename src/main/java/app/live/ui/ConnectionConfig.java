package app.live.ui;

/** The chat connection's settings: its kind and what happens to group messages while offline. */
public class ConnectionConfig {
    private static final ConnectionConfig INSTANCE = new ConnectionConfig();

    /** 1 when this client is connected as the live room's own chat. */
    public int type;
    /** Group messages while offline: 1 notify, 2 notify with red dot, 3 nothing (0: not chosen). */
    public int offlineOption;

    public static ConnectionConfig getInstance() {
        return INSTANCE;
    }
}
