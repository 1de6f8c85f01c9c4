package com.solviria.apkfinder;

import java.io.File;
import java.util.Locale;

/**
 * Rules a search uses to choose which files it lists; folders are searched, never listed.
 */
public class FileFilter {
    private String keyword = "";
    private String extension = "";
    private long minSize = 0;
    private long maxSize = -1;
    private boolean showHidden = false;

    /** A file matches when its name contains the keyword, ignoring case. */
    public FileFilter withKeyword(String keyword) {
        this.keyword = keyword.toLowerCase(Locale.ROOT);
        return this;
    }

    /** A file matches when its name ends with the extension; "" is any. */
    public FileFilter withExtension(String extension) {
        this.extension = extension.toLowerCase(Locale.ROOT);
        return this;
    }

    /** A file matches when its length is at least min and at most max; max -1 is no upper limit. */
    public FileFilter withSizeLimit(long min, long max) {
        this.minSize = min;
        this.maxSize = max;
        return this;
    }

    /** Files and folders whose name starts with "." are skipped unless this is true. */
    public FileFilter showHidden(boolean showHidden) {
        this.showHidden = showHidden;
        return this;
    }

    /** Whether a file or folder is searched at all. */
    public boolean isVisible(File file) {
        return showHidden || !file.getName().startsWith(".");
    }

    /** Whether a file is listed. */
    public boolean accept(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        long length = file.length();
        return isVisible(file) && file.isFile()
                && name.contains(keyword) && name.endsWith(extension)
                && length >= minSize && (maxSize == -1 || length <= maxSize);
    }
}
