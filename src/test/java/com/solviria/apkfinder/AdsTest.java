/*
 * Checks the interstitial and banner ads of the launched activity under Robolectric. Each test
 * starts the app on a temporary storage folder with permission granted. It reads private
 * MainActivity fields by reflection to see an ad's state, then drives resumes, a row dialog, a
 * missing network or an orientation change.
 */
package com.solviria.apkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;
import com.jamitool.apkfinder.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * getDeclaredField only finds fields declared on MainActivity itself, so a field inherited
     * from a superclass would throw NoSuchFieldException.
     */
    private static Object field(Activity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /** A shown interstitial is no longer loaded, and closing it starts the next load. */
    private static boolean wasShown(InterstitialAd ad) {
        return !ad.isLoaded() && ad.isLoading();
    }

    @Test
    public void interstitialShowsOnTheSecondResumeOnly() throws Exception {
        // setup() has already resumed the activity once, so the pause and resume below are the
        // second resume.
        ActivityController<? extends Activity> controller = Host.start(storage.getRoot(), true);
        InterstitialAd ad = (InterstitialAd) field(controller.get(), "mInterstitial");
        assertTrue(ad.isLoaded());
        controller.pause().resume();
        assertTrue(wasShown(ad));
        // Idling the main looper lets the reload finish; the ad still being loaded after the third
        // resume means that resume did not show it.
        Host.finishSearch();
        controller.pause().resume();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void interstitialShowsOnRowDialogCancel() throws Exception {
        Host.write(new File(storage.getRoot(), "one.apk"), 1);
        Activity activity = Host.start(storage.getRoot(), true).get();
        ((ListView) activity.findViewById(R.id.list_viewapps)).performItemClick(null, 0, 0);
        // Item 3 is Cancel in the row dialog's Send, Install, Delete, Cancel list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(wasShown((InterstitialAd) field(activity, "mInterstitial")));
    }

    @Test
    public void failedInterstitialLoadIsRetriedSixTimes() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network every load fails; start idles the main looper, so all retries run
        // before the count is read.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity activity = Host.start(storage.getRoot(), true).get();
        assertEquals(6, field(activity, "mLoadAdFailTimes"));
        InterstitialAd ad = (InterstitialAd) field(activity, "mInterstitial");
        // After the sixth failure no further load is started.
        assertFalse(ad.isLoading() || ad.isLoaded());
    }

    @Test
    public void bannerHidesInLandscapeAndShowsInPortrait() throws Exception {
        ActivityController<? extends Activity> controller = Host.start(storage.getRoot(), true);
        View banner = controller.get().findViewById(R.id.adView);
        // Copying the current configuration keeps every other setting, so only the orientation
        // differs between the two changes.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertEquals(View.GONE, banner.getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
