/*
 * Runnable that binds a File to its owning load task and, when run, hands that file to the task's
 * deleteFile method.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

import java.io.File;

public final class FileDeleteTask implements Runnable {
    private final ImagesViewerActivity.ImageLoadTask owner;
    private final File file;

    public FileDeleteTask(ImagesViewerActivity.ImageLoadTask owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        owner.deleteFile(file);
    }
}
