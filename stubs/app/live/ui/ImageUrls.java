package app.live.ui;

import android.app.Application;

/**
 * Stand-in for the maker's table of tips-image addresses: the images live on the maker's image
 * server, which can't be had, so each address is empty and the tips show their text alone.
 */
public final class ImageUrls {
    public static String defaultImage = "";
    public static String emptyImage = "";
    public static String emptyList = "";
    public static String emptyUrl = "";
    public static String loggedInUrl = "";
    public static String loggedOutUrl = "";
    public static String noNetwork = "";

    private ImageUrls() {
    }

    public static void init(Application app) {
    }
}
