/*
 * Defers a VideoUploader.cleanup call for the captured Context until this Runnable is run.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.bililivefollowing.publish.upload.VideoUploader;

public final class CleanupVideoRunnable implements Runnable {
    private final Context context;

    public CleanupVideoRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        VideoUploader.cleanup(context);
    }
}
