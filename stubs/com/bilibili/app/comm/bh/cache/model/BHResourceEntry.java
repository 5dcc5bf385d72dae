package com.bilibili.app.comm.bh.cache.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the web container library's resource entry: a cached file (path) served for a url,
 * with its mime type and encoding.
 */
public class BHResourceEntry {
    public String url;
    public String path;
    public String mimeType;
    public String encoding;

    /** The cached file's content, or null when the file is gone. */
    public InputStream openStream() {
        try {
            return path == null ? null : new FileInputStream(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
