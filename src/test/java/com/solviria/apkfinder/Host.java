package com.solviria.apkfinder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jamitool.apkfinder.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, for the tests and the Launcher: external storage, the storage permission, the
 * launcher activity from the package manager, and the main looper until a search is done.
 */
final class Host {
    private Host() {
    }

    static ActivityController<? extends Activity> start(File storage, boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // FileProvider keeps the roots it first read for the whole process; storage moves per test.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        finishSearch();
        return controller;
    }

    /** Waits for every running search thread, then runs what it posted to the main thread. */
    static void finishSearch() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("SearchEngine".equals(thread.getName())) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each list row, as the list shows them, joined by " | ". */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list_viewapps);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int child = 0; child < row.getChildCount(); child++) {
                View view = row.getChildAt(child);
                if (view instanceof TextView) {
                    text.append(child == 0 ? "" : " | ").append(((TextView) view).getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[size]);
        return file;
    }
}
