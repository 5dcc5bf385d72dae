package app.live.ui;

/**
 * A NetworkMonitor listener told the new network type as text.
 */
public interface NetworkChangeListener extends NetworkMonitor.ConnectivityListener {
    void onNetworkChanged(String networkType);

    @Override
    default void onNetworkChanged(int networkType) {
        onNetworkChanged(String.valueOf(networkType));
    }
}
