package app.live.ui;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Gets a folder to save into, made if missing: a public folder of the given type (an absolute path is taken as it
 * is) and the sub-folder under it. The task fails when the folder can't be made.
 */
public class StorageHelper {

    public static Task<File> requestFileInFragment(Fragment fragment, String type, String name) {
        return requestFile(type, name);
    }

    public static Task<File> requestFileInActivity(BaseActivity activity, String type, String name) {
        return requestFile(type, name);
    }

    public static Task<File> requestFileInFragmentActivity(FragmentActivity activity, String type, String name) {
        return requestFile(type, name);
    }

    private static Task<File> requestFile(final String type, final String name) {
        return Task.callInBackground(() -> {
            File base = type != null && type.startsWith("/") ? new File(type) : Environment.getExternalStoragePublicDirectory(type);
            File dir = TextUtils.isEmpty(name) ? base : new File(base, name);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            return dir;
        });
    }
}
