/*
 * Covers the storage permission flow and the rating, sharing and back-key behaviour of the
 * launched activity. Each test starts the app through Host on a temporary storage folder and
 * drives it with Robolectric shadows. Permission results are fed in by hand, started activities
 * are read from the shadow's queue, and menu clicks go through the shadow activity.
 */
package com.solviria.apkfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.jamitool.apkfinder.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuAndPermissionTest {
    /**
     * The one permission the activity asks for, with request code 1 as the first test checks.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void storagePermissionIsAskedForAndTheSearchRunsOnceGranted() throws Exception {
        Host.write(new File(storage.getRoot(), "one.apk"), 1);
        // Passing false leaves the permission ungranted, so the activity shows the tip and asks
        // instead of searching.
        MainActivity activity = (MainActivity) Host.start(storage.getRoot(), false).get();
        View tip = activity.findViewById(R.id.tv_permissionTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Drains one started activity from the queue so that the next read after the dialog
        // returns the settings intent.
        shadowOf(activity).getNextStartedActivity();

        // A denied result shows a dialog whose positive button leads to the system settings page
        // of this package, with data "package:" plus the package name.
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main thread before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jamitool.apkfinder", settings.getDataString());

        tip.performClick();
        // A new request object shows that the tap on the tip asked for the permission again.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        // Granting on the shadow first makes the permission held when the activity reacts to the
        // granted result and starts the search.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        Host.finishSearch();
        assertEquals(View.GONE, tip.getVisibility());
        // The one.apk written at the start is the single row.
        assertEquals(1, Host.rows(activity).size());
    }

    @Test
    public void rateOpensTheMarketPage() throws Exception {
        Activity activity = Host.start(storage.getRoot(), true).get();
        shadowOf(activity).clickMenuItem(R.id.rating);
        // With the build's platform constant the link takes the market scheme, and with activity
        // checking off the first startActivity succeeds.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.jamitool.apkfinder", market.getDataString());
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoAppTakesTheMarketLink() throws Exception {
        Activity activity = Host.start(storage.getRoot(), true).get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.GP_URL + "com.jamitool.apkfinder"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities makes startActivity throw ActivityNotFoundException for any intent that
        // nothing resolves. Only the web link has a resolver, so the market link fails and the
        // catch sends the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rating);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        Activity activity = Host.start(storage.getRoot(), true).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title comes from the btn_share string.
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(Constant.GP_URL + "com.jamitool.apkfinder", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        Activity activity = Host.start(storage.getRoot(), true).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Sleeping past two seconds makes the next press count as a first press again, so it does
        // not finish; the third press, made at once, does.
        Thread.sleep(2100);
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
