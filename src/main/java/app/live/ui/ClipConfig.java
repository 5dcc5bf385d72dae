package app.live.ui;

/**
 * The clip player's playing rules: clips play by themselves on Wi-Fi, on mobile data only where it is
 * allowed, and go on to the next clip when one ends.
 */
public class ClipConfig {
    private static final ClipConfig INSTANCE = new ClipConfig();

    public static ClipConfig getInstance() {
        return INSTANCE;
    }

    public boolean isWifi() {
        return 1 == NetworkMonitor.getInstance().getNetworkType();
    }

    public boolean isMobileDataLimited() {
        return !NetworkSettings.isMobileDataAllowed();
    }

    /** Nothing in the code turns playing on to the next clip off. */
    public boolean isAutoPlayNextEnabled() {
        return true;
    }
}
