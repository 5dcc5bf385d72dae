/*
 * Singleton that exposes a remote flag as the free-data switch, reading it on every isEnabled
 * call.
 */
package app.live.ui;

public class FeatureSwitch implements FreeDataSwitch {
    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private FeatureSwitch() {
    }

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return RemoteConfig.isFlagN();
    }
}
