package app.live.ui;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Addresses of local files, as the player and its notification hand them on. */
final class UriUtils {
    private UriUtils() {
    }

    static Uri fromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    static String resolve(Context context, String path) {
        return fromPath(path).toString();
    }
}
