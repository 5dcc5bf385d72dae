/*
 * Supplies a file stream that may throw FileNotFoundException when opened.
 */
package app.live.ui;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public interface StreamSource {
    FileInputStream openStream() throws FileNotFoundException;
}
