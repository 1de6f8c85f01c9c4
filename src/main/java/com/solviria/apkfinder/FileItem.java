/*
 * Wraps one found File; the list adapter reads it to fill each row's name, size and path.
 */
package com.solviria.apkfinder;

import java.io.File;

/**
 * One file a search found.
 */
public class FileItem {
    private final File file;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }
}
