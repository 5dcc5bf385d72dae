package app.live.ui;

/**
 * Switch to enabled/disable function.
 */
public interface FreeDataSwitch {

    /**
     * disabled switch.
     */
    FreeDataSwitch DISABLED = new FreeDataSwitch() {
        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    /**
     * is on or off.
     *
     * @return true if function is enabled, else false.
     */
    boolean isEnabled();
}
