/*
 * Launches the app through the package manager's launch intent and checks that it opens
 * MainActivity with the file list, the banner and the support action bar showing. It then reads
 * the options menu from the appcompat toolbar and checks the Rate, Share and Refresh titles.
 */
package com.solviria.apkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.jamitool.apkfinder.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void launcherOpensListBannerAndOptionsMenu() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) Host.start(storage.getRoot(), true).get();
        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.findViewById(R.id.list_viewapps).isShown());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertTrue(activity.getSupportActionBar().isShowing());
        // The support action bar is backed by a Toolbar with the appcompat action_bar id, whose
        // menu holds the inflated options items.
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        Menu menu = bar.getMenu();
        assertEquals("Rate", menu.findItem(R.id.rating).getTitle().toString());
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
        assertEquals("Refresh", menu.findItem(R.id.refresh).getTitle().toString());
    }
}
