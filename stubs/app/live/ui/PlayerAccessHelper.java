package app.live.ui;

/**
 * Stand-in for the membership service's access check of the player (the service can't be had): no membership tier
 * can be read, so no account is the big (annual) membership.
 */
public final class PlayerAccessHelper {
    private PlayerAccessHelper() {
    }

    public static boolean isBigVip(AbstractPlayerPlugin plugin) {
        return false;
    }
}
