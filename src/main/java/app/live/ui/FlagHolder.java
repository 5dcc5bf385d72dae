/*
 * Mutable box for one boolean flag, set at construction.
 */
package app.live.ui;

public class FlagHolder {
    public boolean enabled = false;

    public FlagHolder(final boolean enabled) {
        this.enabled = enabled;
    }
}
