package app.live.ui;

import android.util.Log;

/** The image compressor's log: each step goes to the platform log. */
public final class ImageLogger {
    private static final String TAG = "ImageCompressor";

    private ImageLogger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
