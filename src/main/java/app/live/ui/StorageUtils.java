/*
 * Builds paths and intents around the primary external storage, checking its state first, and
 * starts activities whose results come back under request codes 202 and 301.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static final String NAME = StringDecoder.decode(new byte[]{});

    public static File getExternalStorageFile() {
        File file = null;
        if (isExternalStorageAvailable()) {
            File filePath = Environment.getExternalStorageDirectory();
            file = new File(filePath, StringDecoder.decode(new byte[]{}));
        }
        // Returns null when external storage is unavailable, so callers must check before use.
        return file;
    }

    public static void startTypedRequest(Activity activity) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
        intent.setType(StringDecoder.decode(new byte[]{}));
        activity.startActivityForResult(intent, 202);
    }

    public static void startRequestWithFileUri(Activity activity) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
        if (isExternalStorageAvailable()) {
            try {
                File filePath = new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{}));
                Uri uri = Uri.fromFile(filePath);
                // A failure while building the file URI is only reported; the activity is still
                // started, just without this extra.
                intent.putExtra(StringDecoder.decode(new byte[]{}), uri);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        activity.startActivityForResult(intent, 301);
    }

    public static boolean isExternalStorageAvailable() {
        // The state is compared against one decoded state name, so any other storage state counts
        // as unavailable.
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}))) {
            return true;
        }
        return false;
    }
}
