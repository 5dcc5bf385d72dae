/*
 * The heartbeat switch is always on: Heartbeat.isEnabled delegates to Switches.isHeartbeatEnabled,
 * which returns true.
 */
package app.live.ui;

/** The player's switches: the playback heartbeat is reported. */
public final class PlayerConfig {
    private PlayerConfig() {
    }

    public static final class Switches {
        public static boolean isHeartbeatEnabled() {
            return true;
        }
    }

    public static final class Heartbeat {
        public static boolean isEnabled() {
            return Switches.isHeartbeatEnabled();
        }
    }
}
