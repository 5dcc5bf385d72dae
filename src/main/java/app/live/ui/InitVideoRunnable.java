/*
 * Defers a VideoUploader.init call with the captured Context until this Runnable is run.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.bililivefollowing.publish.upload.VideoUploader;

public final class InitVideoRunnable implements Runnable {
    private final Context context;

    public InitVideoRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        VideoUploader.init(context);
    }
}
