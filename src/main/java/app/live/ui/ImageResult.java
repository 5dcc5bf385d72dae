package app.live.ui;

import java.io.File;

/**
 * One fetched picture of the image viewer: the file it was fetched to (the image library decodes it for the page).
 */
public class ImageResult {
    public final File file;

    public ImageResult(File file) {
        this.file = file;
    }
}
