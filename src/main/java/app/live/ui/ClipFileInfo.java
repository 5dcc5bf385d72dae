/*
 * A plain mutable holder that pairs a clip file with a name and a timestamp.
 */
package app.live.ui;

import java.io.File;

public class ClipFileInfo {
    public File file;
    public String name;
    public long timestamp;
}
