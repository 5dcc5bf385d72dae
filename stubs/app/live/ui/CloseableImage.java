package app.live.ui;

import java.io.Closeable;

/** Stand-in for the image library's decoded image (the library is not on the class path). */
public abstract class CloseableImage implements Closeable, ImageInfo {

    /** Releases what the image holds; a subclass that holds memory frees it here. */
    @Override
    public void close() {
    }
}
