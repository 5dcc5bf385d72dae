package app.live.ui;

import java.io.FileOutputStream;
import java.io.IOException;

/** File stream helpers. */
public final class IoUtils2 {
    private IoUtils2() {
    }

    /** Forces what was written to the stream's file onto the disk; answers whether it was. */
    public static boolean sync(FileOutputStream stream) {
        try {
            stream.getFD().sync();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
