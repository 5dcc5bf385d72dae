package app.live.ui;

import java.io.File;

/** An image file ready to send: the file, its size in bytes and its pixel size. */
public class ImageInfo2 {
    private final File file;
    private final int width;
    private final int height;

    public ImageInfo2(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    public File getFile() {
        return file;
    }

    public long getSize() {
        return file.length();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
