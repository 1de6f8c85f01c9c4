package com.solviria.apkfinder;

import android.app.Activity;
import android.view.View;

import com.jamitool.apkfinder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app on its host with external storage at -Dapk.root and prints what the screen shows:
 * mvn -q test -Dtest=Launcher -Dapk.root=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Activity activity = Host.start(new File(System.getProperty("apk.root", ".")).getAbsoluteFile(), true).get();
        boolean tip = activity.findViewById(R.id.tv_permissionTip).getVisibility() == View.VISIBLE;
        System.out.println("permission tip visible: " + tip);
        for (String row : Host.rows(activity)) {
            System.out.println(row);
        }
    }
}
