/*
 * Accepts a path only when it names an existing plain file.
 */
package com.bilibili.commons.io.filefilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Commons IO library stand-in: accepts plain files, not directories.
 */
public class FileFileFilter implements FileFilter, FilenameFilter {
    public static final FileFileFilter FILE = new FileFileFilter();

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }

    @Override
    public boolean accept(File dir, String name) {
        return accept(new File(dir, name));
    }
}
