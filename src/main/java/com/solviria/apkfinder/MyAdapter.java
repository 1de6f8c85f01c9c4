/*
 * Backs the file list view with an in-memory list of FileItem rows. Search batches are appended
 * through addItem, and clear empties the list before a new search. getView fills each row's name,
 * size and path text views from the row's File.
 */
package com.solviria.apkfinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jamitool.apkfinder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of found files; each row shows the file's name, size and path.
 */
public class MyAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter; addItem copies the elements into it, so later changes to a passed
     * batch list do not show.
     */
    private final List<FileItem> items = new ArrayList<FileItem>();

    public MyAdapter(Context context) {
        this.context = context;
    }

    /** Appends; the caller notifies. */
    public void addItem(List<FileItem> files) {
        items.addAll(files);
    }

    public void clear() {
        items.clear();
        // Unlike addItem, clear notifies at once, so the list empties immediately.
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        File file = getItem(position).getFile();
        ((TextView) row.findViewById(R.id.tv_name)).setText(file.getName());
        ((TextView) row.findViewById(R.id.tv_size)).setText(FileSearcherUtil.byteSizeFormatter(file.length()));
        ((TextView) row.findViewById(R.id.tv_path)).setText(file.getAbsolutePath());
        return row;
    }
}
