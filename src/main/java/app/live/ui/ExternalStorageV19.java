/*
 * Calls the API 19 Context methods that return one cache or files folder per storage volume.
 * TargetApi only silences lint, so callers must check the platform level themselves.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;

@TargetApi(19)
class ExternalStorageV19 {
    static File[] getExternalCacheDirs(Context context) {
        return context.getExternalCacheDirs();
    }

    static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
