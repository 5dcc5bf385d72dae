/*
 * Refreshes the NetworkMonitor type and returns true only for types 5, 2 or 1.
 */
package app.live.ui;

public class PlayStateChecker {
    public static boolean isActive() {
        int type = NetworkMonitor.getInstance().refreshAndGetNetworkType();
        return (type == 5) || (type == 2) || (type == 1);
    }
}
