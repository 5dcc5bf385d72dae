package app.live.ui;

import android.app.Activity;

/**
 * Stand-in for the pay service's purchase page (billing is not rebuilt): no purchase page can be had, so it opens
 * nothing and the episode stays unpaid.
 */
public final class PageLauncher {
    private PageLauncher() {
    }

    public static void launch(Activity activity, String type, String seasonEpisodeKey) {
    }

    /** The membership purchase page, for a result under this request code: none can be had, nothing opens. */
    public static void openPurchase(Activity activity, int requestCode) {
    }
}
