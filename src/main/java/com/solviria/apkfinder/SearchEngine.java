/*
 * Searches depth-first with an explicit stack on one thread named SearchEngine, which
 * Host.finishSearch finds by that name. Each readable folder gives one main-thread post carrying
 * onSearchDirectory and, if any file matched, onFind. A final post carries onFinish, and because
 * one Handler runs posts in order, onFinish comes after every folder.
 */
package com.solviria.apkfinder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder and all its subfolders on a background thread and reports the files the filter
 * accepts, one batch per folder. Every callback runs on the main thread.
 */
public class SearchEngine {
    public interface SearchEngineCallback {
        void onFind(List<FileItem> files);

        void onSearchDirectory(File directory);

        void onFinish();
    }

    private final File root;
    private final FileFilter filter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchEngineCallback callback;

    public SearchEngine(File root, FileFilter filter) {
        this.root = root;
        this.filter = filter;
    }

    public void setCallback(SearchEngineCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                search();
            }
        }, "SearchEngine").start();
    }

    private void search() {
        // The callback is read once here, so it must be set before start; a later setCallback does
        // not reach a running search.
        final SearchEngineCallback target = callback;
        ArrayDeque<File> folders = new ArrayDeque<File>();
        folders.push(root);
        while (!folders.isEmpty()) {
            // Folders pop in reverse push order, so the walk is depth-first and not alphabetical.
            final File folder = folders.pop();
            File[] children = folder.listFiles();
            // A folder that cannot be read is passed over.
            if (children == null) {
                continue;
            }
            // A new list per folder, because the posted runnable still holds it after the loop
            // goes on.
            final List<FileItem> found = new ArrayList<FileItem>();
            for (File child : children) {
                if (child.isDirectory()) {
                    // A folder that isVisible rejects is never entered, so none of its files are
                    // checked.
                    if (filter.isVisible(child)) {
                        folders.push(child);
                    }
                } else if (filter.accept(child)) {
                    found.add(new FileItem(child));
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onSearchDirectory(folder);
                    if (!found.isEmpty()) {
                        target.onFind(found);
                    }
                }
            });
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onFinish();
            }
        });
    }
}
